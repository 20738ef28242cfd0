/*
 * Starts the game once: the first startApp builds GameCore, shows it and runs its loop on a new
 * thread, and later calls skip this.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private GameCore core;

    protected void startApp() {
        if (core == null) {
            core = new GameCore(this);
            Display.getDisplay(this).setCurrent(core);
            new Thread(core).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
