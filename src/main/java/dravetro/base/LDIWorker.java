package dravetro.base;

import dravetro.ldraw.LDrawLineParMeta;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;

/**
 * Walks the lines of a part in order and hands each step, part reference and parameter meta to
 * the subclass.
 */
public abstract class LDIWorker {
	public abstract void handleStep(LDrawLineStep step);
	/**
	 * colId is the line's colour, or pcol where the line says 16. Returns the part to walk into,
	 * or null.
	 */
	public abstract LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol);
	public abstract void handleParMeta(LDrawLineParMeta meta);

	public void work(LDrawPart part, LDrawMatrix matrix, int pcol) {
		for (Object line : part.lines) {
			if (line instanceof LDrawLineStep) {
				handleStep((LDrawLineStep) line);
			} else if (line instanceof LDrawLinePartRef) {
				LDrawLinePartRef ref = (LDrawLinePartRef) line;
				int colId = ref.colour == 16 ? pcol : ref.colour;
				LDrawPart sub = handlePartRef(ref, ref.name, colId, pcol);
				if (sub != null) work(sub, matrix.multiply(ref.matrix), colId);
			} else if (line instanceof LDrawLineParMeta) {
				handleParMeta((LDrawLineParMeta) line);
			}
		}
	}
}
