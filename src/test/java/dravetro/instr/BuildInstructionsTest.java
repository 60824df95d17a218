/*
 * Runs the instruction builder end to end and checks its output. Each build writes a model plus
 * the fixed sub-model to a temporary folder, collects its metas with MetaWorker, and lets
 * BuildInstructions write an ODG drawing. It then cuts content.xml into pages, where regexes read
 * span texts, shape positions in cm and picture references. The later tests drive
 * LayoutContainer.pack and BoxContainer directly with made-up sizes in 1/100 mm. The log list
 * gathers the messages of both MetaWorker and BuildInstructions.
 */
package dravetro.instr;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.ldraw.LDrawFiles;

class BuildInstructionsTest {
	/**
	 * Appended after every model so that "sub.ldr" resolves as a sub-model: one 3002 in colour 16,
	 * which takes the colour of the referencing line, and two 3003 in colour 0.
	 */
	static final String SUB = "0 FILE sub.ldr\n1 16 0 0 0 1 0 0 0 1 0 0 0 1 3002.dat\n1 0 0 0 0 1 0 0 0 1 0 0 0 1 3003.dat\n";
	@TempDir
	Path dir;
	List<String> log = new ArrayList<>();

	/**
	 * A type-1 line at the origin with the identity matrix, so only colour and name differ between
	 * parts.
	 */
	static String part(int colour, String name) {
		return "1 " + colour + " 0 0 0 1 0 0 0 1 0 0 0 1 " + name;
	}

	/**
	 * Loads the model as the example does, writes the drawing and gives its pages' XML.
	 */
	List<String> build(String... lines) throws Exception {
		File model = dir.resolve("m.ldr").toFile(), odg = dir.resolve("m.odg").toFile();
		Files.writeString(model.toPath(), "0 FILE m.ldr\n" + String.join("\n", lines) + "\n" + SUB);
		LDrawFiles files = new LDrawFiles(model);
		MetaWorker mw = new MetaWorker(log::add);
		// The metas are collected before the builder is made, because the builder is handed the
		// filled MetaWorker.
		mw.rebuildMetas(files.model);
		new BuildInstructions(files, mw, log::add).write(odg);
		try (ZipFile zip = new ZipFile(odg)) {
			String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
			// Splitting on the page tag leaves the XML before the first page as element 0;
			// removing it makes index i page i.
			List<String> pages = new ArrayList<>(List.of(content.split("<draw:page ")));
			pages.remove(0);
			for (String p : pages) {
				// Every picture a page refers to must exist as an entry in the zip.
				Matcher m = Pattern.compile("Pictures/(\\w+)\\.png").matcher(p);
				while (m.find()) assertNotNull(zip.getEntry("Pictures/" + m.group(1) + ".png"));
			}
			return pages;
		}
	}

	static List<String> texts(String page) {
		List<String> res = new ArrayList<>();
		// Texts come in document order, with XML entities left escaped, so "<" reads as "&lt;".
		Matcher m = Pattern.compile("<text:span[^>]*>([^<]*)</text:span>").matcher(page);
		while (m.find()) res.add(m.group(1));
		return res;
	}

	// x and y of the shape that holds the text, in cm
	static double[] pos(String page, String text) {
		// The position is the svg:x and svg:y written just before the one paragraph whose first
		// span holds exactly this text; the text is the failure message.
		Matcher m = Pattern.compile("svg:x=\"([-\\d.]+)cm\" svg:y=\"([-\\d.]+)cm\">(?:<text:p[^>]*>)<text:span[^>]*>" + Pattern.quote(text) + "<").matcher(page);
		assertTrue(m.find(), text);
		return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
	}

	static int count(String page, String what) {
		// The limit -1 keeps trailing empty pieces, so pieces minus one is the number of hits even
		// at the end: "aXbX" split on "X" gives ["a","b",""], which is 2.
		return page.split(Pattern.quote(what), -1).length - 1;
	}

