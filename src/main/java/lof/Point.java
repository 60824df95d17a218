package lof;

/**
 * A position in 1/100 mm from the page's top left corner.
 */
public class Point {
	public int x, y;

	public Point(int ix, int iy) {
		x = ix;
		y = iy;
	}
}
