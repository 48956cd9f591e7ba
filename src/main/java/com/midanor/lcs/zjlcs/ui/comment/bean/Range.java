package com.midanor.lcs.zjlcs.ui.comment.bean;

/**
 * 输入框里一段整体处理的文字（如一个 @某人）的范围：from 含，to 不含。
 */
public class Range implements Comparable<Range> {

    private int from;
    private int to;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    /**
     * Moves the whole range by offset characters (negative moves it left).
     */
    public void setOffset(int offset) {
        from += offset;
        to += offset;
    }

    /**
     * Whether an edit of [start, end) touches the inside of this range: any overlap, or an
     * insertion (start == end) strictly between from and to. Edits that only meet an edge do not.
     */
    public boolean isWrapped(int start, int end) {
        return start < to && end > from;
    }

    /**
     * Orders ranges by where they start.
     */
    @Override
    public int compareTo(Range o) {
        return from - o.from;
    }
}
