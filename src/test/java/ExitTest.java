/*
 * Checks that choosing 退出 opens a question with 确定 at the bottom left and that the right soft key
 * cancels it. Fire and then the left soft key end the MIDlet.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitAsksThenCancelOrEnd() throws Exception {
        Phone.start();
        Phone.choose("退出");
        assertTrue("确定 shows", Phone.hasWhite(Phone.screen(), 0, 300, 40, 20));
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse("取消 closes the question", Phone.hasWhite(Phone.screen(), 0, 300, 40, 20));
        // The MIDlet is still current, so cancelling did not end the program.
        assertSame(GameCore.midlet, MIDletBridge.getCurrentMIDlet());

        Phone.pressAction(Canvas.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameCore.midlet);
    }
}
