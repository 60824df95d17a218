package dravetro.instr;

/**
 * A command or setting that is refused, with the reason as message.
 */
public class InstructionMetaException extends Exception {
	private static final long serialVersionUID = 1L;

	public InstructionMetaException(String message) {
		super(message);
	}
}
