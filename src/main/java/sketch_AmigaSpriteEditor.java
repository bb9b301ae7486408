/*
 * Implements a Processing sketch for editing 256 sprites of 16×16 pixels, each with its own
 * 16-entry palette of 4-bit RGB channels. setup gives every Block its one Segment, builds the
 * shared 32-entry display palette, and then loads sprites.json, colors.json and a level file. draw
 * then runs each frame, redrawing the whole interface and testing mouse hits in the same pass.
 * Fields such as selectedBlock, paintColor, toolSelected and mousePressedHistory carry state from
 * frame to frame. Saving writes the sprites as JSON, writes the first blocksASMAmount sprites as
 * assembler dc.w lines through Segment.getColorNumbersAsm, and writes the display palette.
 */
import java.io.File;
import java.io.PrintWriter;

import processing.core.PApplet;
import processing.data.JSONArray;
import processing.data.JSONObject;

public class sketch_AmigaSpriteEditor extends PApplet {

/**
 * Shown after the title text in the header that draw paints.
 */
float version = 0.75f;
/**
 * Only blocks 0 to 47 are written to sprites.s by saveBlocks; sprites.json still holds all 256.
 */
int blocksASMAmount = 48;

int bitplanes = 4;
/**
 * Sets the length of each Segment palette, the number of swatches drawn, and the number of
 * colordef triples saved and loaded per block.
 */
int amountColors =16;
/**
 * The channel editor draws 2 to this power cells per channel, 16 here, which matches the 0..15
 * range of systemR, systemG and systemB.
 */
int bitsPerColor = 4; //16 colors funste 12 bit für amiga
 
/**
 * Tool codes, matched by index with arrToolsName; draw compares the code to pick the action, and
 * an "nl" entry starts a new row of buttons instead of drawing one.
 */
String[] arrTools = new String[]{
  "d","f","nl","c","r","cp","pa","nl","flx","fly","ml","mu"};
  
/**
 * Labels drawn on the tool buttons; must keep the same length and order as arrTools, since draw
 * reads both with the same index.
 */
String[] arrToolsName = new String[]{
  "draw","fill","nl","clear","rnd","copy","paste","nl","<>","^v","|<","^_"};
  
 int[] arrToolType = new int[]{
   1,1,0,0,0,0,0,0,0,0,0,0,0,0};
 
 /**
  * Current paint tool, "d" for draw or "f" for fill; it is compared by reference, which matches
  * because it only ever receives string literals from arrTools, and Java interns literals.
  */
 String toolSelected = "d";
 
 
 
 int[] arrLevels = new int[]{
  43,44,45,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,42
  };
 
 /**
  * Playfield tiles, 64*5 = 320 entries; loadPlayfield fills it in file order, and storePlayfield
  * and copyPlayfield walk all of it.
  */
 int arrPlayfield[] = new int[64*5];
 /**
  * Snapshot buffer for copyPlayfield and pastePlayfield, with the same length as arrPlayfield.
  */
 int arrCopyPastePlayfield[] = new int[64*5];
 
 /**
  * All sprites. setup gives every slot a Block before loadBlocks runs, because loading writes into
  * existing pixel and colour objects.
  */
 Block[] arrBlocks = new Block[256];
 int selectedBlock = 1;
 
 /**
  * Clipboard for the copy and paste tools; it has its own Segment, so copy and paste move values
  * and never share objects.
  */
 Block copypasteBlock = new Block();
 
 int selectedSegment = 0;
 
 /**
  * Palette index 0..15 used by the draw and fill tools; it also picks which palette entry the
  * channel editor changes.
  */
 int paintColor = 1;
 /**
  * Index into c64ColorRGB for the window background; initColors also fills new segments with this
  * value, and loadPlayfield may replace it.
  */
 int backgroundColor = 0;
 int borderColor = 0;
 
 /**
  * Copies of backgroundColor and borderColor kept by copyPlayfield for pastePlayfield.
  */
 int ibackgroundColor = 0;
 int iborderColor = 0;
 
 int[][] arrColorfield = new int[][]{
   {0,11,12,15,1},
   {-1,-1,6,14,3},
   {-1,-1,5,13,7},
   {-1,-1,4,10,8},
   {-1,-1,-1,2,9},
   {-1,-1,-1,4,-1},
  };
  
  int editorMode = 1;
  
  String msg = "Started up";
  
  Color[] arrCol = new Color[0];
  
  int actualLevel = 0;
  
  /**
   * One sprite. Only arrSegments[0] is ever created, by initBlock, and every method forwards to
   * it, so each Block must pass through initBlock before use.
   */
  class Block {
   /**
    * Set to the slot number by loadBlocks; drawBlock sets a red stroke when it is 8.
    */
   public int index = -1;
   public Segment[] arrSegments = new Segment[1];
   
   public Block() {
     
   }
   
   public void clear() {
     arrSegments[0].initColors();
   }
   
   public void changeColor(int fromCol, int toCol) {
     arrSegments[0].changeColorSegment(fromCol,toCol);
   }
   
   public void randIt() {
     arrSegments[0].reset();
   }
   
   public void updateFrom(Block updateFrom) {
       arrSegments[0].updateFrom(updateFrom.arrSegments[0]);
   }
   
   /**
    * Pixels are stored row-major, so (x, y) is element x + y*16; for example (3, 2) is element 35.
    * No range check is made here.
    */
   public C64Color getBlockColor(int x,int y) {
     return arrSegments[0].arrColors[x + y*16];
   }
   
   public int getBlockPixel(int x,int y) {
     return getBlockColor(x,y).c64Color;
   }
   public void setBlockPixel(int x,int y,int val) {
     getBlockColor(x,y).c64Color = val;
   }
  }
  
  /**
   * Pixel grid and palette of one 16×16 sprite. Pixels hold palette indices and arrColorDefs holds
   * the 16 colours they select, so drawing looks up arrColorDefs[pixel] for each cell.
   */
  class Segment {
    Color[] arrColorDefs = new Color[amountColors];
    
    int colorDraw = 0;
    int colorMulti1 = 0;
    int colorMulti2 = 0;
    
    int[] arrColor = new int[16*16];
    int colorCounter = 0;
    
    boolean colorsAreTrue = true;
    
    /**
     * Row-major pixel objects. The array starts out holding nulls, so initColors or reset must
     * fill it before any pixel is read.
     */
    public C64Color[] arrColors = new C64Color[16*16];
    /**
     * Eight values listed by getColorNumbers after the three colour numbers.
     */
    public int[] arrCompressedColors = new int[16/2];
    
