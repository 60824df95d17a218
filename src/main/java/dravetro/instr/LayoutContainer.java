/*
 * Splits a list of contents into side-by-side columns that fit a given width and height. pack
 * fills columns in order, starts a new column on overflow, forced column breaks or row limits, and
 * when it runs out of room moves the rest into a new container returned in LayoutResult. place
 * then draws the columns built by pack from left to right, so pack must run first.
 */
package dravetro.instr;

import java.util.ArrayList;

import lof.DrawPage;
import lof.Drawing;

public class LayoutContainer {
	public static final int HORIZONTAL_SPACE=1000;
	public final int maxColumns,maxRows;
	private ArrayList<LayoutContent> content;
	private ArrayList<LayoutColumn> columns;
	
	public boolean vertSpaceBelow;
	
	public LayoutContainer(int imaxColumns, int imaxRows) {
		content=new ArrayList<LayoutContent>();
		columns=new ArrayList<LayoutColumn>();
		maxColumns=imaxColumns;
		maxRows=imaxRows;
	}
	
	public void addContent(LayoutContent c) {
		content.add(c);
	}
	public int getHeight() {
		int height=0;
		for (LayoutColumn c:columns) {
			int cHeight=c.getHeight();
			if (cHeight>height) height=cHeight;
		}
		return height;
	}
	
	protected LayoutResult pack(int maxWidth,int maxHeight,int rowsBefore,int rowLimit,boolean firstOnPage) {
		// A positive maxRows counts the rows already used: maxRows 4 with rowsBefore 1 leaves 3;
		// otherwise the caller's rowLimit applies.
		int rowsRemaining=(maxRows>0)? (maxRows-rowsBefore):rowLimit;
		int widthRemaining=maxWidth;
		boolean newCol,done;
		LayoutColumn curCol=null;
		LayoutContent c=null;
		int curHeight=0,contentHeight=0,ci=0;
		
		while (true) {
			done=false;
			newCol=false;
			if (ci>=content.size()) {
				done=true;
			}
			else {
				c=content.get(ci);
				boolean packRes=c.pack(widthRemaining);
				contentHeight=c.getHeight();
				
				if (ci==0 && firstOnPage) {
					//first container on a page can't be postponed to next page. Thus it should get ensured at least some room on this page
					if (!packRes || contentHeight>maxHeight) {
						curCol=new LayoutColumn();
						columns.add(curCol);
						curCol.content.add(c);
						curHeight+=contentHeight;
						ci++;
						// The content is taken even if too big, alone in its own column, and
						// packing stops there.
						break;
					}					
				}
				else if (!packRes || contentHeight>maxHeight) {
					done=true; //if pack fails, just continue on next row or page
				}
				else if ((c.newPage && !(ci==0 && firstOnPage)) || (c.newRow && ci!=0)) {
					done=true;
				}
				else if (curCol!=null && curCol.content.size()>0 && (c.newColumn || curHeight+contentHeight>maxHeight || curCol.content.size()>=rowsRemaining)) {
					newCol=true;
				}
			}
			
			if (done || newCol) {
				if (curCol!=null && curCol.content.size()>0) {
					columns.add(curCol);
					// The column is packed to its own minimum width, capped at maxWidth; with
					// maxWidth 20000 and minimum 8000, 11000 width remains for later columns.
					int pw=curCol.getMinWidth();
					if (pw>maxWidth) pw=maxWidth;
					curCol.pack(pw);
					widthRemaining-=pw+HORIZONTAL_SPACE;
				}
				// The loop also ends when the column cap is reached or no width is left.
				if (done || (maxColumns>0 && columns.size()>=maxColumns) || widthRemaining<=0) break;
				curCol=null;
			}
			
			if (curCol==null) {
				curCol=new LayoutColumn();
				curHeight=0;
			}
			
			// On a new column the content is not taken yet; the next pass packs it again with the
			// smaller remaining width.
			if (newCol==false) {
				curCol.content.add(c);
				// The gap is counted after every entry, so the height test is stricter than
				// LayoutColumn.getHeight.
				curHeight+=contentHeight+LayoutColumn.VERTICAL_SPACE;
				ci++;
			}
		}
		
		// A lone column is widened to the full width.
		if (columns.size()==1) {
			columns.get(0).pack(maxWidth);
		}
		
		LayoutResult res=new LayoutResult();
		// Nothing fitted, so the caller is told to retry.
		if (ci==0) {
			res.retry=true;
		}
		else if (ci<content.size()) {
			//not everything fitted on this row/page, need a new row/page:
			ArrayList<LayoutContent> kept=new ArrayList<LayoutContent>(content.subList(0,ci));
			ArrayList<LayoutContent> remain=new ArrayList<LayoutContent>(content.subList(ci,content.size()));
			LayoutContent firstRemain=remain.get(0);
			// This container keeps the first ci contents; the rest go to a new container with the
			// same column and row limits.
			res.newRowOnPage=(firstRemain.newRow && !firstRemain.newPage);
			content.clear();
			content.addAll(kept);
			res.next=new LayoutContainer(maxColumns,maxRows);
			res.next.content.addAll(remain);
		}
		else {
			res.complete=true;
			res.maxRowsAfter=rowsRemaining;
		}
		return res;
	}
		
	
	protected void addFreeVerticalSpace(int freeHeight, boolean singleContainerOnPage) {
		for (LayoutColumn c:columns) {
			c.addFreeVerticalSpace(freeHeight,singleContainerOnPage);
		}
	}
	
	protected void place(Drawing odg, DrawPage p, int x, int y) {
		int usedWidth=x;
		for (LayoutColumn c:columns) {
			c.place(odg,p,usedWidth,y);
			// Each column starts after the previous one's used width plus HORIZONTAL_SPACE.
			usedWidth+=c.getUseWidth()+HORIZONTAL_SPACE;
		}
	}
}
