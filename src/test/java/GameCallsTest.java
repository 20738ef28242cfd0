/*
 * Calls menu and effect code directly, outside the key-driven flow, and inspects what it draws
 * into white 240x320 images from Phone.white. It covers SpriteEffect's ticks and restart,
 * paintDialog's base image, title and colour handling, paintCurrent for two pages, and the page
 * that switches to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// 游戏部分对菜单和特效的调用
public class GameCallsTest {
    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    @Test
    public void spriteEffectDrawsOnItsTickUntilItsRoundsEnd() {
        Image image = Phone.white();
        Graphics g = image.getGraphics();
        SpriteEffect effect = new SpriteEffect((short) 0, (short) 0, 0, 0, 0, 0, false, 2, 1);
        // An inc of 0 is not this effect's tick: render returns false and leaves the centre white.
        assertFalse(effect.render(g, 120, 160, 0));
        assertEquals("other inc draws nothing", 0xffffff, Phone.pixel(image, 120, 160));
        // On inc 1 it draws black at the given centre but has not finished yet.
        assertFalse(effect.render(g, 120, 160, 1));
        assertEquals(0, Phone.pixel(image, 120, 160));
        // The next matching call returns true and remaining reaches 0.
        assertTrue(effect.render(g, 120, 160, 1));
        assertEquals(0, effect.remaining);

        // 在新位置 (50, 60) 重新开始, 画面中心落在那里
        image = Phone.white();
        effect.reinit((short) 1, (short) 0, 50, 60, true, 1);
        // With one round set, the first matching call both draws and returns true.
        assertTrue(effect.render(image.getGraphics(), 120, 160, 1));
        // Black near the top left and white near the bottom right show the drawing has moved from
        // (120, 160) towards (50, 60).
        assertEquals(0, Phone.pixel(image, 10, 10));
        assertEquals(0xffffff, Phone.pixel(image, 200, 300));
    }

    @Test
    public void paintDialogDrawsBaseAndTitleAndKeepsColour() {
        // {对话框, 标题内一点的 x, 该点颜色}; 327683 没有标题
        int[][] notes = {{327680, 20, 0}, {327681, 220, 0}, {327682, 20, 0}, {327683, 20, 0xffffff}};
        for (int[] note : notes) {
            Image image = Phone.white();
            Graphics g = image.getGraphics();
            // Red is set first so the check after paintDialog shows that it puts back the caller's
            // colour.
            g.setColor(0xff0000);
            GameMenu.paintDialog(g, note[0], new LayoutInfo(), 0, false);
            assertEquals(0xff0000, g.getColor());
            assertEquals("dlg.png at the bottom", 0, Phone.pixel(image, 120, 300));
            assertEquals("dlg.png only at the bottom", 0xffffff, Phone.pixel(image, 120, 200));
            // The point at y 245 inside the title is black, or white for the dialog that has no
            // title.
            assertEquals("title", note[2], Phone.pixel(image, note[1], 245));
        }
    }

    @Test
    public void paintCurrentPaintsCurrentPage() throws Exception {
        Image image = Phone.white();
        GameMenu.paintCurrent(image.getGraphics());
        // At startup the bottom-right 返回 area stays blank, which tells the main menu apart from
        // the help page.
        assertFalse("main menu, not help", Phone.hasWhite(image, 204, 290, 36, 20));

        Phone.choose("帮助");
        image = Phone.white();
        GameMenu.paintCurrent(image.getGraphics());
        // Help fills a black background up to the top-right corner and shows text and 返回.
        assertEquals(0, Phone.pixel(image, 235, 5));
        assertTrue("help text", Phone.hasWhite(image, 5, 5, 185, 275));
        assertTrue("返回", Phone.hasWhite(image, 204, 290, 36, 20));
    }

    @Test
    public void pageFiveHandsOverToPlay() throws Exception {
        // pushPage changes menu state that the game loop also reads, so it runs under
        // GameCore.lock.
        synchronized (GameCore.lock) {
            GameMenu.pushPage(5);
        }
        // Page 5 switches to play on its own, with no key press.
        Phone.waitFor(() -> GameCore.state == GameCore.STATE_PLAY);
    }
}
