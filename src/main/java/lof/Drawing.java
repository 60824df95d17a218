/*
 * Collects an OpenDocument drawing in memory and writes it as one zip package. Callers make pages
 * with newPage, add pictures with addImage and place frames, texts and images on those pages,
 * while area and text styles are made on demand and shared by key. Images are PNG-encoded as soon
 * as they are added, so later changes to a BufferedImage do not reach the file. Nothing is written
 * until save, which turns the pages, style maps and pictures into content.xml, styles.xml,
 * Pictures entries and a manifest, so every placement must come before save.
 */
package lof;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * An OpenDocument drawing (.odg): pages of shapes, the styles they name and the pictures they
 * show. Units are 1/100 mm.
 */
public class Drawing {
	/**
	 * Written as the first, uncompressed zip entry and named again as the root media type in the
	 * manifest.
	 */
	private static final String MIME_TYPE = "application/vnd.oasis.opendocument.graphics";
	/**
	 * Namespace declarations shared by the root elements of content.xml and styles.xml.
	 */
	private static final String NS = " xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
			+ " xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\""
			+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""
			+ " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
			+ " xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\""
			+ " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
			+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\" office:version=\"1.2\"";
	// gr1 fixed text box, gr2 image, gr3 frame, gr4 text box that grows with its text
	private static final String TEXT_BOX = "draw:stroke=\"none\" draw:fill=\"none\" draw:textarea-vertical-align=\"top\""
			+ " fo:padding=\"0cm\" fo:min-height=\"0cm\" fo:min-width=\"0cm\"";
	/**
	 * These fixed styles take gr1 to gr4, and createAreaStyle numbers its styles from gr5 on, so
	 * the names never clash.
	 */
	private static final String GRAPHIC_STYLES = graphicStyle("gr1", TEXT_BOX + " draw:textarea-horizontal-align=\"justify\" draw:auto-grow-height=\"false\"")
			+ graphicStyle("gr2", "draw:stroke=\"none\" draw:fill=\"none\"")
			+ graphicStyle("gr3", "draw:stroke=\"solid\" svg:stroke-width=\"0.05cm\" svg:stroke-color=\"#000000\" draw:fill=\"none\"")
			+ graphicStyle("gr4", TEXT_BOX + " draw:textarea-horizontal-align=\"left\" draw:auto-grow-height=\"true\""
					+ " draw:auto-grow-width=\"true\" fo:wrap-option=\"no-wrap\"");

	private final Size pageSize;
	private final ArrayList<DrawPage> pages = new ArrayList<>();
	/**
	 * PNG bytes by key, in the order they were added; adding the same key again replaces the bytes
	 * but keeps the entry's place, so each key is packed once.
	 */
	private final LinkedHashMap<String, byte[]> images = new LinkedHashMap<>();
	//style keys by graphic properties, and by font size
	private final LinkedHashMap<String, String> areaStyles = new LinkedHashMap<>();
	/**
	 * Names run T1, T2 and so on in order of first use; on save each size becomes the font size in
	 * pt.
	 */
	private final LinkedHashMap<Float, String> textStyles = new LinkedHashMap<>();

	public Drawing(Size ipageSize) {
		pageSize = ipageSize;
	}

	private static String graphicStyle(String key, String properties) {
		return "<style:style style:name=\"" + key + "\" style:family=\"graphic\"><style:graphic-properties " + properties + "/></style:style>";
	}

	private static String rgb(int rgb) {
		// Masks off the top byte so that an alpha channel cannot add digits, e.g. 0xffeef2fa gives
		// "#eef2fa".
		return String.format("#%06x", rgb & 0xffffff);
	}

	/**
	 * A rough size of a text in a font size (pt): about 0.55 em a character and 1.25 em a line.
	 */
	public static Size getTextSize(String text, float size) {
		int maxLen = 0, lines = 0;
		// split drops trailing empty strings, so a text made only of line breaks gives no lines;
		// the Math.max below still counts one line.
		for (String line : text.split("\\n")) {
			maxLen = Math.max(maxLen, line.length());
			lines++;
		}
		// One point is about 35 units of 1/100 mm, so 20 and 45 per point give the 0.55 and 1.25
		// em; "3x" at 10 pt gives 400 by 450.
		return new Size((int) (maxLen * size * 20), (int) (Math.max(lines, 1) * size * 45));
	}

	public DrawPage newPage() {
		// Pages are named page1, page2 and so on, and save writes them in creation order.
		DrawPage p = new DrawPage("page" + (pages.size() + 1));
		pages.add(p);
		return p;
	}

	/**
	 * Stores the image as Pictures/<key>.png, where Image shapes find it by key.
	 */
	public void addImage(String key, BufferedImage img) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			// The image is encoded here rather than in save, so only bytes are kept, and a write
			// failure comes out unchecked.
			ImageIO.write(img, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		images.put(key, png.toByteArray());
	}

	/**
	 * A graphic style with a line (width in 1/100 mm, none for 0) and an optional fill; equal
	 * arguments give the same style.
	 */
	public String createAreaStyle(int lineWidth, int lineRgb, boolean fill, int fillRgb) {
		// The property text itself is the map key, so equal arguments build equal text and get the
		// same style name; a lineWidth of 5 gives a stroke of "0.05cm", and 0 gives no stroke.
		String props = (lineWidth > 0 ? "draw:stroke=\"solid\" svg:stroke-width=\"" + UnitConverter.getCentimeter(lineWidth)
				+ "\" svg:stroke-color=\"" + rgb(lineRgb) + "\"" : "draw:stroke=\"none\"")
				+ (fill ? " draw:fill=\"solid\" draw:fill-color=\"" + rgb(fillRgb) + "\"" : " draw:fill=\"none\"");
		// The name is taken from the size before the new entry goes in, so the first style is gr5
		// and the second gr6.
		return areaStyles.computeIfAbsent(props, k -> "gr" + (5 + areaStyles.size()));
	}

