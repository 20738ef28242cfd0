/*
 * Runs the game as a full-screen MIDP canvas with a menu state and a play state. A separate thread
 * loops. Under the lock it lets GameMenu update or handle cancel according to state, then clears
 * the key bits gathered by keyPressed. It then repaints and sleeps frameDelay milliseconds. Key
 * and pointer events take the same lock, so they never interleave with an update. Static helpers
 * keep the saved level, the difficulty flag and a score table in RMS record stores, with each int
 * setting held as the first int of record 1 of its own store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// 游戏主循环与状态机
public final class GameCore extends Canvas implements Runnable {
    public static final byte STATE_MENU = 7;
    public static final byte STATE_PLAY = 17;

    public static byte state;
    public static int savedLevel;
    /**
     * Sleep after each frame in milliseconds, so 100 gives at most ten updates a second.
     */
    public static long frameDelay = 100L;
    public static boolean hardMode;
    public static boolean checkBeforeStart = true;
    /**
     * Rows of {record id, name id, score}, highest score first; loadRecords replaces the whole
     * array, and it stays empty until then.
     */
    public static int[][] records = new int[0][];
    public static RecordList recordList;
    public static Image digitImage, fontImage;
    public static SpriteRenderer[] spriteRenderers;
    public static int cameraX, cameraY;

    /**
     * The '|' separates lines for the wrapped text drawing, which breaks there as well as at the
     * box width.
     */
    public static String[] helpText = {"上/下键选择|确认键或左软键确定|右软键返回"};
    public static String[] aboutText = {"Program|一款 J2ME 手机游戏"};

    static GameMIDlet midlet;
    /**
     * Guards input and menu state shared by the loop thread and the thread that delivers key and
     * pointer callbacks.
     */
    static final Object lock = new Object();
    private static boolean running;

    public GameCore(GameMIDlet owner) {
        midlet = owner;
        setFullScreenMode(true);
        // A missing or unreadable settings store reads as 0, so hardMode then starts false.
        hardMode = readInt("settings", 0) != 0;
        // One renderer per animation group, indexed like GameMenu.spriteFrames.
        spriteRenderers = new SpriteRenderer[GameMenu.spriteFrames.length];
        for (int i = 0; i < spriteRenderers.length; i++) spriteRenderers[i] = new SpriteRenderer(i);
        setState(STATE_MENU);
    }

    public static final void setState(byte newState) {
        state = newState;
        // Each entry into the menu state prepares the menu and pushes page 0, so leaving play
        // lands on the main page.
        if (state == STATE_MENU) {
            GameMenu.prepare();
            GameMenu.pushPage(0);
        }
    }

    public void run() {
        running = true;
        while (running) {
            // Update and clearKeys share one locked block, so every key bit ORed in by keyPressed
            // is seen by exactly one update before it is dropped.
            synchronized (lock) {
                if (state == STATE_MENU) GameMenu.updateCurrent();
                else if (state == STATE_PLAY) GameMenu.handleCancel();
                InputUtil.clearKeys();
            }
            repaint();
            // serviceRepaints blocks until pending paints have run, so the next update does not
            // start while the previous frame is still being drawn.
            serviceRepaints();
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        if (state == STATE_MENU) {
            GameMenu.drawStack(g);
        } else if (state == STATE_PLAY) {
            drawBackground(g, 0);
            g.setColor(0xffffff);
            // Levels show from 1, so savedLevel 0 reads 第1关; (120, 160) is the middle of the
            // 240x320 area drawBackground fills.
            g.drawString("第" + (savedLevel + 1) + "关", 120, 160, Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    protected void keyPressed(int keyCode) {
        synchronized (lock) {
            InputUtil.keyPressed(keyCode, getGameAction(keyCode));
        }
    }

    protected void pointerPressed(int x, int y) {
        synchronized (lock) {
            if (state == STATE_MENU) GameMenu.handlePointer(x, y);
        }
    }

    public static final void exitGame() {
        // The loop finishes its current frame before it sees running as false.
        running = false;
        midlet.notifyDestroyed();
    }

    public static final void drawBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    public static final void drawTitle(Graphics g, byte title, int xOffset, int x, int y) {
        g.drawImage(GameMenu.buttonImages[title], x + xOffset, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    // box: {_, x, y, 宽, 行高}
    public static final void drawRecordName(Graphics g, int nameId, int[] box, int anchor) {
        // Each name is a row box[4] pixels high in fontImage, so nameId 2 with row height 15 takes
        // the strip from y 30, box[3] wide, drawn at (box[1], box[2]).
        GameMenu.drawTransformedRegion(g, fontImage, 0, nameId * box[4], box[3], box[4], box[1], box[2], anchor, 0);
    }

    // ---- 存档 ----
    public static final void loadSave() {
        savedLevel = readInt("save", 0);
    }

    public static final void deleteSave() {
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
    }

    public static final void startGame(int level) {
        savedLevel = level;
        // The level is written before the menu images are released and the state switches, so a
        // later loadSave returns it.
        writeInt("save", level);
        GameMenu.releaseMenuImages();
        setState(STATE_PLAY);
    }

    // 存档无法打开时不开始游戏
    public static final boolean isStartBlocked() {
        try {
            // Opening with create true makes an empty save store if none exists, so this is true
            // only when RMS itself fails; an empty store still reads back as level 0.
            RecordStore.openRecordStore("save", true).closeRecordStore();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static final void saveSettings() {
        writeInt("settings", hardMode ? 1 : 0);
    }

    // 排行榜: 每条记录 {名字编号, 分数}, 读为 {记录号, 名字编号, 分数}, 分数高者在前
    public static final void loadRecords() {
        Vector rows = new Vector();
        try {
            RecordStore rs = RecordStore.openRecordStore("records", false);
            try {
                RecordEnumeration e = rs.enumerateRecords(null, null, false);
                while (e.hasNextElement()) {
                    int id = e.nextRecordId();
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
                    // Each record holds two ints, name id then score; a short record throws and
                    // ends loading with the rows read so far.
                    int[] row = {id, in.readInt(), in.readInt()};
                    int at = 0;
                    while (at < rows.size() && ((int[]) rows.elementAt(at))[2] >= row[2]) at++;
                    rows.insertElementAt(row, at);
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
        // A missing records store throws at open and leaves this table empty.
        records = new int[rows.size()][];
        rows.copyInto(records);
    }

    private static int readInt(String store, int fallback) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            try {
                return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt();
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            // Any failure, including a missing store or a missing record 1, returns the fallback.
            return fallback;
        }
    }

    private static void writeInt(String store, int value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(value);
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(store, true);
            try {
                // In a new store the first added record gets id 1, the one readInt reads.
                if (rs.getNumRecords() == 0) rs.addRecord(data, 0, data.length);
                else rs.setRecord(1, data, 0, data.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            // Write errors are printed, not rethrown, so callers carry on with the in-memory
            // value.
            e.printStackTrace();
        }
    }
}
