/*
 * Holds one parsed parameter meta line: its system word, its type word, and the bracket options,
 * whose values may be null.
 */
package dravetro.ldraw;

import java.util.HashMap;

/**
 * A "0 !SYSTEM TYPE [key=value] ..." line.
 */
public class LDrawLineParMeta {
	public final String system, type;
	public final HashMap<String, String> options;

	public LDrawLineParMeta(String isystem, String itype, HashMap<String, String> ioptions) {
		system = isystem;
		type = itype;
		options = ioptions;
	}
}