	private String getTextStyle(float size) {
		// Boxed Float keys compare by value, so each equal size shares one name.
		return textStyles.computeIfAbsent(size, s -> "T" + (textStyles.size() + 1));
	}

	public void placeFrame(DrawPage page, String styleKey, float rounding, Point pos, Size size) {
		page.shapes.add(new Frame(styleKey, rounding, pos, size));
	}

	/**
	 * A left aligned text whose box grows with it.
	 */
	public void placeText(DrawPage page, String text, float size, Point pos) {
		// Passes true for a box that grows with the text; its starting size is only the
		// getTextSize estimate.
		page.shapes.add(new Text(text, getTextStyle(size), ParagraphAlign.LEFT, pos, getTextSize(text, size), true));
	}

	/**
	 * A text in a fixed box.
	 */
	public void placeText(DrawPage page, String text, float size, ParagraphAlign align, Point pos, Size boxSize) {
		// Passes false, so the box keeps boxSize whatever the length of the text.
		page.shapes.add(new Text(text, getTextStyle(size), align, pos, boxSize, false));
	}

	public void placeImage(DrawPage page, String key, Point pos, Size size) {
		page.shapes.add(new Image(key, pos, size));
	}

	/**
	 * Writes the package: mimetype first and stored, then content.xml, styles.xml, the pictures
	 * and META-INF/manifest.xml.
	 */
	public void save(File file) throws IOException {
		// The styles come before the body, and all of them are gathered at this point, so any
		// style made after save is not in the file.
		StringBuilder content = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<office:document-content" + NS
				+ "><office:automatic-styles>" + GRAPHIC_STYLES);
		// Each area style is written with the map value as its name and the map key as its
		// properties.
		for (Map.Entry<String, String> e : areaStyles.entrySet()) content.append(graphicStyle(e.getValue(), e.getKey()));
		// All three paragraph styles are always written; P1 has no paragraph properties.
		for (ParagraphAlign a : ParagraphAlign.values()) {
			content.append("<style:style style:name=\"" + a.key + "\" style:family=\"paragraph\">"
					+ (a.fotext != null ? "<style:paragraph-properties fo:text-align=\"" + a.fotext + "\"/>" : "") + "</style:style>");
		}
		for (Map.Entry<Float, String> e : textStyles.entrySet()) {
			// The Float prints as Java float text, so a size of 10 gives "10.0pt".
			content.append("<style:style style:name=\"" + e.getValue() + "\" style:family=\"text\"><style:text-properties fo:font-size=\""
					+ e.getKey() + "pt\"/></style:style>");
		}
		content.append("</office:automatic-styles><office:body><office:drawing>");
		for (DrawPage p : pages) content.append(p.getFileData());
		content.append("</office:drawing></office:body></office:document-content>");
		// The page size goes through UnitConverter, so 29700 gives "29.7cm"; the orientation is
		// landscape only when the width exceeds the height, so a square page is portrait.
		String styles = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<office:document-styles" + NS + "><office:styles/><office:automatic-styles>"
				+ "<style:page-layout style:name=\"PM1\"><style:page-layout-properties fo:margin-top=\"0cm\" fo:margin-bottom=\"0cm\""
				+ " fo:margin-left=\"0cm\" fo:margin-right=\"0cm\" fo:page-width=\"" + UnitConverter.getCentimeter(pageSize.width)
				+ "\" fo:page-height=\"" + UnitConverter.getCentimeter(pageSize.height) + "\" style:print-orientation=\""
				+ (pageSize.width > pageSize.height ? "landscape" : "portrait") + "\"/></style:page-layout></office:automatic-styles>"
				+ "<office:master-styles><style:master-page style:name=\"Default\" style:page-layout-name=\"PM1\"/></office:master-styles>"
				+ "</office:document-styles>";
		// Left open until the picture loop has added one file entry for each image.
		String manifest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
				+ "<manifest:file-entry manifest:full-path=\"/\" manifest:version=\"1.2\" manifest:media-type=\"" + MIME_TYPE + "\"/>"
				+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>"
				+ "<manifest:file-entry manifest:full-path=\"styles.xml\" manifest:media-type=\"text/xml\"/>";
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			byte[] mime = MIME_TYPE.getBytes(StandardCharsets.US_ASCII);
			ZipEntry mimeEntry = new ZipEntry("mimetype");
			// A STORED entry needs its size and CRC set before putNextEntry; ODF readers look for
			// an uncompressed mimetype as the first entry.
			mimeEntry.setMethod(ZipEntry.STORED);
			mimeEntry.setSize(mime.length);
			CRC32 crc = new CRC32();
			crc.update(mime);
			mimeEntry.setCrc(crc.getValue());
			zip.putNextEntry(mimeEntry);
			zip.write(mime);
			// The other entries use the default deflated method.
			put(zip, "content.xml", content.toString().getBytes(StandardCharsets.UTF_8));
			put(zip, "styles.xml", styles.getBytes(StandardCharsets.UTF_8));
			for (Map.Entry<String, byte[]> e : images.entrySet()) {
				put(zip, "Pictures/" + e.getKey() + ".png", e.getValue());
				manifest += "<manifest:file-entry manifest:full-path=\"Pictures/" + e.getKey() + ".png\" manifest:media-type=\"image/png\"/>";
			}
			// The manifest goes last because it lists the pictures written above it.
			put(zip, "META-INF/manifest.xml", (manifest + "</manifest:manifest>").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		// putNextEntry closes the previous entry, and try-with-resources closes the last one, so
		// no closeEntry call is needed.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
	}
}
