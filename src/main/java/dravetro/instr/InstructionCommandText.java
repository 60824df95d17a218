/*
 * Keeps the text option of a text command and inserts that text through BuildInstructions when
 * run.
 */
package dravetro.instr;

import java.util.HashMap;

public class InstructionCommandText extends InstructionCommand{
	private String text;
	
	public InstructionCommandText(HashMap<String,String> options) throws InstructionMetaException {
		for (String key:options.keySet())
			switch (key) {
				case "text":
					// Without a text key, text stays null and the parameter string reads
					// [text=null].
					text=options.get("text");
					break;
				default:
					throw new InstructionMetaException("unknown option for text command: "+key);
			}
	}

	@Override
	public void execute(BuildInstructions bi) {
		bi.insertText(text);
	}

	@Override
	public String getCommandParameterString() {
		return "[text="+text+"]";
	}
}
