package dravetro.instr;

import java.util.HashMap;
import java.util.List;

/**
 * Settings of a content, named as the LayoutContent fields that they set. INSTR values are a
 * step's own, INSTRSC values the defaults of a scope: "step", "bom" or "text".
 */
public class InstructionSettings {
	private static final List<String> TEXT_KEYS = List.of("header", "overlayText", "bottomText", "rightText", "rightBottomText");
	private static final List<String> INT_KEYS = List.of("rightTextWidth", "userWishModelX", "userWishModelY", "imageWidth", "imageHeight");

	/**
	 * The typed value of a setting: text stays text, whole-number keys give an Integer. A bad
	 * number or an unknown key is refused.
	 */
	public static Object evalMeta(String key, String value) throws NumberFormatException {
		if (TEXT_KEYS.contains(key)) return value;
		if (INT_KEYS.contains(key)) return Integer.parseInt(value);
		throw new NumberFormatException("unknown key");
	}

	/**
	 * Sets the content's fields from settings made by evalMeta; null sets nothing.
	 */
	public static void apply(HashMap<String, Object> settings, LayoutContent c) {
		if (settings == null) return;
		for (String key : settings.keySet()) {
			try {
				LayoutContent.class.getField(key).set(c, settings.get(key));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
