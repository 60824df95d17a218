/*
 * Lays out a list of image and text items as rows inside a rounded frame on a drawing page. pack
 * must run before getWidth, getHeight or place. It wraps items into BoxLine rows, sets each item's
 * xOffset and each row's yOffset, and sizes the frame. place then draws the frame, each item's
 * above text, image and below text at those offsets, and the optional overlay text.
 */
package dravetro.instr;

import java.util.ArrayList;

import lof.DrawPage;
import lof.Drawing;
import lof.ParagraphAlign;
import lof.Point;
import lof.Size;

public class BoxContainer {
	/**
	 * Gap between items and between rows, and the margin inside the frame on each side.
	 */
	public static final int SPACE = 200;
	public final int maxWidth;
	public final boolean fillBackground;
	public final int backgroundRgb;
	private ArrayList<BoxContent> content = new ArrayList<>();
	private ArrayList<BoxLine> lines = new ArrayList<>();
	private String overlayText;
	private float overlayTextSize; 
	private int overlayHeight;
	private int width, height;
	public BoxContainer(int maxWidth, boolean fillBackground, int backgroundRgb) {
		this.maxWidth = maxWidth;
		this.fillBackground = fillBackground;
		this.backgroundRgb = backgroundRgb;
	}
	public int getWidth() {return width;}
	public int getHeight() {return height;}
	public void add(String above, float aboveSize, int aboveWidth, int aboveHeight, String imgKey, int imgWidth, int imgHeight, String below, float belowSize, int belowWidth, int belowHeight, boolean belowRight) {
		content.add(new BoxContent(above, aboveSize, aboveWidth, aboveHeight, imgKey, imgWidth, imgHeight, below, belowSize, belowWidth, belowHeight, belowRight));
	}
	public void setOverlay(String text, float size, int height) {
		overlayText = text;
		overlayTextSize = size;
		overlayHeight = height;
	}
	/**
	 * maxWidth -1 takes useMax, 0 takes freeSpace, and any other value is used as is. For example
	 * maxWidth 3000 leaves 2600 for content, and items of 1200 and 1200 share a row because
	 * 1200+200+1200 is not over 2600.
	 */
	protected void pack(int freeSpace, int useMax) {
		lines.clear();
		width = 0;
		height = 0;
		BoxLine line = null;
		int realContentMax;
		if (maxWidth == -1) {
			realContentMax = useMax;
		} else if (maxWidth == 0) {
			realContentMax = freeSpace;
		} else {
			realContentMax = maxWidth;
		}
		realContentMax -= 2 * SPACE;
		for (BoxContent c : content) {
			// A new row starts only when the current one already has width, so an item wider than
			// the limit sits alone on its own row.
			if (line == null || (line.width > 0 && line.width + SPACE + c.minWidth > realContentMax)) {
				line = new BoxLine();
				lines.add(line);
			} else if (line != null && line.width > 0){
				line.width += SPACE;
			}
			c.xOffset = line.width;
			line.content.add(c);
			line.width += c.minWidth;
			if (line.width > width) width = line.width;
			if (c.aboveHeight > line.aboveHeight) line.aboveHeight = c.aboveHeight;
			if (c.imgHeight > line.imgHeight) line.imgHeight = c.imgHeight;
			if (c.belowHeight > line.belowHeight) line.belowHeight = c.belowHeight;
		}
		// Rows are stacked with SPACE between them, and each row is as tall as its tallest above,
		// image and below parts added together.
		for (BoxLine l : lines) {
			if (height > 0) height += SPACE;
			l.yOffset = height;
			height += l.aboveHeight + l.imgHeight + l.belowHeight;
		}
		if (overlayText != null && height < overlayHeight) {
			height = overlayHeight;
		}
		// Adds SPACE margins at both sides of the width, but a fixed 300 to the height.
		width += 2 * SPACE;
		height += 300;
	}
	protected void place(Drawing odg, DrawPage curPage, int x, int y) {
		int min = width;
		if (height < min) min = height;
		// Corner rounding is inversely proportional to the frame's shorter side, for example
		// 5400000 / 2700 = 2000.
		float rounding = 5400000f / min;
		String styleKey = odg.createAreaStyle(50,  0, fillBackground, backgroundRgb);
		odg.placeFrame(curPage, styleKey, rounding, new Point(x, y), 
				new Size(width, height));
		for (BoxLine l : lines) {
			for (BoxContent c : l.content) {
				if (c.aboveText != null) {
					odg.placeText(curPage, c.aboveText, c.aboveSize, new Point(x + c.xOffset + SPACE, y + l.yOffset + SPACE));
				}
				if (c.imgKey != null) {
					// Images are bottom-aligned within the row's image band, so a shorter image is
					// pushed down by the height difference.
					odg.placeImage(curPage, c.imgKey, new Point(x + c.xOffset + SPACE, y + l.yOffset + SPACE + l.aboveHeight + l.imgHeight - c.imgHeight), new Size(c.imgWidth, c.imgHeight));
				}
				if (c.belowText != null) {
					int bx = x + c.xOffset + SPACE;
					if (c.belowRight) {
						// Right-aligned below text is shifted so that its right edge lines up with
						// the image's right edge.
						bx += c.imgWidth - c.belowWidth;
						odg.placeText(curPage, c.belowText, c.belowSize, ParagraphAlign.RIGHT, new Point(bx, y + l.yOffset + SPACE + l.aboveHeight + l.imgHeight + BoxContent.SPACE_TEXT), new Size(c.belowWidth, c.belowHeight));
					} else {
						odg.placeText(curPage, c.belowText, c.belowSize, new Point(bx, y + l.yOffset + SPACE + l.aboveHeight + l.imgHeight + BoxContent.SPACE_TEXT));
					}
				}
			}
		}
		if (overlayText != null) {
			odg.placeText(curPage, overlayText, overlayTextSize, ParagraphAlign.LEFT, new Point(x + SPACE, y + SPACE), new Size(width, overlayHeight));
		}
	}
}
