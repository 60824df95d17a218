package dravetro.instr;

import java.util.ArrayList;

/**
 * One line of a BoxContainer, filled by its pack().
 */
public class BoxLine {
	public ArrayList<BoxContent> content = new ArrayList<>();
	public int width;
	public int aboveHeight, imgHeight, belowHeight;
	/**
	 * Top of the line relative to the box's content area.
	 */
	public int yOffset;
}
