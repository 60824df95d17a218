/*
 * STAND-IN: the real program renders the LDraw geometry of parts and models. This plain stand-in
 * draws no geometry: it returns a blank placeholder image (a light area with a grey border) of the
 * size a picture would have, so that the layout and the written drawing can be made and checked.
 */
package dravetro.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import dravetro.ldraw.LDrawPart;

public class PartRenderer {
	//1/100 mm that one pixel of an image stands for
	public static final int UNITS_PER_PIXEL = 10;
	//natural width and height of a part's image in 1/100 mm, at zoom 1
	public static final int PART_SIZE = 1000;

	/**
	 * A part in a colour: PART_SIZE times zoom.
	 */
	public static BufferedImage renderPart(String name, int colId, double zoom) {
		int px = (int) Math.round(PART_SIZE * zoom / UNITS_PER_PIXEL);
		return blank(px, px);
	}

	/**
	 * The model as built up to a step, in the size asked (1/100 mm).
	 */
	public static BufferedImage renderModel(LDrawPart model, int step, int width, int height) {
		return blank(width / UNITS_PER_PIXEL, height / UNITS_PER_PIXEL);
	}

	private static BufferedImage blank(int width, int height) {
		BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xf4f4f4));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);
		g.dispose();
		return img;
	}
}