	@Test
	void everyStepBecomesALaidOutStep() throws Exception {
		// Step 1 has two red 3001 and one colour-1 3001, and step 2 has sub.ldr as one item. The
		// final empty step yields no laid-out step, so two step pictures and three part pictures
		// result.
		List<String> pages = build(part(4, "3001.dat"), part(4, "3001.dat"), part(1, "3001.dat"), "0 STEP",
				part(2, "sub.ldr"), "0 STEP", "0 STEP");
		assertEquals(1, pages.size());
		String page = pages.get(0);
		assertEquals(List.of("1", "2x", "1x", "2", "1x"), texts(page));
		assertEquals(2, count(page, "Pictures/step"));
		// one image and one count per part and colour, in one framed parts list per step
		assertEquals(3, count(page, "Pictures/part"));
		assertEquals(2, count(page, "<draw:custom-shape"));
		assertTrue(pos(page, "2")[1] > pos(page, "1")[1]);
	}

	@Test
	void breaksStartANewColumnRowOrPage() throws Exception {
		// A column break after step 1 puts step 2 to its right; a row break after step 2 puts step
		// 3 under step 1. A break before step 4 moves step 4 to page 2.
		List<String> pages = build(part(4, "3001.dat"), "0 !DRAVETRO INSTRCMD [cmd=break] [column]", "0 STEP",
				part(4, "3001.dat"), "0 !DRAVETRO INSTRCMD [cmd=break] [row]", "0 STEP",
				part(4, "3001.dat"), "0 STEP",
				"0 !DRAVETRO INSTRCMD [cmd=break] [before] [page]", part(4, "3001.dat"), "0 STEP");
		assertEquals(2, pages.size());
		double[] s1 = pos(pages.get(0), "1"), s2 = pos(pages.get(0), "2"), s3 = pos(pages.get(0), "3");
		assertTrue(s2[0] > s1[0]);
		assertEquals(s1[1], s2[1]);
		assertEquals(s1[0], s3[0]);
		assertTrue(s3[1] > s1[1]);
		assertEquals(List.of("4", "1x"), texts(pages.get(1)));
	}

	@Test
	void textCommandShowsItsText() throws Exception {
		// Text before a step is drawn above it and written XML-escaped.
		List<String> pages = build("0 !DRAVETRO INSTRCMD [cmd=text] [before] [text=Start <here>]", part(4, "3001.dat"), "0 STEP");
		assertEquals(List.of("Start &lt;here&gt;", "1", "1x"), texts(pages.get(0)));
		assertTrue(pos(pages.get(0), "1")[1] > pos(pages.get(0), "Start &lt;here&gt;")[1]);
	}

	@Test
	void billOfMaterialsCountsThroughSubModelsInSorterOrder() throws Exception {
		// BOM counts: 3001 colour 4 twice and colour 1 once; 3002 takes colours 2 and 14 from the
		// two sub.ldr references; 3003 in colour 0 is counted twice. The sub-model itself is not
		// an item.
		String model = String.join("\n", part(4, "3001.dat"), part(4, "3001.dat"), part(1, "3001.dat"),
				part(2, "sub.ldr"), part(14, "sub.ldr"), "0 STEP", "0 !DRAVETRO INSTRCMD [cmd=break] [page]");
		// With description, each count follows its part name; sort=n,c orders by name, then
		// colour.
		String bomPage = build(model, "0 !DRAVETRO INSTRCMD [cmd=bom] [sort=n,c] [description] [textwidth=3000]").get(1);
		assertEquals(List.of("3001.dat", "1x", "3001.dat", "2x", "3002.dat", "1x", "3002.dat", "1x", "3003.dat", "2x"), texts(bomPage));
		// colours 0, 1, 2, 4, 14
		assertEquals(List.of("2x", "1x", "1x", "2x", "1x"), texts(build(model, "0 !DRAVETRO INSTRCMD [cmd=bom] [sort=c]").get(1)));
		// a named sub-model, its colour 16 kept; zoomed images capped keeping proportions
		bomPage = build(model, "0 !DRAVETRO INSTRCMD [cmd=bom] [part=SUB.ldr] [zoom=2] [maxHeight=1500]").get(1);
		assertEquals(List.of("1x", "1x"), texts(bomPage));
		assertEquals(2, count(bomPage, "svg:width=\"1.5cm\" svg:height=\"1.5cm\""));
		// cols and rows bound the items of a page
		List<String> pages = build(model, "0 !DRAVETRO INSTRCMD [cmd=bom] [cols=2] [rows=2]");
		// Two columns by two rows hold four counts per page, so the five items need BOM pages 1
		// and 2 after the step page.
		assertEquals(3, pages.size());
		assertEquals(4, texts(pages.get(1)).size());
		assertEquals(List.of("1x"), texts(pages.get(2)));
		build(model, "0 !DRAVETRO INSTRCMD [cmd=bom] [part=none.ldr]");
		// The log holds only this message across all builds of this test.
		assertEquals(List.of("skipped bom: unknown part \"none.ldr\""), log);
	}

