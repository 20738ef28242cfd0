/*
 * Drives the main menu through Phone's key and touch input and checks its paths into play:
 * wrapping selection, new game with and without a save, continue, help and about scrolling, and
 * the return from play. It also checks the line breaking of drawWrappedText. Save data is seeded
 * with Phone.writeInts and checked by reading the store back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class GameMenuTest {
    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    /**
     * Waits for the play state, then checks the level and that 第n关 text appears in the 80x30 area
     * at the screen centre.
     */
    private static void assertPlaying(int level) throws InterruptedException {
        Phone.waitFor(() -> GameCore.state == GameCore.STATE_PLAY);
        assertEquals(level, GameCore.savedLevel);
        assertTrue("第n关 shows", Phone.hasWhite(Phone.screen(), 80, 140, 80, 30));
    }

    /**
     * Reloads savedLevel from the store, so the result shows what was written, not the value held
     * in memory.
     */
    private static int savedInStore() {
        GameCore.loadSave();
        return GameCore.savedLevel;
    }

    @Test
    public void menuWrapsBothWays() throws Exception {
        Phone.moveTo("新游戏");
        // Up from the first entry wraps to the last, 退出, and down from there wraps back.
        Phone.pressAction(Canvas.UP);
        assertTrue(Phone.showsLabel("退出"));
        Phone.pressAction(Canvas.DOWN);
        assertTrue(Phone.showsLabel("新游戏"));
        Phone.pressAction(Canvas.DOWN);
        assertTrue(Phone.showsLabel("继续游戏"));
    }

    @Test
    public void newGameWithoutSaveStartsFirstLevel() throws Exception {
        GameCore.deleteSave();
        Phone.choose("新游戏");
        assertPlaying(0);
    }

    @Test
    public void newGameOverSaveAsksByKeys() throws Exception {
        Phone.writeInts("save", new int[][]{{3}});
        Phone.choose("新游戏");
        assertTrue(GameMenu.confirmDelete);
        assertTrue("是 shows", Phone.hasWhite(Phone.screen(), 0, 300, 20, 20));
        // Right soft declines: the question closes, play does not start and the stored 3 survives.
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(GameMenu.confirmDelete);
        assertEquals(GameCore.STATE_MENU, GameCore.state);
        assertEquals(3, savedInStore());

        // The selection is still on 新游戏, so fire asks again.
        Phone.pressAction(Canvas.FIRE);
        assertTrue(GameMenu.confirmDelete);
        Phone.press(Phone.LEFT_SOFT);
        assertPlaying(0);
        // Confirming restarts at level 0 and overwrites the stored level.
        assertEquals(0, savedInStore());
    }

    @Test
    public void newGameOverSaveAsksByTouch() throws Exception {
        Phone.writeInts("save", new int[][]{{3}});
        Phone.choose("新游戏");
        // Touching the bottom-right corner declines like the right soft key, and touching the
        // bottom left, where 是 shows, confirms.
        Phone.touch(230, 310);
        assertFalse(GameMenu.confirmDelete);
        assertEquals(3, savedInStore());

        Phone.pressAction(Canvas.FIRE);
        Phone.touch(10, 310);
        assertPlaying(0);
        assertEquals(0, savedInStore());
    }

    @Test
    public void continueResumesSavedLevel() throws Exception {
        Phone.writeInts("save", new int[][]{{3}});
        Phone.choose("继续游戏");
        assertPlaying(3);
        Phone.home();
        GameCore.deleteSave();
        // With no save, continue falls back to level 0.
        Phone.choose("继续游戏");
        assertPlaying(0);
    }

    // 最上面一行白色文字的 y, 不含右下角的 "返回"
    private static int topTextRow(Image image) {
        // Returns -1 when no scanned row holds white.
        for (int y = 0; y < 280; y++) if (Phone.hasWhite(image, 0, y, 190, 1)) return y;
        return -1;
    }

    private static void assertScrollsUp() throws InterruptedException {
        Image first = Phone.screen();
        assertEquals("background covers the screen", 0, Phone.pixel(first, 235, 5));
        // 500 ms is about five frames at the 100 ms delay.
        Thread.sleep(500);
        int before = topTextRow(first), after = topTextRow(Phone.screen());
        // A before value above 0 rules out text already at the top, where it could not move any
        // higher.
        assertTrue(before > 0 && after >= 0 && after < before);
    }

    @Test
    public void helpScrollsAndRightSoftKeyReturns() throws Exception {
        Phone.choose("帮助");
        assertEquals(3, GameMenu.currentPage);
        assertScrollsUp();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, GameMenu.currentPage);
    }

    @Test
    public void aboutScrollsAndTouchOnBackReturns() throws Exception {
        Phone.choose("关于");
        assertEquals(4, GameMenu.currentPage);
        assertScrollsUp();
        Phone.touch(220, 300);
        assertEquals(0, GameMenu.currentPage);
    }

    @Test
    public void playBackKeyReturnsToMenu() throws Exception {
        Phone.choose("继续游戏");
        Phone.waitFor(() -> GameCore.state == GameCore.STATE_PLAY);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(GameCore.STATE_MENU, GameCore.state);
        assertEquals(0, GameMenu.currentPage);
    }

    @Test
    public void drawWrappedTextBreaksAtBarAndWidth() {
        Graphics g = Image.createImage(240, 320).getGraphics();
        int w = g.getFont().charWidth('a');
        int lineH = UIConfig.FONT_PX + 2;
        // 宽 3 个字符: "aaa" "aaa" "a" 换行, 再在 '|' 处换行 "b"
        int y = GameMenu.drawWrappedText(g, "aaaaaaa|b", 0, new int[]{-1, 0, 10, 3 * w, 200}, Graphics.TOP | Graphics.LEFT);
        // Seven a's at three per line give aaa, aaa and a, then b after the bar: four lines, so
        // with FONT_PX 15 the result is 10 + 4 * 17 = 78.
        assertEquals(10 + 4 * lineH, y);
    }
}
