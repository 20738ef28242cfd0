/*
 * Runs the menu screens as a stack of numbered pages. pushPage and popPage keep the stack, and
 * enterPage, updatePage and drawPage send each page id to its own init, input and paint routine;
 * handlePointer adds touch hits for the same screens. Page 0 is the main menu, driven by a
 * wrap-around selector. Pages 1 to 4 show records, the difficulty toggle, scrolling help text and
 * scrolling about text, and each leaves by replacing itself with page 0. All state is static and
 * shared, and prepare must load menuImages before a page that draws sprite frames is painted.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameMenu {

    // 条目表, 首元素小于 0 的为标签项
    private static final short[][] itemTable = new short[0][];

    // 布局块(按页/文本块/换行分组)
    public static final short[][][][] itemLayout = new short[0][][][];

        // 标签项位置缓存, 键为 (页 << 16 | 块 << 8 | 行)
        private static Hashtable entryMap;

        // 以下为静态字符串
        private static final String[][] textPool = new String[][]{
                {"名称",  "价格",  "数量"},
                {"名称",  "熟练度",  "消耗MP"},
        };
        /**
         * pushPage never grows the array, so at most 15 distinct pages may be stacked at once; one
         * more throws ArrayIndexOutOfBoundsException.
         */
        private static final int STACK_CAP = 15;
        /**
         * Entries 0..stackTop are the live pages from bottom to top; popPage only moves stackTop,
         * so slots above it may keep stale ids that drawStack never reads.
         */
        private static int[] pageStack = new int[STACK_CAP];
        private static int stackTop = -1; // 栈顶索引, -1 表示空
        /**
         * Kept equal to pageStack[stackTop] by pushPage and popPage; updateCurrent and
         * paintCurrent act on this page.
         */
        public  static int currentPage = -1; // 当前页面, -1 表示没有页面
        // 对话框底图
        public static Image dialogImage;



        // ---- 主菜单 ----
        private static final String[] MENU_ITEM_KEYS = new String[]{"xx", "yy"};
        /**
         * The order must match the cases in updateMainMenu: the index in pageState picks both the
         * label paintMainMenu draws and the action run on confirm, e.g. index 6 sets waitQuit.
         */
        private static final String[] MENU_LABEL_KEYS = new String[]{"新游戏", "继续游戏", "关于", "帮助", "排行榜", "难度设置", "退出"};
        /**
         * Rows use the {-1, x, y, width, height} layout read by computeAnchor; in paintDialog, row
         * 1, if present, places the dialog title.
         */
        private static int[][] mainMenuHitRects = new int[][]{
            {-1, 4, 276, 232, 44},
            {-1, 0, 246, 16, 16}
        };
        private static int[][] continueMenuHitRects = new int[][]{
            {-1, 0, 0, 240, 58},
            {-1, 224, 246, 16, 16}
        };
        private static int[][] aboutMenuHitRects = new int[][]{
            {-1, 0, 262, 240, 58},
            {-1, 0, 246, 16, 16}
        };
        /**
         * One row centred on y = 160: it starts FONT_PX above it, is 2 * FONT_PX tall and spans
         * the width less a TEXT_MARGIN per side; with a single row, paintDialog draws no title.
         */
        private static int[][] submenuHitRects = new int[][]{
            {-1, UIConfig.TEXT_MARGIN, 160 - UIConfig.FONT_PX, 240 - 2 * UIConfig.TEXT_MARGIN, 2 * UIConfig.FONT_PX}
        };

        // 选择器: {当前索引, 选项数, 方向}
        private static byte[] itemState;
        private static byte[] pageState;
        /**
         * While set, updateMainMenu answers nothing but the quit prompt, and paintMainMenu draws
         * that prompt over the menu.
         */
        private static boolean waitQuit;
        public static boolean confirmDelete;
        /**
         * Vertical offset for the help and about text, lowered by 3 on each paint.
         */
        private static int scrollY;
        public static int frameIndex;
        /**
         * Text box in the same {-1, x, y, width, height} layout: a 230 x 275 area at (5, 5), used
         * as clip and wrap width for the help and about text.
         */
        public static int[] clipRect = {-1, 5, 5, 230, 275};

        static {
            // Static initializers run in text order, so the field initializers above have already
            // run; this fills every slot with -1 so no leftover value looks like a page id.
            pageStack = new int[STACK_CAP];
            currentPage = -1; // 当前页面, -1 表示没有页面
            for(int i = pageStack.length-1;i>=0;i--){
            	pageStack[i] = -1;
            }

            buildEntryMap();

            itemState = new byte[3];
            initSelector(itemState, MENU_ITEM_KEYS.length, 0);
            pageState = new byte[3];
            initSelector(pageState, MENU_LABEL_KEYS.length, 0);
            confirmDelete = false;
            frameIndex = 0;
            // Loaded here because sliceButtons, run whenever page 0 is entered, cuts buttonImages
            // out of this sheet.
            buttonSheet = ImageUtil.loadImage("zi", true);
            ImageUtil.loadImage("uarrow", true);
            ImageUtil.loadImage("darrow", true);
            buttonImages = new Image[6];
            buttonCount = 6;
            // Rect 0 covers the whole 240 x 320 screen from menuImages[0], and both sprite groups
            // hold one frame with a single part {0, 0, 0}, so groups 0 and 1 draw the same
            // full-screen image.
            spriteRects = new short[][]{{0, 0, 0, 240, 320}};
            spriteFrames = new short[][][][]{{{{0, 0, 0}}}, {{{0, 0, 0}}}};
        }

    /**
     * count and direction are stored as bytes, so count must stay within 1..127 for the
     * wrap-around in pollMenuInput.
     */
    private static void initSelector(byte[] selector, int count, int direction) {
        selector[0] = 0;
        selector[1] = (byte) count;
        selector[2] = (byte) direction;
    }

    // 上下键循环切换选项; 返回 -1 表示确认, -2 表示返回
    private static int pollMenuInput(byte[] selector) {
        // Movement and the result are independent, so one call can both move the index and return
        // -1 or -2; 0 means neither code was pressed.
        int result = 0;
        // Only direction 0 or 1 reacts, and both test the same codes. Key 1 steps back: with 7
        // entries, index 0 pre-decrements to -1 and wraps to 6.
        if (selector[2] == 0 && InputUtil.isPressed(1) || selector[2] == 1 && InputUtil.isPressed(1)) {
            selector[0] = --selector[0] < 0 ? (byte) (selector[1] - 1) : selector[0];
        }
        if (selector[2] == 0 && InputUtil.isPressed(2) || selector[2] == 1 && InputUtil.isPressed(2)) {
            // Key 2 steps forward: with 7 entries, index 6 increments to 7, which is above 6, so
            // it wraps to 0.
            selector[0] = ++selector[0] > selector[1] - 1 ? (byte) 0 : selector[0];
        }
        // This code is tested first, so when both are pressed the result is -1.
        if (InputUtil.isPressed(327680)) {
            result = -1;
        } else if (InputUtil.isPressed(131072)) {
            result = -2;
        }
        return result;
    }

    /**
     * Must run before page 0 or 1 is painted, because drawAnimatedFrame indexes menuImages, which
     * stays null until loaded.
     */
    public static final void prepare() {
        loadMenuImages();
    }

    // 根据布局块计算标签项的屏幕区域
    private static void buildEntryMap() {
        entryMap = new Hashtable();
        // 收集所有标签项(first<0)
        Hashtable labels = new Hashtable();
        // Rows whose first value is negative are labels, keyed by their row index as a string so
        // that layout triples can find them.
        for(int i = 0; i < itemTable.length; i++) if(itemTable[i][0] < 0) labels.put(String.valueOf(i), itemTable[i]);
        if(labels.size() == 0) return;
        // Walks every page, block and line of itemLayout; each line is a run of triples {item
        // index, x, y}, with x and y measured from the screen centre.
        for(int pi = 0; pi < itemLayout.length; pi++) for(int ti = 0; ti < itemLayout[pi].length; ti++) for(int bi = 0; bi < itemLayout[pi][ti].length; bi++) {
            Vector group = new Vector();
            int k = itemLayout[pi][ti][bi].length / 3;
            if(k == 0) k = 1; // 至少取一次
            for(int i = 0; i < k; i++) {
                String key = String.valueOf(itemLayout[pi][ti][bi][i * 3]);
                if(!labels.containsKey(key)) continue;
                short[] item = (short[]) labels.get(key);
                short imgIdx = item[0], w = item[4], h = item[5];
                short px = itemLayout[pi][ti][bi][i * 3 + 1], py = itemLayout[pi][ti][bi][i * 3 + 2];
                // Turns the centre-relative point into a top-left box. With w = 40, h = 20 and
                // point (0, 0), the box starts at (100, 150); the first value keeps the label's
                // negative entry.
                group.addElement(new int[]{imgIdx, px - (w>>1) + 120, py - (h>>1) + 160, w, h});
            }
            if(group.size() == 0) continue;
            int[][] boxes = new int[group.size()][5];
            for(int i = 0; i < boxes.length; i++) boxes[i] = (int[]) group.elementAt(i);
            // The key packs page, block and line into one int and stays unique while block and
            // line stay below 256; lines without labels add no entry.
            entryMap.put(String.valueOf((pi << 16) | (ti << 8) | bi), boxes);
        }
    }

    /**
     * Returns the point of box {-1, x, y, width, height} named by a Graphics anchor pair, e.g.
     * {-1, 10, 20, 100, 30} with HCENTER|VCENTER gives (60, 35). Anchors not listed leave (0, 0),
     * and BASELINE|HCENTER adds UIConfig.BASELINE_OFFSET below the centre.
     */
    private static int[] computeAnchor(int[] hit, int position) {
        int[] pos = new int[2];
        switch(position){
            case Graphics.TOP|Graphics.LEFT:
                pos[0] = hit[1];          pos[1] = hit[2]; break; // LT
            case Graphics.TOP|Graphics.HCENTER:
                pos[0] = hit[1]+(hit[3]>>1); pos[1] = hit[2]; break; // TC
            case Graphics.TOP|Graphics.RIGHT:
                pos[0] = hit[1]+hit[3];   pos[1] = hit[2]; break; // RT
            case Graphics.HCENTER|Graphics.VCENTER:
                pos[0] = hit[1]+(hit[3]>>1); pos[1] = hit[2]+(hit[4]>>1); break; // C
            case Graphics.LEFT|Graphics.VCENTER:
                pos[0] = hit[1];          pos[1] = hit[2]+(hit[4]>>1); break; // LC
            case Graphics.RIGHT|Graphics.VCENTER:
                pos[0] = hit[1]+hit[3];   pos[1] = hit[2]+(hit[4]>>1); break; // RC
            case Graphics.BOTTOM|Graphics.LEFT:
                pos[0] = hit[1];          pos[1] = hit[2]+hit[4]; break; // LB
            case Graphics.BOTTOM|Graphics.HCENTER:
                pos[0] = hit[1]+(hit[3]>>1); pos[1] = hit[2]+hit[4]; break; // BC
            case Graphics.BOTTOM|Graphics.RIGHT:
                pos[0] = hit[1]+hit[3];   pos[1] = hit[2]+hit[4]; break; // RB
            case Graphics.BASELINE|Graphics.HCENTER:
                pos[0] = hit[1]+(hit[3]>>1); pos[1] = hit[2]+(hit[4]>>1)+UIConfig.BASELINE_OFFSET; break; // BLC
        }
        return pos;
    }

        // 按宽度或 '|' 换行绘制文本, 返回最后一行之后的 y
        public static final int drawWrappedText(Graphics graphics, String text, int yOffset, int[] box, int anchor){
            String line = null;
            // lineY is the top of the next line inside box, starting at box[2]; drawY holds the
            // position after the last drawn line and stays 0 for empty text.
            int lineY = box[2], drawY = 0, widthAccum = 0;
            int lineStart = 0, charBase = 0;
            for(;charBase < text.length();charBase++){
                // The width is added before the character is checked, so a '|' adds its width too,
                // but the reset below discards it.
                widthAccum += graphics.getFont().charWidth(text.charAt(charBase));
                if(text.charAt(charBase) == '|'){
                    line = text.substring(lineStart, charBase);
                    lineStart = charBase + 1;
                    widthAccum = 0;
                } else if(widthAccum > box[3]){
                    // The overflowing character starts the next line. With a 30 px box and 12 px
                    // characters, 'a' and 'b' total 24 and 'c' reaches 36, so 'ab' is drawn and
                    // the loop measures 'c' again from 0.
                    charBase--;
                    line = text.substring(lineStart, charBase + 1);
                    widthAccum = 0; lineStart = charBase + 1;
                } else if(charBase == text.length() - 1){
                    // The rest is flushed only at the last character, so text that ends right
                    // after a '|' or an overflow break draws no extra empty line.
                    line = text.substring(lineStart, charBase + 1);
                    widthAccum = 0;
                }

                if(line != null) {
                    // The clip hides any part of a line outside the box, such as lines scrolled
                    // past its top; afterwards it is reset to the full screen, not to the caller's
                    // clip.
                    graphics.setClip(box[1], box[2], box[3], box[4]);
                    // Each line gets a strip of FONT_PX + 2 rows at lineY for the anchor to pick
                    // its point in, and yOffset moves only the drawn position, not lineY.
                    int[] anchorPos = computeAnchor(new int[]{-1, box[1], lineY, box[3], UIConfig.FONT_PX+2}, anchor);
                    graphics.drawString(line, anchorPos[0], anchorPos[1] + yOffset, anchor);
                    drawY = lineY += UIConfig.FONT_PX + 2;
                    line = null;
                    graphics.setClip(0, 0, 240, 320);
                }
            }
            return drawY;
        }
        public static final void updateCurrent() {
            updatePage(currentPage);
        }

        /**
         * Paints each stacked page from bottom to top, so the top page is drawn last.
         */
        public static final void drawStack(Graphics graphics){
            for(int current = 0; current <= stackTop; current++) {
                drawPage(graphics, pageStack[current]);
            }
        }
        
        /**
         * A page already on the stack is not pushed twice: everything above it is dropped and it
         * becomes the top again, e.g. [0, 3] with pushPage(0) leaves [0]. Either way, enterPage
         * runs its init.
         */
        public static final void pushPage(int page){
            boolean found = false;
            for(int i = 0;i<=stackTop;i++){
                if(pageStack[i] == page){
                    found = true;
                    stackTop = i; // 栈顶索引重置
                    currentPage = pageStack[stackTop];
                    break;
                }
            }
            if(!found){
                currentPage = page;
                pageStack[++stackTop] = currentPage;
            }
            enterPage(currentPage);
        }
        
        /**
         * Unlike pushPage, this runs no init, so the uncovered page keeps its state; popping an
         * empty stack leaves stackTop at -1.
         */
        public static final void popPage(){
            stackTop--;
            if(stackTop >= 0){
                currentPage = pageStack[stackTop];
            } else {
                currentPage = -1;
                if(stackTop < -1) stackTop = -1; // 栈顶索引重置
            }
        }
    // ==================================================
    // 界面逻辑(按页面枚举分组)
    // ==================================================
        
        private static final void initMenu(){
            // Re-slices the button strips each time page 0 is entered.
            sliceButtons();
            InputUtil.clearKeys();
        }

        // 主菜单
        private static final void updateMainMenu(){
            // The delete prompt comes first and returns in every branch. 327680 deletes the save,
            // pops the menu and starts level 0 with frameDelay 70; 131072 only closes the prompt.
            if(confirmDelete){
                if(InputUtil.isPressed(327680)) {
                    GameCore.savedLevel = 0;
                    GameCore.deleteSave();
                    popPage();
                    GameCore.startGame(0);
                    GameCore.frameDelay = 70L;
                    confirmDelete = false;
                    return;
                } else if(InputUtil.isPressed(131072)) {
                    confirmDelete = false;
                }
                return;
            }
            // The quit prompt is next: 327680 pops the menu and calls GameCore.exitGame, and
            // 131072 closes the prompt.
            if(waitQuit){
                if(InputUtil.isPressed(327680)) {
                    popPage();
                    GameCore.exitGame();
                    return;
                } else if(InputUtil.isPressed(131072)) {
                    waitQuit = false;
                }
                return;
            }
            // Only the -1 result is acted on, so the -2 code does nothing on the main menu.
            int result = pollMenuInput(pageState);
            switch(result){
                case -1:
                    switch(pageState[0]){
                        case 0:
                            // When checkBeforeStart is set and isStartBlocked returns true, the
                            // choice is ignored and the menu stays.
                            if(GameCore.checkBeforeStart && GameCore.isStartBlocked()) break;
                            GameCore.loadSave();
                            // A save with a non-zero level must first be confirmed for deletion;
                            // the game then starts from the confirmDelete branch above or from
                            // handlePointer.
                            if(GameCore.savedLevel != 0){
                                confirmDelete = true;
                                return;
                            }
                            GameCore.savedLevel = 0;
                            popPage();
                            GameCore.startGame(0);
                            GameCore.frameDelay = 70L;
                        break;

                        case 1:
                            if(GameCore.checkBeforeStart && GameCore.isStartBlocked()) break;
                            GameCore.loadSave();
                            popPage();
                            GameCore.startGame(GameCore.savedLevel);
                            GameCore.frameDelay = 70L;
                        break;

                        case 2:
                            // When page 0 is the only page, popping empties the stack, so
                            // pushPage(4) leaves [4]; that page later returns to page 0 the same
                            // way.
                            popPage();
                            pushPage(4);
                            break;
                        case 3:
                            popPage();
                            pushPage(3);
                            break;
                        case 4:
                            popPage();
                            pushPage(1);
                            break;
                        case 5:
                            popPage();
                            pushPage(2);
                            break;
                        case 6:
                            waitQuit = true;
                            break;

                    }

                break;
            }
        }

        private static final void paintMainMenu(Graphics graphics){
            // Frame 0 of sprite group 0 is drawn centred on the screen as the backdrop.
            drawAnimatedFrame(graphics, 0, 0, 0, 120, 160);

            // A prompt repaints the background over the menu and returns early, so the selected
            // label does not show while the prompt is up.
            if(confirmDelete){
                GameCore.drawBackground(graphics, 0);
                graphics.setColor(0xffffff);
                graphics.drawString("是否删除存档？", 120, 160, Graphics.BASELINE|Graphics.HCENTER);
                graphics.drawString("是", 2, 318, Graphics.LEFT|Graphics.BOTTOM);
                graphics.drawString("否", 238, 318, Graphics.RIGHT|Graphics.BOTTOM);
                return;
            }
            graphics.setColor(0xffffff);
            graphics.drawString(MENU_LABEL_KEYS[pageState[0]], 120, 290, Graphics.HCENTER|Graphics.BOTTOM);

            if(waitQuit){
                GameCore.drawBackground(graphics, 0);
                graphics.setColor(0xffffff);
                graphics.drawString("退出游戏吗？", 120, 160, Graphics.BASELINE|Graphics.HCENTER);
                graphics.drawString("确定", 2, 318, Graphics.LEFT|Graphics.BOTTOM);
                graphics.drawString("取消", 238, 318, Graphics.RIGHT|Graphics.BOTTOM);
                return;
            }

        }
        // 帮助
        private static final void initHelp(){
            // Starting at clipRect[4] (275) puts the first line at y 280, so the text scrolls in
            // from the bottom.
            scrollY = clipRect[4];
            InputUtil.clearKeys();
        }
        /**
         * The code that pollMenuInput maps to -2 swaps this page for page 0.
         */
        private static final void handleHelpBack(){
            if(InputUtil.isPressed(131072)){
                popPage();
                pushPage(0);
            }
        }
        private static final void paintHelp(Graphics graphics){
            frameIndex++;
            graphics.setClip(0,0,240,320);
            GameCore.drawBackground(graphics, 0);
            graphics.setColor(0xffffff);
            // scrollY drops by 3 before each draw. height is in box terms, so once -scrollY
            // exceeds it the last line has passed the top and the scroll starts again from the
            // bottom.
            int height = drawWrappedText(graphics, GameCore.helpText[0], scrollY -= 3, clipRect, Graphics.TOP|Graphics.LEFT);
            if(-scrollY > height) scrollY = clipRect[4];
            graphics.drawString("返回", 204, 290, 0);
        }
        // 关于
        private static final void initAbout(){
            scrollY = clipRect[4];
            InputUtil.clearKeys();
        }
        private static final void handleAboutBack(){
            if(InputUtil.isPressed(131072)){
                popPage();
                pushPage(0);
            }
        }
        private static final void paintAbout(Graphics graphics){
            graphics.setClip(0,0,240,320);
            GameCore.drawBackground(graphics, 0);
            graphics.setColor(0xffffff);

            // Lines are anchored at the bottom of each FONT_PX + 2 strip instead of its top;
            // scrolling and restart work as on the help page.
            int height = drawWrappedText(graphics, GameCore.aboutText[0], scrollY -= 3, clipRect, Graphics.BOTTOM|Graphics.LEFT);
            if(-scrollY > height) scrollY = clipRect[4];
            graphics.drawString("返回", 204, 290, 0);
        }

    /**
     * Draws the dialog backdrop and, when the table for note has a second row, a title on that row
     * before restoring the caller's colour. note must be one of getHitRects' four codes, because a
     * null table fails at boxes.length.
     */
    public static final void paintDialog(Graphics graphics,int note,LayoutInfo sp,int xOffset,boolean direction){
        int oldColor = graphics.getColor();
        int[][] boxes = getHitRects(note);
        // 加载底图
        if(dialogImage == null){
            // Loaded on first use and then cached; if loading throws, the trace is printed,
            // dialogImage stays null and the next call tries again.
            try {
                dialogImage = ImageUtil.loadImage("dlg", false);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        if(dialogImage != null){
            graphics.drawImage(dialogImage, 0, 320 - dialogImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // 绘制标题
        if(boxes.length > 1){
            int[] title = boxes[1]; // {-1, x, y, w, h}
            // E.g. mainMenuHitRects row 1 {-1, 0, 246, 16, 16} gives x = 8 and y = 254 +
            // BASELINE_OFFSET.
            int[] anchor = computeAnchor(title, Graphics.BASELINE | Graphics.HCENTER);
            GameCore.drawTitle(graphics, (byte)1, xOffset, anchor[0], anchor[1]);
        }
        graphics.setColor(oldColor);
    }
    /**
     * Returns the table arrays themselves, so a caller that changes one changes it for everyone;
     * codes other than the four give null.
     */
    public static final int[][] getHitRects(int note){
        switch(note){
            case 327680: return mainMenuHitRects;
            case 327681: return continueMenuHitRects;
            case 327682: return aboutMenuHitRects;
            case 327683: return submenuHitRects;
        }
        return null;
    }
    /**
     * Init that pushPage runs: page 0 slices buttons, page 1 loads record data and pages 3 and 4
     * reset the scroll; page 2 has none.
     */
    private static void enterPage(int page){
        switch(page){
            case 0:
                initMenu();
                break;
            case 1:
                loadResources();
            break;
            
            case 3:
                initHelp();
                break;
            case 4:
                initAbout();
                break;  
        }
    }
    /**
     * Per-frame input step; page 5 has no init or paint and only switches GameCore to STATE_PLAY.
     */
    private static void updatePage(int page){
        switch(page){
            case 0:
                updateMainMenu();
                break;
            case 1:
                handleRankingBack();
            break;
            case 2:
                toggleDifficulty();
                break;
            case 3:
                handleHelpBack();
                break;
            case 4:
                handleAboutBack();
                break;
            case 5:
                GameCore.setState(GameCore.STATE_PLAY);
                break;
        }
    }

    /**
     * Works independently of the page stack.
     */
    public static final void handleCancel() {
        if (InputUtil.isPressed(131072)) {
            GameCore.setState(GameCore.STATE_MENU);
        }
    }

    public static final void paintCurrent(Graphics graphics) {
        drawPage(graphics, currentPage);
    }


    /**
     * Touch version of the key handlers: a hit on the first delete-prompt region does what 327680
     * does there and the second closes the prompt, and the quit prompt follows the same pattern.
     */
    public static final void handlePointer(int posX, int posY) {
        // 1. 全局确认框命中检测
        if (confirmDelete) {
            if (ImageUtil.hitTest(posX, posY, new short[]{0, 295, 25, 320})) {
                GameCore.savedLevel = 0;
                GameCore.deleteSave();
                popPage();
                GameCore.startGame(0);
                GameCore.frameDelay = 70L;
                confirmDelete = false;
                return;
            } else if (ImageUtil.hitTest(posX, posY, new short[]{215, 295, 240, 320})) {
                confirmDelete = false;
            }
        }
        if (waitQuit) {
            if (ImageUtil.hitTest(posX, posY, new short[]{0, 300, 30, 320})) {
                popPage();
                GameCore.exitGame();
            } else if (ImageUtil.hitTest(posX, posY, new short[]{205, 300, 240, 330})) {
                waitQuit = false;
            }
        }
        // 2. 当前页面命中检测
        switch (currentPage) {
            // Pages 3 and 4 swap themselves for page 0 when their back region is hit, as the back
            // code does.
            case 0:
                break;
            case 3:
                // 返回按钮命中检测
                if (ImageUtil.hitTest(posX, posY, new short[]{200, 290, 240, 310})) {
                    popPage();
                    pushPage(0);
                    return;
                }
                break;
            case 4:
                // 返回按钮命中检测
                if (ImageUtil.hitTest(posX, posY, new short[]{190, 290, 240, 310})) {
                    popPage();
                    pushPage(0);
                }
                break;
            default:
                break;
        }
    }
        private static void drawPage(Graphics graphics, int page){
            switch (page) {
                case 0:
                    paintMainMenu(graphics);
                    break;
                case 1:
                    paintRanking(graphics);
                    break;
                case 2:
                    paintDifficulty(graphics);
                    break;
                case 3:
                    paintHelp(graphics);
                    break;
                case 4:
                    paintAbout(graphics);
                    break;
            }
        }
        /**
         * Runs when page 1 is entered. It loads the record table, sizes recordList from it and
         * loads the digit image paintRanking draws numbers with, plus the font image.
         */
        public static final void loadResources(){
            GameCore.loadRecords();
            GameCore.recordList = new RecordList(GameCore.records.length, 10);
            GameCore.digitImage = ImageUtil.loadImage("shizi", true);
            GameCore.fontImage = ImageUtil.loadImage("font", true);
        }
        // 排行榜
        private static final void handleRankingBack(){
            if(InputUtil.isPressed(131072)){
                popPage();
                pushPage(0);
            }
        }
        private static final void paintRanking(Graphics graphics){
            graphics.fillRect(0, 0, 160, 240);
            graphics.fillRect(160, 0, 160, 240);
            graphics.setClip(0,0,240,320);
            drawAnimatedFrame(graphics, 1, 0, 0, 120, 160);
            ImageUtil.fillTranslucent(graphics, 0, 0, 240, 320, 0x66000000);
            graphics.setColor(0xffffff);
            // Rows are 20 px apart: the rank text sits at y = 42 + 20n and the boxes at y = 46 +
            // 20n, so n = 2 uses 82 and 86. Only the first recordList.count() rows are read.
            if(GameCore.records.length != 0){
                byte length = GameCore.recordList.count();
                for(int n = 0;n < length;n++){
                    graphics.setColor(0xffffff);
                    graphics.drawString("第"+(n+1)+"名", 30, 42 + n * 20, 0);
                    GameCore.drawRecordName(graphics, GameCore.records[n][1], new int[]{0,70,46 + n * 20,55,12}, 0);
                    // Column 2 is right-aligned in a 55 px wide box starting at x = 150, and
                    // column 1 goes in the box at x = 70.
                    ImageUtil.drawNumber(graphics, GameCore.digitImage, GameCore.records[n][2], new int[]{0,150,46 + n * 20,55,12}, Graphics.RIGHT,10);
                    graphics.setClip(0,0,240,320);
                }
            } else {
                graphics.drawString("没有任何记录快玩游戏留下的记录", 120, 160, Graphics.TOP| Graphics.HCENTER);
            }
            graphics.drawString("返回", 204, 290, 0);
        }
        // 难度设置
        private static final void toggleDifficulty() {
            // The back code calls saveSettings before returning to page 0; any of the other three
            // codes flips hardMode.
            if(InputUtil.isPressed(131072)){
                GameCore.saveSettings();
                popPage();
                pushPage(0);
            } else if(InputUtil.isPressed(65536) || InputUtil.isPressed(262144) || InputUtil.isPressed(512)){
                GameCore.hardMode = !GameCore.hardMode;
            }
        }
        private static final void paintDifficulty(Graphics graphics){
            GameCore.drawBackground(graphics, 0);
            ImageUtil.fillTranslucent(graphics, 0, 0, 240, 320, 0x66000000);
            graphics.setColor(0xa7a7a7);
            graphics.setColor(0xffffff);
            if(GameCore.hardMode) {
                graphics.drawString("难度：困难", 120, 180 , Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.drawString("难度：容易", 120, 180 , Graphics.TOP | Graphics.HCENTER);
            }
            graphics.drawString("返回", 204, 290, 0);
        }

    // ---- 菜单图片资源 ----
    public static String[] menuImageNames = new String[]{"mainMenu"};
    /**
     * Parallel to menuImageNames and indexed by the first value of each spriteRects row; null
     * until loadMenuImages runs and again after releaseMenuImages.
     */
    public static  Image[] menuImages;

    // ---- 菜单按钮资源 ----
    public static Image buttonSheet;
    /**
     * The button fields have no initializer, so the values set in the static block stay; an
     * initializer here would run after that block and replace them.
     */
    public static Image[] buttonImages;
    public static int buttonCount;

    public static final void loadMenuImages() {
        if(menuImages == null) {
            menuImages = new Image[menuImageNames.length];
            for(int i = 0; i < menuImages.length; i++) {
                menuImages[i] = ImageUtil.loadImage(menuImageNames[i], true);
            }
        }
    }
    /**
     * Afterwards, prepare loads the images again.
     */
    public static final void releaseMenuImages() {
        if(menuImages != null) {
            for(int i = 0; i < menuImages.length; i++) {
                if(menuImages[i] != null) {
                    menuImages[i] = null;
                }
            }
            menuImages = null;
        }
    }

    // 按钮图按每格 26 像素高切片
    public static final void sliceButtons() {
        // Cuts buttonSheet into 83 x 26 strips stacked top to bottom: strip 5 spans y 130 to 156,
        // so the sheet must be at least 83 wide and 156 tall or Image.createImage throws
        // IllegalArgumentException.
        for(int i =0;i<buttonCount;i++){
            buttonImages[i] = Image.createImage(buttonSheet,0,i*26,83,26,Sprite.TRANS_NONE);
        }
    }


    // ---- 序列帧动画相关数据结构 ----
    public static short[][] spriteRects;
    /**
     * Set only in the static block, like the button fields. Each spriteRects row is {image index,
     * srcX, srcY, width, height, optional transform code}.
     */
    public static short[][][][] spriteFrames; // [group][id][frame][]{id,x,y}
 
    /**
     * Draws each part of one frame centred on (drawX + dx, drawY + dy) and returns the next frame
     * index, wrapping to 0 after the sprite's last frame.
     */
    public static final int drawAnimatedFrame(Graphics graphics, int group, int id, int frame, int drawX, int drawY) {
        int frameCount = spriteFrames[group][id].length;
        int total = spriteFrames[group][id][frame].length / 3;
        if(total == 0) total = 1;
        for(int i = 0; i < total; i++) {
            
            short offsetX, offsetY;
            // An entry with one value holds only a rect index and is drawn without offset.
            if(spriteFrames[group][id][frame].length == 1) {
                offsetX = 0;
                offsetY = 0;
            } else {
                offsetX = spriteFrames[group][id][frame][i * 3 + 1];
                offsetY = spriteFrames[group][id][frame][i * 3 + 2];
            }
            short rectIndex = spriteFrames[group][id][frame][i * 3];
 
            short transform = 0;
            if(spriteRects[rectIndex].length > 5) {
                transform = spriteRects[rectIndex][5];
            }
            // Subtracting half the rect size centres the part: the 240 x 320 rect drawn at (120,
            // 160) lands at (0, 0).
            drawTransformedRegion(graphics, menuImages[spriteRects[rectIndex][0]], spriteRects[rectIndex][1], spriteRects[rectIndex][2], spriteRects[rectIndex][3], spriteRects[rectIndex][4], drawX + offsetX - spriteRects[rectIndex][3] / 2,drawY + offsetY - spriteRects[rectIndex][4] / 2,Graphics.TOP|Graphics.LEFT, transform);
        }
        if(frame >= frameCount - 1){
            frame = 0;
        } else {
            frame++;
        }
        return frame;
    }
    public static final void drawTransformedRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int drawX, int drawY, int anchor, int transform) {
        // 资源中的变换编号映射为 Sprite 变换
        switch(transform) {
            // Codes 0 to 5 map to Sprite constants; any other value goes to drawRegion unchanged.
            case 0:
                transform = Sprite.TRANS_NONE;
                break;
            case 1:
                transform = Sprite.TRANS_ROT270;
                break;
            case 2:
                transform = Sprite.TRANS_ROT180;
                break;
            case 3:
                transform = Sprite.TRANS_ROT90;
                break;
            case 4:
                transform = Sprite.TRANS_MIRROR;
                break;
            case 5:
                transform = Sprite.TRANS_MIRROR_ROT180;
                break;
            default:
                break;
        }
        // Negative source coordinates move to 0 without changing the size, so the region shifts
        // instead of being cut.
        if(srcX < 0) srcX = 0;
        if(srcY < 0) srcY = 0;
        // The size is trimmed to end at the image edge: srcX 80 with width 40 on a 100 px wide
        // image leaves width 20, so drawRegion does not get a region past the image.
        if(srcX + width > image.getWidth()) width -= ((srcX + width) - image.getWidth());
        if(srcY + height > image.getHeight()) height -= ((srcY + height) - image.getHeight());
        graphics.drawRegion(image, srcX, srcY, width, height, transform, drawX, drawY, anchor);
    }
}
