package dravetro.ldraw;

import java.util.ArrayList;

/**
 * One file of a model: the main model or a sub-model.
 */
public class LDrawPart {
	public final String name;
	public String description;
	//LDrawLineStep, LDrawLinePartRef and LDrawLineParMeta, in file order
	public final ArrayList<Object> lines = new ArrayList<>();

	public LDrawPart(String iname) {
		name = iname;
	}
}
