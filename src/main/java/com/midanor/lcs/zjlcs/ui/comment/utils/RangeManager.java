package com.midanor.lcs.zjlcs.ui.comment.utils;

import com.midanor.lcs.zjlcs.ui.comment.bean.Range;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 管理输入框中所有整体处理的文字范围（@某人），供删除整段、光标避让和格式化使用。
 */
public class RangeManager {

    private final ArrayList<Range> mRanges = new ArrayList<Range>();
    private Range mLastSelectedRange;

    public void add(Range range) {
        mRanges.add(range);
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList<Range> get() {
        return mRanges;
    }

    public Iterator<Range> iterator() {
        return mRanges.iterator();
    }

    public boolean isEmpty() {
        return mRanges.isEmpty();
    }

    /**
     * The range a backspace at this selection would eat into: the one holding the character just
     * before the selection's end. The two ends may come in either order.
     */
    public Range getRangeOfClosestMentionString(int selStart, int selEnd) {
        int end = Math.max(selStart, selEnd);
        for (Range range : mRanges) {
            if (range.getFrom() < end && end <= range.getTo()) {
                return range;
            }
        }
        return null;
    }

    /**
     * The range whose inside (not its edges) holds this position, or null.
     */
    public Range getRangeContaining(int position) {
        for (Range range : mRanges) {
            if (range.getFrom() < position && position < range.getTo()) {
                return range;
            }
        }
        return null;
    }

    public void setLastSelectedRange(Range range) {
        mLastSelectedRange = range;
    }

    public Range getLastSelectedRange() {
        return mLastSelectedRange;
    }
}
