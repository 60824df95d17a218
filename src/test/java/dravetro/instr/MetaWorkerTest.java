/*
 * Feeds a model with valid and faulty DRAVETRO metas to MetaWorker.rebuildMetas and checks what it
 * collects. Step settings go into one map per step and scope defaults into a map keyed by
 * lowercased scope, with values converted to their types. Parsed commands are listed per step.
 * Each faulty line or key is skipped with a logged message, in line order. The typed conversion
 * and the copying of settings onto a LayoutContent are checked through InstructionSettings.
 */
package dravetro.instr;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dravetro.ldraw.LDrawFiles;

class MetaWorkerTest {
	@TempDir
	Path dir;

	@Test
	void collectsSettingsScopesAndCommandsPerStep() throws Exception {
		File f = dir.resolve("m.ldr").toFile();
		Files.writeString(f.toPath(), String.join("\n",
				"0 FILE main.ldr",
				"0 !DRAVETRO INSTR [header=Start] [imageWidth=5000]",
				"0 !DRAVETRO INSTRSC [scope=Step] [bottomText=Foot] [userWishModelY=-2]",
				"0 !DRAVETRO INSTRSC [header=x]",
				"1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat",
				"0 STEP",
				"0 !DRAVETRO INSTR [imageHeight=7000] [imageWidth=wide]",
				"0 !DRAVETRO INSTR [imageHeight=100] [colour=red]",
				"0 !DRAVETRO INSTRCMD [cmd=break] [before] [page]",
				"0 !DRAVETRO INSTRCMD [cmd=text] [text=Hi]",
				"0 !DRAVETRO INSTRCMD [cmd=dance]",
				"0 !DRAVETRO INSTRCMD [text=x]",
				"0 !OTHER INSTR [header=ignored]",
				"0 STEP"));
		ArrayList<String> log = new ArrayList<>();
		MetaWorker mw = new MetaWorker(log::add);
		mw.rebuildMetas(new LDrawFiles(f).model);

		// Two STEP lines give three steps, the last one empty.
		assertEquals(3, mw.steppedMetas.size());
		assertEquals(Map.of("header", "Start", "imageWidth", 5000), mw.steppedMetas.get(0));
		// The first imageHeight is kept; "wide" is not a number, and the second imageHeight and
		// the unknown key are skipped.
		assertEquals(Map.of("imageHeight", 7000), mw.steppedMetas.get(1));
		assertEquals(Map.of(), mw.steppedMetas.get(2));
		// "Step" is stored as "step" and -2 as an integer; the INSTRSC line without scope and the
		// foreign !OTHER meta leave nothing behind.
		assertEquals(Map.of("step", Map.of("bottomText", "Foot", "userWishModelY", -2)), mw.scopedMetas);
		assertEquals(3, mw.commandMetas.size());
		// Commands go with the step they appear in; the unknown and cmd-less commands are dropped.
		assertTrue(mw.commandMetas.get(0).isEmpty());
		List<InstructionCommand> cmds = mw.commandMetas.get(1);
		assertEquals(List.of("[cmd=break] [before] [page]", "[cmd=text] [text=Hi]"),
				cmds.stream().map(InstructionCommand::getParameterString).toList());
		assertEquals(List.of(
				"scope-line does not contain scope key",
				"skipped key \"imageWidth\": For input string: \"wide\"",
				"skipped key \"imageHeight\": duplicate key",
				"skipped key \"colour\": unknown key",
				"skipped command: unknown command: dance",
				"command-line does not contain cmd key"), log);
	}

	@Test
	void settingsAreTypedAndSetTheirLayoutField() {
		// Text keys stay strings and number keys become integers. A null number, or an unknown or
		// wrongly cased key such as "Header", throws NumberFormatException.
		assertEquals("a b", InstructionSettings.evalMeta("rightText", "a b"));
		assertEquals(-1, InstructionSettings.evalMeta("userWishModelX", "-1"));
		assertThrows(NumberFormatException.class, () -> InstructionSettings.evalMeta("imageWidth", null));
		assertThrows(NumberFormatException.class, () -> InstructionSettings.evalMeta("Header", "x"));
		LayoutContent c = new LayoutContent();
		InstructionSettings.apply(new java.util.HashMap<>(Map.of("header", "H", "rightTextWidth", 3000)), c);
		assertEquals("H", c.header);
		assertEquals(3000, c.rightTextWidth);
	}
}
