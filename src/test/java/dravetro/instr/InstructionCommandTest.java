/*
 * Checks how INSTRCMD option text becomes a command object. It tests that getParameterString
 * writes a normal form that parses back to itself, and pins the exact refusal messages. It also
 * covers the bracketed option parser of LDrawFiles, the normalized sorter order of BOM commands,
 * and the thousandths formatting used for zoom.
 */
package dravetro.instr;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dravetro.ldraw.LDrawConvertException;
import dravetro.ldraw.LDrawFiles;
import dravetro.util.FixedNumberHelper;

class InstructionCommandTest {
	static InstructionCommand parse(String text) throws Exception {
		// The options are parsed first; check then picks the command class from the cmd key and
		// validates the rest.
		return InstructionCommand.check(LDrawFiles.getLDrawParOptions(text));
	}

	static String refusal(String text) {
		return assertThrows(InstructionMetaException.class, () -> parse(text)).getMessage();
	}

	@Test
	void commandTextParsesBackTheSame() throws Exception {
		InstructionCommand bom = parse("[cmd=bom] [cols=2] [description] [zoom=1.5] [sort=n,c]");
		assertInstanceOf(InstructionCommandBOM.class, bom);
		// The normal form adds the default textwidth 9000 when a description is shown, spells out
		// all five sorters, and writes keys in a fixed order.
		assertEquals("[cmd=bom] [cols=2] [description] [textwidth=9000] [zoom=1.5] [sort=name,color,description,width,height]", bom.getParameterString());
		assertEquals(bom.getParameterString(), parse(bom.getParameterString()).getParameterString());

		InstructionCommand brk = parse("[cmd=break] [before] [row]");
		assertTrue(brk.before);
		assertEquals("[cmd=break] [before] [row]", brk.getParameterString());
		// The value 0 for before counts as false.
		assertFalse(parse("[cmd=break] [before=0] [page]").before);

		assertEquals("[cmd=text] [text=Two words]", parse("[cmd=text] [text=Two words]").getParameterString());
	}

	@Test
	void badCommandsAreRefusedWithTheirMessage() {
		assertEquals("invalid integer value for key cols: x", refusal("[cmd=bom] [cols=x]"));
		assertEquals("unknown command: dance", refusal("[cmd=dance]"));
		assertEquals("command without cmd key", refusal("[text=hi]"));
		assertEquals("multiple breaks not allowed in break command", refusal("[cmd=break] [page] [row]"));
		assertEquals("unknown option for break command: line", refusal("[cmd=break] [line]"));
		assertEquals("unknown option for text command: size", refusal("[cmd=text] [text=a] [size=2]"));
		assertEquals("unknown option for BOM command: colour", refusal("[cmd=bom] [colour=4]"));
		// The message for an unknown sorter ends with the list of valid sorter names.
		assertTrue(refusal("[cmd=bom] [sort=q]").endsWith(PartSorter.getNames()));
	}

	@Test
	void parameterListParsing() throws Exception {
		// Keys keep their input order, a bare key maps to null, values may contain spaces, and
		// extra blanks between brackets are ignored.
		Map<String, String> options = LDrawFiles.getLDrawParOptions(" [a=b] [c]  [d=e f]");
		assertEquals(List.of("a", "c", "d"), List.copyOf(options.keySet()));
		assertEquals("b", options.get("a"));
		assertNull(options.get("c"));
		assertEquals("e f", options.get("d"));
		assertTrue(LDrawFiles.getLDrawParOptions("").isEmpty());
		// An empty key or value, text outside brackets, an unclosed bracket and text without
		// brackets are all refused.
		for (String bad : new String[] {"[=x]", "[cols=]", "[a] b", "[a=b", "text"}) {
			assertThrows(LDrawConvertException.class, () -> LDrawFiles.getLDrawParOptions(bad), bad);
		}
	}

	@Test
	void sortMovesTheNamedSortersToTheFront() throws Exception {
		assertTrue(parse("[cmd=bom]").getParameterString().endsWith("[sort=color,description,width,height,name]"));
		// Sorter names match regardless of case; named sorters move to the front and the rest keep
		// the default order.
		assertTrue(parse("[cmd=bom] [sort=Height]").getParameterString().endsWith("[sort=height,color,description,width,name]"));
		// an empty entry keeps the sorter at its place
		assertTrue(parse("[cmd=bom] [sort=,n]").getParameterString().endsWith("[sort=color,name,description,width,height]"));
	}

	@Test
	void zoomIsWrittenInThousandthsWithoutTrailingZeros() throws Exception {
		// Values are thousandths, with trailing zeros dropped: 2000 gives "2" and -50 gives
		// "-0.05".
		assertEquals("1.234", FixedNumberHelper.getFixedPointLimited(1234));
		assertEquals("2", FixedNumberHelper.getFixedPointLimited(2000));
		assertEquals("-0.05", FixedNumberHelper.getFixedPointLimited(-50));
		assertTrue(parse("[cmd=bom] [zoom=0.25]").getParameterString().contains("[zoom=0.25]"));
	}
}
