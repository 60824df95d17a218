/*
 * BOM command: reads its options into fields and passes them to BuildInstructions.insertBOM when
 * executed. It writes back only the values that differ from their defaults, plus the full sort
 * order.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import dravetro.util.FixedNumberHelper;

public class InstructionCommandBOM extends InstructionCommand {
	
	private String forPart = null;
	private double zoom = 1;
	private int maxWidth = 5000;
	private int maxHeight = 7000;
	private int cols, rows;
	private boolean withDescription;
	private int textwidth = 9000;
	/**
	 * Starts with every PartSorter in declaration order; the sort option reorders this list.
	 */
	private ArrayList<PartSorter> sorter = new ArrayList<>(Arrays.asList(PartSorter.values()));
	
	public InstructionCommandBOM(HashMap<String, String> options) throws InstructionMetaException {
		for (String key : options.keySet()) {
			try {
				switch (key) {
				case "cols":
					cols = Integer.parseInt(options.get("cols"));
					break;
				case "rows":
					rows = Integer.parseInt(options.get("rows"));
					break;
				case "part":
					forPart = options.get("part");
					break;
				case "zoom":
					zoom = Double.parseDouble(options.get("zoom"));
					break;
				case "maxWidth":
					maxWidth = Integer.parseInt(options.get("maxWidth"));
					break;
				case "maxHeight":
					maxHeight = Integer.parseInt(options.get("maxHeight"));
					break;
				// The key alone turns descriptions on, whatever its value.
				case "description":
					withDescription = true;
					break;
				case "textwidth":
					textwidth = Integer.parseInt(options.get("textwidth"));
					break;
				case "sort": {
					String[] sn = options.get("sort").split(",");
					// Each comma-separated name moves the sorter matching its first character to
					// position i. Empty names leave that slot as it is, and names beyond the
					// number of sorters are ignored.
					for (int i=0; i<sn.length && i<sorter.size(); i++) {
						if (sn[i].length() == 0) continue;
						char fc = sn[i].charAt(0);
						PartSorter s = PartSorter.getByFirstChar(fc);
						if (s == null) throw new InstructionMetaException("unknown first char for sort parameter, available: "+PartSorter.getNames());
						sorter.remove(s);
						sorter.add(i, s);
					}
					}
					break;
				default:
					throw new InstructionMetaException("unknown option for BOM command: "+key);
				}
			} catch (NumberFormatException e) {
				throw new InstructionMetaException("invalid integer value for key "+key+": "+options.get(key));
			}
		}
	}

	public void execute(BuildInstructions bi) {
		bi.insertBOM(forPart, zoom, maxWidth, maxHeight, cols, rows, withDescription, textwidth, sorter);
	}

	/**
	 * textwidth is written only together with description. The sort order is always written using
	 * long names.
	 */
	public String getCommandParameterString() {
		String res = "";
		if (cols != 0) {
			if (res.length() > 0) res += " ";
			res += "[cols="+cols+"]";
		}
		if (rows != 0) {
			if (res.length() > 0) res += " ";
			res += "[rows="+rows+"]";
		}
		if (withDescription) {
			if (res.length() > 0) res += " ";
			res += "[description] [textwidth="+textwidth+"]";
		}
		if (forPart != null) {
			if (res.length() > 0) res += " ";
			res += "[part="+forPart+"]";
		}
		if (zoom != 1) {
			if (res.length() > 0) res += " ";
			res += "[zoom="+FixedNumberHelper.getFixedPointLimited((int)(zoom * 1000))+"]";
		}
		if (maxWidth != 5000) {
			if (res.length() > 0) res += " ";
			res += "[maxWidth="+maxWidth+"]";
		}
		if (maxHeight != 7000) {
			if (res.length() > 0) res += " ";
			res += "[maxHeight="+maxHeight+"]";
		}
		if (res.length() > 0) res += " ";
		res += "[sort=";
		for (int i=0; i<sorter.size(); i++) {
			if (i > 0) res += ",";
			PartSorter s = sorter.get(i);
			res += s.longName;
		}
		res += "]";
		return res;
	}

}
