package lof;

import java.util.ArrayList;

/**
 * One page of a drawing, its shapes in the order they were placed.
 */
public class DrawPage {
	public final String name;
	public final ArrayList<Shape> shapes = new ArrayList<>();

	public DrawPage(String iname) {
		name = iname;
	}

	public String getFileData() {
		StringBuilder res = new StringBuilder("<draw:page draw:name=\"" + name + "\" draw:master-page-name=\"Default\">");
		for (Shape s : shapes) res.append(s.getFileData());
		return res.append("</draw:page>").toString();
	}
}
