package dravetro.instr;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import dravetro.base.LDILogger;
import dravetro.base.LDIWorker;
import dravetro.data.LDIDLooseItem;
import dravetro.ldraw.LDrawFiles;
import dravetro.ldraw.LDrawLineParMeta;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;
import dravetro.render.PartRenderer;
import lof.DrawPage;
import lof.Drawing;
import lof.Size;

/**
 * Builds the instructions of a loaded model: per step its before-commands, the step itself and its
 * after-commands, laid out on pages and written as a drawing.
 */
public class BuildInstructions {
	//A4 landscape
	public static final int PAGE_WIDTH = 29700, PAGE_HEIGHT = 21000, MARGIN = 1000;
	public static final int STEP_IMAGE_WIDTH = 8000, STEP_IMAGE_HEIGHT = 6000;
	public static final int PLI_BACKGROUND = 0xeef2fa;
	public static final float COUNT_SIZE = 10f;
	private final LDrawFiles files;
	private final MetaWorker metas;
	private final LDILogger logger;
	private final Drawing odg = new Drawing(new Size(PAGE_WIDTH, PAGE_HEIGHT));
	private final ArrayList<LayoutContainer> containers = new ArrayList<>();
	//takes the next contents; null after a BOM, so later contents go on in a new container
	private LayoutContainer current;
	//breaks before the next content
	private boolean breakPage, breakRow, breakColumn;
	//by part, colour, zoom and limits
	private final HashMap<String, ImageInfo> partImages = new HashMap<>();

	public BuildInstructions(LDrawFiles ifiles, MetaWorker imetas, LDILogger ilogger) {
		files = ifiles;
		metas = imetas;
		logger = ilogger;
	}

	/**
	 * Builds every step with its commands, lays them out on pages and saves the drawing.
	 */
	public void write(File file) throws IOException {
		PartCounter counter = new PartCounter(false);
		counter.work(files.model, LDrawMatrix.ID, 16);
		int stepNo = 0;
		for (int i = 0; i < metas.commandMetas.size(); i++) {
			for (InstructionCommand cmd : metas.commandMetas.get(i)) if (cmd.before) cmd.execute(this);
			if (i < counter.steps.size() && !counter.steps.get(i).isEmpty()) {
				LayoutContent c = new LayoutContent();
				c.userWishModelX = c.userWishModelY = -1;
				c.imageWidth = STEP_IMAGE_WIDTH;
				c.imageHeight = STEP_IMAGE_HEIGHT;
				// the step's own settings win over the step scope's
				InstructionSettings.apply(metas.scopedMetas.get("step"), c);
				InstructionSettings.apply(metas.steppedMetas.get(i), c);
				c.stepText = "" + (++stepNo);
				c.imageKey = "step" + stepNo;
				odg.addImage(c.imageKey, PartRenderer.renderModel(files.model, i, c.imageWidth, c.imageHeight));
				c.pli = new BoxContainer(0, true, PLI_BACKGROUND);
				for (LDIDLooseItem p : counter.steps.get(i).values()) {
					ImageInfo img = getPartImage(p, 1, Integer.MAX_VALUE, Integer.MAX_VALUE);
					String count = p.getAmount() + "x";
					Size ts = Drawing.getTextSize(count, COUNT_SIZE);
					c.pli.add(null, 0, 0, 0, img.key, img.width, img.height, count, COUNT_SIZE, ts.width, ts.height, false);
				}
				add(c);
			}
			for (InstructionCommand cmd : metas.commandMetas.get(i)) if (!cmd.before) cmd.execute(this);
		}
		layoutPages();
		odg.save(file);
	}

	public void insertBreak(boolean page, boolean row, boolean column) {
		breakPage |= page;
		breakRow |= row;
		breakColumn |= column;
	}

	public void insertText(String text) {
		LayoutContent c = new LayoutContent();
		InstructionSettings.apply(metas.scopedMetas.get("text"), c);
		c.header = text;
		add(c);
	}

	/**
	 * One content per part and colour of the model, or of the named sub-model, counted through
	 * sub-models, in a container of its own.
	 */
	public void insertBOM(String forPart, double zoom, int maxWidth, int maxHeight, int cols, int rows, boolean withDescription, int textwidth, ArrayList<PartSorter> sorter) {
		LDrawPart part = forPart == null ? files.model : files.subModels.get(forPart.toLowerCase());
		if (part == null) {
			logger.log("skipped bom: unknown part \"" + forPart + "\"");
			return;
		}
		PartCounter counter = new PartCounter(true);
		counter.work(part, LDrawMatrix.ID, 16);
		ArrayList<LDIDLooseItem> items = new ArrayList<>(counter.steps.get(0).values());
		if (items.isEmpty()) return;
		HashMap<LDIDLooseItem, ImageInfo> images = new HashMap<>();
		for (LDIDLooseItem p : items) images.put(p, getPartImage(p, zoom, maxWidth, maxHeight));
		// the first sorter that tells two items apart decides
		items.sort((a, b) -> {
			for (PartSorter s : sorter) {
				int r = s.compare(a, images.get(a), b, images.get(b));
				if (r != 0) return r;
			}
			return 0;
		});
		containers.add(current = new LayoutContainer(cols, rows));
		for (LDIDLooseItem p : items) {
			ImageInfo img = images.get(p);
			LayoutContent c = new LayoutContent();
			InstructionSettings.apply(metas.scopedMetas.get("bom"), c);
			c.imageKey = img.key;
			c.imageWidth = img.width;
			c.imageHeight = img.height;
			c.rightBottomText = p.getAmount() + "x";
			if (withDescription) {
				c.rightText = img.description;
				c.rightTextWidth = textwidth;
			}
			add(c);
		}
		current = null;
	}