    public Segment() {
    }
    
    /**
     * Makes fresh pixel objects all set to backgroundColor. Entry 0 of the palette is black,
     * entries 1 to 3 are greys with channels 7, 11 and 15, and entries 4 to 15 are black. New
     * objects are made on every call, so references to the old pixel objects no longer see this
     * segment's contents.
     */
    public void initColors() {
      for(int p = 0; p < 16*16; p++)
      {
        C64Color c64col = new C64Color();
        c64col.c64Color = backgroundColor;
        arrColors[p] = c64col;
      }
      
      arrColorDefs[0] = new Color(0,0,0);
      arrColorDefs[1] = new Color(7,7,7);
      arrColorDefs[2] = new Color(11,11,11);
      arrColorDefs[3] = new Color(15,15,15);
      arrColorDefs[4] = new Color(0,0,0);
      arrColorDefs[5] = new Color(0,0,0);
      arrColorDefs[6] = new Color(0,0,0);
      arrColorDefs[7] = new Color(0,0,0);
      arrColorDefs[8] = new Color(0,0,0);
      arrColorDefs[9] = new Color(0,0,0);
      arrColorDefs[10] = new Color(0,0,0);
      arrColorDefs[11] = new Color(0,0,0);
      arrColorDefs[12] = new Color(0,0,0);
      arrColorDefs[13] = new Color(0,0,0);
      arrColorDefs[14] = new Color(0,0,0);
      arrColorDefs[15] = new Color(0,0,0);
    }
    
    /**
     * Gives each pixel a palette index 0..15: random(16) returns a float below 16, which parseInt
     * truncates, so 9.7 becomes 9. Palette entries 4..15 are set to full white.
     */
    public void reset() {
      
      arrColorDefs[0] = new Color(0,0,0);
      arrColorDefs[1] = new Color(7,7,0);
      arrColorDefs[2] = new Color(11,11,11);
      arrColorDefs[3] = new Color(15,15,15);
      arrColorDefs[4] = new Color(15,15,15);
      arrColorDefs[5] = new Color(15,15,15);
      arrColorDefs[6] = new Color(15,15,15);
      arrColorDefs[7] = new Color(15,15,15);
      arrColorDefs[8] = new Color(15,15,15);
      arrColorDefs[9] = new Color(15,15,15);
      arrColorDefs[10] = new Color(15,15,15);
      arrColorDefs[11] = new Color(15,15,15);
      arrColorDefs[12] = new Color(15,15,15);
      arrColorDefs[13] = new Color(15,15,15);
      arrColorDefs[14] = new Color(15,15,15);
      arrColorDefs[15] = new Color(15,15,15);
      
      for(int p = 0; p < 16*16; p++)
      {
        arrColors[p]= new C64Color();
        float rndx = random(16);
        arrColors[p].c64Color = PApplet.parseInt(rndx);
      }
    }
    
    /**
     * Copies values field by field into this segment's existing objects instead of sharing the
     * source's, so a later edit of one block leaves the other alone. Both segments must already
     * hold all 256 pixels and amountColors palette entries.
     */
    public void updateFrom(Segment source) {
      for(int p = 0; p < 16*16; p++)
      {
        arrColors[p].updateColors(source.arrColors[p]);
      }
      
      for(int p = 0; p < amountColors; p++)
      {
        arrColorDefs[p].systemR = source.arrColorDefs[p].systemR;
        arrColorDefs[p].systemG = source.arrColorDefs[p].systemG;
        arrColorDefs[p].systemB = source.arrColorDefs[p].systemB;
        
        // Recomputes the 8-bit display values from the copied 4-bit channels; without this step
        // the swatches would keep showing the old colours.
        arrColorDefs[p].updateGlobalColors();
      }
      updateSudokuColors();
    }
        
    /**
     * Writes palette index val at (x, y) and ignores negative coordinates; the flood fill only
     * passes 0..15.
     */
    public void setPixel(int x,int y,int val) {
      if (x<0) return;
      if (x>16) return;
      if (y<0) return;
      if (y>16) return;
      arrColors[x+y*16].c64Color = val;
    }
    /**
     * Returns -1 for negative coordinates, a value no pixel holds, so comparing it with a real
     * colour fails.
     */
    public int getPixel(int x,int y) {
      if (x<0) return -1;
      if (x>16) return -1;
      if (y<0) return -1;
      if (y>16) return -1;
      return arrColors[x+y*16].c64Color;
    }
    
    /**
     * Replaces fromCol with toCol in elements 0 to 63, which are rows 0 to 3 in the row-major
     * layout.
     */
    public void changeColorSegment(int fromCol, int toCol) {
      for(int p = 0; p < 16*4; p++)
      {
        C64Color con = arrColors[p];
        if(con.c64Color==fromCol) con.c64Color = toCol;
      }
    }
    
    public void updateSudokuColors() {
    }
    
    /**
     * Maps a palette index to a 2-bit code: background gives 0, colorDraw 3, colorMulti1 1,
     * colorMulti2 2, and anything else 0. The checks run in that order, so if colorDraw equals
     * backgroundColor the result is 0.
     */
    public int encode4Bit(int colx) {
      if(colx==backgroundColor) return 0;
      if(colx==colorDraw) return 3;
      if(colx==colorMulti1) return 1;
      if(colx==colorMulti2) return 2;
      return 0;
    }
    
    /**
     * The result looks like "3,1,2,      " followed by the eight compressed values, plus the ">3
     * colors!" note when colorsAreTrue is false; the u != 7 test leaves no comma after the last
     * value.
     */
    public String getColorNumbers() {
      updateSudokuColors();
      String numbers = "";
      numbers+=colorDraw+","+colorMulti1+","+colorMulti2+",      ";
      for(int u = 0; u < 16/2; u++) { 
        numbers +=arrCompressedColors[u];
        if(u!=8-1) numbers+=",";
      }
      if(colorsAreTrue==false) {
        numbers+= ">3 colors!";
      }
      return numbers;
    }
    
