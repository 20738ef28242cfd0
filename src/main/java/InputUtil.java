/*
 * Collects key presses as bits between game frames. keyPressed ORs in bits for the key code and
 * for its game action, isPressed tests a mask, and the game loop calls clearKeys after each
 * update.
 */
import javax.microedition.lcdui.Canvas;

// 按键位: 上 1, 下 2, 数字键 16 << n, 左软键 65536, 右软键 131072, 确认 262144
public final class InputUtil {
    private static int keys;

    public static final void keyPressed(int keyCode, int gameAction) {
        int bits = 0;
        // Key 3 gives 16 << 3 = 128.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) bits = 16 << (keyCode - Canvas.KEY_NUM0);
        else if (keyCode == -6) bits = 65536;
        else if (keyCode == -7) bits = 131072;
        if (gameAction == Canvas.UP) bits |= 1;
        else if (gameAction == Canvas.DOWN) bits |= 2;
        else if (gameAction == Canvas.FIRE) bits |= 262144;
        keys |= bits;
    }

    public static final boolean isPressed(int mask) {
        return (keys & mask) != 0;
    }

    public static final void clearKeys() {
        keys = 0;
    }
}
