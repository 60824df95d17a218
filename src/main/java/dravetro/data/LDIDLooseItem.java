/*
 * Counts one part name in one colour; the name and colour stay fixed, and only add changes the
 * amount.
 */
package dravetro.data;

/**
 * An amount of one part in one colour.
 */
public class LDIDLooseItem {
	private final String name;
	private final int colId;
	/**
	 * Not final, since add grows it in place.
	 */
	private int amount;

	public LDIDLooseItem(String iname, int icolId, int iamount) {
		name = iname;
		colId = icolId;
		amount = iamount;
	}
	public String getName() { return name; }
	public int getColId() { return colId; }
	public int getAmount() { return amount; }
	public void add(int n) { amount += n; }
}