    /**
     * Turns the pixel grid into assembler text: 16 lines, one per pixel row, each holding two dc.w
     * binary words, then one dc.w line with palette entries 0 to 3. Only bits 0 and 1 of each
     * pixel are written, so indices above 3 keep just their low two bits.
     */
    public String getColorNumbersAsm() {
      String[] arrB = new String[2];
      arrB[0] = "";
      arrB[1] = "";
      String allCode = "";
      // A row is flushed when z reaches a nonzero multiple of 16, before that row's first pixel is
      // added, so each line holds exactly the previous 16 pixels; the last row is flushed after
      // the loop.
      for(int z = 0; z < 16*16; z++) {
        
        int col= arrColors[z].c64Color;
        
        if (z>0) if((z%16)==0) {
          allCode+="\t\tdc.w %"+arrB[0]+",%"+arrB[1]+"\n";
          arrB[0] = "";
          arrB[1] = "";
        }
        
        // Bit i of the pixel goes to word i. Index 2 (binary 10) adds 0 to the first word and 1 to
        // the second, and index 3 adds 1 to both; the leftmost character is pixel x = 0.
        for(int i = 0; i < 2; i++) {
          if((col & (1<<i))!=0) 
            arrB[i]+="1";
          else
            arrB[i]+="0";
        }
      }
      allCode+="\t\tdc.w %"+arrB[0]+",%"+arrB[1]+"\n";
      arrB[0] = "";
      arrB[1] = "";
      
      allCode+="\t\t; cols 0-3 & others ";
      allCode +="\n\t\tdc.w ";
      
      int maxColors = 4;
      
      for(int zz = 0; zz < maxColors; zz++)
      {
         allCode+="%";
         
         Color colx = arrColorDefs[zz];
         
         // Each color becomes a 16-bit binary word of four nibbles: zero, R, G, B. Nibble 0 stays
         // 0 because colz is only set for nibble 1..3.
         for(int nibble = 0; nibble < 4; nibble++)
         {
           String bits = "";
             int colz = 0;
           if (nibble == 1) colz = colx.systemR;
           if (nibble == 2) colz = colx.systemG;
           if (nibble == 3) colz = colx.systemB;
           // Each step prepends the lowest bit and halves the value, so the four bits read most
           // significant first: 7 becomes 0111 and 11 becomes 1011. Colour (7,7,0) therefore gives
           // %0000011101110000.
           for(int pi = 0; pi < 4; pi++)
           {
             
              int r = (colz%2);
              bits= r + bits;
              colz = colz / 2;
           }
           allCode+= bits;
         }

         if (zz!=maxColors-1) allCode+=","; 
      }
      
      // Echoes the assembled text to the console before the closing newline is added.
      print(allCode);
      allCode += "\n";
      
      
      return allCode;
    }    
  }
  
  /**
   * Holds one pixel; c64Color is a palette index into the owning segment's arrColorDefs.
   */
  class C64Color {
    int c64Color= 0;
    int c64RealColor = 0;
    
    C64Color() {
      c64Color = 0;
    }
    
    /**
     * Passes the index itself to fill; drawSegment replaces that fill straight away with the
     * palette colour.
     */
    public void setFillColor() {
      fill(c64Color);
    }
    
    public void updateColors(C64Color copy) {
      this.c64Color = copy.c64Color;
      this.c64RealColor = copy.c64RealColor;
    }
  }
  
  /**
   * A colour with 4-bit channels systemR, systemG and systemB, which are saved and exported, plus
   * r, g and b scaled for the screen. The constructor and init call updateGlobalColors to keep
   * both sets in step, and code that writes the system channels directly must call it too, as
   * loadBlocks and the channel editor do.
   */
  class Color {
    int r = 0;
    int g = 0;
    int b = 0;
    
    int systemR = 0;
    int systemG = 0;
    int systemB = 0;
    
    public Color(int rr, int gg,int bb) {
      systemR = rr;
      systemG = gg;
      systemB = bb; 
      updateGlobalColors();
    }
    
    public void init(int rr, int gg,int bb) {
      systemR = rr;
      systemG = gg;
      systemB = bb; 
      updateGlobalColors();
    }
    
    /**
     * Scales by 256/16 = 16: channel 15 gives 240, and channel 7 gives 112.
     */
    public void updateGlobalColors() {
      int max= 16;
      int trueMax = 256;
      int factor = trueMax / max;
      r = systemR * factor;
      b = systemB * factor;
      g = systemG * factor;
    }
    
  }
  
  /**
   * Shared 32-entry palette, read through getColor only for the window background and kept apart
   * from the per-sprite palettes; saveColors and loadColors store and restore it.
   */
  Color[] c64ColorRGB = new Color[32];
  int posX = 0;
  /**
   * Layout origin for the sprite list, which starts at posX + 298, posY + 50.
   */
  int posY = 50;
  /**
   * Holds mousePressed from the end of the previous frame. Buttons guarded by it act only on the
   * frame the mouse goes down, so holding the button does not repeat load, save, fill or tool
   * actions.
   */
  boolean mousePressedHistory = false;
  int offsetRightY = 25;
  
/**
 * Order matters: the blocks and the clipboard get their segments first, then the display palette
 * is built, and only then do loadBlocks and loadPlayfield overwrite those defaults from disk.
 * Anything that fails to load keeps the defaults set here.
 */
public void setup() {
  
  for(int z = 0; z < arrBlocks.length; z++)
  {
    Block blockO = new Block();
    arrBlocks[z] = blockO;
    initBlock(blockO);
  }
  
    initBlock(copypasteBlock);
   
  for(int o = 0; o < arrPlayfield.length; o++) arrPlayfield[o] = 0;
   
  c64ColorRGB[0] = new Color(0,0,0);
  // Channel values are later multiplied by 16, so 4 shows as 64, 8 as 128 and 12 as 192.
  c64ColorRGB[1] = new Color(4,4,4);
  c64ColorRGB[2] = new Color(8,8,8);
  c64ColorRGB[3] = new Color(12,12,12);
  c64ColorRGB[4] = new Color(16,16,16);
  c64ColorRGB[5] = new Color(4,0,0);
  c64ColorRGB[6] = new Color(8,0,0);
  c64ColorRGB[7] = new Color(12,0,0);
  c64ColorRGB[8] = new Color(16,0,0);
  c64ColorRGB[9] = new Color(0,4,0);
  c64ColorRGB[10] = new Color(0,8,0);
  c64ColorRGB[11] = new Color(0,12,0);
  
  c64ColorRGB[12] = new Color(0,0,4);
  c64ColorRGB[13] = new Color(0,0,8);
  c64ColorRGB[14] = new Color(0,0,12);
  
  c64ColorRGB[15] = new Color(12,0,12);
  
    c64ColorRGB[16] = new Color(90,90,90);
    c64ColorRGB[17] = new Color(90,90,90);
    c64ColorRGB[18] = new Color(90,90,90);
    c64ColorRGB[19] = new Color(90,90,90);
    c64ColorRGB[20] = new Color(90,90,90);
    c64ColorRGB[21] = new Color(90,90,90);
    c64ColorRGB[22] = new Color(90,90,90);
    c64ColorRGB[23] = new Color(90,90,90);
    c64ColorRGB[24] = new Color(90,90,90);
    c64ColorRGB[25] = new Color(90,90,90);
    c64ColorRGB[26] = new Color(90,90,90);
    c64ColorRGB[27] = new Color(90,90,90);
    c64ColorRGB[28] = new Color(90,90,90);
    c64ColorRGB[29] = new Color(90,90,90);
    c64ColorRGB[30] = new Color(90,90,90);
    c64ColorRGB[31] = new Color(90,90,90);
    
    loadBlocks();
    loadPlayfield();
    
}


/**
 * Gives a Block its single Segment and fills it through initColors; this is needed before any
 * pixel access, because Block creates the array slot but not the object.
 */
public void initBlock(Block blockInstance) {
    blockInstance.arrSegments[0] = new Segment();
    blockInstance.arrSegments[0].initColors();
}
  
int[] c64Colors = new int[]{
  
  0,1,2,3, 
  4,5,6,7,  
  8,9,10,11,  
  12,13,14,15,   
  16,17,18,19,   
  20,21,22,23,   
  24,25,26,27,  
  28,29,30,31
  
  
  };
  
