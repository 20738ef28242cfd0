/*
 * Checks the score table page and the difficulty page through the running game. Scores are seeded
 * with Phone.writeInts and compared with GameCore.records after the page loads them. The
 * difficulty flag is checked in memory and by building a fresh GameCore, whose constructor reads
 * the settings store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class RankingAndDifficultyTest {
    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    @Test
    public void rankingListsTenHighestScoresFirst() throws Exception {
        int[] scores = {50, 900, 7, 1200, 300, 45, 88, 600, 15, 2, 999, 10};
        int[][] rows = new int[scores.length][];
        // Name ids repeat 0 to 9; of the twelve scores, the lowest two, 7 and 2, should be left
        // out.
        for (int i = 0; i < scores.length; i++) rows[i] = new int[]{i % 10, scores[i]};
        Phone.writeInts("records", rows);

        Phone.choose("排行榜");
        assertEquals(1, GameMenu.currentPage);
        int[] shown = new int[10];
        for (int n = 0; n < 10; n++) shown[n] = GameCore.records[n][2];
        assertArrayEquals(new int[]{1200, 999, 900, 600, 300, 88, 50, 45, 15, 10}, shown);
        // 1200 is at index 3, so its name id is 3 % 10 = 3.
        assertEquals(3, GameCore.records[0][1]);

        Image screen = Phone.screen();
        // The tenth row sits between y 222 and 236 and nothing white follows from y 242, so the
        // list stops at ten.
        assertTrue("第10名 shows", Phone.hasWhite(screen, 30, 222, 40, 15));
        assertFalse("no 11th row", Phone.hasWhite(screen, 0, 242, 240, 40));
        assertTrue("返回 shows", Phone.hasWhite(screen, 204, 290, 36, 20));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, GameMenu.currentPage);
    }

    @Test
    public void rankingWithoutRecordsSaysSo() throws Exception {
        try {
            RecordStore.deleteRecordStore("records");
        } catch (Exception e) {
        }
        Phone.choose("排行榜");
        // A deleted store loads as an empty table.
        assertEquals(0, GameCore.records.length);
        assertTrue(Phone.shows("没有任何记录快玩游戏留下的记录", 160, Graphics.TOP | Graphics.HCENTER, 155));
        assertTrue("返回 shows", Phone.hasWhite(Phone.screen(), 204, 290, 36, 20));
    }

    @Test
    public void difficultyTogglesSavesAndIsReadAgain() throws Exception {
        Phone.choose("难度设置");
        assertEquals(2, GameMenu.currentPage);
        assertTrue(Phone.shows("难度：容易", 180, Graphics.TOP | Graphics.HCENTER, 175));
        // Left soft, fire and key 5 each act on the setting in turn, and the label or hardMode is
        // checked after each.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.shows("难度：困难", 180, Graphics.TOP | Graphics.HCENTER, 175));
        Phone.pressAction(Canvas.FIRE);
        assertFalse(GameCore.hardMode);
        Phone.press(Canvas.KEY_NUM5);
        assertTrue(GameCore.hardMode);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, GameMenu.currentPage);

        // 再次启动时读回设置
        GameCore.hardMode = false;
        // The new canvas is never shown; it only reruns the constructor, which reads hardMode back
        // from the settings store.
        new GameCore(GameCore.midlet);
        assertTrue(GameCore.hardMode);
    }
}
