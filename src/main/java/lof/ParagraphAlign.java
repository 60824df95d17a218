package lof;

/**
 * Paragraph styles of a drawing. P1 is the default, which Frame and Image name.
 */
public enum ParagraphAlign {
	LEFT("P1", null), CENTER("P2", "center"), RIGHT("P3", "end");

	public final String key;
	//fo:text-align, null for the default
	public final String fotext;

	private ParagraphAlign(String ikey, String ifotext) {
		key = ikey;
		fotext = ifotext;
	}
}