  /**
   * Looks up the shared display palette; index 42 is redirected to entry 3, and any other index
   * must lie in 0..31.
   */
  public Color getColor(int index) {
    if(index==42) index = 3;
    return c64ColorRGB[index];
  }
  

/**
 * Processing calls this every frame. It redraws the whole screen and runs hit tests in the same
 * pass, so a click takes effect in the frame it is seen.
 */
public void draw()
{
  Color bgColor = getColor(backgroundColor); 
  fill(bgColor.r,bgColor.g,bgColor.b);
  background(bgColor.r,bgColor.g,bgColor.b); 
  fill(0,0,0);
  rect(0,0,500,50); // menu box
  fill(255);
  textSize(40);
  text("CBA CAMIGA_SPRITE_EDITOR "+version,0,40);
  
  
  fill(0);
  rect(10,65,700,20);
  fill(255);
  textSize(16);
  text("SPRITE_EDITOR                                                           SPRITES                                                                            ",10,80);
  
  // SPRITES menu
  
  String[] arrToolsBlocks = new String[] {"load","save"};
  // The buttons are drawn 50 pixels wide at x 450 and 510, and their hit area is the left 40
  // pixels of each.
  int bsx = 450;
  int bsy = 62;
  for(int z = 0; z < arrToolsBlocks.length; z++) {
   String buttonName = arrToolsBlocks[z];   
   fill(80,80,80);
   rect(bsx,bsy,50,20);
   fill(255);
   text(buttonName,bsx,bsy+20);
   
   if(mousePressedHistory==false)
      if(mousePressed) if((mouseX>bsx) && (mouseX<bsx+40) && (mouseY>bsy) && (mouseY<bsy+20)) {
        if(buttonName.equals("load")) loadBlocks();
        if(buttonName.equals("save")) saveBlocks();
      } 
   bsx+=60;
  }
   
  // RENDER BLOCKS
  
  textSize(10);
  // BLOCKS LIST
  
  int blockX = posX + 298;
  int blockY = posY + 50;
  int blockSize = 32;
  
  fill(255,255,255,100);
  rect(blockX-1,blockY-1,blockSize*8+2,500);
  
  // Lays out 256 thumbnails, 8 per row, in 32-pixel cells; block 10 lands in column 2, row 1, at
  // blockX + 64, blockY + 32.
  for(int x = 0; x < arrBlocks.length; x++) 
  {
    fill(255);
    
    int sizeBlockX = 8;
   
   int t = blockX + ((x%(sizeBlockX)) * blockSize);
   int tt = blockY + (x / sizeBlockX) * blockSize;
    
   Block listBlock = arrBlocks[x];
   // Each thumbnail cell is (32/8)/2 = 2 by 32/16 = 2 pixels, so 16 cells fill the 32-pixel slot;
   // mode 0 means no painting and no grid lines.
   drawBlock(0,listBlock,t,tt,(blockSize/8)/2,(blockSize/16));
   if(x==selectedBlock) {
     fill(256,0,0);
     rect(t,tt,5,5);
     rect(t + blockSize - 5,tt,5,5);
   }
   
   // There is no mousePressedHistory check here, so dragging across the list keeps changing the
   // selection.
   if(mousePressed)
      if(mouseX>t) if(mouseX<t+blockSize) if(mouseY>tt) if(mouseY<tt+blockSize) {
        selectedBlock = x;
      }
   
  }
  int selectedBlockX = 10;
  int selectedBlockY = posY+50;
  
  fill(255);
  stroke(255);
  int sizeX = 256;
  int sizeY = 256;
  
  
    selectedSegment = 0;
    
    int segmentX = selectedBlockX;
  int segmentY = selectedBlockY;
  
  // Integer steps: 256/2/8/2*2 = 16 and 256/2/16*2 = 16, which gives 16-pixel cells and a 256×256
  // editing grid.
  int esegmentSizeX = sizeX/2/8/2 * 2;
  int esegmentSizeZ = sizeY/2/16 * 2;
  
      Block blockXY = arrBlocks[selectedBlock];

      color(150,150,150,100);
      rect(segmentX-2,segmentY-2,sizeX+4,sizeY+4);
       // Mode 5 turns on painting, the centre grid lines and the colour counter.
       drawBlock(5,blockXY,segmentX,segmentY,esegmentSizeX,esegmentSizeZ);
  
  // TOOLS
  
  
  if((mouseX<400) && (mouseY<400)) {
    if(toolSelected=="f") {
        text("fill",mouseX+20,mouseY+10);
    }
  }
  
  int ux = selectedBlockX;
  // Tool rows start 4 pixels below the grid, at segmentY + 16*16 + 4.
  int uy = segmentY+16*esegmentSizeZ+4;
  
  for(int z = 0; z < arrToolsName.length; z++)
  {
   String toolx = arrToolsName[z]; 
   String toolxcode = arrTools[z];
   int toolsizeX = 50;
   int toolsizeY = 20;
   
   // An nl entry only moves the cursor to the next row; no button is drawn for it.
   if(toolx=="nl") {
     ux = 10;
     uy+=toolsizeY+2;
   } else {
     
   
   if(mousePressedHistory==false)
      if(mousePressed) if((mouseX>ux) && (mouseX<ux+toolsizeX) && (mouseY>uy) && (mouseY<uy+toolsizeY)) {
        print(toolx);
        if(toolxcode=="d") {
          toolSelected=toolxcode;
        }
         if(toolxcode=="f") {
          toolSelected=toolxcode;
        }
        
        if(toolxcode=="c") {
          print("clear");
          Block blockXYT = arrBlocks[selectedBlock];
          blockXYT.clear();
          changeDone();
        }
        
        if(toolxcode=="r") {
          print("random");
          Block blockXYT = arrBlocks[selectedBlock];
          blockXYT.randIt();
          changeDone();
        }
        if(toolxcode=="flx") {
          print("flipx");
          Block blockXYT = arrBlocks[selectedBlock];
          Block tempXY = new Block(); 
          initBlock(tempXY);
          // Copies into a scratch block first, so the mirror reads the original pixels instead of
          // ones already moved. Column x goes to 15 - x, so 0 goes to 15 and 4 goes to 11.
          for(int x = 0; x < 16; x++)
          { for(int y = 0; y < 16; y++) {
            tempXY.setBlockPixel(x,y,blockXYT.getBlockPixel(x,y));
          }}
          for(int x = 0; x < 16; x++)
          { for(int y = 0; y < 16; y++) {
            blockXYT.setBlockPixel(15-x,y,tempXY.getBlockPixel(x,y));
          }}
          changeDone();
          delay(50);
        }
        
        if(toolxcode=="fly") {
          print("flipy");
          Block blockXYT = arrBlocks[selectedBlock];
          Block tempXY = new Block(); 
          initBlock(tempXY);
          for(int x = 0; x < 16; x++)
          { for(int y = 0; y < 16; y++) {
            tempXY.setBlockPixel(x,y,blockXYT.getBlockPixel(x,y));
          }}
          // Same scratch-copy scheme, mirroring rows: row y goes to 15 - y.
          for(int x = 0; x < 16; x++)
          { for(int y = 0; y < 16; y++) {
            blockXYT.setBlockPixel(x,15-y,tempXY.getBlockPixel(x,y));
          }}
          changeDone();
          delay(50);
        }
        
        if(toolxcode=="ml") {
          print("moveleft");
          Block blockXYT = arrBlocks[selectedBlock];
          Block tempXY = new Block(); 
          initBlock(tempXY);
          for(int x = 0; x < 16; x++)
          { for(int y = 0; y < 16; y++) {
            tempXY.setBlockPixel(x,y,blockXYT.getBlockPixel(x,y));
          }}
          // Rotates the image one column left with wrap-around: column x takes the old column x +
          // 1, and column 15 takes the old column 0.
          for(int x = 0; x < 16; x++)
          { for(int y = 0; y < 16; y++) {
            
            if(x==15) blockXYT.setBlockPixel(15,y,tempXY.getBlockPixel(0,y));
            else blockXYT.setBlockPixel(x,y,tempXY.getBlockPixel(x+1,y));
          }}
          delay(30);
          changeDone();
        }
        
        if(toolxcode=="mu") {
          print("moveup");
          Block blockXYT = arrBlocks[selectedBlock];
          Block tempXY = new Block(); 
          initBlock(tempXY);
          for(int x = 0; x < 16; x++)
          { for(int y = 0; y < 16; y++) {
            tempXY.setBlockPixel(x,y,blockXYT.getBlockPixel(x,y));
          }}
          // Rotates the image one row up with wrap-around: row y takes the old row y + 1, and row
          // 15 takes the old row 0.
          for(int x = 0; x < 16; x++)
          { for(int y = 0; y < 16; y++) {
            if(y==15) blockXYT.setBlockPixel(x,15,tempXY.getBlockPixel(x,0));
            else blockXYT.setBlockPixel(x,y,tempXY.getBlockPixel(x,y+1));
          }}
          delay(30);
          changeDone();
        }
        
        if(toolxcode=="cp") {
          Block blockXYT = arrBlocks[selectedBlock];
          // Copies values into the clipboard's own objects, so later edits of the source block do
          // not change it.
          copypasteBlock.updateFrom(blockXYT);
          changeDone();
        }
        if(toolxcode=="pa") {
          print("paste");
          Block blockXYT = arrBlocks[selectedBlock];
          blockXYT.updateFrom(copypasteBlock);
          changeDone();
        }
        
        
        
        if(toolxcode=="ro") {
          print("rotate");
          
          
        Block blockXYT = arrBlocks[selectedBlock];
        Block tempXY = new Block();
        initBlock(tempXY);
       for(int x = 0; x < 8; x++)
         { for(int y = 0; y < 16; y++) {
         tempXY.setBlockPixel(x,y,blockXYT.getBlockPixel(x,y));
       }}
        
        for(int x = 0; x < 8; x++)
         { for(int y = 0; y < 16; y++) {
        
          // Reads only columns 0..7, spreads them to double width around a centre of 7, turns each
          // point a quarter turn by adding HALF_PI to its angle, and shifts it back by 8 before
          // halving x. For x = 0, y = 7: t = -7, tt = 0, alpha = PI + HALF_PI and r = 7, so fx ≈ 8
          // and fy ≈ 1, and the pixel lands near (4, 1).
          float t = x*2-7;
          float tt = y-7;

          float alpha = atan2(tt,t);
          alpha+=HALF_PI;
          
          float r = sqrt(t*t+tt*tt);
          float fx = r* cos(alpha)+8;
          float fy = r* sin(alpha)+8;

          if(fx<0) fx=0;
          if(fy<0) fy=0;
          
          if(fx>16) fx=15;
          if(fy>16) fy=15;
          
          int o = tempXY.getBlockPixel(x,y);
          blockXYT.setBlockPixel(PApplet.parseInt(fx/2),PApplet.parseInt(fy),o);
       }}
       changeDone();
        }
        
      }
    // Draws the button after its hit test; the label of the selected tool is drawn in red.
    fill(50);
  rect(ux,uy,toolsizeX,20);
  fill(255);
  
  if(toolSelected==toolxcode) fill(255,0,0);
  
  textSize(16);
  text(toolx,ux,uy+16);
  
  
  ux=ux+toolsizeX+4;
  }
  }
  
   // COLORS 0-15
   int colorLine = 8;
   
   Block blockXYT = arrBlocks[selectedBlock];
   Segment segm = blockXYT.arrSegments[0];
   
   // Swatches for the selected block's own palette, 8 per row in 32-pixel steps; the first row
   // starts at segmentY + 16 + 340.
   for(int h = 0; h < amountColors; h++)
   {
     Color co = segm.arrColorDefs[h];
       
       int colSizeX = 30;
       int colSizeY = 30;
       int colX = segmentX + ((h)%(colorLine)) * (colSizeX+2);
       int colY = segmentY + esegmentSizeZ+340 + (h/colorLine) * (colSizeY+2);
       
        // A held click counts here, so dragging over the swatches changes paintColor.
        if(mousePressed) if(mouseX>colX) if(mouseX<colX+colSizeX) if(mouseY>colY) if(mouseY<colY+colSizeY) {
          paintColor = h;
        }
        
        fill(co.r,co.g,co.b);
        if (h==paintColor) {
          
          fill(255,0,0);
          
          rect(colX-3,colY-3,colSizeX+6,colSizeY+6);
        }
        
        fill(co.r,co.g,co.b);
        rect(colX,colY,colSizeX,colSizeY);
     }
      
   int colordefsx = 10;
   int colordefsy = 600;
   
      // Channel editor for entry paintColor of the selected block's palette, so an edit changes
      // only that sprite.
      Color coz = segm.arrColorDefs[paintColor];
   
   for(int channel=0;channel<3;channel++) {
      int colSizeY = 20;
      int colY = colordefsy + channel * colSizeY;
      // Each of the three rows has 2^bitsPerColor = 16 cells; cells up to the current channel
      // value are lit and those above it are dark. Clicking cell z sets the channel to z, so cell
      // 11 on the green row sets systemG to 11 and g to 176.
      for(int z = 0; z < (int)Math.pow(2,bitsPerColor); z++)
      {
        
        
        
        int r = 128;
        int g = 0;
        int b = 0;
        
        if (channel==1) {
            r = 0;
            b = 0;
            g = 128;
        }
        if (channel==2) {
            r = 0;
            b = 128;
            g = 0;
        }
        
        fill(r,g,b);
        
        int max = coz.systemR;
        if (channel==1) max = coz.systemG;
        if (channel==2) max = coz.systemB;
        if(z>max) fill(20,20,20);
        int colSizeX = 15;
        int colX = colordefsx + z * colSizeX;
        
        if(mousePressed) if(mouseX>colX) if(mouseX<colX+colSizeX) if(mouseY>colY) if(mouseY<colY+colSizeY) {
          if (channel==0) coz.systemR = z;
          if (channel==1) coz.systemG = z;
          if (channel==2) coz.systemB = z;
          coz.updateGlobalColors();
        }
        
        rect(colX,colY,colSizeX-1,colSizeY-1);
      }
      fill(255,255,255);
      int val = coz.systemR;
      if (channel==1) val = coz.systemG;
      if (channel==2) val = coz.systemB;
      
      // The value is printed to the right of the cells, at x = 10 + 16*15 + 10 = 260.
      text(val,colordefsx+((int)Math.pow(2,bitsPerColor))*15+10,colY+12);
   }
   
  fill(0);
  rect(0,700,300,200);
  fill(255);
  String info = "INFO: "+selectedBlock;
  textSize(12);
  text(info,10,720);
  
  textSize(18);
  fill(200,200,200);
  text(msg,1100,20);
  // This must be the last step, so every hit test in this frame compared against the previous
  // frame's state.
  mousePressedHistory = mousePressed;
}

int startXFocus = 3;
int startYFocus = 2;

/**
 * The arrow keys and WASD both move the focus by one step; keyCode and key are checked separately,
 * so either form triggers the move.
 */
public void keyPressed() {
  if (keyCode == LEFT) {
    startXFocus--;
  }
  if (key == 'a') {
    startXFocus--;
  }
  if (keyCode == RIGHT) {
    startXFocus++;
  }
  if (key == 'd') {
    startXFocus++;
  }

  if (keyCode == UP) {
    startYFocus--;
  }
  if (key == 'w') {
    startYFocus--;
  }
  if (keyCode == DOWN) {
    startYFocus++;
  }
  if (key == 's') {
    startYFocus++;
  }
}
  
