package dravetro.instr;

/**
 * What LayoutContainer.pack managed on the room it was given.
 */
public class LayoutResult {
	//nothing fitted: pack again on a new page
	public boolean retry;
	//everything fitted
	public boolean complete;
	//the rest in next goes on a new row of this page, else on a new page
	public boolean newRowOnPage;
	public LayoutContainer next;
	//rows left, the rowLimit for the next container
	public int maxRowsAfter;
}
