/*
 * Plays one effect through a renderer from GameCore.spriteRenderers, drawing it on each call whose
 * inc equals tick and counting down a number of complete plays. nextFrame advances the two-value
 * offset, and a play counts as done whenever both values are back at 0.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteEffect {
        // 动画进度, 由 SpriteRenderer 推进; 两项都为 0 表示一轮播放结束
        public short[] offset = new short[2];
        public short spriteId = 0, frameId = 0;

        /**
         * Used only when mirrored is set: render turns this position into screen space by
         * subtracting the camera.
         */
        public int anchorX = -100, anchorY = -100;
        public boolean mirrored;
        /**
         * offsetX and offsetY shift the caller's position when mirrored is false.
         */
        public int tick = 0, offsetX = 0, offsetY = 0;
        public int remaining;

        public SpriteEffect(short spriteId, short frameId, int anchorX, int anchorY, int offsetX, int offsetY, boolean mirrored, int remaining, int tick){
            this.spriteId = spriteId;
            this.frameId = frameId;
            reset();
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.mirrored = mirrored;
            this.remaining = remaining;
            this.tick = tick;
        }

        /**
         * Returns true when remaining is or becomes 0, e.g. with remaining 2 the first finished
         * play returns false and the second true; draw exceptions are printed and counting goes
         * on.
         */
        public final boolean render(Graphics g,int ix,int iy, int inc){
            if( remaining == 0 ) return true;
            boolean ret = false;
            if(tick == inc){
                updateFrame();
                SpriteRenderer spriteRenderer = null;
                try {
                    spriteRenderer = GameCore.spriteRenderers[this.spriteId];
                    if( mirrored ) spriteRenderer.drawFrame(g, frameId, offset[0], anchorX - GameCore.cameraX, anchorY - GameCore.cameraY, false);
                    else spriteRenderer.drawFrame(g, frameId, offset[0], ix + offsetX, iy + offsetY, false);
                } catch(Exception e){
                    e.printStackTrace();
                }
                if(isFinished()){
                    remaining--;
                    if(remaining == 0) ret = true;
                }

            }
            return ret;
        }

        public final void reset() { clearOffset(); }
        public final void clearOffset() { offset[1] = offset[0] = 0; }
        public final boolean isFinished() { return offset[0] == 0 && offset[1] == 0; }
        public final void updateFrame() { GameCore.spriteRenderers[spriteId].nextFrame(frameId, offset); }

        /**
         * Keeps tick, offsetX and offsetY from before.
         */
        public final void reinit(short spriteId,short frameId,int anchorX,int anchorY,boolean mirrored,int remaining) {
            this.spriteId = spriteId;
            this.frameId = frameId;
            reset();
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            this.mirrored = mirrored;
            this.remaining = remaining;
        }
    }
