package dravetro.ldraw;

/**
 * A "0 STEP" line: it ends a building step and carries nothing else.
 */
public class LDrawLineStep {
}
