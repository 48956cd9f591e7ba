/*
 * Keeps the mention ranges in step with edits, working before each change is applied to the text.
 * Ranges hit by the replaced region are dropped, and color spans inside that region are removed.
 * Ranges starting at or after the region's end are shifted by the length change. Nothing is done
 * after the change, so positions are updated ahead of the text they describe.
 */
package com.midanor.lcs.zjlcs.ui.comment.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.midanor.lcs.zjlcs.ui.comment.bean.Range;
import com.midanor.lcs.zjlcs.ui.comment.utils.RangeManager;
import com.midanor.lcs.zjlcs.ui.comment.view.MentionEditText;

import java.util.Iterator;

/**
 * 监听输入框内容变化
 * 更新标记范围
 */
public class MentionTextWatcher implements TextWatcher {
    private final MentionEditText mEditText;
    private final RangeManager mRangeManager;

    public MentionTextWatcher(MentionEditText editText) {
        this.mEditText = editText;
        this.mRangeManager = editText.getRangeManager();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Editable editable = mEditText.getText();
        // Changes starting at or past the current end, such as appending, are skipped, since no
        // range can lie after them.
        int length = editable.length();
        if (start < length) {
            int end = start + count;
            // offset is the net length change. Replacing 2 characters with 5 gives 3, and deleting
            // 4 gives -4.
            int offset = after - count;
            // 删除范围内的所有前景色属性
            if (start != end && !mRangeManager.isEmpty()) {
                // This runs only when ranges exist, so text without mentions keeps its color
                // spans.
                ForegroundColorSpan[] spans = editable.getSpans(start, end, ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    editable.removeSpan(span);
                }
            }
            // 删除在范围内的高亮范围
            Iterator<? extends Range> iterator = mRangeManager.iterator();
            Range range;
            while (iterator.hasNext()) {
                range = iterator.next();
                // Ranges for which isWrapped(start, end) holds are removed through the iterator,
                // which keeps the loop valid while the list shrinks.
                if (range.isWrapped(start, end)) {
                    iterator.remove();
                } else if (range.getFrom() >= end) {
                    // 改变范围内其后的所有高亮文本的偏移量
                    range.setOffset(offset);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