	@Test
	void stepSettingsWinOverScopeDefaults() throws Exception {
		// The INSTRSC lines set defaults for every step and for text commands; INSTR lines set
		// values for their own step only. Step 2's "Own" replaces the scope's "Foot", and only
		// step 1 gets the header.
		String page = build("0 !DRAVETRO INSTRSC [scope=Step] [bottomText=Foot] [imageWidth=4000]",
				"0 !DRAVETRO INSTRSC [scope=text] [bottomText=Text foot]",
				"0 !DRAVETRO INSTR [header=Hello]", part(4, "3001.dat"), "0 STEP",
				"0 !DRAVETRO INSTR [bottomText=Own]", part(4, "3001.dat"), "0 STEP",
				"0 !DRAVETRO INSTRCMD [cmd=text] [text=T]").get(0);
		assertEquals(List.of("Foot", "Hello", "1", "1x", "Own", "2", "1x", "Text foot", "T"), texts(page));
		// The scope's imageWidth 4000 reaches both step images.
		assertEquals(2, count(page, "svg:width=\"4cm\" svg:height=\"6cm\""));
		// the image of the step with a header ends above its bottom text
		Matcher m = Pattern.compile("svg:height=\"6cm\" svg:x=\"[\\d.]+cm\" svg:y=\"([\\d.]+)cm\"").matcher(page);
		assertTrue(m.find());
		// The first 6 cm image belongs to step 1; its top plus 6 cm must not pass the top of
		// "Foot", with 0.1 cm slack for rounding.
		assertTrue(Double.parseDouble(m.group(1)) + 6 < pos(page, "Foot")[1] + 0.1);
	}

	/**
	 * Every test content is 2000 wide; only the height and the break flags vary.
	 */
	static LayoutContent content(int height, boolean newRow, boolean newPage) {
		LayoutContent c = new LayoutContent();
		c.imageWidth = 2000;
		c.imageHeight = height;
		c.newRow = newRow;
		c.newPage = newPage;
		return c;
	}

	static LayoutContainer container(int cols, int rows, LayoutContent... contents) {
		LayoutContainer lc = new LayoutContainer(cols, rows);
		for (LayoutContent c : contents) lc.addContent(c);
		return lc;
	}

	@Test
	void containerSplitsAtABreakOrWhenFull() {
		// The arguments are width 20000, height 19000, no rows used, no row limit and first on the
		// page. The new-row flag on the second content ends this container there and hands the
		// rest on in next.
		LayoutResult res = container(0, 0, content(1000, false, false), content(1000, true, false), content(1000, false, false))
				.pack(20000, 19000, 0, Integer.MAX_VALUE, true);
		assertTrue(res.newRowOnPage);
		assertTrue(res.next.pack(20000, 10000, 1, Integer.MAX_VALUE, false).complete);
		// A new-page flag does not count as a new row on the page.
		assertFalse(container(0, 0, content(1000, false, false), content(1000, false, true)).pack(20000, 19000, 0, 5, true).newRowOnPage);
		// one column of 6000 + 500 + 6000; the third goes on
		LayoutContainer lc = container(1, 0, content(6000, false, false), content(6000, false, false), content(6000, false, false));
		// One column holds 6000 + 500 gap + 6000 = 12500 of the 13000; a third would need 19000.
		res = lc.pack(20000, 13000, 0, Integer.MAX_VALUE, true);
		assertEquals(12500, lc.getHeight());
		assertFalse(res.newRowOnPage);
		assertTrue(res.next.pack(20000, 13000, 0, Integer.MAX_VALUE, true).complete);
	}

