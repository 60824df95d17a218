package dravetro.ldraw;

/**
 * The placement of a type 1 line: rows (a b c x), (d e f y), (g h i z).
 */
public class LDrawMatrix {
	public static final LDrawMatrix ID = new LDrawMatrix(0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1);
	//x y z a b c d e f g h i, in the order of the LDraw line
	public final double[] v;

	public LDrawMatrix(double... iv) {
		v = iv;
	}

	/**
	 * This placement applied after o, so a sub-part's matrix times its line's matrix gives its
	 * placement in the model.
	 */
	public LDrawMatrix multiply(LDrawMatrix o) {
		double[] r = new double[12];
		for (int row = 0; row < 3; row++) {
			r[row] = v[row];
			for (int col = 0; col < 3; col++) {
				r[row] += v[3 + row * 3 + col] * o.v[col];
				for (int k = 0; k < 3; k++) r[3 + row * 3 + col] += v[3 + row * 3 + k] * o.v[3 + k * 3 + col];
			}
		}
		return new LDrawMatrix(r);
	}
}
