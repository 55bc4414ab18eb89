/*
 * Loads PNG images on first use into caches indexed by position in imageNames, builds mirrored and
 * rotated variants, tiled backgrounds and per-map tile tables, and queues draw commands into
 * parallel static arrays. Each add method claims the slot at entityCount, records it in activeIds
 * and advances both counters, but only after isInView accepts the command against the 176×208 view
 * offset by GameLevel2.scrollX/scrollY. drawEntity replays one slot by its kind, and image sprites
 * go through drawSprite, which picks a cache by index range, clips to the source rectangle and
 * then restores the view clip. reset empties every image cache but leaves the queued commands
 * alone.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteManager {
	/**
	 * The position of a name in this array is the image id used by getImage, getImageVariant,
	 * addImage and drawSprite, and loadImage turns the name into /images/<name>.png.
	 */
	public static final String[] imageNames = { "ball", "bamboo", "bayonet", "bg", "bg_rock", "blood", "boat",
			"boat_man", "boat_shadow", "boat_water", "bracket", "cp", "dao", "dead_effect", "door", "enemy_0",
			"enemy_1", "enemy_2", "enemy_3", "enemy_3_shot", "fence", "fire", "hit_effect", "HP", "icon", "interface",
			"man", "maze_interface", "maze_player", "maze_tiles1", "maze_tools", "menu_char", "menu_chose",
			"menu_shadow", "mid_char", "open_bg", "open_char1", "open_char2", "open_char3", "river", "role",
			"role_fire", "selectIcon", "shadow", "skill_effect", "skill_fire", "sp", "tree", "wall", "wall_1",
			"wall_2", "wall_3", "windows", "wood" };
	/**
	 * Row per image id, columns 0–3: original, TRANS_MIRROR, TRANS_MIRROR_ROT180 and TRANS_ROT180,
	 * each filled lazily.
	 */
	private static Image[][] imageVariants = new Image[imageNames.length][4];
	/**
	 * Prebuilt tiled image per id from buildTiledImage, reached by drawTiles and by drawSprite
	 * with index 1000 and up (index % 1000).
	 */
	private static Image[] mapImages = new Image[imageNames.length];
	/**
	 * Five tile tables, each Image[tile][variant], filled by loadMapImages or loadImageSlices and
	 * read through getMapImage.
	 */
	private static Image[][][] tiledImages = new Image[5][][];
	/**
	 * Next free slot in the 300-entry parallel arrays below; every accepted add writes there and
	 * then increments it.
	 */
	public static short entityCount = 0;
	// entity arrays and draw command parameters
	public static short[] activeIds = new short[300];
	public static short activeCount = 0;
	/**
	 * Source rectangle inside the image, read only for kind 5 sprites.
	 */
	public static short[] srcX = new short[300];
	public static short[] srcY = new short[300];
	public static short[] srcWidth = new short[300];
	public static short[] srcHeight = new short[300];
	public static short[] posX = new short[300];
	public static short[] posY = new short[300];
	/**
	 * For kinds 0–2 the shape size; for kind 3 (line) drawEntity uses these as the end point x2,
	 * y2.
	 */
	public static short[] width = new short[300];
	public static short[] height = new short[300];
	/**
	 * Corner arc sizes for kind 0, but start angle and arc angle for kind 2, following the
	 * fillArc/drawArc argument order.
	 */
	public static short[] arcWidth = new short[300];
	public static short[] arcHeight = new short[300];
	public static short[] depth = new short[300];
	public static short[] imageId = new short[300];
	/**
	 * Graphics anchor bits fit in a byte because the largest combination used, BOTTOM|RIGHT, is
	 * 40.
	 */
	public static byte[] anchor = new byte[300];
	/**
	 * Variant index 0–3 passed to drawSprite as its flip argument.
	 */
	public static byte[] flipMode = new byte[300];
	public static boolean[] filled = new boolean[300];
	public static int[] color = new int[300];
	public static String[] text = new String[300];
	/**
	 * 0 round rectangle, 1 rectangle, 2 arc, 3 line, 4 text, 5 image sprite, as dispatched by
	 * drawEntity.
	 */
	public static byte[] kind = new byte[300];

	/**
	 * Paints a width×height grid of copies of image index into one new image, e.g. a 24×24 tile
	 * with width 3 and height 2 gives a 72×48 image; the parameters shadow the static width and
	 * height arrays.
	 */
	public static final void buildTiledImage(int index, int width, int height) {
		getImage(index);
		int imgW = imageVariants[index][0].getWidth();
		int imgH = imageVariants[index][0].getHeight();
		mapImages[index] = Image.createImage(width * imgW, height * imgH);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++) {
				mapImages[index].getGraphics().drawImage(imageVariants[index][0], x * imgW, y * imgH,
						Graphics.TOP | Graphics.LEFT);
			}
		// createImage(Image) returns an immutable copy, so the mutable buffer can be discarded.
		mapImages[index] = Image.createImage(mapImages[index]);
		// Until resetImageVariants or reset recreates this row, getImage on this id throws on the
		// null row.
		imageVariants[index] = null;
	}

	/**
	 * Each tiles[p] holds a grid column and row, multiplied by size to get the pixel top-left; the
	 * whole tiled image from buildTiledImage is drawn there and culled by its full size, so
	 * buildTiledImage must run first.
	 */
	public static final void drawTiles(Graphics g, int index, short[][] tiles, int size) {
		for (int p = 0; p < tiles.length; p++) {
			// TOP | LEFT is one of the two anchors isInView accepts.
			if (isInView(tiles[p][0] * size, tiles[p][1] * size, mapImages[index].getWidth(),
					mapImages[index].getHeight(), Graphics.TOP | Graphics.LEFT)) {
				g.drawImage(mapImages[index], tiles[p][0] * size, tiles[p][1] * size, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Loads on first request; if loadImage returns null the slot stays empty and the next call
	 * tries the file again.
	 */
	public static final Image getImage(int index) {
		Image image = imageVariants[index][0];
		if (image == null) {
			imageVariants[index][0] = loadImage(imageNames[index]);
			image = imageVariants[index][0];
		}
		return image;
	}

	public static final Image mirrorImage(Image image) {
		return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR);
	}

	public static final Image flipImage(Image image) {
		return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR_ROT180);
	}

	public static final Image rotateImage(Image image) {
		return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT180);
	}
	
	/**
	 * Type 0 returns the base image; types 1–3 are built from it once and cached, and a type
	 * outside 0–3 overruns the four-entry row.
	 */
	public static final Image getImageVariant(int index, int type) {
		Image image = getImage(index);
		if (imageVariants[index][type] == null) {
			switch (type) {
			case 0:
				return image;
			case 1:
				imageVariants[index][type] = mirrorImage(image);
				break;
			case 2:
				imageVariants[index][type] = flipImage(image);
				break;
			case 3:
				imageVariants[index][type] = rotateImage(image);
				break;
			default:
				break;
			}
		}
		return imageVariants[index][type];
	}

	/**
	 * Splits a combined index into table and tile, e.g. 203 gives table 2, tile 3; j selects the
	 * variant 0–3.
	 */
	public static final Image getMapImage(int i, int j) {
		int dataIndex = i / 100;
		i %= 100;
		return tiledImages[dataIndex][i][j];
	}

	/**
	 * Replaces table index with one row per name, each cropped and given all four variants; the
	 * return value is always null.
	 */
	public static final Image[] loadMapImages(String[] srcs, int index) {
		tiledImages[index] = null;
		tiledImages[index] = new Image[srcs.length][4];
		for (int i = 0; i < srcs.length; i++) {
			try {
				tiledImages[index][i][0] = Image.createImage("/images/map/" + srcs[i] + ".png");
				// Keeps only the top-left 24×24 pixels; per the MIDP API a source smaller than
				// that makes createImage throw IllegalArgumentException, which the IOException
				// handler does not catch.
				tiledImages[index][i][0] = Image.createImage(tiledImages[index][i][0], 0, 0, 24, 24, Sprite.TRANS_NONE);
				tiledImages[index][i][1] = mirrorImage(tiledImages[index][i][0]);
				tiledImages[index][i][2] = flipImage(tiledImages[index][i][0]);
				tiledImages[index][i][3] = rotateImage(tiledImages[index][i][0]);
			} catch (IOException e) {
				// a tile that fails to load stays null
			}
		}
		return null;
	}

	/**
	 * Any exception while loading is printed and turned into a null result, which callers such as
	 * getImage keep as an empty slot.
	 */
	public static final Image loadImage(String path) {
		try {
			return Image.createImage("/images/" + path + ".png");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Cuts regs[i] = {x, y, w, h} out of image index into table dataIndex; byte coordinates limit
	 * each value to -128..127, and only variants 0 and 1 are filled.
	 */
	public static final void loadImageSlices(int index, byte[][] regs, int dataIndex) {
		tiledImages[dataIndex] = new Image[regs.length][4];
		for (int i = 0; i < regs.length; i++) {
			tiledImages[dataIndex][i][0] = Image.createImage(getImage(index), regs[i][0], regs[i][1], regs[i][2],
					regs[i][3], Sprite.TRANS_NONE);
			tiledImages[dataIndex][i][1] = mirrorImage(tiledImages[dataIndex][i][0]);
			// The mirror is taken before this line, then the slice is replaced by an immutable
			// copy of itself.
			tiledImages[dataIndex][i][0] = Image.createImage(tiledImages[dataIndex][i][0]);
		}
		// Drops the cached source image now that the slices hold their own copies.
		resetImageVariants(index);
	}

	/**
	 * A fresh empty row makes the next getImage for this id reload from disk.
	 */
	public static final void resetImageVariants(int index) {
		imageVariants[index] = null;
		imageVariants[index] = new Image[4];
	}

	/**
	 * The old caches are dropped and System.gc requested before the new arrays are allocated, so
	 * old images can be reclaimed first; the entity arrays and counters are not touched.
	 */
	public static final void reset() {
		imageVariants = null;
		mapImages = null;
		tiledImages = null;
		System.gc();

		imageVariants = new Image[imageNames.length][4];
		mapImages = new Image[imageNames.length];
		tiledImages = new Image[5][][];
	}

	/**
	 * Unlike the other add methods this one does no culling, so text is queued wherever it lies.
	 */
	public static final void addText(byte kind, String text, int x, int y, int anchor, int color, int depth) {
		SpriteManager.text[entityCount] = text;
		SpriteManager.kind[entityCount] = kind;
		posX[entityCount] = (short) x;
		posY[entityCount] = (short) y;
		SpriteManager.anchor[entityCount] = (byte) anchor;
		SpriteManager.color[entityCount] = color;
		SpriteManager.depth[entityCount] = (short) depth;
		activeIds[activeCount++] = entityCount++;
	}

	/**
	 * Queued only when isInView accepts it, which happens for TOP|LEFT and BOTTOM|LEFT anchors
	 * alone; drawEntity uses the arc fields for kinds 0 and 2.
	 */
	public static final void addArcShape(byte kind, int x, int y, int width, int height, int arcWidth, int arcHeight,
			boolean filled, int anchor, int color, int depth) {
		if (isInView(x, y, width, height, anchor)) {
			SpriteManager.kind[entityCount] = kind;
			posX[entityCount] = (short) x;
			posY[entityCount] = (short) y;
			SpriteManager.width[entityCount] = (short) width;
			SpriteManager.height[entityCount] = (short) height;
			SpriteManager.arcWidth[entityCount] = (short) arcWidth;
			SpriteManager.arcHeight[entityCount] = (short) arcHeight;
			SpriteManager.filled[entityCount] = filled;
			SpriteManager.anchor[entityCount] = (byte) anchor;
			SpriteManager.color[entityCount] = color;
			SpriteManager.depth[entityCount] = (short) depth;
			activeIds[activeCount++] = entityCount++;
		}
	}

	/**
	 * Used for kinds 1 and 3; for a line, isInView treats width and height as a size while
	 * drawEntity treats them as the end point.
	 */
	public static final void addPrimitive(byte kind, int x, int y, int width, int height, boolean filled, int anchor,
			int color, int depth) {
		if (isInView(x, y, width, height, anchor)) {
			SpriteManager.kind[entityCount] = kind;
			posX[entityCount] = (short) x;
			posY[entityCount] = (short) y;
			SpriteManager.width[entityCount] = (short) width;
			SpriteManager.height[entityCount] = (short) height;
			SpriteManager.anchor[entityCount] = (byte) anchor;
			SpriteManager.color[entityCount] = color;
			SpriteManager.filled[entityCount] = filled;
			SpriteManager.depth[entityCount] = (short) depth;
			activeIds[activeCount++] = entityCount++;
		}
	}

	/**
	 * Uses the whole image as the source rectangle, loading it if needed so its size is known for
	 * culling.
	 */
	public static final void addImage(int id, int x, int y, int anchor, byte flip, int depth) {
		Image image = getImage(id);
		if (isInView(x, y, image.getWidth(), image.getHeight(), anchor)) {
			SpriteManager.imageId[entityCount] = (short) id;
			SpriteManager.posX[entityCount] = (short) x;
			SpriteManager.posY[entityCount] = (short) y;
			SpriteManager.srcX[entityCount] = 0;
			SpriteManager.srcY[entityCount] = 0;
			SpriteManager.srcWidth[entityCount] = (short) image.getWidth();
			SpriteManager.srcHeight[entityCount] = (short) image.getHeight();
			SpriteManager.anchor[entityCount] = (byte) anchor;
			SpriteManager.flipMode[entityCount] = flip;
			SpriteManager.depth[entityCount] = (short) depth;
			// kind 5: image sprite
			SpriteManager.kind[entityCount] = 5;
			activeIds[activeCount++] = entityCount++;
		}
	}

	/**
	 * Culling uses the source rectangle size width×height, which is also the drawn size.
	 */
	public static final void addImageClipped(int id, int x, int y, int rx, int ry, int width, int height, int anchor,
			byte flip, int depth) {
		if (isInView(x, y, width, height, anchor)) {
			SpriteManager.imageId[entityCount] = (short) id;
			SpriteManager.posX[entityCount] = (short) x;
			SpriteManager.posY[entityCount] = (short) y;
			SpriteManager.srcX[entityCount] = (short) rx;
			SpriteManager.srcY[entityCount] = (short) ry;
			SpriteManager.srcWidth[entityCount] = (short) width;
			SpriteManager.srcHeight[entityCount] = (short) height;
			SpriteManager.anchor[entityCount] = (byte) anchor;
			SpriteManager.flipMode[entityCount] = flip;
			SpriteManager.depth[entityCount] = (short) depth;
			SpriteManager.kind[entityCount] = 5;
			activeIds[activeCount++] = entityCount++;
		}
	}

	/**
	 * data holds {srcX, srcY, srcWidth, srcHeight}; the int[] and short[] overloads below store
	 * the same four values.
	 */
	public static final void addImageRegion(int id, int x, int y, byte[] data, int anchor, byte flip, int depth) {
		if (isInView(x, y, data[2], data[3], anchor)) {
			SpriteManager.imageId[entityCount] = (short) id;
			SpriteManager.posX[entityCount] = (short) x;
			SpriteManager.posY[entityCount] = (short) y;
			SpriteManager.srcX[entityCount] = (short) data[0];
			SpriteManager.srcY[entityCount] = (short) data[1];
			SpriteManager.srcWidth[entityCount] = (short) data[2];
			SpriteManager.srcHeight[entityCount] = (short) data[3];
			SpriteManager.anchor[entityCount] = (byte) anchor;
			SpriteManager.flipMode[entityCount] = flip;
			SpriteManager.depth[entityCount] = (short) depth;
			SpriteManager.kind[entityCount] = 5;
			activeIds[activeCount++] = entityCount++;
		}
	}

	public static final void addImageRegion(int id, int x, int y, int[] data, int anchor, byte flip, int depth) {
		if (isInView(x, y, data[2], data[3], anchor)) {
			SpriteManager.imageId[entityCount] = (short) id;
			SpriteManager.posX[entityCount] = (short) x;
			SpriteManager.posY[entityCount] = (short) y;
			SpriteManager.srcX[entityCount] = (short) data[0];
			SpriteManager.srcY[entityCount] = (short) data[1];
			SpriteManager.srcWidth[entityCount] = (short) data[2];
			SpriteManager.srcHeight[entityCount] = (short) data[3];
			SpriteManager.anchor[entityCount] = (byte) anchor;
			SpriteManager.flipMode[entityCount] = flip;
			SpriteManager.depth[entityCount] = (short) depth;
			SpriteManager.kind[entityCount] = 5;
			activeIds[activeCount++] = entityCount++;
		}
	}

	public static final void addImageRegion(int id, int x, int y, short[] data, int anchor, byte flip, int depth) {
		if (isInView(x, y, data[2], data[3], anchor)) {
			SpriteManager.imageId[entityCount] = (short) id;
			SpriteManager.posX[entityCount] = (short) x;
			SpriteManager.posY[entityCount] = (short) y;
			SpriteManager.srcX[entityCount] = data[0];
			SpriteManager.srcY[entityCount] = data[1];
			SpriteManager.srcWidth[entityCount] = data[2];
			SpriteManager.srcHeight[entityCount] = data[3];
			SpriteManager.anchor[entityCount] = (byte) anchor;
			SpriteManager.flipMode[entityCount] = flip;
			SpriteManager.depth[entityCount] = (short) depth;
			SpriteManager.kind[entityCount] = 5;
			activeIds[activeCount++] = entityCount++;
		}
	}

	/**
	 * Index below 100 picks a variant of imageNames[index], 100–999 a tile from tiledImages (e.g.
	 * 203 gives table 2, tile 3, variant flip) and 1000 and up mapImages[index % 1000].
	 */
	public static final void drawSprite(Graphics g, int index, int x, int y, int rx, int ry, int width, int height,
			int anchor, int flip) {
		if (isInView(x, y, width, height, anchor)) {
			Image image;
			if (index >= 100) {
				if (index < 1000) {
					image = getMapImage(index, flip);
				} else {
					image = mapImages[index % 1000];
				}
			} else {
				image = getImageVariant(index, flip);
			}
			// the source rectangle is mirrored to match the chosen image variant
			switch (flip) {
			case 1:
				// E.g. image 64 wide, rx 10, width 16: the mirrored source starts at 64 - 26 = 38.
				rx = image.getWidth() - (rx + width);
				break;
			case 2:
				ry = image.getHeight() - (ry + height);
				break;
			case 3:
				rx = image.getWidth() - (rx + width);
				ry = image.getHeight() - (ry + height);
				break;
			default:
				break;
			}
			// Clips to the destination rectangle and shifts the whole image so the source
			// rectangle lands in it, e.g. TOP|LEFT with x 50 and rx 38 draws the image at 12 and
			// shows its columns 38–53; since isInView passes only TOP|LEFT and BOTTOM|LEFT, the
			// other cases cannot be reached through it.
			switch (anchor) {
			case Graphics.TOP | Graphics.HCENTER:
				g.setClip(x - (width >>> 1), y, width, height);
				g.drawImage(image, x - rx - (width >>> 1), y - ry, Graphics.TOP | Graphics.LEFT);
				break;
			case Graphics.VCENTER | Graphics.HCENTER:
				g.setClip(x - (width >>> 1), y - (height >>> 1), width, height);
				g.drawImage(image, x - rx - (width >>> 1), y - ry - (height >>> 1), Graphics.TOP | Graphics.LEFT);
				break;
			case Graphics.TOP | Graphics.LEFT:
				g.setClip(x, y, width, height);
				g.drawImage(image, x - rx, y - ry, Graphics.TOP | Graphics.LEFT);
				break;
			case Graphics.TOP | Graphics.RIGHT:
				g.setClip(x - width, y, width, height);
				g.drawImage(image, x - rx - width, y - ry, Graphics.TOP | Graphics.LEFT);
				break;
			case Graphics.BOTTOM | Graphics.HCENTER:
				g.setClip(x - (width >>> 1), y - height, width, height);
				g.drawImage(image, x - rx - (width >>> 1), y - ry - height, Graphics.TOP | Graphics.LEFT);
				break;
			case Graphics.BOTTOM | Graphics.LEFT:
				g.setClip(x, y - height, width, height);
				g.drawImage(image, x - rx, y - ry - height, Graphics.TOP | Graphics.LEFT);
				break;
			default:
				break;
			}
			// Restores the clip to the 176×208 view at the scroll origin so later drawing is not
			// confined to this sprite.
			g.setClip(GameLevel2.scrollX, GameLevel2.scrollY, 176, 208);
		}
	}

	/**
	 * Tests the object rectangle against the view, with x and y in world coordinates; any anchor
	 * other than these two reports not visible.
	 */
	public static final boolean isInView(int x, int y, int width, int height, int anchor) {
		switch (anchor) {
		// Here y is the bottom edge, so the object shows while y - scrollY < 208 + height, e.g.
		// scrollY 100, height 30, y 330: 230 < 238 is visible.
		case Graphics.BOTTOM | Graphics.LEFT:
			// in state 7 the top 24 pixels of the view are excluded
			return x - GameLevel2.scrollX > -width && x - GameLevel2.scrollX < 176
					&& y - GameLevel2.scrollY > (GameClock.mode == 7 ? 24 : 0)
					&& y - GameLevel2.scrollY < 208 + height;
		case Graphics.TOP | Graphics.LEFT:
			// Strict comparisons mean a rectangle whose edge only touches the view border counts
			// as off screen.
			return x - GameLevel2.scrollX > -width && x - GameLevel2.scrollX < 176 && y - GameLevel2.scrollY > -height
					&& y - GameLevel2.scrollY < 208;
		default:
			return false;
		}
	}

	/**
	 * Both y values are bottom edges and are turned into tops; edges that merely touch count as
	 * overlap, e.g. (0,10,10,10) and (10,10,5,5) give true.
	 */
	public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		y1 -= h1;
		y2 -= h2;
		return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
	}

	/**
	 * White text is drawn once in white; any other colour is ignored and replaced by a two-tone
	 * fill.
	 */
	public static final void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color) {
		if (color == 0xFFFFFF) {
			g.setColor(color);
			g.drawString(text, x, y, anchor);
		} else {
			final int verticalWrap = 8;
			g.setClip(GameLevel2.scrollX, y, 176, 20);
			g.setColor(0xFFB415);
			g.drawString(text, x, y, anchor);
			// The second clip starts 8 pixels lower and overlaps the first, so rows y to y+7 keep
			// 0xFFB415 and the rows from y+8 show 0xD98000.
			g.setClip(GameLevel2.scrollX, y + verticalWrap, 176, 20);
			g.setColor(0xD98000);
			g.drawString(text, x, y, anchor);
			g.setClip(GameLevel2.scrollX, GameLevel2.scrollY, 176, 208);
		}
	}

	/**
	 * Shapes with any anchor other than TOP|LEFT are treated as bottom-anchored, so their top is
	 * posY - height.
	 */
	public static final void drawEntity(Graphics g, int i) {
		switch (SpriteManager.kind[i]) {
		case 0: // rounded rectangle
			int y = posY[i];
			if (SpriteManager.anchor[i] != (Graphics.TOP | Graphics.LEFT)) {
				y = posY[i] - SpriteManager.height[i];
			}
			g.setColor(SpriteManager.color[i]);
			if (SpriteManager.filled[i])
				g.fillRoundRect(posX[i], y, width[i], height[i], arcWidth[i], arcHeight[i]);
			else
				g.drawRoundRect(posX[i], y, width[i], height[i], arcWidth[i], arcHeight[i]);
			break;

		case 1: // rectangle
			int y1 = posY[i];
			if (SpriteManager.anchor[i] != (Graphics.TOP | Graphics.LEFT)) {
				y1 = posY[i] - SpriteManager.height[i];
			}
			g.setColor(SpriteManager.color[i]);
			if (SpriteManager.filled[i])
				g.fillRect(posX[i], y1, width[i], height[i]);
			else
				g.drawRect(posX[i], y1, width[i], height[i]);
			break;

		case 2: // arc
			int y2 = posY[i];
			if (SpriteManager.anchor[i] != (Graphics.TOP | Graphics.LEFT)) {
				y2 = posY[i] - SpriteManager.height[i];
			}
			g.setColor(SpriteManager.color[i]);
			if (SpriteManager.filled[i])
				g.fillArc(posX[i], y2, width[i], height[i], arcWidth[i], arcHeight[i]);
			else
				g.drawArc(posX[i], y2, width[i], height[i], arcWidth[i], arcHeight[i]);
			break;

			case 3: // line
			g.setColor(SpriteManager.color[i]);
			// width and height hold the end point here, not a size.
			g.drawLine(posX[i], posY[i], width[i], height[i]);
			break;

		case 4: // text
			drawOutlinedText(g, text[i], posX[i], posY[i], anchor[i], color[i]);
			break;

		case 5: // image sprite
			// flipMode is passed as the variant index, and imageId chooses the cache by the ranges
			// in drawSprite.
			SpriteManager.drawSprite(g, SpriteManager.imageId[i], posX[i], posY[i], srcX[i], srcY[i], srcWidth[i],
					srcHeight[i], anchor[i], flipMode[i]);
			break;

		default:
			break;
		}
	}

	/**
	 * Shifts arithmetically and tests the low bit, e.g. x 6 (binary 110) gives true for bitpos 1
	 * and false for bitpos 0.
	 */
	public static final boolean testBit(short x, byte bitpos) {
		return ((x >> bitpos) & 1) == 1;
	}
}
