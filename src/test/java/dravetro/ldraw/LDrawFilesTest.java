/*
 * Loads LDraw text written with CRLF line ends through LDrawFiles and checks its result. The
 * checks cover the model and sub-models split by FILE lines, their lowercased names and
 * first-comment descriptions, and which lines are kept as parameter metas, part references and
 * steps. An anonymous LDIWorker walks the model to show colour 16 taking the handed-down colour
 * and recursion into sub-models. The matrix product of nested references is checked as well.
 */
package dravetro.ldraw;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.base.LDIWorker;

class LDrawFilesTest {
	@TempDir
	Path dir;

	LDrawFiles load(String... lines) throws Exception {
		File f = dir.resolve("Model.ldr").toFile();
		Files.writeString(f.toPath(), String.join("\r\n", lines));
		return new LDrawFiles(f);
	}

	@Test
	void firstPartRefInMeta() throws Exception {
		LDrawFiles files = load(
				"0 !DRAVETRO DATA_LIST [source=x.ldr]",
				"0 !LDCAD GENERATED [generator=g] [master=y.dat]",
				"0 !LDCAD CONTENT [type=z]",
				"0 !LDCAD PATH_CAP [other=p]");
		List<String> refs = new ArrayList<>();
		// Every line of this model is a parameter meta, so the cast holds.
		for (Object line : files.model.lines) refs.add(LDrawMetaDefinitions.getFirstPartRefInMeta((LDrawLineParMeta) line));
		// The first part reference is the source of DATA_LIST and the master of LDCAD GENERATED;
		// the other two metas give null.
		assertEquals(java.util.Arrays.asList("x.ldr", "y.dat", null, null), refs);
	}

	@Test
	void loadsFileSectionsAndTheirLines() throws Exception {
		LDrawFiles files = load(
				"",
				"0 FILE Main.ldr",
				"0 Main model",
				"0 Name: Main.ldr",
				"0 !LICENSE Licensed under CC BY 4.0",
				"0 !DRAVETRO INSTR [header=a] text after",
				"0 !DRAVETRO INSTR [header=b]",
				"1 16 1 2 3 1 0 0 0 1 0 0 0 1 Sub.LDR",
				"0 STEP",
				"1 4 0 0 0 1 0 0 0 1 0 0 0 1 wheel small.dat",
				"0 FILE sub.ldr",
				"0 Sub assembly",
				"1 16 10 0 0 0 0 1 0 1 0 -1 0 0 3001.dat",
				"1 2 0 0 0 1 0 0 0 1 0 0 0 1 3002.dat");
		assertEquals("main.ldr", files.model.name);
		assertEquals("Main model", files.model.description);
		assertEquals(List.of("sub.ldr"), List.copyOf(files.subModels.keySet()));
		assertEquals("Sub assembly", files.subModels.get("sub.ldr").description);
		// the meta with text after its brackets and the !LICENSE line are no parameter metas
		List<Object> lines = files.model.lines;
		// The kept lines are the second INSTR meta, the sub.ldr reference, the step and the wheel
		// reference.
		assertEquals(4, lines.size());
		assertEquals("b", ((LDrawLineParMeta) lines.get(0)).options.get("header"));
		assertInstanceOf(LDrawLineStep.class, lines.get(2));
		// A part name may contain a space.
		assertEquals("wheel small.dat", ((LDrawLinePartRef) lines.get(3)).name);

		// colour 16 takes the colour handed down; the matrix is the product along the way
		List<String> seen = new ArrayList<>();
		new LDIWorker() {
			public void handleStep(LDrawLineStep step) {
				seen.add("STEP");
			}
			public LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol) {
				seen.add(partName + " " + colId + "/" + pcol);
				// Returning the sub-model makes the walk descend into it; other names return null.
				return files.subModels.get(partName);
			}
			public void handleParMeta(LDrawLineParMeta meta) {
				seen.add(meta.type);
			}
		}.work(files.model, LDrawMatrix.ID, 7);
		// Walked with colour 7: sub.ldr in 16 becomes 7, its 3001 in 16 stays 7, 3002 keeps its
		// own 2, and the parent colour is 7 throughout.
		assertEquals(List.of("INSTR", "sub.ldr 7/7", "3001.dat 7/7", "3002.dat 2/7", "STEP", "wheel small.dat 4/7"), seen);
		LDrawMatrix m = ((LDrawLinePartRef) lines.get(1)).matrix.multiply(((LDrawLinePartRef) files.subModels.get("sub.ldr").lines.get(0)).matrix);
		// The identity with offset (1,2,3) times the sub line's offset (10,0,0) and rotation gives
		// offset (11,2,3) with that rotation unchanged.
		assertArrayEquals(new double[] {11, 2, 3, 0, 0, 1, 0, 1, 0, -1, 0, 0}, m.v);
	}

	@Test
	void linesBeforeAnyFileSectionAreTheModel() throws Exception {
		// Lines before any FILE form the model, named after the lowercased file. The part line
		// with colour "x" is dropped, so one line is left.
		LDrawFiles files = load("0 Single", "1 x 0 0 0 1 0 0 0 1 0 0 0 1 bad.dat", "1 1 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat");
		assertEquals("model.ldr", files.model.name);
		assertEquals("Single", files.model.description);
		assertEquals(1, files.model.lines.size());
	}
}