  /**
   * Draws one sprite at (segmentX, segmentY) with cells segmentSizeX by segmentSizeZ. In mode 5 it
   * adds a vertical and a horizontal line through the middle, after 8 cells, over the drawn
   * segment.
   */
  public void drawBlock(int modex,Block blockXY,int segmentX,int segmentY,int segmentSizeX,int segmentSizeZ)
  {
    fill(255,255,255);
  rect(segmentX,segmentY,2,2);
      drawSegment(modex,blockXY.arrSegments[0],segmentX,segmentY,segmentSizeX,segmentSizeZ);
      
      fill(200,0,0);
    
    if (modex==5) {
      color(255);
      fill(255);
      stroke(255,255,255,100);
      line(segmentX+8*segmentSizeX,segmentY,segmentX+8*segmentSizeX,segmentY+16*segmentSizeZ);
      line(segmentX,segmentY+8*segmentSizeZ,segmentX+16*segmentSizeX,segmentY+8*segmentSizeZ);
      
      noStroke();
    }
    
      // A stroke set here stays in effect for later drawing until something changes it.
      if(blockXY.index==8) stroke(255,0,0);
    
  }
  
  /**
   * Walks columns z and rows zz and reads pixel zz*16 + z, the same row-major layout
   * Block.getBlockColor uses. In mode 5 the cell under the mouse is edited before it is drawn.
   */
  public void drawSegment(int modex,Segment segmentTmp,int segmentX,int segmentY,int segmentSizeX,int segmentSizeZ)
  {
    fill(255);
      
      for(int z = 0; z < 16; z++)
      {
        for(int zz = 0; zz < 16; zz++)
        {
          int fx = segmentX+z*segmentSizeX;
          int fy = segmentY+zz*segmentSizeZ;
          
          
          if(modex==5) if(mousePressed) if(mouseX>=fx) if(mouseX<fx+segmentSizeX) if(mouseY>=fy) if(mouseY<fy+segmentSizeZ) {
            println("draw() "+z+" "+zz+"   "+paintColor);
            if(toolSelected=="d") {
              // The draw tool acts while the mouse is held, painting each cell it passes over.
              segmentTmp.arrColors[zz*16+z].c64Color = paintColor;
              print("draw");
            }
            // The fill acts once per press as a 4-way flood fill from the clicked cell over
            // connected cells of its original colour.
            if(toolSelected=="f") if(mousePressedHistory==false) {
              
              int actColor = segmentTmp.getPixel(z,zz);
              // Filling with the colour already there would re-mark painted cells forever, so it
              // stops instead; this return leaves drawSegment, so the rest of the grid is not
              // drawn this frame.
              if(actColor==paintColor) return;
              // 42 marks pixels still waiting to be filled
              segmentTmp.setPixel(z,zz,42);
              
              boolean goon = true;
              while(goon)
              {
                // Each full scan paints every marked cell and marks its neighbours that still hold
                // the original colour; painted cells no longer match that colour, so the marked
                // area only grows into unpainted cells.
                for(int j = 0; j < 16; j++) {
                for(int jj = 0; jj < 16; jj++) {
                  int v = segmentTmp.getPixel(j,jj);
                  if (v==42) {
                    segmentTmp.setPixel(j,jj,paintColor);
                    
                    if(j>0) if(segmentTmp.getPixel(j-1,jj)==actColor) segmentTmp.setPixel(j-1,jj,42); 
                    if(j<15) if(segmentTmp.getPixel(j+1,jj)==actColor) segmentTmp.setPixel(j+1,jj,42); 
                    
                    if(jj>0) if(segmentTmp.getPixel(j,jj-1)==actColor) segmentTmp.setPixel(j,jj-1,42); 
                    if(jj<15) if(segmentTmp.getPixel(j,jj+1)==actColor) segmentTmp.setPixel(j,jj+1,42); 
                           
                  }
                }
                }
                // The loop ends when a full scan finds no marked cell left.
                int count = 0;
                for(int j = 0; j < 16; j++) {
                for(int jj = 0; jj < 16; jj++) {
                  if(segmentTmp.getPixel(j,jj)==42) count++;
                }
                }
                if(count==0) goon = false;
                if(!goon) {
                  changeDone();
                  break;
                }
              }
              
            }
          }
          C64Color col = segmentTmp.arrColors[zz*16+z];
          if(col!=null) {
          col.setFillColor();
          color(col.c64Color*10);
          
          // The pixel value indexes this segment's palette, so it must be 0..15.
          Color co = segmentTmp.arrColorDefs[col.c64Color];
          fill(co.r,co.g,co.b);
          rect(fx,fy,segmentSizeX,segmentSizeZ);
          noStroke();
          }
          
          
        }
        if (modex==5) {
          fill(255);
          textSize(12);
          int zx = -9;
          int zy = -5;
          if(segmentX>100) zx = segmentSizeX*4+5;
          
          fill(255);
          // The counter is drawn in red when it is above 3.
          if (segmentTmp.colorCounter>3) {
            fill(255,0,0);
          }
          text(segmentTmp.colorCounter+"",segmentX + zx,segmentY + 12+zy); 
        }
      }
  }
  
