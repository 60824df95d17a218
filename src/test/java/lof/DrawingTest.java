/*
 * Builds a two-page ODG with the lof Drawing API, saves it and reads the zip back. Sizes and
 * points are in 1/100 mm and are written in cm. Styles are made on first use and reused for equal
 * parameters. The test checks zip entry order and compression, the shape and text XML with its
 * generated style names, the page size in styles.xml, the manifest and the stored PNG.
 */
package lof;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrawingTest {
	@TempDir
	Path dir;

	static String read(ZipFile zip, String name) throws Exception {
		return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void savesPagesShapesStylesAndPictures() throws Exception {
		// The page is 29.7 cm by 21 cm, A4 landscape.
		Drawing odg = new Drawing(new Size(29700, 21000));
		DrawPage p1 = odg.newPage();
		String area = odg.createAreaStyle(50, 0, true, 0xeef2fa);
		// An equal area style returns the same name, and different parameters create a new one.
		assertEquals(area, odg.createAreaStyle(50, 0, true, 0xeef2fa));
		assertNotEquals(area, odg.createAreaStyle(50, 0, false, 0));
		odg.placeFrame(p1, area, 4000f, new Point(1000, 1000), new Size(5000, 3000));
		odg.placeText(p1, "Two\nlines", 10f, new Point(1000, 5000));
		odg.placeText(p1, "A <&> B", 16f, ParagraphAlign.RIGHT, new Point(1000, 7000), new Size(8000, 800));
		DrawPage p2 = odg.newPage();
		odg.placeText(p2, "centered", 10f, ParagraphAlign.CENTER, new Point(0, 0), new Size(29700, 800));
		odg.addImage("img1", new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB));
		odg.placeImage(p2, "img1", new Point(2150, 3000), new Size(2000, 1000));
		File f = dir.resolve("t.odg").toFile();
		odg.save(f);

		try (ZipFile zip = new ZipFile(f)) {
			List<String> names = new ArrayList<>();
			zip.stream().forEach(e -> names.add(e.getName()));
			// ODF requires mimetype as the first entry, stored uncompressed.
			assertEquals(List.of("mimetype", "content.xml", "styles.xml", "Pictures/img1.png", "META-INF/manifest.xml"), names);
			assertEquals(ZipEntry.STORED, zip.getEntry("mimetype").getMethod());
			assertEquals("application/vnd.oasis.opendocument.graphics", read(zip, "mimetype"));
			assertEquals(ZipEntry.DEFLATED, zip.getEntry("content.xml").getMethod());

			String content = read(zip, "content.xml");
			// Page 1 is the XML between the start tags of the two pages.
			String page1 = content.substring(content.indexOf("<draw:page draw:name=\"page1\""), content.indexOf("<draw:page draw:name=\"page2\""));
			assertTrue(page1.contains("<draw:custom-shape draw:style-name=\"gr5\""));
			// The frame's float value is written as its draw:modifiers.
			assertTrue(page1.contains("draw:modifiers=\"4000.0\""));
			// autogrow text: gr4, one paragraph a line, the first font size gets T1
			assertTrue(page1.contains("<draw:rect draw:style-name=\"gr4\" draw:text-style-name=\"P1\""));
			// Auto-growing text uses gr4 and P1 and writes one paragraph per line. Its size, 10
			// pt, is the first used, so it gets T1.
			assertTrue(page1.contains("<text:p><text:span text:style-name=\"T1\">Two</text:span></text:p><text:p><text:span text:style-name=\"T1\">lines</text:span></text:p>"));
			// Sized right-aligned text uses gr1 and P3, and the 16 pt size gets T2; the characters
			// <, & and > are escaped.
			assertTrue(page1.contains("<draw:rect draw:style-name=\"gr1\" draw:text-style-name=\"P3\" draw:layer=\"layout\" svg:width=\"8cm\" svg:height=\"0.8cm\" svg:x=\"1cm\" svg:y=\"7cm\">"
					+ "<text:p text:style-name=\"P3\"><text:span text:style-name=\"T2\">A &lt;&amp;&gt; B</text:span></text:p>"));
			String page2 = content.substring(content.indexOf("<draw:page draw:name=\"page2\""));
			// A font size used before reuses its text style on another page.
			assertTrue(page2.contains("<text:span text:style-name=\"T1\">centered</text:span>"));
			// Point (2150, 3000) is written as 2.15 cm and 3 cm.
			assertTrue(page2.contains("svg:x=\"2.15cm\" svg:y=\"3cm\"><draw:image xlink:href=\"Pictures/img1.png\""));
			for (String style : new String[] {"gr1", "gr2", "gr3", "gr4", "gr5", "gr6", "P1", "P2", "P3", "T1", "T2"}) {
				assertTrue(content.contains("<style:style style:name=\"" + style + "\""), style);
			}
			assertTrue(content.contains("<style:style style:name=\"T2\" style:family=\"text\"><style:text-properties fo:font-size=\"16.0pt\"/>"));
			assertTrue(content.contains("<style:style style:name=\"P2\" style:family=\"paragraph\"><style:paragraph-properties fo:text-align=\"center\"/>"));

			assertTrue(read(zip, "styles.xml").contains("fo:page-width=\"29.7cm\" fo:page-height=\"21cm\""));
			// Each added picture is listed in the manifest as PNG.
			assertTrue(read(zip, "META-INF/manifest.xml").contains("<manifest:file-entry manifest:full-path=\"Pictures/img1.png\" manifest:media-type=\"image/png\"/>"));
			byte[] png = zip.getInputStream(zip.getEntry("Pictures/img1.png")).readAllBytes();
			// The stored PNG keeps the 20-pixel width of the added image.
			assertEquals(20, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(png)).getWidth());
		}
	}

	@Test
	void centimetersDropTrailingZeros() {
		// The value is divided by 1000 with up to three decimals and trailing zeros dropped; zero
		// gives "0cm".
		assertEquals("2.15cm", UnitConverter.getCentimeter(2150));
		assertEquals("0.05cm", UnitConverter.getCentimeter(50));
		assertEquals("3cm", UnitConverter.getCentimeter(3000));
		assertEquals("-1.001cm", UnitConverter.getCentimeter(-1001));
		assertEquals("0cm", UnitConverter.getCentimeter(0));
	}
}
