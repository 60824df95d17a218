package dravetro.instr;

import java.util.ArrayList;

import lof.DrawPage;
import lof.Drawing;
import lof.ParagraphAlign;
import lof.Point;
import lof.Size;

public class LayoutContent {
	public static final int HEADER_HEIGHT=750;
	public static final int BOX_INDENT=500;
	public static final int STEPTEXT_WIDTH=1000;
	public static final int STEPTEXT_HEIGHT=500;
	public static final int BOX_SPACE=300;
	public static final int RIGHTTEXT_HEIGHT=550;
	public static final int BOTTOMTEXT_HEIGHT=450;
	//settings for layout
	public boolean newPage,newColumn,newRow;
	//header, stepText and boxes will be rendered to the left
	public String header,stepText,overlayText;
	//image of the model
	public String imageKey;
	public int imageWidth,imageHeight;
	//wanted model offset. Special values: -1 is auto (center), -2 is align to right/bottom
	public int userWishModelX,userWishModelY;
	// boxes
	public String bottomText,rightText;
	public int rightTextWidth;
	public String rightBottomText;
	public BoxContainer pli;
	//these boxes will be positioned inside the container, below the PLI
	//one box is positioned below another. The width of the largest BoxContainer will be used.
	public ArrayList<BoxContainer> sub;
	
	//computed
	private int realModelX;
	private int minWidth,width,height;
	
