/*
 * Turns the options of a break command into one of three break kinds and, when run, asks
 * BuildInstructions to insert that break.
 */
package dravetro.instr;

import java.util.HashMap;

public class InstructionCommandBreak extends InstructionCommand {
	private int what=0; //0=nothing, 1=page, 2=row, 3=column

	public InstructionCommandBreak(HashMap<String,String> options) throws InstructionMetaException {
		for (String key:options.keySet())
			switch (key) {
				case "page":
					// Each accepted key sets what, so a second key such as page together with row
					// is rejected here.
					if (what!=0) throw new InstructionMetaException("multiple breaks not allowed in break command");
					what=1;
					break;
				case "row":
					if (what!=0) throw new InstructionMetaException("multiple breaks not allowed in break command");
					what=2;
					break;
				case "column":
					if (what!=0) throw new InstructionMetaException("multiple breaks not allowed in break command");
					what=3;
					break;
				default:
					throw new InstructionMetaException("unknown option for break command: "+key);
			}
		
	}
	
	@Override
	public void execute(BuildInstructions bi) {
		// A command with no options keeps what at 0 and is treated like page:
		// insertBreak(true,false,false).
		bi.insertBreak(what<=1,what==2,what==3);
	}
	@Override
	public String getCommandParameterString() {
		switch (what) {
			case 1: return "[page]";
			case 2: return "[row]";
			case 3: return "[column]";
		}
		// With no option given, what is 0 and the parameter string is empty.
		return "";
	}

}