  /**
   * Reads level<actualLevel>.json, for example level0.json. A missing file is reported but loading
   * is still tried; any failure is caught and printed, and values read before it stay in place.
   */
  public void loadPlayfield() {
    
    println("loadPlayfield()");
    
    JSONArray arrValues = new JSONArray();
    File f=null;
    
    String filename = "level"+actualLevel+".json";
    
    try {
        f = new File(filename);
        
        println("existing: "+f.exists());

        if(!f.exists()) 
        { 
          println("sorry couldn't find file "+filename);
        }

       arrValues = loadJSONArray(filename);
       int index = 0;
       for(int i = 0; i < arrValues.size(); i++)
       {
         JSONObject tile = arrValues.getJSONObject(i);
         int z = tile.getInt("attribute");
         // Attribute 1 entries carry settings. A missing background or border key throws inside
         // its own try, so width and height entries pass without effect.
         if(z==1) {
          try {
            backgroundColor = tile.getInt("background");
          } catch(Exception e) { }
          try {
            borderColor = tile.getInt("border");
          } catch(Exception e) { }
         }
         // Attribute 0 entries are tiles taken in file order; more than 320 would overflow
         // arrPlayfield and end loading through the outer catch.
         if(z==0) {
          arrPlayfield[index] = tile.getInt("tile");
          index++;
         }
         
       
       }
       
    } catch(Exception e) {
      println("could not open file");
    }
  }
  
