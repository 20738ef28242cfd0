// 对话框布局参数, paintDialog 不读取其内容
public final class LayoutInfo {
}
