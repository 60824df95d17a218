package dravetro.ldraw;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A loaded model file: the first file in it is the model, the other "0 FILE" sections are its
 * sub-models. Names that are no sub-model are library parts.
 */
public class LDrawFiles {
	public LDrawPart model;
	//by lowercased name
	public final HashMap<String, LDrawPart> subModels = new HashMap<>();

	public LDrawFiles(File file) throws IOException {
		LDrawPart cur = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty()) continue;
			String[] t = line.split("\\s+", 3);
			if (t[0].equals("0") && t.length == 3 && t[1].equals("FILE")) {
				cur = new LDrawPart(t[2].toLowerCase());
				if (model == null) model = cur;
				else subModels.put(cur.name, cur);
				continue;
			}
			// lines before any "0 FILE" belong to a model named like the file
			if (cur == null) cur = model = new LDrawPart(file.getName().toLowerCase());
			if (t[0].equals("0") && t.length > 1) {
				if (t[1].equals("STEP")) cur.lines.add(new LDrawLineStep());
				else if (t[1].startsWith("!")) addParMeta(cur, t);
				else if (cur.description == null) cur.description = line.substring(1).trim();
			} else if (t[0].equals("1")) {
				addPartRef(cur, line);
			}
		}
		if (model == null) model = new LDrawPart(file.getName().toLowerCase());
	}

	// "0 !SYSTEM TYPE" followed only by bracket groups; other text after the type is no parameter meta
	private static void addParMeta(LDrawPart cur, String[] t) {
		if (t.length < 3) return;
		String[] tr = t[2].split("\\s+", 2);
		try {
			cur.lines.add(new LDrawLineParMeta(t[1], tr[0], getLDrawParOptions(tr.length > 1 ? tr[1] : "")));
		} catch (LDrawConvertException e) {
			// not a parameter meta
		}
	}

	// "1 colour x y z a b c d e f g h i name", the name may hold spaces
	private static void addPartRef(LDrawPart cur, String line) {
		String[] t = line.split("\\s+", 15);
		if (t.length < 15) return;
		try {
			double[] m = new double[12];
			for (int i = 0; i < 12; i++) m[i] = Double.parseDouble(t[2 + i]);
			cur.lines.add(new LDrawLinePartRef(Integer.parseInt(t[1]), new LDrawMatrix(m), t[14].toLowerCase()));
		} catch (NumberFormatException e) {
			// not a valid type 1 line
		}
	}

	/**
	 * "[a=b] [c] [d=e f]" gives {a=b, c=null, d="e f"} in the order given. An empty key, "=" with
	 * nothing after it, or text outside brackets is refused.
	 */
	public static HashMap<String, String> getLDrawParOptions(String s) throws LDrawConvertException {
		LinkedHashMap<String, String> res = new LinkedHashMap<>();
		int pos = 0;
		while (true) {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
			if (pos >= s.length()) return res;
			int end = s.indexOf(']', pos);
			if (s.charAt(pos) != '[' || end < 0) throw new LDrawConvertException("expected \"[key=value]\" at: " + s.substring(pos));
			String group = s.substring(pos + 1, end);
			int eq = group.indexOf('=');
			String key = eq < 0 ? group : group.substring(0, eq);
			if (key.length() == 0) throw new LDrawConvertException("empty key in: [" + group + "]");
			if (eq == group.length() - 1) throw new LDrawConvertException("missing value in: [" + group + "]");
			res.put(key, eq < 0 ? null : group.substring(eq + 1));
			pos = end + 1;
		}
	}
}
