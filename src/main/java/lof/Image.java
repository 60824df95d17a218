/*
 * Builds the ODF drawing XML for an embedded picture: a draw:frame in style gr2 at the given
 * position and size, wrapping one draw:image.
 */
package lof;

public class Image extends Shape {

	private String imageKey;
	private Point pos;
	private Size size;

	public Image(String iimageKey, Point ipos, Size isize) {
		imageKey = iimageKey;
		pos = ipos;
		size = isize;
	}

	@Override
	public String getFileData() {
		// The link points to Pictures/<imageKey>.png inside the package, so imageKey names a PNG
		// stored there, given without its extension.
		return "<draw:frame draw:style-name=\"gr2\"" +
				" draw:text-style-name=\"P1\"" +
				" draw:layer=\"layout\"" +
				" svg:width=\"" + UnitConverter.getCentimeter(size.width) + "\"" +
				" svg:height=\"" + UnitConverter.getCentimeter(size.height) + "\"" +
				" svg:x=\"" + UnitConverter.getCentimeter(pos.x) + "\"" +
				" svg:y=\"" + UnitConverter.getCentimeter(pos.y) + "\"" +
				">" +
				"<draw:image xlink:href=\"Pictures/" + imageKey + ".png\" xlink:type=\"simple\" xlink:show=\"embed\" xlink:actuate=\"onLoad\">" +
				"<text:p />" +
				"</draw:image>" +
				"</draw:frame>";
	}

}
