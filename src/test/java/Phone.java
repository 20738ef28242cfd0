/*
 * Launches the MIDlet once inside MicroEmulator's headless runner and then works the live GameCore
 * canvas directly. Input calls the key and pointer handlers on the test thread, then waits on the
 * game loop, using InputUtil's cleared key bits and frameDelay as signals. Screen checks redraw
 * the current state into an offscreen 240x320 image and compare pixels. writeInts seeds RMS stores
 * with rows of ints.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// 在测试进程内用 MicroEmulator 启动 GameMIDlet, 并像手机一样按键、触屏
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static GameCore canvas;

    /**
     * Synchronized, so concurrent callers launch the emulator only once; every call, the first
     * included, presses back to the main menu.
     */
    static synchronized GameCore start() throws Exception {
        if (canvas == null) {
            // Set before the emulator starts so AWT runs without a display.
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--device", "org/microemu/device/large/device.xml", "--usesystemclassloader", "GameMIDlet"});
            waitFor(() -> GameCore.midlet != null && Display.getDisplay(GameCore.midlet).getCurrent() instanceof GameCore);
            canvas = (GameCore) Display.getDisplay(GameCore.midlet).getCurrent();
        }
        home();
        return canvas;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 5 s and fails the test on timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    // 按键并等到游戏循环处理完这一帧
    static void press(int keyCode) throws InterruptedException {
        canvas.keyPressed(keyCode);
        // -1 tests every key bit, so this returns once the loop has cleared the keys after the
        // update that saw this one; a key that sets no bit passes at once.
        waitFor(() -> !InputUtil.isPressed(-1));
        // Two more frames let the repaint of the result finish.
        Thread.sleep(2 * GameCore.frameDelay);
    }

    static void pressAction(int gameAction) throws InterruptedException {
        press(canvas.getKeyCode(gameAction));
    }

    static void touch(int x, int y) throws InterruptedException {
        canvas.pointerPressed(x, y);
        // pointerPressed handles the touch at once under the lock, so only the wait for repaint is
        // needed.
        Thread.sleep(2 * GameCore.frameDelay);
    }

    // 右软键一路返回主菜单
    static void home() throws InterruptedException {
        // Presses at least once even when already home; stops only on menu page 0 with no question
        // open.
        do press(RIGHT_SOFT);
        while (GameCore.state != GameCore.STATE_MENU || GameMenu.currentPage != 0 || GameMenu.confirmDelete);
    }

    // 在主菜单按下键直到显示 label
    static void moveTo(String label) throws InterruptedException {
        for (int i = 0; !showsLabel(label); i++) {
            // Fails after ten down presses without seeing the label.
            assertTrue("no entry " + label, i < 10);
            pressAction(Canvas.DOWN);
        }
    }

    static void choose(String label) throws InterruptedException {
        moveTo(label);
        pressAction(Canvas.FIRE);
    }

    // 主菜单底部的条目文字
    static boolean showsLabel(String label) {
        // The label is anchored at its bottom on y 290 and compared over rows 255 to 294.
        return shows(label, 290, Graphics.HCENTER | Graphics.BOTTOM, 255);
    }

    // 从 top 起 40 行与黑底白字的 text (画在 x = 120, y) 逐像素相同
    static boolean shows(String text, int y, int anchor, int top) {
        Image expected = Image.createImage(240, 320);
        Graphics g = expected.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.drawString(text, 120, y, anchor);
        int[] want = new int[240 * 40], got = new int[240 * 40];
        expected.getRGB(want, 0, 240, 0, top, 240, 40);
        screen().getRGB(got, 0, 240, 0, top, 240, 40);
        // Only the 240x40 strip is compared; any other drawing in it makes the result false.
        return java.util.Arrays.equals(want, got);
    }

    // 预先涂白的 240x320 图像
    static Image white() {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 320);
        return image;
    }

    static Image screen() {
        Image image = white();
        Graphics g = image.getGraphics(); // 与屏幕的 Graphics 一样从黑色开始
        if (GameCore.state == GameCore.STATE_MENU) GameMenu.drawStack(g);
        else canvas.paint(g);
        return image;
    }

    // 区域内是否有白色像素 (文字)
    static boolean hasWhite(Image image, int x, int y, int w, int h) {
        int[] argb = new int[w * h];
        image.getRGB(argb, 0, w, x, y, w, h);
        // A pixel counts when each channel is at least 224: 0xf0f0e8 passes, while 0xd0ffff fails
        // on red.
        for (int i = 0; i < argb.length; i++) if ((argb[i] & 0xe0e0e0) == 0xe0e0e0) return true;
        return false;
    }

    static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so results compare with plain RGB values.
        return argb[0] & 0xffffff;
    }

    static void writeInts(String store, int[][] rows) throws Exception {
        try {
            // Deleting first makes the store hold exactly these rows; a missing store is ignored.
            RecordStore.deleteRecordStore(store);
        } catch (Exception e) {
        }
        RecordStore rs = RecordStore.openRecordStore(store, true);
        for (int[] row : rows) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int value : row) out.writeInt(value);
            // Each row becomes one record of its ints in order; a fresh store numbers them from 1,
            // so a single row lands where GameCore reads its ints.
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        rs.closeRecordStore();
    }
}
