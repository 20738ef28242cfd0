// 界面尺寸常量
public final class UIConfig {
    /**
     * Wrapped text lines are FONT_PX + 2 apart, per GameMenuTest.
     */
    public static final int FONT_PX = 15; // 默认字体高度
    public static final int TEXT_MARGIN = 5;
    public static final int BASELINE_OFFSET = 5;
}