	@Test
	void fullPageRetriesButTheFirstContentIsAlwaysTaken() {
		// When not first on a page, a content taller than the space left, or one asking for a new
		// page, makes the pack ask for a retry.
		assertTrue(container(0, 0, content(6000, false, false)).pack(20000, 5000, 1, Integer.MAX_VALUE, false).retry);
		assertTrue(container(0, 0, content(1000, false, true)).pack(20000, 5000, 1, Integer.MAX_VALUE, false).retry);
		LayoutContainer lc = container(0, 0, content(6000, false, false), content(1000, false, false));
		// First on a page, the 6000-high content is taken though only 5000 fit, and the second
		// waits in next.
		LayoutResult res = lc.pack(20000, 5000, 0, Integer.MAX_VALUE, true);
		assertFalse(res.retry);
		assertEquals(6000, lc.getHeight());
		assertNotNull(res.next);
	}

	@Test
	void rowsAndColumnsLimitTheContents() {
		LayoutContent[] five = new LayoutContent[5];
		for (int i = 0; i < 5; i++) five[i] = content(1000, false, false);
		LayoutContainer lc = container(2, 2, five);
		// Two columns by two rows take four contents: 1000 + 500 + 1000 = 2500 high, and the fifth
		// goes on with the same two-row limit.
		LayoutResult res = lc.pack(20000, 19000, 0, Integer.MAX_VALUE, true);
		assertEquals(2500, lc.getHeight());
		assertEquals(2, res.next.pack(20000, 19000, 0, Integer.MAX_VALUE, true).maxRowsAfter);
		// rows used before leave fewer rows to this container
		lc = container(2, 3, content(1000, false, false), content(1000, false, false), content(1000, false, false));
		// Two of the three rows are already used, so one row of two contents, 1000 high, is left;
		// the third content gets all three rows again.
		res = lc.pack(20000, 19000, 2, Integer.MAX_VALUE, false);
		assertEquals(1000, lc.getHeight());
		assertEquals(3, res.next.pack(20000, 19000, 0, Integer.MAX_VALUE, true).maxRowsAfter);
		// a container without its own rows takes the rowLimit handed on
		lc = container(0, 0, content(1000, false, false), content(1000, false, false));
		// The row limit 1 passed in applies; both 2000-wide contents fit in that one row.
		assertEquals(1, lc.pack(20000, 19000, 0, 1, true).maxRowsAfter);
		assertEquals(1000, lc.getHeight());
	}

	@Test
	void boxWrapsItsLines() {
		// The box is 5000 wide. Three 2000 by 1000 items carry a "1x" count and one 6000-wide item
		// has none.
		BoxContainer box = new BoxContainer(5000, false, 0);
		for (int i = 0; i < 3; i++) box.add(null, 0, 0, 0, "k", 2000, 1000, "1x", 10, 500, 400, false);
		box.add(null, 0, 0, 0, "k", 6000, 1000, null, 0, 0, 0, false);
		box.pack(0, 0);
		// 2000 + 200 + 2000 fit in 4600; the third wraps, the wide one has a line of its own
		assertEquals(6000 + 400, box.getWidth());
		// Three lines result: two 1500-high lines of counted items, 200 apart, then the 1000-high
		// wide line. The width grows to the wide item plus 400.
		assertEquals(1500 + 200 + 1500 + 200 + 1000 + 300, box.getHeight());
	}
}
