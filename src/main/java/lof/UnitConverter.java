package lof;

import dravetro.util.FixedNumberHelper;

public class UnitConverter {
	/**
	 * 1/100 mm as an ODF length, e.g. 2150 gives "2.15cm".
	 */
	public static String getCentimeter(int value) {
		return FixedNumberHelper.getFixedPointLimited(value) + "cm";
	}
}
