package dravetro.base;

/**
 * Receives the messages of workers, e.g. what they skipped. The caller hands one in.
 */
public interface LDILogger {
	void log(String msg);
}
