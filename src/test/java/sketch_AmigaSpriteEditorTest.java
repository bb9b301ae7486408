/*
 * Tests a Processing sprite editor by acting as the user: each helper sets mouseX, mouseY and
 * mousePressed, then runs one draw() frame so the sketch reads the input. Screen positions come
 * from fixed grids: cells of 16 pixels from (10,100), thumbnails and swatches of 32 pixels, and
 * tool buttons 54 by 22 pixels from (10,360). Most tests edit the selected sprite through px and
 * pattern and then check its pixels or colour definitions. The save and load tests also read the
 * files the sketch writes into the temp directory.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;
import processing.data.JSONArray;

// Drives the sketch as a person does: setup(), then draw() once a frame with the mouse set on the
// spot where draw() puts a button or cell. The sketch draws off-screen and keeps its files in dir.
class sketch_AmigaSpriteEditorTest {
  /**
   * JUnit gives each test a fresh directory, so files saved by one test never reach another, and a
   * load finds no files unless the test saved first.
   */
  @TempDir Path dir;
  sketch_AmigaSpriteEditor s;

  @BeforeEach
  void start() throws Exception {
    s = new sketch_AmigaSpriteEditor();
    // Reflection sets PApplet's sketchPath field so the sketch reads and writes its files inside
    // the temp directory.
    Field sketchPath = PApplet.class.getDeclaredField("sketchPath");
    sketchPath.setAccessible(true);
    sketchPath.set(s, dir.toString());
    // A renderer built by hand, not primary and already begun, lets draw() paint with no window
    // and lets g.get() read pixels back. Its 1280x864 size matches what settings() asks for.
    PGraphicsJava2D pg = new PGraphicsJava2D();
    pg.setParent(s);
    pg.setPrimary(false);
    pg.setSize(1280, 864);
    pg.beginDraw();
    s.g = pg;
    // setup() runs last, after the path and renderer exist, because it reads level files, as
    // levelFileSetsTheBackgroundColour shows by calling it again.
    s.setup();
  }

  /**
   * Calling press several times in a row stands for a button held over several frames.
   */
  void press(int x, int y) { s.mouseX = x; s.mouseY = y; s.mousePressed = true; s.draw(); }
  /**
   * The release needs a frame of its own so the sketch sees the flag drop before the next press.
   */
  void release() { s.mousePressed = false; s.draw(); }
  void click(int x, int y) { press(x, y); release(); }
  /**
   * Clicks the centre of editor cell (x,y); for example, cell(3,3) clicks (66,156).
   */
  void cell(int x, int y) { click(10 + x * 16 + 8, 100 + y * 16 + 8); }
  // The tool buttons: index 0..9 in the order draw, fill, clear, rnd, copy, paste, <>, ^v, |<, ^_.
  void tool(int i) { int[] row = {0, 0, 1, 1, 1, 1, 2, 2, 2, 2}; int[] col = {0, 1, 0, 1, 2, 3, 0, 1, 2, 3};
    // Clicks 5 pixels inside the button; tool(6), the horizontal mirror, lands at (15,409).
    click(10 + col[i] * 54 + 5, 360 + row[i] * 22 + 5); }
  /**
   * Reads whichever sprite is selected, so results follow any selection made by a click.
   */
  int px(int x, int y) { return s.arrBlocks[s.selectedBlock].getBlockPixel(x, y); }
  // Gives the selected sprite a known picture: pixel (x,y) holds (x + 3*y) % 16.
  void pattern() { for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) s.arrBlocks[s.selectedBlock].setBlockPixel(x, y, (x + 3 * y) % 16); }

  @Test
  void startMakesSpritesAndKeepsDefaultsWithoutFiles() throws Exception {
    // settings() runs with PApplet's insideSettings flag raised by reflection; the two asserts
    // then read back the size it requested.
    Field insideSettings = PApplet.class.getDeclaredField("insideSettings");
    insideSettings.setAccessible(true);
    insideSettings.set(s, true);
    s.settings();
    assertEquals(1280, s.sketchWidth());
    assertEquals(864, s.sketchHeight());
    assertEquals(256, s.arrBlocks.length);
    // A blank centre pixel in all 256 sprites shows that nothing was loaded from the empty
    // directory.
    for (int z = 0; z < 256; z++) assertEquals(0, s.arrBlocks[z].getBlockPixel(7, 7));
    assertEquals(1, s.selectedBlock);
    assertEquals(0, s.backgroundColor);
    // Colour components use a 0..15 scale; elsewhere the 8-bit value is that number times 16.
    assertEquals(4, s.c64ColorRGB[1].systemR);
    s.draw();
  }

  @Test
  void clickingAThumbnailPicksTheSprite() {
    // Column 2 of row 1 selects sprite 10, so each row holds eight sprites: 1*8+2 = 10.
    click(298 + 2 * 32 + 10, 100 + 1 * 32 + 10);
    assertEquals(10, s.selectedBlock);
  }

  @Test
  void clickingASwatchPicksThePaintColour() {
    // Column 1 of the second swatch row is colour 9: 8+1.
    click(10 + 1 * 32 + 10, 456 + 32 + 10);
    assertEquals(9, s.paintColor);
  }

  @Test
  void drawPaintsEachPixelTouched() {
    click(10 + 2 * 32 + 10, 456 + 10);
    // The held press jumps from cell (3,4) to (5,4) between frames. Only those two cells are
    // painted and (4,4) stays 0, so the brush does not join the points.
    press(10 + 3 * 16 + 8, 100 + 4 * 16 + 8);
    press(10 + 5 * 16 + 8, 100 + 4 * 16 + 8);
    release();
    assertEquals(2, px(3, 4));
    assertEquals(2, px(5, 4));
    assertEquals(0, px(4, 4));
  }

  @Test
  void fillTakesOnlyTheFourConnectedAreaOfOneColour() {
    // Colour 1 walls around (2..4, 2..4), open at the corners: the inside touches the rest of
    // colour 0 only diagonally.
    for (int i = 2; i <= 4; i++) {
      s.arrBlocks[1].setBlockPixel(i, 1, 1); s.arrBlocks[1].setBlockPixel(i, 5, 1);
      s.arrBlocks[1].setBlockPixel(1, i, 1); s.arrBlocks[1].setBlockPixel(5, i, 1);
    }
    tool(1);
    // Fill is selected, and swatch 7 of the first row becomes the paint colour.
    click(10 + 7 * 32 + 10, 456 + 10);
    cell(3, 3);
    for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) {
      boolean inside = x >= 2 && x <= 4 && y >= 2 && y <= 4;
      // Wall cells have one coordinate in 2..4 and both in 1..5, outside the inside square. For
      // example, (1,3) is wall and (1,1) stays 0.
      boolean wall = !inside && (x >= 2 && x <= 4 || y >= 2 && y <= 4) && x >= 1 && x <= 5 && y >= 1 && y <= 5;
      assertEquals(inside ? 7 : wall ? 1 : 0, px(x, y), x + "," + y);
    }
    // A second fill in colour 7 on a cell that is already 7 must not spread to the outside colour
    // 0.
    cell(3, 3);
    assertEquals(7, px(3, 3));
    assertEquals(0, px(1, 1));
  }

  @Test
  void clearAndRndResetTheSprite() {
    tool(3);
    int distinct = 0;
    // rnd leaves each top-row value in 0..15, and at least one differs from (0,0). It also sets
    // colour 9's blue to 15.
    for (int x = 0; x < 16; x++) { int p = px(x, 0); assertTrue(p >= 0 && p < 16); if (p != px(0, 0)) distinct++; }
    assertTrue(distinct > 0);
    assertEquals(15, s.arrBlocks[1].arrSegments[0].arrColorDefs[9].systemB);
    // clear zeroes every pixel and resets colour 9's blue to 0 as well.
    tool(2);
    for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) assertEquals(0, px(x, y));
    assertEquals(0, s.arrBlocks[1].arrSegments[0].arrColorDefs[9].systemB);
  }

  @Test
  void pasteCopiesPixelsAndColoursOntoAnotherSprite() {
    pattern();
    s.arrBlocks[1].arrSegments[0].arrColorDefs[6].systemG = 9;
    tool(4);
    // Copy is taken from sprite 1, then the thumbnail in column 3 selects sprite 3 before the
    // paste.
    click(298 + 3 * 32 + 10, 100 + 10);
    tool(5);
    assertEquals(3, s.selectedBlock);
    for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) assertEquals((x + 3 * y) % 16, px(x, y));
    assertEquals(9, s.arrBlocks[3].arrSegments[0].arrColorDefs[6].systemG);
    // Paste also carries the 8-bit channel: 9*16 = 144.
    assertEquals(9 * 16, s.arrBlocks[3].arrSegments[0].arrColorDefs[6].g);
  }

  @Test
  void mirrorsAndShiftsWithWrap() {
    pattern();
    tool(6);
    // After the horizontal mirror, pixel x holds the old value at 15-x.
    for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) assertEquals((15 - x + 3 * y) % 16, px(x, y));
    pattern();
    tool(7);
    for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) assertEquals((x + 3 * (15 - y)) % 16, px(x, y));
    pattern();
    tool(8);
    // Shifting left with wrap: column x takes the old x+1, and column 15 takes the old column 0.
    for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) assertEquals(((x + 1) % 16 + 3 * y) % 16, px(x, y));
    pattern();
    tool(9);
    for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) assertEquals((x + 3 * ((y + 1) % 16)) % 16, px(x, y));
  }

  @Test
  void aHeldPressActsOnce() {
    pattern();
    // Four frames of one press mirror only once: (0,0) gets the old (15,0) = 15, where a second
    // mirror would bring back 0.
    for (int frame = 0; frame < 4; frame++) press(10 + 5, 404 + 5);
    release();
    assertEquals(15, px(0, 0));
    pattern();
    // The shift-left button also acts once: the old (1,0) = 1, where two shifts would give 2.
    for (int frame = 0; frame < 4; frame++) press(118 + 5, 404 + 5);
    release();
    assertEquals(1, px(0, 0));
  }

  @Test
  void levelRowsSetThePaintColoursComponents() {
    click(10 + 2 * 32 + 10, 456 + 10);
    // The rows at 600, 620 and 640 set red, green and blue in steps of 15 pixels. Column 5 gives
    // red 5, and r = 5*16 = 80.
    click(10 + 5 * 15 + 5, 600 + 5);
    click(10 + 0 * 15 + 5, 620 + 5);
    click(10 + 15 * 15 + 5, 640 + 5);
    sketch_AmigaSpriteEditor.Color c = s.arrBlocks[1].arrSegments[0].arrColorDefs[2];
    assertEquals(5, c.systemR);
    assertEquals(0, c.systemG);
    assertEquals(15, c.systemB);
    assertEquals(80, c.r);
  }

  @Test
  void saveWritesSpritesJsonAndAssemblerInTheirLayouts() throws Exception {
    s.arrBlocks[0].setBlockPixel(0, 0, 1);
    s.arrBlocks[0].setBlockPixel(1, 0, 2);
    s.arrBlocks[0].setBlockPixel(15, 0, 3);
    s.arrBlocks[1].setBlockPixel(5, 0, 6);
    s.arrBlocks[1].arrSegments[0].arrColorDefs[5].init(12, 13, 14);
    click(510 + 10, 62 + 10);
    assertTrue(s.msg.startsWith("Sprites stored "));

    JSONArray sprites = s.loadJSONArray(dir.resolve("sprites.json").toString());
    // Each sprite takes 304 entries: 256 pixels, then 16 colour definitions of three entries each.
    // Definition 5 therefore starts at 256 + 5*3 = 271.
    assertEquals(256 * 304, sprites.size());
    assertEquals(6, sprites.getJSONObject(304 + 5).getInt("color"));
    assertEquals(12, sprites.getJSONObject(304 + 256 + 15).getInt("colordef"));
    assertEquals(13, sprites.getJSONObject(304 + 256 + 16).getInt("colordef"));
    assertEquals(14, sprites.getJSONObject(304 + 256 + 17).getInt("colordef"));

    String asm = Files.readString(dir.resolve("sprites.s"));
    String[] lines = asm.split("\n");
    assertEquals("sprites:", lines[0]);
    assertEquals("sprite0:", lines[1]);
    assertEquals("\t\tdc.w %1000000000000001,%0100000000000001", lines[2]);
    assertEquals("\t\tdc.w %0000000000000000,%0000000000000000", lines[17]);
    assertEquals("\t\tdc.w %0000000000000000,%0000011101110111,%0000101110111011,%0000111111111111", lines[19]);
    assertEquals("sprite1:", lines[20]);
    // The pattern needs a digit after "sprite", so the "sprites:" label is not counted. Only 48 of
    // the 256 sprites are written.
    assertEquals(48, asm.split("sprite\\d+:").length - 1);
  }

  @Test
  void loadReadsBackWhatSaveWrote() {
    // Saving first creates sprites.json, so the load below throws away the later edits to sprite
    // 200.
    click(510 + 10, 62 + 10);
    s.arrBlocks[200].setBlockPixel(4, 9, 11);
    s.arrBlocks[200].arrSegments[0].arrColorDefs[3].init(1, 2, 3);
    click(450 + 10, 62 + 10);
    assertEquals(0, s.arrBlocks[200].getBlockPixel(4, 9));
    // Colour 3 returns to its saved red of 15, and r = 15*16 = 240.
    assertEquals(15, s.arrBlocks[200].arrSegments[0].arrColorDefs[3].systemR);
    assertEquals(240, s.arrBlocks[200].arrSegments[0].arrColorDefs[3].r);
  }

  @Test
  void loadReadsBackTheSavedColourTableAndBackground() {
    click(510 + 10, 62 + 10);
    assertEquals(32, s.loadJSONArray(dir.resolve("colors.json").toString()).size());
    s.c64ColorRGB[0].init(9, 9, 9);
    click(450 + 10, 62 + 10);
    assertEquals(0, s.c64ColorRGB[0].systemR);
    // The frame drawn after the load paints opaque black at (1000,800).
    assertEquals(0xFF000000, s.g.get(1000, 800));
  }

  @Test
  void loadWithoutSpritesJsonKeepsTheSprites() {
    s.arrBlocks[1].setBlockPixel(4, 9, 11);
    // With no sprites.json in the directory, load leaves the sprite in memory as it was.
    click(450 + 10, 62 + 10);
    assertEquals(11, s.arrBlocks[1].getBlockPixel(4, 9));
  }

  @Test
  void levelFileSetsTheBackgroundColour() throws Exception {
    // The object with attribute 1 and a background key sets backgroundColor to 5 when setup()
    // reads the file again.
    Files.writeString(dir.resolve("level0.json"),
        "[{\"attribute\":1,\"background\":5},{\"attribute\":1,\"border\":2},{\"attribute\":0,\"tile\":7}]");
    s.setup();
    assertEquals(5, s.backgroundColor);
    s.draw();
    // The draw() after the reload paints the area at (1000,800) with background colour 5.
    assertEquals(0xFF400000, s.g.get(1000, 800));
  }
}
