/*
 * Formats whole thousandths as short decimal text, such as the centimetre lengths of a drawing.
 */
package dravetro.util;

public class FixedNumberHelper {
	/**
	 * Writes thousandths as a decimal without trailing zeros: 1234 gives "1.234", 1500 "1.5",
	 * 2000 "2".
	 */
	public static String getFixedPointLimited(int thousandths) {
		// The sign is added separately because -500 / 1000 is 0, so -500 gives "-0.5".
		String res = (thousandths < 0 ? "-" : "") + Math.abs(thousandths / 1000);
		String frac = String.format("%03d", Math.abs(thousandths % 1000));
		while (frac.endsWith("0")) frac = frac.substring(0, frac.length() - 1);
		return frac.length() > 0 ? res + "." + frac : res;
	}
}
