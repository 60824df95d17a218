/*
 * Holds one item's optional above text, image and below text with their sizes. It also keeps the x
 * offset that BoxContainer.pack assigns.
 */
package dravetro.instr;

public class BoxContent {
	public static final int SPACE_TEXT = 100;
	public final String aboveText;
	public final float aboveSize;
	public final int aboveWidth;
	public final int aboveHeight;
	public final String imgKey;
	public final int imgWidth;
	public final int imgHeight;
	public final String belowText;
	public final float belowSize;
	public final int belowWidth;
	public final int belowHeight;
	public final boolean belowRight;
	public final int minWidth;
	public int xOffset;
	public BoxContent(String aboveText, float aboveSize, int aboveWidth, int aboveHeight, String imgKey, int imgWidth, int imgHeight, String belowText, float belowSize, int belowWidth, int belowHeight, boolean belowRight) {
		this.aboveText = aboveText;
		this.aboveSize = aboveSize;
		this.aboveWidth = aboveWidth;
		// A height of 0 or less becomes 0, meaning no text band; otherwise SPACE_TEXT is added as
		// a gap. For example 400 becomes 500.
		this.aboveHeight = aboveHeight > 0 ? aboveHeight + SPACE_TEXT : 0;
		this.imgKey = imgKey;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
		this.belowText = belowText;
		this.belowSize = belowSize;
		this.belowWidth = belowWidth;
		this.belowHeight = belowHeight > 0 ? belowHeight + SPACE_TEXT : 0;
		this.belowRight = belowRight;
		// The widest present part wins and null parts are ignored. For example an image 1000 wide
		// with above text 1500 wide gives 1500.
		int widest = 0;
		if (imgKey != null) widest = imgWidth;
		if (aboveText != null && widest < aboveWidth) widest = aboveWidth;
		if (belowText != null && widest < belowWidth) widest = belowWidth;
		minWidth = widest;
	}
}