  public void clearPlayfield() {
    for(int z = 0; z < arrPlayfield.length; z++)
    {
      arrPlayfield[z]=0;
    }
  }
  
  /**
   * Pads one-digit values with a leading zero: 7 becomes "07", and 42 stays "42".
   */
  public String digitUp(int z) {
      String res = z+"";
      if(z<10) res = "0"+res;
      return res;
    }
  
  /**
   * Builds the level array: four attribute 1 entries at indices 0..3, then the 320 tiles at
   * 4..323.
   */
  public void storePlayfield() {
    msg = "Playfield stored "+hour()+":"+digitUp(minute());
  
    println("storePlayField()");
    
    JSONArray arrValues = new JSONArray();
    
    int index = 0;
    
    JSONObject background = new JSONObject();
    background.setInt("background", backgroundColor);
    background.setInt("attribute", 1);
    arrValues.setJSONObject(index, background);
    index++;
    
    JSONObject border = new JSONObject();
    border.setInt("border", borderColor);
    border.setInt("attribute", 1);
    arrValues.setJSONObject(index, border);
    index++;
    
    JSONObject wjson = new JSONObject();
    wjson.setInt("width", 20);
    wjson.setInt("attribute", 1);
    arrValues.setJSONObject(index, wjson);
    index++;
    
    JSONObject wheight = new JSONObject();
    // This entry records the height, 13. On loading it is ignored because it has
    // attribute 1 and no background or border key.
    wheight.setInt("height", 13);
    wheight.setInt("attribute", 1);
    arrValues.setJSONObject(index, wheight);
    index++;
    
    for(int i = 0; i < arrPlayfield.length; i++)
    {
      JSONObject tile = new JSONObject();
      tile.setInt("tile", arrPlayfield[i]);
      tile.setInt("attribute", 0);
      arrValues.setJSONObject(index+i, tile);
    }
  }
  
  
  
