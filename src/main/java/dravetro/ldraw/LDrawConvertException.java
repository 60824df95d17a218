package dravetro.ldraw;

/**
 * Text that does not form an LDraw parameter list.
 */
public class LDrawConvertException extends Exception {
	private static final long serialVersionUID = 1L;

	public LDrawConvertException(String message) {
		super(message);
	}
}
