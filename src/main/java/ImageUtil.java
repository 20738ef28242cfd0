/*
 * Drawing helpers used by the menus: PNG loading with an optional name-keyed cache, rectangle hit
 * tests, translucent fills, and numbers drawn from a strip of equal-width digit glyphs.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageUtil {
    private static final Hashtable cache = new Hashtable();

    // 读取 /name.png, cache 为 true 时缓存
    public static final Image loadImage(String name, boolean keep) {
        // Only calls with keep true read or fill the cache; a failed load returns null and is not
        // cached.
        if (keep && cache.containsKey(name)) return (Image) cache.get(name);
        Image image = null;
        try {
            image = Image.createImage("/" + name + ".png");
            if (keep) cache.put(name, image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    // rect: {左, 上, 右, 下}
    public static final boolean hitTest(int x, int y, short[] rect) {
        // Right and bottom edges are exclusive: {0, 0, 10, 10} takes x 0 to 9.
        return x >= rect[0] && x < rect[2] && y >= rect[1] && y < rect[3];
    }

    // 半透明填充, argb 含透明度
    public static final void fillTranslucent(Graphics g, int x, int y, int w, int h, int argb) {
        int[] row = new int[w];
        for (int i = 0; i < w; i++) row[i] = argb;
        // A scan length of 0 makes drawRGB reuse the one row for all h rows, so only w ints are
        // allocated.
        g.drawRGB(row, 0, 0, x, y, w, h, true);
    }

    // digits 为 glyphs 个等宽数字图 0..9; box: {_, x, y, w, h}
    public static final void drawNumber(Graphics g, Image digits, int value, int[] box, int anchor, int glyphs) {
        String text = String.valueOf(value);
        int glyphW = digits.getWidth() / glyphs;
        // RIGHT aligns the last digit to box[1] + box[3]: value 205 with 10-pixel glyphs in a box
        // at x 50 that is 40 wide starts at 60.
        int x = anchor == Graphics.RIGHT ? box[1] + box[3] - text.length() * glyphW : box[1];
        for (int i = 0; i < text.length(); i++) {
            g.drawRegion(digits, (text.charAt(i) - '0') * glyphW, 0, glyphW, digits.getHeight(), Sprite.TRANS_NONE, x + i * glyphW, box[2], Graphics.TOP | Graphics.LEFT);
        }
    }
}
