/*
 * Base for instruction commands parsed from [key=value] options. check builds the concrete
 * subclass chosen by cmd, and getParameterString writes a command back in the same form.
 */
package dravetro.instr;

import java.util.HashMap;

public abstract class InstructionCommand {
	public String cmd;
	public boolean before;
	public abstract void execute(BuildInstructions bi);
	public abstract String getCommandParameterString();
	public static InstructionCommand check(HashMap<String, String> options) throws InstructionMetaException {
		// Works on a copy, so removing cmd and before does not change the caller's map.
		options = new HashMap<>(options);
		String cmd = options.get("cmd");
		if (cmd == null) throw new InstructionMetaException("command without cmd key");
		options.remove("cmd");
		boolean before = false;
		if (options.containsKey("before")) {
			String value = options.get("before");
			// A before key counts as true unless its value is exactly "0"; a key with no value
			// counts as true.
			if (value == null || !value.equals("0")) {
				before = true;
			}
			options.remove("before");
		}
		InstructionCommand res;
		switch (cmd) {
		case "break":
			res = new InstructionCommandBreak(options);
			res.cmd = cmd;
			res.before = before;
			return res;
		case "bom":
			res = new InstructionCommandBOM(options);
			res.cmd = cmd;
			res.before = before;
			return res;
		case "text":
			res = new InstructionCommandText(options);
			res.cmd = cmd;
			res.before = before;
			return res;
		default:
			throw new InstructionMetaException("unknown command: "+cmd);
		}
	}
	/**
	 * Produces text that check can parse again, such as "[cmd=break] [before] " followed by the
	 * command's own options.
	 */
	public String getParameterString() {
		return "[cmd="+cmd+"] "
			+(before ? "[before] " : "")
			+getCommandParameterString();
	}
}
