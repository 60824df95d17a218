/*
 * Builds the ODF drawing XML for a text box: a draw:rect holding one paragraph per line, each line
 * in a span of the given character style.
 */
package lof;

public class Text extends Shape {

	public final String text;
	public final String styleKey;
	public final ParagraphAlign align;
	public final Point pos;
	public final Size size;
	public final boolean autogrow;


	public Text(String itext, String istyleKey, ParagraphAlign ialign, Point ipos, Size isize, boolean iautogrow) {
		text = itext;
		styleKey = istyleKey;
		align = ialign;
		pos = ipos;
		size = isize;
		autogrow = iautogrow;
	}


	@Override
	public String getFileData() {
		// Splitting drops trailing empty lines, so "a" followed by two newlines gives one
		// paragraph, while empty text still yields one empty paragraph.
		String[] lines = text.split("\\n");

		String res = "<draw:rect draw:style-name=\"" + (autogrow ? "gr4" : "gr1") + "\"" +
			" draw:text-style-name=\"" + align.key + "\"" +
			" draw:layer=\"layout\"" +
			" svg:width=\"" + UnitConverter.getCentimeter(size.width) + "\"" +
			" svg:height=\"" + UnitConverter.getCentimeter(size.height) + "\"" +
			" svg:x=\"" + UnitConverter.getCentimeter(pos.x) + "\"" +
			" svg:y=\"" + UnitConverter.getCentimeter(pos.y) + "\"" +
			">";
		for (String line : lines) {
			// The paragraph style attribute is added only when the alignment has a fotext value.
			res += "<text:p" + (align.fotext != null ? " text:style-name=\"" + align.key + "\"" : "") +
				">" + "<text:span text:style-name=\""+styleKey+"\">" + escape(line) + "</text:span>" + "</text:p>";

		}
		res += "</draw:rect>";
		return res;
	}

	private static String escape(String text) {
		// Ampersands are replaced first so that the entities added for < and > are not escaped a
		// second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