  /**
   * Reads sprites.json as saveBlocks lays it out: block z owns 304 entries from z*304, first 256
   * pixel colours and then 48 colordef values, three per palette entry. For block 2, palette entry
   * 5, green, the index is 608 + 256 + 15 + 1 = 880. Any failure is swallowed and leaves the
   * remaining blocks as they were, and loadColors runs either way.
   */
  public void loadBlocks() {
    
    msg = "Load blocks "+hour()+":"+digitUp(minute());
    
    println("loadBlocks()");
    
    JSONArray arrValues = new JSONArray();
    File f = null;
    String filename = "sprites.json";
    try {
      f = new File(filename);
      if(!f.exists()) 
        { println("sorry couldn't find file "+filename); }
      arrValues = loadJSONArray(filename);
      for(int z = 0; z < arrBlocks.length; z++)
      {
          Block blo = arrBlocks[z];
          blo.index = z;
          
          for(int s=0;s<1;s++) {
          Segment seg = blo.arrSegments[s];
        
          for(int c = 0; c < 256; c++) {
            JSONObject tile = arrValues.getJSONObject(z*(256+16*3)+s*32+c);
            seg.arrColors[c].c64Color = tile.getInt("color");
          }
          
          
          for(int p = 0; p < amountColors; p++) {
            Color col = seg.arrColorDefs[p];
            JSONObject tile = arrValues.getJSONObject(z*(256+16*3)+s*32+256+p*3);
            col.systemR = tile.getInt("colordef");
            tile = arrValues.getJSONObject(z*(256+16*3)+s*32+256+p*3+1);
            col.systemG = tile.getInt("colordef");
            tile = arrValues.getJSONObject(z*(256+16*3)+s*32+256+p*3+2);
            col.systemB = tile.getInt("colordef");
            col.updateGlobalColors();
          }
        }
        
      }
      
    } catch(Exception e) {
      
    }
    
    loadColors();
    
  }
  
  public void saveBlocks() {
    msg = "Sprites stored "+hour()+":"+digitUp(minute());
    
    JSONArray arrValues = new JSONArray();
      for(int z = 0; z < arrBlocks.length; z++)
      {
          Block blo = arrBlocks[z];
          
          
          for(int s=0;s<1;s++) {
            Segment seg = blo.arrSegments[s];
            for(int c = 0; c < 256; c++)
            {
              int col= seg.arrColors[c].c64Color;
              JSONObject pixel = new JSONObject();
              pixel.setInt("color", col);
              // Uses the same offsets loadBlocks reads: pixel c of block z sits at z*304 + c.
              arrValues.setJSONObject(z*(256+16*3)+c, pixel);
            }
            
            
            for(int p = 0; p < amountColors; p++)
            {
              Color col= seg.arrColorDefs[p];
              JSONObject pixel = new JSONObject();
              pixel.setInt("colordef", col.systemR);
              arrValues.setJSONObject(z*(256+16*3)+256+p*3, pixel);
              pixel = new JSONObject();
              pixel.setInt("colordef", col.systemG);
              arrValues.setJSONObject(z*(256+16*3)+256+p*3+1, pixel);
              pixel = new JSONObject();
              pixel.setInt("colordef", col.systemB);
              arrValues.setJSONObject(z*(256+16*3)+256+p*3+2, pixel);
            }
           
            
          }
          
      }
      saveJSONArray(arrValues, "sprites.json");
      
      
      PrintWriter output;
    
      // After a sprites: label, each of the first blocksASMAmount blocks gets a label sprite0,
      // sprite1 and so on, followed by its dc.w lines.
      output = createWriter("sprites.s");
      output.println("sprites:");
      for(int z = 0; z < blocksASMAmount; z++)
      {
         println("sprite "+z+":");
         output.println("sprite"+z+":");
         Block blo = arrBlocks[z];
         
         Segment seg = blo.arrSegments[0];
         output.print(seg.getColorNumbersAsm());
      }
      // Flushing and closing write out the buffered text, so the file is complete.
      output.flush(); 
      output.close(); 
      
      
      saveColors();
 }
 
 /**
  * Stores each channel of the shared palette as 4-bit r, g and b values, in index order.
  */
 public void saveColors() {
      JSONArray arrValues = new JSONArray();
      
       // Builds the 32-entry palette array and saves it as colors.json.
       for(int o = 0; o < c64ColorRGB.length; o++) 
       {
           Color coz = c64ColorRGB[o];
           JSONObject colorX = new JSONObject();
           colorX.setInt("r", coz.systemR);
           colorX.setInt("g", coz.systemG);
           colorX.setInt("b", coz.systemB);
           arrValues.setJSONObject(o, colorX);
       }
       saveJSONArray(arrValues, "colors.json");
 }
 
 /**
  * Reads 32 r, g, b objects back into the shared palette in order and rescales each one; a missing
  * or short file stops at the failing entry, and earlier entries keep their new values.
  */
 public void loadColors() {
   JSONArray arrValues = new JSONArray();
    File f = null;
    String filename = "colors.json";
    try {
      f = new File(filename);
      if(!f.exists()) 
        { println("sorry couldn't find file "+filename); }
      arrValues = loadJSONArray(filename);
      
      for(int z = 0; z < c64ColorRGB.length; z++) 
      {
        Color coz = c64ColorRGB[z];
        JSONObject colorx = arrValues.getJSONObject(z);
           coz.systemR = colorx.getInt("r") ;
           coz.systemG = colorx.getInt("g");
           coz.systemB = colorx.getInt("b");
           coz.updateGlobalColors();
      }
      
    } catch(Exception e) {}
 }
  
  public void changeDone() {
  }
  
  
  /**
   * Copies values, not the array reference, so later playfield edits leave the snapshot unchanged.
   */
  public void copyPlayfield() {
    for(int z = 0; z < arrPlayfield.length; z++)
    {
      arrCopyPastePlayfield[z] = arrPlayfield[z];
    }
    ibackgroundColor = backgroundColor;
    iborderColor = borderColor;
  }
  
  public void pastePlayfield() {
    for(int z = 0; z < arrPlayfield.length; z++)
    {
      arrPlayfield[z] = arrCopyPastePlayfield[z];
    }
    backgroundColor = ibackgroundColor;
    borderColor = iborderColor;
  }

  /**
   * Processing needs size() to be called in settings() when the sketch is started from plain Java,
   * as main does here.
   */
  public void settings() {  size(1280, 864); }

  /**
   * Passes the sketch class name to PApplet.main and appends any command-line arguments.
   */
  static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "sketch_AmigaSpriteEditor" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