	private void add(LayoutContent c) {
		c.newPage = breakPage;
		c.newRow = breakRow;
		c.newColumn = breakColumn;
		breakPage = breakRow = breakColumn = false;
		if (current == null) containers.add(current = new LayoutContainer(0, 0));
		current.addContent(c);
	}

	/**
	 * The part's image, zoomed and capped at maxWidth and maxHeight keeping its proportions.
	 */
	private ImageInfo getPartImage(LDIDLooseItem p, double zoom, int maxWidth, int maxHeight) {
		String id = p.getName() + "|" + p.getColId() + "|" + zoom + "|" + maxWidth + "|" + maxHeight;
		ImageInfo res = partImages.get(id);
		if (res == null) {
			BufferedImage img = PartRenderer.renderPart(p.getName(), p.getColId(), zoom);
			int w = img.getWidth() * PartRenderer.UNITS_PER_PIXEL, h = img.getHeight() * PartRenderer.UNITS_PER_PIXEL;
			if (w > maxWidth) {
				h = h * maxWidth / w;
				w = maxWidth;
			}
			if (h > maxHeight) {
				w = w * maxHeight / h;
				h = maxHeight;
			}
			res = new ImageInfo("part" + (partImages.size() + 1), p.getName(), w, h);
			odg.addImage(res.key, img);
			partImages.put(id, res);
		}
		return res;
	}

	/**
	 * Packs each container against the room left on the page: one that fits nothing goes on a new
	 * page, the rest of a split one on a new row or a new page.
	 */
	private void layoutPages() {
		int width = PAGE_WIDTH - 2 * MARGIN, height = PAGE_HEIGHT - 2 * MARGIN;
		ArrayList<LayoutContainer> onPage = new ArrayList<>();
		ArrayDeque<LayoutContainer> todo = new ArrayDeque<>(containers);
		int used = 0, rowLimit = Integer.MAX_VALUE;
		while (!todo.isEmpty()) {
			LayoutContainer lc = todo.poll();
			LayoutResult res = lc.pack(width, height - used, onPage.size(), rowLimit, onPage.isEmpty());
			if (res.retry) {
				todo.push(lc);
			} else {
				onPage.add(lc);
				used += lc.getHeight() + LayoutColumn.VERTICAL_SPACE;
				if (res.next != null) todo.push(res.next);
				else rowLimit = res.maxRowsAfter;
			}
			if (res.retry || (res.next != null && !res.newRowOnPage) || todo.isEmpty()) {
				placePage(onPage, height);
				onPage.clear();
				used = 0;
				rowLimit = Integer.MAX_VALUE;
			}
		}
	}

	private void placePage(ArrayList<LayoutContainer> onPage, int height) {
		DrawPage page = odg.newPage();
		// a lone container on a page gets the free height
		if (onPage.size() == 1) onPage.get(0).addFreeVerticalSpace(Math.max(0, height - onPage.get(0).getHeight()), true);
		int y = MARGIN;
		for (LayoutContainer lc : onPage) {
			lc.place(odg, page, MARGIN, y);
			y += lc.getHeight() + LayoutColumn.VERTICAL_SPACE;
		}
	}

	/**
	 * Counts parts per name and colour: per step of the walked part, or through its sub-models
	 * into one list.
	 */
	private class PartCounter extends LDIWorker {
		private final boolean deep;
		final ArrayList<LinkedHashMap<String, LDIDLooseItem>> steps = new ArrayList<>();

		PartCounter(boolean ideep) {
			deep = ideep;
			steps.add(new LinkedHashMap<>());
		}

		@Override
		public void handleStep(LDrawLineStep step) {
			if (!deep) steps.add(new LinkedHashMap<>());
		}

		@Override
		public LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol) {
			LDrawPart sub = deep ? files.subModels.get(partName) : null;
			if (sub == null) steps.get(steps.size() - 1).computeIfAbsent(partName + "|" + colId, k -> new LDIDLooseItem(partName, colId, 0)).add(1);
			return sub;
		}

		@Override
		public void handleParMeta(LDrawLineParMeta meta) {
		}
	}
}
