/*
 * A single column of layout contents stacked top to bottom: heights add up with VERTICAL_SPACE
 * between them, pack gives every content the same width, and place walks the same order moving y
 * down.
 */
package dravetro.instr;

import java.util.ArrayList;

import lof.DrawPage;
import lof.Drawing;

public class LayoutColumn {
	public static final int VERTICAL_SPACE=500;
	public ArrayList<LayoutContent> content;
	private int useWidth;
	
	public LayoutColumn() {
		content=new ArrayList<LayoutContent>();
	}
	
	public int getMinWidth() {
		int max=0;
		for (LayoutContent c:content) {
			int mw=c.getMinWidth();
			if (mw>max) max=mw;
		}
		return max;
	}
	public int getUseWidth() {
		return useWidth;
	}
	public int getHeight() {
		int sum=0;
		for (int i=0;i<content.size();i++) {
			LayoutContent c=content.get(i);
			int cHeight=c.getHeight();
			sum+=cHeight;
			// The gap follows only a non-empty entry that is not the last; heights 1000,0,2000
			// give 1000+500+0+2000=3500.
			if (i+1<content.size() && cHeight>0) sum+=VERTICAL_SPACE;
		}
		return sum;
	}
	
	protected boolean pack(int width) {
		for (LayoutContent c:content) {
			if (c.pack(width)==false) return false;
		}
		// useWidth is only stored when every content packed, so a failed pack keeps the earlier
		// width.
		useWidth=width;
		return true;
	}

	protected void addFreeVerticalSpace(int freeHeight, boolean singleContainerOnPage) {
		// Extra height goes to the content only when it is alone in its column and the container
		// is alone on its page.
		if (content.size()==1 && singleContainerOnPage) {
			LayoutContent c=content.get(0);
			c.addFreeVerticalSpace(freeHeight);
		}
	}
	
	protected void place(Drawing odg,DrawPage p,int x, int y) {
		for (LayoutContent c:content) {
			c.place(odg,p,x,y);
			int cHeight=c.getHeight();
			if (cHeight>0) y+=cHeight+VERTICAL_SPACE;
		}
	}
}