	public int getMinWidth() { return minWidth; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	
	
	protected boolean pack(int availableWidth) {
		//returns false, if there isn't enough space
		if (imageWidth>0 && rightTextWidth>0) rightTextWidth+=BOX_SPACE;
		// On a narrower re-pack the earlier offset is kept and only shifted left to fit.
		if (width!=0 && availableWidth<width) {
			//re-pack was called with smaller values than the first pack, so model offset might be out of bounds
			if (realModelX+imageWidth+rightTextWidth>availableWidth) realModelX=availableWidth-imageWidth-rightTextWidth;
		}
		else {
			// -1 marks that image plus right text exceed the width, which makes the final check
			// return false.
			if (imageWidth+rightTextWidth>availableWidth) realModelX=-1;
			else if (userWishModelX==-2) realModelX=availableWidth-imageWidth-rightTextWidth; //align to right
			else if (userWishModelX==-1) realModelX=(availableWidth-imageWidth-rightTextWidth)/2;
			else if (userWishModelX+imageWidth+rightTextWidth>availableWidth) realModelX=availableWidth-imageWidth-rightTextWidth;
			else realModelX=userWishModelX;		
		}
		width=availableWidth;
		
		int boxWidth=0;
		int boxHeight=0;
		
		// Step text reserves BOX_INDENT of height at the top of the box area.
		if (stepText!=null) boxHeight+=BOX_INDENT;
		
		if (pli!=null) {
			// Boxes may use the space left of the model, or the full width minus indent and
			// spacing.
			pli.pack(realModelX-BOX_INDENT-BOX_SPACE,availableWidth-BOX_INDENT-BOX_SPACE);
			if (boxHeight>0) boxHeight+=BOX_SPACE;
			boxHeight+=pli.getHeight();
			// Only boxes with maxWidth>=0 add to the width of the box area.
			if (pli.maxWidth>=0) boxWidth=BOX_INDENT+pli.getWidth()+BOX_SPACE;
		}
		//add other elements below the PLI (the BoxContainers):
		if (sub!=null)
			for (BoxContainer s:sub) {
				s.pack(realModelX-BOX_INDENT-BOX_SPACE,availableWidth-BOX_INDENT-BOX_SPACE);
				if (boxHeight>0) boxHeight+=BOX_SPACE;
				boxHeight+=s.getHeight();
				if (s.maxWidth>=0) {
					int w=BOX_INDENT+s.getWidth()+BOX_SPACE;
					if (w>boxWidth) boxWidth=w;
				}
			}
		// Step text needs at least STEPTEXT_WIDTH, even without boxes.
		if (stepText!=null && boxWidth<STEPTEXT_WIDTH) boxWidth=STEPTEXT_WIDTH;
		
		// A centered model that overlaps the boxes is moved just right of them, or against the
		// right edge when there is too little room.
		if (userWishModelX==-1 && realModelX<boxWidth) {
			if (boxWidth+imageWidth<availableWidth) realModelX=boxWidth;
			else realModelX=availableWidth-imageWidth;
		}
		// E.g. boxWidth 3000, image 8000 and right text 2000 (+300 gap) give minWidth 13300.
		this.minWidth=boxWidth+imageWidth+rightTextWidth;
		this.height=(boxHeight>imageHeight)? boxHeight:imageHeight;
		if (rightText!=null) {
			// One RIGHTTEXT_HEIGHT per line, e.g. 3 lines need 1650.
			int textHeight=LayoutContent.RIGHTTEXT_HEIGHT*rightText.split("\\n").length;
			if (height<textHeight) height=textHeight;
		}
		if (header!=null) height+=HEADER_HEIGHT;
		if (bottomText!=null) height+=LayoutContent.BOTTOMTEXT_HEIGHT;
		
		// Pulls a centered model back toward the center, but never into the box area.
		if (userWishModelX==-1 && realModelX>(availableWidth-imageWidth-rightTextWidth)/2 && boxWidth<realModelX) {
			realModelX=(availableWidth-imageWidth-rightTextWidth)/2;
			if (realModelX<boxWidth) realModelX=boxWidth;
		}
		
		//undo the temporary spacing added to rightTextWidth above
		if (imageWidth>0 && rightTextWidth>0) rightTextWidth-=BOX_SPACE;
		
		// Fails when the model starts left of zero, runs past the right edge, or overlaps the
		// boxes.
		if (realModelX<0 || realModelX+imageWidth+rightTextWidth>availableWidth || boxWidth>realModelX) return false;
		return true;
	}
	
	protected void addFreeVerticalSpace(int freeHeight) {
		// Grows only the height; the model's vertical position is derived from it when placing.
		height+=freeHeight;
	}
	
	protected void place(Drawing odg,DrawPage p,int x, int y) {
		if (overlayText!=null)
			odg.placeText(p,overlayText,12.0F,new Point(x+700,y));
		int bottomHeight=0,headerFix=0;
		if (bottomText!=null) {
			odg.placeText(p,bottomText,10.0F,ParagraphAlign.CENTER,new Point(x,y+height-BOTTOMTEXT_HEIGHT),new Size(width,BOTTOMTEXT_HEIGHT));
			bottomHeight=LayoutContent.BOTTOMTEXT_HEIGHT;
		}
		if (header!=null) {
			odg.placeText(p,header,12.0F,new Point(x,y));
			y+=HEADER_HEIGHT;
			headerFix=HEADER_HEIGHT;
		}
		int realModelY;
		// E.g. height 10000, header 750, image 6000, bottom text 450: centered realModelY =
		// 750+(10000-750-6000-450)/2 = 2150. A user offset is clamped so the image ends above the
		// bottom text.
		if (userWishModelY==-1) realModelY=headerFix+(height-headerFix-imageHeight-bottomHeight)/2;
		else if (userWishModelY==-2) realModelY=height-imageHeight-bottomHeight; //align to bottom
		else {
			//validate user-given offset
			if (headerFix+userWishModelY+imageHeight+bottomHeight>height) realModelY=height-imageHeight-bottomHeight;
			else realModelY=headerFix+userWishModelY;
		}
		
		// realModelY counts from the top of the box, y from below the header
		if (imageKey!=null)
			odg.placeImage(p,imageKey,new Point(x+realModelX,y-headerFix+realModelY),new Size(imageWidth,imageHeight));
		// Right text fills a rightTextWidth strip at the right edge, below the header.
		if (rightText!=null)
			odg.placeText(p,rightText,12.0F,ParagraphAlign.LEFT,new Point(x+width-rightTextWidth,y),new Size(rightTextWidth,height-headerFix));
		if (rightBottomText!=null) {
			//place it at the bottom right inside the image area
			odg.placeText(p,rightBottomText,16.0F,ParagraphAlign.RIGHT,new Point(x+realModelX,y-headerFix+realModelY+imageHeight-BOX_INDENT),new Size(imageWidth,BOX_INDENT));
		}
		if (stepText!=null) {
			odg.placeText(p,stepText,16.0F,new Point(x,y));
			y+=STEPTEXT_HEIGHT+BOX_SPACE;
		}
		if (pli!=null) {
			pli.place(odg,p,x+BOX_INDENT,y);
			y+=pli.getHeight()+BOX_SPACE;
		}
		if (sub!=null) {
			for (BoxContainer s:sub) {
				s.place(odg,p,x+BOX_INDENT,y);
				y+=s.getHeight()+BOX_SPACE;
			}
		}
	}
}
