/*
 * Wraps one group index into GameMenu.spriteFrames; drawFrame hands drawing to GameMenu, and
 * nextFrame steps a caller-owned frame counter in offset[0], so with 4 frames 3 becomes 0.
 */
import javax.microedition.lcdui.Graphics;

// 绘制 GameMenu 中一组序列帧动画
public final class SpriteRenderer {
    private final int group;

    public SpriteRenderer(int group) {
        this.group = group;
    }

    public final void drawFrame(Graphics g, int anim, int frame, int x, int y, boolean flag) {
        GameMenu.drawAnimatedFrame(g, group, anim, frame, x, y);
    }

    // 推进到下一帧, 最后一帧之后回到 0
    public final void nextFrame(int anim, short[] offset) {
        offset[0] = offset[0] >= GameMenu.spriteFrames[group][anim].length - 1 ? 0 : (short) (offset[0] + 1);
    }
}
