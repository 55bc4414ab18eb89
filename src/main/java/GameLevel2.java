/*
 * Loads one level at a time, draws its map and scenery, and answers collision questions against
 * it. loadLevel clears the static tables, reads tile sheet names, attributes and the binary tile
 * map, then fills per-level object tables with literal coordinates. Each frame, render calls
 * drawScene, which draws or queues backgrounds and animated objects through SpriteManager, and
 * then drawTiles, which draws the visible window of the column-major tile map. updateCamera moves
 * the static scroll position that every drawing and culling method reads. isBlocked, isPassable,
 * isWalkable and the hits methods test a point or rectangle against tile attribute bits and object
 * tables; most state is static, so all instances share it.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class GameLevel2 {
	public static int viewWidth, viewHeight;
	public static byte tileWidth, tileHeight;
	/**
	 * Index 0 holds the column count and index 1 the row count; the map is stored column by column
	 * with mapSize[1] as the stride.
	 */
	public static int[] mapSize=new int[2];
	/**
	 * One entry per tile sheet, parallel to tileSheetNames; isBlocked, isPassable and isWalkable
	 * test bits 10, 11 and 12 of it.
	 */
	public static short[] tileAttributes;
	public static String[] tileSheetNames;
	public static int scrollX, scrollY;
	public static boolean bonusActive;
	public static int visibleCols, visibleRows;
	public static short landY;
	/**
	 * Each byte keeps a sheet index in its low 6 bits and a type in its top 2 bits; -1 marks an
	 * empty cell.
	 */
	public static byte[] tileMap;
	public static byte levelId;
	public static short boatX, boatY;
	public static boolean animating;
	public static byte boatState;
	/**
	 * Row layouts as read by the methods below: blocks {x, y, active}, triggers {x, y, state,
	 * unused here, target}, boxes {x, y, phase}, buildings {x, y, frame counter}, switches {x, y,
	 * state}.
	 */
	public static short[][] blinkRects={{0,0,11,11},{0,11,11,11}},blocks,decor,bushes,spares,triggers,trees,switches,buildings,switchFrames,boxes,ground,signs;
	/**
	 * Source rectangles {x, y, w, h} in image 9: entries 0 and 1 are boat frames, and entries 2
	 * and 3 are used by both the boat and the signs.
	 */
	public byte[][] spriteRects={{0,0,28,6},{0,6,48,4},{28,0,25,4},{0,10,21,2}};
	public byte animFrame=0;
	public short[][] walkFrames={{0,0,23,33},{23,0,30,33}};
	
	/**
	 * Leaves mapSize, tile sizes, tileAttributes and tileSheetNames alone; those are overwritten
	 * by the next load. Methods that loop over a table without a null check, such as
	 * updateTriggers, must only run on levels that fill it.
	 */
	public void clearLevel(){//free level resources
		tileMap=null;
		blocks=null;
		decor=null;
		bushes=null;
		spares=null;
		triggers=null;
		boxes=null;
		trees=null;
		switches=null;
		buildings=null;
		switchFrames=null;
		signs=null;
		ground=null;
	}
	
	public GameLevel2(int width,int height){
		viewWidth=width;
		viewHeight=height;
		scrollX=0;
		scrollY=0;
	}
	
	public static void setScroll(int x,int y){
		scrollX=x;
		scrollY=y;
	}
	
	/**
	 * Clears animating, so a caller that wants the boat moving, as level 2 does, must set it
	 * afterwards.
	 */
	private void placeBoat(int x,int y) {
		animating=false;
		boatState=2;
		boatX=(short)x;
		boatY=(short)y;
	}
	
	/**
	 * Tile names must load before loadMapImages, which takes tileSheetNames. loadMap sets the tile
	 * size that the visibleCols and visibleRows formulas at the end divide by.
	 */
	public void loadLevel(int lev){ //load level resources from data files
		levelId=(byte)lev;
		clearLevel();
		switch(levelId){
		case 0:
			scrollX=0;
			scrollY=7;
			loadTileNames("map0_tiles.dat");
			SpriteManager.loadMapImages(tileSheetNames,1);
			loadMap("map0.dat");
			SpriteManager.getImage(1);
			SpriteManager.getImage(2);
			SpriteManager.getImage(4);
			SpriteManager.getImage(14);
			SpriteManager.buildTiledImage(50,2,3);
			// Pairs passed with a size of 24 to SpriteManager.drawTiles, the same way decor is
			// used on levels 3 and 4.
			ground=new short[][]{{12,9},{14,9},{16,9},{18,9},{20,9},{22,9},{23,7},{24,9},{26,9},{28,12},{28,10},{30,12},{32,12},{34,12},{36,12},{38,12},{40,12},{42,12},{44,12},{44,10},{46,9},{48,8},{50,7},{60,7},{60,10},{60,13},{62,12},{62,14},{64,13},{66,12},{68,11},{70,11},{72,11},{73,11},{74,9},{76,8},{78,8},{80,8},{82,8},{84,8},{86,8},{87,7}};
			buildings=new short[][]{{1561,392,0},{1603,368,8},{1841,273,0},{1968,272,0},{1998,272,8},{2030,272,0}};
			blocks=new short[][]{{553,194,1},{577,194,1},{1440,193,1},{1465,193,1}};
			decor=new short[][]{{1081,176},{1081,153},{1081,130},{1081,107},{1081,84},{1081,61},{2017,176},{2017,153},{2017,129},{2017,105},{2017,81},{2017,57}};
			// The third field is a repeat count for drawSpriteRow. Rows stay in ascending x
			// because drawSpriteRow stops at the first row past the right edge.
			bushes=new short[][]{{1,168,7},{256,168,8},{625,168,10},{1225,168,7},{1609,168,5},{1801,168,6},{2305,168,20}};
			// In easy mode the first two triggers start in state 3, so updateTriggers skips their
			// eyes and applies their targets on every call. Target 50 on trigger 0 sets switch 0,
			// and target 0 on trigger 1 deactivates blocks 0 and 1 from the start.
			if(GameClock.easy) {
				triggers=new short[][]{{353,290,3,0,50},{1043,169,3,0,0},{1986,170,0,0,1}};
				boxes=new short[][]{{740,366,0},{800,366,2}};
			}else {
				triggers=new short[][]{{353,290,0,0,50},{1043,169,0,0,0},{1986,170,0,0,1}};
				boxes=new short[][]{{740,366,0},{800,366,2}};
			}
			switches=new short[][]{{445,287,0}};
			switchFrames=new short[][]{{0,0,24,48},{0,0,5,48}};
			// Tile coordinates scaled by 24 in drawSpriteRowScaled; kept sorted by x for its early
			// return.
			trees=new short[][]{
				{12,9},
				{12,10},
				{17,9},
				{17,10},
				{25,9},
				{28,10},
				{29,11},
				{30,12},
				{35,12},
				{40,12},
				{41,11},
				{42,10},
				{45,9},
				{62,13},
				{62,12},
				{65,12},
				{68,11},
				{70,10},
				{70,11},
				{72,9},
				{77,9},
				{82,9}
			};
		break;
		case 1:
			scrollX=0;
			scrollY=-40;
			loadTileNames("map1_tiles.dat");
			SpriteManager.loadMapImages(tileSheetNames,1);
			loadMap("map1.dat");
			placeBoat(0,176);
		break;
		case 2:
			scrollX=0;
			scrollY=0;
			// Level 2 has no map file, so the size and tile size are set by hand and tileMap stays
			// null.
			mapSize[0]=100;
			mapSize[1]=9;
			tileHeight=24;
			tileWidth=24;
			// The boat starts 70 pixels left of the map and is marked animating.
			placeBoat(-70,160);
			animating=true;
			signs=new short[][]{{217,189},{519,203},{820,163},{1153,181},{1501,204},{1525,185},{1889,156},{2220,204}};
		break;
		case 3:
			scrollX=0;
			scrollY=33;
			loadTileNames("map3_tiles.dat");
			SpriteManager.loadMapImages(tileSheetNames, 1);
			loadMap("map3.dat");
			placeBoat(-100, 245);
			animating=false;
			SpriteManager.buildTiledImage(49,6,3);
			decor=new short[][]{{6,6},{12,6},{18,6},{24,6}};
			triggers=new short[][]{{144,221,0,0,0},{624,219,0,0,0},{608,24,0,0,0}};
		break;
		case 4:
			bonusActive=false;
			scrollX=0;
			scrollY=270;
			loadTileNames("map4_tiles.dat");
			SpriteManager.loadMapImages(tileSheetNames, 1);
			loadMap("map4.dat");
			SpriteManager.buildTiledImage(51, 3, 4);	
			decor=new short[][]{{9,14},{12,14},{15,14},{18,14},{21,14},{24,14},{27,14},{30,14},{33,14},{36,14},{39,14},{42,14},{45,14},{48,14},{51,14},{54,14},{57,14},{63,15},{66,15},{22,10},{25,10},{28,10},{31,10},{33,7},{36,7},{39,7},{42,7},{45,7},{48,7},{51,7},{54,7},{34,10},{37,10},{40,10},{43,10},{46,10},{49,10},{52,10},{55,10},{55,7},{58,14}};
			triggers=new short[][]{{657,216,0,0,0},{950,144,0,0,0},{1298,48,0,0,0}};
		break;
		case 5:
			scrollX=0;
			scrollY=0;
			loadTileNames("map5_tiles.dat");
			SpriteManager.loadMapImages(tileSheetNames,1);
			loadMap("map5.dat");
		break;
		}
		// Two extra columns and rows cover partly visible tiles; for example, a 176 pixel view
		// with 24 pixel tiles gives 176/24+2 = 9 columns.
		visibleCols=viewWidth/tileWidth+2;
		visibleRows=viewHeight/tileHeight+2;
	}
	
	public void drawSigns() {
		// Nine steps, so each sign cycles every nine ticks. At elapsed 13, 13%9 = 4 clips 4 pixels
		// off the sign and picks spriteRects[2]; every other step uses spriteRects[3].
		byte[] heightCycle={0,1,2,3,4,3,2,1,0};
		if(signs!=null) {
			int w=SpriteManager.getImage(53).getWidth();
			int h=SpriteManager.getImage(53).getHeight();
			
			for(int k=0;k<signs.length;++k) {
				SpriteManager.addImageClipped(53,signs[k][0],signs[k][1],0,0,w,h-heightCycle[GameClock.elapsed%heightCycle.length],Graphics.BOTTOM|Graphics.LEFT,(byte)0,signs[k][1]);
				SpriteManager.addImageRegion(9,signs[k][0]-3,signs[k][1],spriteRects[GameClock.elapsed%heightCycle.length==4?2:3],Graphics.BOTTOM|Graphics.LEFT,(byte)0,signs[k][1]);
			}
		}
	}
	
	/**
	 * Phase 4 draws five full copies of image 2 and never changes. Other phases draw five filled
	 * 10x5 arcs 12 pixels apart: phases 1 and 3 add the top 8x12 of image 2, phase 2 adds the
	 * whole image, and phase 0 adds nothing.
	 */
	public void animateBoxes() {
		for(int k=0;k<boxes.length;++k) {
			if(boxes[k][2]==4) {
				for(int i=0;i<5;++i)
					SpriteManager.addImage(2,boxes[k][0]+1+12*i,boxes[k][1],Graphics.BOTTOM|Graphics.LEFT,(byte)0,19);
				
			}else {
				for(int i=0;i<5;++i) {
					SpriteManager.addArcShape((byte)2, boxes[k][0]+12*i, boxes[k][1], 10, 5, 0, 360, true, Graphics.BOTTOM|Graphics.LEFT, 0, 18);					
					if(boxes[k][2]==1||boxes[k][2]==3)
						SpriteManager.addImageClipped(2,boxes[k][0]+1+12*i,boxes[k][1],0,0,8,12,Graphics.BOTTOM|Graphics.LEFT,(byte)0,19);
					else if(boxes[k][2]==2)
						SpriteManager.addImage(2,boxes[k][0]+1+12*i,boxes[k][1],Graphics.BOTTOM|Graphics.LEFT,(byte)0,19);
						
					}
				
				// Phases 0 and 2 advance only on ticks divisible by 16, and phases 1 and 3 only on
				// ticks divisible by 3. Phase 3 wraps to 0, so phase 4 is never reached here. At
				// tick 48 a box in phase 0 moves to 1, and one in phase 1 moves to 2.
				if((boxes[k][2]==0||boxes[k][2]==2)&&GameClock.elapsed%16==0)
					boxes[k][2]=(short)((boxes[k][2]+1)>=4?0:boxes[k][2]+1);
				else if(GameClock.elapsed%3==0)
					if(boxes[k][2]==1||boxes[k][2]==3)
						boxes[k][2]=(short)((boxes[k][2]+1)>=4?0:boxes[k][2]+1);
			}
		}
	}
	
	public void drawBuildings() {

		short[][] imageRects={{0,0,16,8},{16,0,14,6},{0,8,11,13},{11,8,13,14},{30,0,14,22},{25,12,5,6}};
		// The building's counter, from 0 to 14, indexes this table. Shape 0 covers counters 0, 1
		// and 8 to 14; shapes 1 to 5 fill counters 2 to 7. A starting counter of 8 puts a building
		// out of step with one that starts at 0.
		int[] frameCycle={0,0,1,2,2,3,4,5,0,0,0,0,0,0,0};

		for(int k=0;k<buildings.length;++k)
		{
			// Every shape draws the base rectangle 0 at depth 12 and, apart from shape 0, one or
			// two pieces raised above it.
			switch(frameCycle[buildings[k][2]]) {
			case 0:	SpriteManager.addImageRegion(21,buildings[k][0],buildings[k][1],imageRects[0],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
				break;
			case 1: SpriteManager.addImageRegion(21,buildings[k][0],buildings[k][1],imageRects[0],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
					SpriteManager.addImageRegion(21,buildings[k][0]+4,buildings[k][1]-5,imageRects[2],Graphics.BOTTOM|Graphics.LEFT,(byte)0,13);
				break;
			
			case 2: SpriteManager.addImageRegion(21,buildings[k][0],buildings[k][1],imageRects[0],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
				SpriteManager.addImageRegion(21,buildings[k][0]+1,buildings[k][1]-2,imageRects[1],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
				SpriteManager.addImageRegion(21,buildings[k][0]+2,buildings[k][1]-5,imageRects[4],Graphics.BOTTOM|Graphics.LEFT,(byte)0,13);
			break;
			
			case 3:SpriteManager.addImageRegion(21,buildings[k][0],buildings[k][1],imageRects[0],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
				SpriteManager.addImageRegion(21,buildings[k][0]+3,buildings[k][1]-17,imageRects[2],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
			break;
			
			case 4:SpriteManager.addImageRegion(21,buildings[k][0],buildings[k][1],imageRects[0],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
				SpriteManager.addImageRegion(21,buildings[k][0]+1,buildings[k][1]-25,imageRects[3],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
			break;
			
			case 5: SpriteManager.addImageRegion(21,buildings[k][0],buildings[k][1],imageRects[0],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
				SpriteManager.addImageRegion(21,buildings[k][0]+5,buildings[k][1]-34,imageRects[5],Graphics.BOTTOM|Graphics.LEFT,(byte)0,12);
			break;
			}
			
			// Steps once per call and wraps from 14 back to 0.
			buildings[k][2]=(short)((buildings[k][2]+1)>=frameCycle.length?0:buildings[k][2]+1);
		
		}
	}
	
	/**
	 * Trigger states of 2 or more, such as the easy-mode 3, never blink. When blocks exist, they
	 * reapply their target on every call.
	 */
	public void updateTriggers() {
		for (int k = 0; k < triggers.length; ++k){
			if (triggers[k][2] < 2) //0 or 1: blinking eyes frame
				{
				{
					SpriteManager.addImageRegion(0, triggers[k][0] + 2, triggers[k][1] - 17, blinkRects[triggers[k][2]%2],Graphics.BOTTOM|Graphics.LEFT,(byte)0,13);
				
					// Each trigger with state 0 or 1 toggles its eyes at random, only on every third
					// tick.
					if (GameClock.elapsed % 3 == 0 && GameLevel.random.nextInt() % 2 == 0)
					{
						triggers[k][2] = (short)(triggers[k][2] == 1 ? 0 : 1);
					}
				}
			}else
				if (blocks != null)
				{
					// Values of the fifth field below 50 select a pair of blocks, 2n and 2n+1, to
					// switch off. Values of 50 and above select switch n-50 instead, and only for
					// the first trigger in mode 7.
					if(triggers[k][4]<50)
					{
						// Setting field 2 to 0 makes hitsBlock ignore the block. For example,
						// target 0 clears blocks 0 and 1, which are the pair at x 553 and 577 on
						// level 0.
						blocks[(triggers[k][4])*2][2]=0;
						blocks[(triggers[k][4])*2+1][2]=0;
					}else if(k==0 && GameClock.mode==7)
						{
						// Target 50 gives switch 0. State 1 is the state that hitsSwitch tests and
						// that drawSwitches draws with the wide frame.
						switches[triggers[k][4]-50][2] = 1;
						}
				}
			
			SpriteManager.addImage(10, triggers[k][0],triggers[k][1],Graphics.BOTTOM|Graphics.LEFT,(byte)0,13);

		}
	}
	
	public void drawBoat() {
		byte[] frameCycle={0,0,0,1,1};
		byte i;
		
		// animFrame runs 0 to 4, so frameCycle gives frame 0 for three calls and frame 1 for two.
		// When the boat is not animating, the index is forced back to 0 after the step.
		animFrame=(byte)((animFrame+1)>=frameCycle.length?0:animFrame+1);
		if(!animating)
			animFrame=0;
		// On level 1 the boat is sorted at a fixed depth of 40 rather than by its y position.
		int sortY=(levelId==1?40:boatY);
		SpriteManager.addImage(6, boatX, boatY, Graphics.BOTTOM|Graphics.LEFT, (byte)0,sortY);
		SpriteManager.addImage(8, boatX, boatY, Graphics.TOP|Graphics.LEFT, (byte)0,sortY);
		i=frameCycle[animFrame];
		// The figure and the two image 9 pieces are sorted one step above the hull so they draw
		// over it.
		SpriteManager.addImageRegion(7, boatX+(i==0?4:3), boatY + 1,walkFrames[i],Graphics.BOTTOM|Graphics.LEFT,(byte)0,sortY+1);
		SpriteManager.addImageRegion(9, boatX-17,boatY+2,spriteRects[i],Graphics.BOTTOM|Graphics.LEFT,(byte)0,sortY+1);
		SpriteManager.addImageRegion(9, boatX+(i==0?56:52),boatY,spriteRects[i==0?3:2],Graphics.BOTTOM|Graphics.LEFT,(byte)0,sortY+1);
	}
	
	/**
	 * State 0 draws nothing. States 1 and 3 show the same 24-wide frame at offset 12 and differ
	 * only in the byte argument; state 2 shows the 5-wide frame at offset 22.
	 */
	public void drawSwitches() {
		for (int k = 0; k < switches.length; ++k) {
			switch(switches[k][2]) {
			case 1: 
				SpriteManager.addPrimitive((byte)1, switches[k][0], switches[k][1], 49, 48, true, Graphics.BOTTOM|Graphics.LEFT, 0, 14);
				SpriteManager.addImageRegion(14,switches[k][0]+12,switches[k][1],switchFrames[0],Graphics.BOTTOM|Graphics.LEFT,(byte)0,15);
			break;
			case 2: 
				SpriteManager.addPrimitive((byte)1, switches[k][0], switches[k][1], 49, 48, true, Graphics.BOTTOM|Graphics.LEFT, 0, 14);
				SpriteManager.addImageRegion(14,switches[k][0]+22,switches[k][1],switchFrames[1],Graphics.BOTTOM|Graphics.LEFT,(byte)0,15);
			break;
			case 3: 
				SpriteManager.addPrimitive((byte)1, switches[k][0], switches[k][1], 49, 48, true, Graphics.BOTTOM|Graphics.LEFT, 0, 14);
				SpriteManager.addImageRegion(14,switches[k][0]+12,switches[k][1],switchFrames[0],Graphics.BOTTOM|Graphics.LEFT,(byte)1,15);
			break;
			}
		}
	}
	
	public void drawBackground(Graphics g)
	{
		// The extra 20 pixels leave a gap between copies.
		int w=SpriteManager.getImage(47).getWidth()+20;
		int h=SpriteManager.getImage(47).getHeight();
		int n=viewWidth/w+2;
		int start=0;
		
		while(scrollX-start>=w) start += w;
			
			
		for(int i=0;i<n;++i) //draws enough images to fill the screen width
			SpriteManager.drawSprite(g,47,start+i*w,96+(n%2)*-5,0,0,w,h,Graphics.TOP|Graphics.LEFT,0);
	}

	
	/**
	 * drawSprite, fillRect and drawRepeating with true paint at once. The add calls queue sprites
	 * in SpriteManager with the depth given as their last argument.
	 */
	public void drawScene(Graphics g) { //background elements
		switch(levelId){
		case 0:
			g.setColor(0);
			g.fillRect(scrollX,191, viewWidth, viewHeight);
			drawRepeating(g, 3, 0, 100,0, true);
				
			drawRepeating(g, 4, 96, 50, 1, true);
			SpriteManager.drawTiles(g, 50, ground,24);
			
			drawBackground(g);
			drawSpriteRow(20,bushes,false,3);
				
			drawBuildings();
			updateTriggers();
			animateBoxes();
			drawSpriteRowScaled(43,trees,false,35,24);
			
			if(!GameClock.easy)
				drawSwitches();

				
		break;
		
		case 1:
			drawRepeating(g,3,-20,70,0,true);
			
			g.setColor(12840440);
			g.fillRect(scrollX,148,176,20);
			SpriteManager.drawSprite(g, 4, 0,89,0,0,SpriteManager.getImage(4).getWidth(),SpriteManager.getImage(4).getHeight(),Graphics.TOP|Graphics.LEFT,0);
			drawBoat();
			
		break;
		case 2:
			drawRepeating(g,3,0,70,0,true);
			drawRepeating(g,39,74,0,1,true);
			drawSigns();
			drawBoat();
			break;
		case 3:
			SpriteManager.drawSprite(g, 3, 0, 0, 0, 0, 176, 168, Graphics.TOP|Graphics.LEFT, 0);
			SpriteManager.drawSprite(g, 3, 176, 0, 0, 0, 176, 168, Graphics.TOP|Graphics.LEFT, 0);
			SpriteManager.drawSprite(g, 39, 0, 168, 0, 0, 176, 136, Graphics.TOP|Graphics.LEFT, 0);
			SpriteManager.drawTiles(g, 49, decor,24);
			updateTriggers();
			drawBoat();
		break;
		case 4:
			drawRepeating(g, 3, scrollY+20, 100, 0, true);
			
			g.setColor(12840440);
			g.fillRect(scrollX,scrollY+20+168,176,20);
			SpriteManager.drawTiles(g, 51, decor,24);
			if(bonusActive)
				SpriteManager.addPrimitive((byte)1, 1200, 84, 48, 60, true, Graphics.TOP|Graphics.LEFT, 0, 12);
			SpriteManager.addImage(26,1554,434,Graphics.BOTTOM|Graphics.LEFT,(byte)0,13);
		break;
		case 5:
			g.setColor(0);
			g.fillRect(scrollX,scrollY,176, 48);
			
			drawRepeating(g,52, 48, 0, 0, true);
		break;
		}
	}
	
	public void drawTiles(Graphics g) {
		// First visible cell, counted as column times rows plus row. For example, scrollX 100,
		// scrollY 30, 24 pixel tiles and 9 rows give 4*9+1 = 37.
		int index=(scrollX/tileWidth)*mapSize[1]+scrollY/tileHeight;
		int i,j;	
		
		for(i=0;i<visibleCols;++i)
		{
			j=index+i*mapSize[1];
			for(int k=j;k<j+visibleRows;++k) {
				// Cells outside tileMap are skipped, not wrapped.
				if((k<tileMap.length)&&(k>=0))
					if(tileMap[k]!=-1) {
						byte tile=tileMap[k];
						int index2=getTileIndex(tile);
						if(!(levelId==0&&(index2==5||index2==1))) { //tile indexes 1 and 5 are skipped on level 0
							// Sheet images are numbered from 100, and the tile's top two bits go
							// in the last argument.
							SpriteManager.drawSprite(g, 100+index2,(k/mapSize[1])*tileHeight,((k%mapSize[1]))*tileWidth,
							0, 0,tileWidth,tileHeight, Graphics.TOP|Graphics.LEFT, getTileType(tile));
						}
					}
			}
		}
		
		
	}
	public void render(Graphics g)
	{
		// The scene is painted before the tiles. The level 0 blocks and decor that follow are
		// queued, not painted at once.
		drawScene(g);
		if(tileMap!=null)
			drawTiles(g);
		
		switch(levelId) {
		case 0:
			drawSpriteRow(1,blocks,false,11);
			drawSpriteRow(48,decor,false,12);
		break;
		}
	}

	public void updateCamera(int x,int y,boolean facingLeft) {
		// While scripted, only level 1 pins the camera and returns; other levels keep tracking.
		if(GameLevel.scripted) 
			switch(levelId) 
			{
			case 1: 
				setScroll(0,-40);
			return;
			}
		
		int viewX;
		int viewY;
		if(levelId==2) {
			viewX=10;
			viewY=200;
		}else {
			viewX=75;
			viewY=160; 
		}
	
		// Horizontal scrolling only happens while the player is aligned. The camera moves 8 pixels
		// per call, or snaps into place once within 8 pixels. viewX is the offset from the edge
		// behind the player.
		if(PlayerSprite.aligned) {
			// Facing left keeps the player viewX pixels from the right edge, and facing right
			// keeps them viewX pixels from the left. For example, facing right with viewX 75, x
			// 300 and scrollX 200, the gap is 25 and more than 8, so scrollX becomes 208.
			if (facingLeft)
				if (Math.abs(x - (scrollX + viewWidth - viewX)) <= 8)
					scrollX = x - (viewWidth - viewX);
				else{
					if (x - scrollX < viewWidth - viewX) scrollX -= 8;
					if (x - scrollX > viewWidth - viewX) scrollX += 8;
				}
			else
			{
				if (Math.abs(x - (scrollX + viewX)) <= 8)
					scrollX = x - viewX;
				else{
					if (x - scrollX> viewX) scrollX += 8;
					if (x - scrollX < viewX) scrollX -= 8;
				}
			}
		
		scrollX=(short)Math.max(scrollX, 0);
		scrollX=(short)Math.min(scrollX, mapSize[0]*tileWidth-viewWidth);
		}
		
		// Compares the player's distance below the view top with viewY. Being farther moves the
		// view down 8 pixels and being nearer moves it up 8; either may instead snap scrollY to y
		// - viewY, and both tests run in the same call.
		if (Math.abs(scrollY - y) > viewY){
			if (Math.abs(scrollY - y - viewY) >= 8)
				scrollY += 8;
			else
				scrollY=(short)(y-viewY);
		}
		
		if (Math.abs(scrollY - y) < viewY){
			if (Math.abs(scrollY - y - viewY) >= 8)
				scrollY -= 8;
			else
				scrollY=(short)(y-viewY);
		}
			
		// Vertical scroll may reach 20 pixels above the map top.
		scrollY=(short)Math.max(scrollY,-20);
		scrollY=(short)Math.min(scrollY,mapSize[1]*tileHeight-viewHeight);
	}
	
	/**
	 * A point is clear only when its cell holds a tile whose attribute bit 10 tests clear. Empty
	 * or out-of-map cells count as blocked, and level 2, which has no map, is never blocked.
	 */
	public  boolean isBlocked(int px,int py) { 
		switch(levelId)
		{
		
		case 0: case 1: case 3: case 4: case 5:
			if((tileAt(px,py)!=-1))
				if(!SpriteManager.testBit(tileAttributes[getTileIndex(tileAt(px,py))], (byte)10))
					return false;
		return true;
		}
		return false;
	}
	
	public boolean hitsSwitch(int x, int y, int width, int height)
	{
		// Only level 0 has switches. Only a switch in state 1 is tested, using a 45x45 box at its
		// position.
		switch(levelId) {
		
		case 0:
			for (int k = 0; k < switches.length; ++k) {
				if (switches[k][2]==1&&SpriteManager.rectsOverlap(x, y, width, height, switches[k][0], switches[k][1], 45, 45))
					return true;
			}
	        
		break;
		}
		return false;
	}
	
	public boolean hitsBoat(int x, int y, int width, int height)
	{
		// On levels 1 to 3, an overlap with the 96x15 rectangle at the boat also sets landY 12
		// pixels above boatY.
		if (levelId==1||levelId==2||levelId==3) //on overlap with the boat rect, landY is set
		if (SpriteManager.rectsOverlap(x,y,width,height,boatX,boatY,96,15))
		{
			landY=(short)(boatY-12);
			return true;
		}
		return false;
	}
	
	public boolean hitsBlock(int x, int y, int width, int height) {
		if(blocks!=null) {
			for (int k = 0; k < blocks.length; ++k) {
				// The first active block that overlaps wins and sets landY 15 pixels above its y.
				if (blocks[k][2]!=0&&SpriteManager.rectsOverlap(x, y, width, height, blocks[k][0], blocks[k][1], 24, 20)) {
					landY = (short) (blocks[k][1]-15);
					return true ;
				}
			}
			return false;
		}else 
			return false; 
	}
	/**
	 * Unlike isBlocked, this treats no map and empty or out-of-map cells as passable; an existing
	 * tile passes only if bit 11 tests set.
	 */
	public  boolean isPassable(int px,int py) {
		if(tileMap==null)
			return true;
		if((tileAt(px,py)!=-1))
			if(!SpriteManager.testBit(tileAttributes[getTileIndex(tileAt(px,py))], (byte)11))
				return false;
		return true;
	}
	/**
	 * Same rule as isPassable, but it tests bit 12.
	 */
	public  boolean isWalkable(int px,int py) {
		if(tileMap==null)
			return true;
		if((tileAt(px,py)!=-1))
			if(!SpriteManager.testBit(tileAttributes[getTileIndex(tileAt(px,py))], (byte)12))
				return false;
		return true;
	}
		
	public boolean inBoatRange(int x,int y) {
		// y is ignored, and x must lie strictly between boatX+5 and boatX+90.
		return ((x>boatX+5)&&(x<boatX+90));
	}
	private byte tileAt(int x,int y) {
		// Uses the same column-major layout as drawTiles. Rows above or below the map, and columns
		// past either end, return -1, the same value used for an empty cell; x just left of zero
		// still reads column 0.
		int tile=(x/tileWidth)*mapSize[1]+y/tileHeight;
		if(tile>=0&&y>=0&&y/tileHeight<mapSize[1]&&tile<tileMap.length)
			return tileMap[tile];
		return -1;
	}
	public static int getTileType(int x){
		return (x>>6)&3;//upper 2 bits of the tile byte
	}
	public static int getTileIndex(int x){
		return x&63; //lower 6 bits
	}
	public static int toUnsigned(byte x)
	{
		// Lets map sizes reach 255; for example, a byte of -56 becomes 200.
		return x<0?256+x:x;
	}
	
	public static final void drawRepeating(Graphics g,int image,int yRow,int scrollFactor,int depthRow,boolean drawNow) {
		int xRow=GameLevel2.scrollX;
		int w=SpriteManager.getImage(image).getWidth();
		int h=SpriteManager.getImage(image).getHeight();
		int n=GameLevel2.viewWidth/w+2;
		// Multiplying by 10 and dividing by 1000 is a scrollFactor percent of scrollX, so a lower
		// factor makes the layer trail the camera. For example, scrollX 500, factor 50 and w 176
		// give start 250, and the loop below then moves it to 426.
		int start=(xRow*scrollFactor*10)/1000;
		
		while(xRow-start>=w) start += w;
			
		for(int i=0;i<n;++i)
		{
			// With drawNow false, the copies are queued at depthRow instead of painted.
			if(drawNow)
				SpriteManager.drawSprite(g,image,start+i*w,yRow,0,0,w,h,Graphics.TOP|Graphics.LEFT,0);
			else
				SpriteManager.addImageClipped(image, start+i*w, yRow, 0, 0,w,h, Graphics.TOP|Graphics.LEFT,(byte)0,depthRow);
		}
	}
	
	public void drawSpriteRowScaled(int image,short[][]row,boolean holes,int depthRow,int tileSize) { 
	
		short w=(short)SpriteManager.getImage(image).getWidth();
		short h=(short)SpriteManager.getImage(image).getHeight();
		
		for(int k=0;k<row.length;++k) {
			int actualX=row[k][0]*tileSize;
			int actualY=row[k][1]*tileSize;
			// Returns at the first entry past the right edge, so row must be sorted by x.
			if(actualX>scrollX+viewWidth) //check to not draw what is outside scroll region
				return;
			if(!(actualX+w<scrollX))
				SpriteManager.addImageClipped(image,actualX,actualY,0,0,w,h,Graphics.BOTTOM|Graphics.LEFT,(byte)0,depthRow); 
		}
	}
	
	public  void  drawSpriteRow(int image,short[][]row,boolean holes,int depthRow) {
		int k,j;
		byte n=0;
		short w=(short)SpriteManager.getImage(image).getWidth();
		short h=(short)SpriteManager.getImage(image).getHeight();
		
		for(k=0;k<row.length;++k) {
			// Only the first row's length decides the layout, so all rows in one table must share
			// it.
			if(row[0].length==2) //rows without a count draw one image
				n=1;
			else n=(byte)row[k][2];
			
			if(row[k][0]>scrollX+viewWidth) //check to not draw what is outside scroll region
				return;
			// Skips an entry whose n copies end left of the view. For example, {2305,168,20} draws
			// 20 copies side by side.
			if(!(row[k][0]+w*n<scrollX))
				for(j=0;j<n;++j)
					SpriteManager.addImageClipped(image,row[k][0]+j*w,row[k][1],0,0,w,h,Graphics.BOTTOM|Graphics.LEFT,(byte)0,depthRow); 
		}
	}
	
	/**
	 * A file with 100 columns and 9 rows must hold 900 tile bytes after its four header bytes. A
	 * short file makes readFully throw, which is printed here, and tileMap stays allocated with
	 * only what was read.
	 */
	private  void loadMap(String path) { //loads map size, tile size and tile data from a binary map file
		DataInputStream dis=new DataInputStream(this.getClass().getResourceAsStream(path));
		try {
			mapSize[0]=toUnsigned(dis.readByte());
			mapSize[1]=toUnsigned(dis.readByte());
			tileWidth=dis.readByte();
			tileHeight=dis.readByte();
			// The tile map holds exactly columns*rows bytes.
			tileMap=new byte[mapSize[0]*mapSize[1]];
			dis.readFully(tileMap);
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The format is a short count, then for each tile a length byte, that many name bytes decoded
	 * with the platform's default charset, and a short of attributes. Any exception is swallowed,
	 * which leaves the arrays partly filled.
	 */
	private  void loadTileNames(String path) {
		try {
		DataInputStream dis=new DataInputStream(this.getClass().getResourceAsStream(path));
		byte[] stringData;
		short num_tiles=dis.readShort();
		tileSheetNames=new String[num_tiles];
		tileAttributes=new short[num_tiles];
		for(int k=0;k<num_tiles;++k) {
			stringData=new byte[dis.readByte()];
			dis.readFully(stringData);
			tileSheetNames[k]=new String(stringData);
			tileAttributes[k]=dis.readShort();
		}
		dis.close();
		}catch(Exception e) {}
	}
}
