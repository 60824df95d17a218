package dravetro.ldraw;

/**
 * A type 1 line: a part or sub-model placed in a colour.
 */
public class LDrawLinePartRef {
	public final int colour;
	public final LDrawMatrix matrix;
	//lowercased
	public final String name;

	public LDrawLinePartRef(int icolour, LDrawMatrix imatrix, String iname) {
		colour = icolour;
		matrix = imatrix;
		name = iname;
	}
}
