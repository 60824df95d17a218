package lof;

/**
 * A size in 1/100 mm.
 */
public class Size {
	public int width, height;

	public Size(int iwidth, int iheight) {
		width = iwidth;
		height = iheight;
	}
}
