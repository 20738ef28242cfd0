// 排行榜显示的名次数
public final class RecordList {
    private final int size, capacity;

    public RecordList(int size, int capacity) {
        this.size = size;
        this.capacity = capacity;
    }

    /**
     * Returns the smaller of size and capacity, so 12 and 10 give 10.
     */
    public final byte count() {
        return (byte) Math.min(size, capacity);
    }
}
