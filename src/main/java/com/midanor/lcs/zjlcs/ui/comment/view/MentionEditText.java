package com.midanor.lcs.zjlcs.ui.comment.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.midanor.lcs.zjlcs.ui.comment.bean.FormatRange;
import com.midanor.lcs.zjlcs.ui.comment.bean.Range;
import com.midanor.lcs.zjlcs.ui.comment.listener.InsertData;
import com.midanor.lcs.zjlcs.ui.comment.listener.MentionInputConnection;
import com.midanor.lcs.zjlcs.ui.comment.listener.MentionTextWatcher;
import com.midanor.lcs.zjlcs.ui.comment.utils.FormatRangeManager;
import com.midanor.lcs.zjlcs.ui.comment.utils.RangeManager;

/**
 * 支持 @某人 的输入框：插入的 @ 文字带颜色并作为一个整体，光标不能停在其中，回删时先选中整段再整段删除。
 */
public class MentionEditText extends EditText {

    private FormatRangeManager mRangeManager;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The watcher reads the manager in its constructor, so the manager comes first.
        mRangeManager = new FormatRangeManager();
        addTextChangedListener(new MentionTextWatcher(this));
    }

    public RangeManager getRangeManager() {
        return mRangeManager;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new MentionInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    /**
     * Inserts the data's text at the caret (at the end when there is none), colours it and keeps
     * it as one range carrying the data's format.
     */
    public void insert(InsertData insertData) {
        CharSequence charSequence = insertData.charSequence();
        Editable editable = getText();
        int start = getSelectionStart();
        if (start < 0) {
            start = editable.length();
        }
        int end = start + charSequence.length();
        // The watcher shifts the ranges after the caret during this insert.
        editable.insert(start, charSequence);
        FormatRange range = new FormatRange(start, end, insertData.formatData());
        mRangeManager.add(range);
        editable.setSpan(new ForegroundColorSpan(insertData.color()), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(end);
    }

    /**
     * The text with each range replaced by its format data, for sending.
     */
    public CharSequence getFormatCharSequence() {
        return mRangeManager.getFormatCharSequence(getText().toString());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Also called from the TextView constructor, before init has run.
        if (mRangeManager == null || mRangeManager.isEmpty()) {
            return;
        }
        int min = Math.min(selStart, selEnd);
        int max = Math.max(selStart, selEnd);
        // A range selected whole by the delete key stays selected.
        Range lastSelected = mRangeManager.getLastSelectedRange();
        if (lastSelected != null && lastSelected.getFrom() == min && lastSelected.getTo() == max) {
            return;
        }
        if (min == max) {
            // The caret jumps to the nearer edge of a mention it landed in.
            Range range = mRangeManager.getRangeContaining(min);
            if (range != null) {
                int target = (min - range.getFrom() < range.getTo() - min) ? range.getFrom() : range.getTo();
                setSelection(target);
            }
        } else {
            // A selection that cuts a mention is widened to take all of it.
            Range startRange = mRangeManager.getRangeContaining(min);
            Range endRange = mRangeManager.getRangeContaining(max);
            int newStart = startRange != null ? startRange.getFrom() : min;
            int newEnd = endRange != null ? endRange.getTo() : max;
            if (newStart != min || newEnd != max) {
                setSelection(newStart, newEnd);
            }
        }
    }
}
