/*
 * Builds a random tile maze, moves a player through it and queues its drawing each frame.
 * setupLevel fills the grid with walls and calls generateMaze, which carves passages by merging
 * labelled regions and then scatters items through spawnItems. onKey either uses a bomb at once or
 * stores a direction. Each paint call then applies the stored direction through handleKey and
 * tryMove, recentres the camera, queues tiles, items and the player with SpriteManager, and picks
 * up any item under the player. paintStatus counts down the timer and sets the static gameOver and
 * won flags.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Maze  {

    /**
     * Cell values are 1 for a wall, 0 for a passage and 2 for a wall opened by a bomb. During
     * generation, passage cells hold negative region labels. The value also picks the tile frame,
     * 14 pixels per frame, in paint.
     */
    private int[][] grid;
    private int rows;
    private int cols;
    public int playerRow;
    public int playerCol;
    /**
     * Top-left tile of the visible window, in grid units; each tile is 14 pixels.
     */
    public int viewRow;
    public int viewCol;
    /**
     * Largest allowed viewCol and viewRow, so the window never scrolls past the far edge.
     */
    private int maxCol;
    private int maxRow;
    private int viewWidth;
    private int viewHeight;
    /**
     * Drops by one on each paintStatus call; the status bar shows it divided by 10.
     */
    private int timeLeft;
    private int bombs;
    public static byte keys=0;
    public static boolean gameOver=false;
    public static boolean won=false;
    private static Random random = new Random();
    /**
     * Each entry is {row, col, type}, with type 1 to 3. The list is shared by all instances.
     */
    private static Vector items=new Vector();
    public int keyCode;
    /**
     * Player sprite frame for each paint: frame 1 on one paint in nine, frame 0 otherwise.
     */
    public int[] frames={0,0,0,0,0,0,0,0,1};
    public int frameIndex=0;

    public Maze(int rows,int cols, int viewWidth, int viewHeight, int timeLeft, int t) {
        // Cleared before setupLevel because spawnItems appends to this static list; otherwise the
        // previous maze's items would remain.
        items.removeAllElements();
        setupLevel(rows,cols,  viewWidth,  viewHeight, timeLeft);
         GameLevel2.scrollX=0;
         GameLevel2.scrollY=0;
         gameOver=false;
         won=false;
         keys=0;

    }

    public void paintStatus(Graphics g) {

        // Coordinates are map pixels like the tiles. Adding the view origin and subtracting one
        // tile puts the bar in the row above the first visible map row.
        SpriteManager.addImage(27, 0+viewCol*14, -14+viewRow*14,Graphics.TOP | Graphics.LEFT,  (byte)0,20+1);
        SpriteManager.addText((byte)4, bombs+"", 42+viewCol*14, 4+viewRow*14-14,Graphics.TOP | Graphics.HCENTER,0xff0000,20+2);
        SpriteManager.addText((byte)4, timeLeft/10+"", 42+43+viewCol*14, 4+viewRow*14-14,Graphics.TOP | Graphics.HCENTER,0xff0000,20+2);
        SpriteManager.addText((byte)4, keys+"", 42+43+43+viewCol*14, 4+viewRow*14-14,Graphics.TOP | Graphics.HCENTER,0xff0000,20+2);


        if(!gameOver){

            // Time running out is checked before reaching the exit, so arriving on the last tick
            // counts as a loss.
            if (--timeLeft <= 0) {
                gameOver=true;
                won=false;
            }else if(isExit(playerRow,playerCol)) {
                 //succes

                     gameOver=true;
                     won=true;

            }
        }
        else{
            GameClock.setMode((byte)15);
            GameClock.paused=false;
            GameClock.running=true;
        }
    }

    public void setupLevel(int rows,int cols, int viewWidth, int viewHeight, int timeLeft) {
        this.rows = rows;
        this.cols = cols;
        this.viewWidth = viewWidth;
        // One 14-pixel row is reserved for the status bar, so the map area is one tile shorter.
        this.viewHeight = viewHeight-14;
        this.timeLeft = timeLeft;
        bombs=2;
        keys=0;

        grid = new int[rows][cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                grid[i][j] = 1;
            }
        }

        // Example: cols 41 and viewWidth 176 give (574 - 176) / 14 = 28. If the maze is narrower
        // than the view this goes negative, and updateCamera then clamps the view to 0.
        maxCol = (cols * 14 - viewWidth) / 14;
        maxRow = (rows * 14 - this.viewHeight) / 14;


        // The player starts on the first cell; the exit is at rows-2, cols-2 (see isExit).
        playerRow = 1;
        playerCol = 1;
        generateMaze();
    }

    public void allocGrid(int rows,int cols){
        this.rows = rows;
        this.cols = cols;
        grid = new int[rows][cols];
        for(int i=0;i<rows;i++)
            for(int j=0;j<cols;j++){
                grid[i][j] = 1;


            }
    }
    public void generateMaze() {

        if(grid == null){
            allocGrid( rows,  cols);
            }

        // Cells take about a quarter of the grid and each adds at most two walls, so rows*cols/2
        // slots hold every candidate.
        int[] riga = new int[rows * cols / 2];
        int[] coloana = new int[rows * cols / 2];
        int label = 0;
        int k = 0;

        // Cells sit on odd row and column indices and each gets its own negative label. The wall
        // below and the wall to the right are recorded unless they would fall on the last row or
        // column.
        for (int i = 1; i < rows - 1;i+=2) {
            for (int j = 1; j < cols - 1; j+=2) {
                label++;
                grid[i][j] = -label;
                    if (i < rows - 2) {
                        riga[k] = i + 1;
                        coloana[k] = j;
                        k++;
                    }
                    if (j < cols - 2) {
                        riga[k] = i;
                        coloana[k] = j + 1;
                        k++;
                    }

            }
        }
        // Each pass picks a random slot below i and breaks that wall if it still separates two
        // regions. It then copies slot i into the used slot, so that slot holds a wall not yet
        // tried.
        for (int i = k-1; i > 0;i--) {
            //contruim labirintul

            int p = Math.abs(random.nextInt() % (i));
            breakWall(riga[p], coloana[p]);
            riga[p] = riga[i];
            coloana[p] = coloana[i];
        }
        // After merging, every remaining label becomes plain passage 0.
        for (int i = 1; i < rows - 1;i++) {
            for (int j = 1; j < cols - 1; j++) {
                if(grid[i][j]< 0)
                   grid[i][j] = 0;
            }
        }


        spawnItems();

    }

    /**
     * On an odd row the wall lies between a left and a right cell; on an even row it lies between
     * an upper and a lower cell. The left or upper region takes the other side's label and the
     * wall takes it too. A wall between cells that are already connected stays solid, so no loop
     * forms.
     */
    private void breakWall(int r,int c){
        if(r % 2 == 1 &&  grid[r][c-1] != grid[r][c+1] ){
            changeLabel(r, c - 1, grid[r][c - 1], grid[r][c + 1]);
            grid[r][c] = grid[r][c + 1];
        }    else if(r % 2 == 0 &&  grid[r-1][c]!=grid[r+1][c]) {
            changeLabel(r - 1, c, grid[r - 1][c], grid[r + 1][c]);
            grid[r][c] = grid[r + 1][c];
        }

    }
    /**
     * Recursive flood fill over the four neighbours. It stops at any cell not holding the old
     * label, so walls and other regions bound it.
     */
    private void changeLabel(int i,int j,int label,int newLabel) {
        if(grid[i][j]==label){
            grid[i][j]=newLabel;
            changeLabel(i+1,j,label,newLabel);
            changeLabel(i-1,j,label,newLabel);
            changeLabel(i,j+1,label,newLabel);
            changeLabel(i,j-1,label,newLabel);
        }

    }

    /**
     * The bomb fires at once. Any other key is only stored and takes effect on each later paint
     * through handleKey.
     */
    public void onKey(int key) {

            if(!gameOver)
                if(key==Canvas.KEY_NUM5)
                    useBomb(playerRow,playerCol);
                else
                    this.keyCode = key;

    }
    public void stopMoving(){

        // 99 matches no direction, so the player stops moving
        keyCode=99;

    }


    /**
     * A stored direction moves the player one cell per paint until stopMoving or another key
     * replaces it.
     */
    public void handleKey(){
        switch(keyCode) {

            case -1:
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                tryMove(-1, 0);
                break;
            case -2:
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                tryMove(0, -1);
                break;

            // right
            case -5:
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                tryMove(0, 1);
                break;

            // down
            case -6:
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                tryMove(1, 0);
            break;
        }

    }

    public void paintPlayer(Graphics g) {
        frameIndex++;
        // frameIndex advances before use, so the first paint shows index 1.
        if (frameIndex==frames.length)frameIndex=0;
        SpriteManager.addImageClipped(28, playerCol * 14, playerRow * 14,frames[frameIndex]*14,0,14,14, Graphics.TOP | Graphics.LEFT,  (byte)1,5);

    }

    public void updateCamera() {
        // Centres the player, then clamps the result to the range 0 to max. The max clamp runs
        // first, so a negative maxCol still ends at 0.
        viewCol = playerCol - ((viewWidth / 2) / 14);
        viewCol = Math.min(viewCol, maxCol);
        viewCol = Math.max(0, viewCol);
        viewRow = playerRow - ((viewHeight / 2) / 14);
        viewRow = Math.min(viewRow, maxRow);
        viewRow = Math.max(0, viewRow);

    }

    public void tryMove(int dr, int dc) {

        // Only passage 0 and bombed wall 2 can be entered. The index stays inside the array only
        // while border cells keep value 1, and useBomb never changes them. The view shift is
        // recomputed by updateCamera right after this in paint.
        switch(grid[playerRow+dr][playerCol+dc]){
            case 0:
            case 2:
                playerRow+=dr;
                playerCol+=dc;
                viewCol += dc;
                viewRow += dr;
        }




    }

    public void useBomb(int r,int c) {
        // cnt becomes 1 if any neighbour opened. One bomb is spent per use whether one wall or
        // four open, and none if nothing opens.
        int cnt=0;
        if(bombs>0){
            if(!isBorder(r-1,c))
               if(grid[r-1][c]==1)
                {grid[r-1][c]=2;cnt=1;}
            if(!isBorder(r,c-1))
                 if(grid[r][c-1]==1)
                     {grid[r][c-1]=2;cnt=1;}
            if(!isBorder(r+1,c))
                 if(grid[r+1][c]==1)
                     {grid[r+1][c]=2;cnt=1;}
            if(!isBorder(r,c+1))
                 if(grid[r][c+1]==1)
                     {grid[r][c+1]=2;cnt=1;}
            bombs-=cnt;


        }


    }

    public void spawnItem(int r,int c){
        // collectItems turns type 1 into a bomb and type 2 into a key; type 3 is only removed.
        int q= Math.abs(random.nextInt()%(3))+1;
        items.addElement(new int [] {r,c,q});
    }

    public boolean isNearItem(int r,int c){

        // True when (r,c) is an item's own cell or any of its eight neighbours.
        for(int i=0;i<items.size();i++){
            int[] item=(int[])items.elementAt(i);
            if(r==item[0]-1&& c==item[1]||
                    r==item[0]+1&& c==item[1]||
                    r==item[0]  && c==item[1]-1||
                    r==item[0]  && c==item[1]+1||
                    r==item[0]-1  && c==item[1]-1||
                    r==item[0]+1  && c==item[1]+1||
                    r==item[0]-1  && c==item[1]+1||
                    r==item[0]+1  && c==item[1]-1||
                    r==item[0]  && c==item[1])return true;

        }

        return false;
    }

    public void spawnItems() {
        // Example: a 41 by 41 grid gives q from 16 to 19, q/4 = 4 bands, and 5 items per band, 20
        // in all.
        int q= Math.abs(random.nextInt()%4)+rows*cols/100;
        int q2[]=new int[q/4];
        for(int i=0;i<q2.length;i++){
            q2[i]=q/4+1;
        }
        for(int i=0;i<q2.length;i++){
            while(q2[i]>0){
                int y,x;
                // x stays inside band i, which is cols/4 columns wide; bands past the fourth start
                // again at the first.
                x=Math.abs(random.nextInt()%(cols/4))+i%4*(cols/4);
                y=Math.abs(random.nextInt()%rows);
                // Walls, the start, the exit and cells touching another item are rejected. The
                // loop keeps drawing until the band's count is placed.
                if(grid[y][x]!=0||(x==1 && y==1)||(x==cols-2 && y== rows-2)||isNearItem(y,x))
                    continue;
                else{
                    spawnItem(y,x);
                    q--;
                    q2[i]--;
                }
            }
        }

    }

    public boolean isBorder(int r,int c){
        return r==0||c==0||r==grid.length-1||c==grid[0].length-1;
    }

    public boolean isExit(int r,int c){
        return rows-2==r&&cols-2==c;
    }

    public void collectItems(){
        for(int i=0;i<items.size();i++){
            int item[]=(int[])items.elementAt(i);
            // At most one item can match, since spawnItems never places an item on or beside
            // another.
            if(item[0]==playerRow && item[1]==playerCol){
                switch(item[2]){
                    case 1: bombs++;break;
                    case 2:keys++;break;

                }
                items.removeElementAt(i);

            }

        }

    }
    public void paint(Graphics g) {

        // Movement runs first and the camera second, so the drawn window and scroll values match
        // the new position. Items are collected last, after the player sprite is queued.
        handleKey();
        updateCamera();
        g.translate(-viewCol*14, -viewRow*14+14);
         GameLevel2.scrollX=viewCol*14;
         GameLevel2.scrollY=viewRow*14;

           if(isExit(playerRow,playerCol)) {
               //succes

                   gameOver=true;
                   won=true;

           }
        // One extra row and one extra column cover a partly visible edge tile. Example: viewHeight
        // 208 becomes 194 in setupLevel, which gives 13 + 1 = 14 rows.
        int vR=viewHeight/14+1;
        int vC=viewWidth/14+1;
        for (int i = viewRow; i < viewRow+vR && i < rows; i++) {
            for (int j = viewCol; j < viewCol+vC && j < cols; j++) {

                    // The cell value picks the x offset in the sheet: 0, 14 or 28 for passage,
                    // wall and bombed wall.
                    SpriteManager.addImageClipped(29, j * 14, i * 14,grid[i][j]*14,0,14,14, Graphics.TOP | Graphics.LEFT,  (byte)0,0);
                    // Start and exit get frame 0 of image 30, the same sheet that draws item types
                    // 1 to 3.
                    if((i==1&&j==1)||(i==grid.length-2&&j==grid[0].length-2))
                        SpriteManager.addImageClipped(30, j * 14, i * 14,0,0,14,14, Graphics.TOP | Graphics.LEFT,  (byte)0,1);
            }

        }
        for(int i=0;i<items.size();i++){
            int item[]=(int[])items.elementAt(i);
            if(item[0]>=viewRow&&item[0]<viewRow+vR&&item[1]>=viewCol&&item[1]<viewCol+vC )
            {SpriteManager.addImageClipped(30, item[1] * 14, item[0]* 14,item[2]*14,0,14,14, Graphics.TOP | Graphics.LEFT,  (byte)0,2);}
        }
        paintPlayer(g);
        collectItems();


    }

}
