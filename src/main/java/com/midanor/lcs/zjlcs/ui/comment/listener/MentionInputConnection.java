/*
 * Wraps the editor's input connection so that a backspace next to a mention first highlights the
 * whole mention, and only a second backspace deletes it. A soft-keyboard delete of one character
 * is turned into a DEL key down/up pair, so soft and hardware keys both go through sendKeyEvent.
 * The editor's selected flag carries state between presses. It is set when a mention is
 * highlighted and cleared when a backspace is let through.
 */
package com.midanor.lcs.zjlcs.ui.comment.listener;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.midanor.lcs.zjlcs.ui.comment.bean.Range;
import com.midanor.lcs.zjlcs.ui.comment.utils.RangeManager;
import com.midanor.lcs.zjlcs.ui.comment.view.MentionEditText;

/**
 * 监听删除动作
 */
public class MentionInputConnection extends InputConnectionWrapper {

    private final MentionEditText mEditText;
    private final RangeManager mRangeManager;

    public MentionInputConnection(InputConnection target, boolean mutable, MentionEditText editText) {
        super(target, mutable);
        this.mEditText = editText;
        // The range manager is read once, so the editor must create it before this connection is
        // built. If it is null, every key passes straight through.
        this.mRangeManager = editText.getRangeManager();
    }

    /**
     * 拦截删除键
     * 和 deleteSurroundingText 配合使用
     */
    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // 回删键拦截
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            //获取光标的位置
            if (mRangeManager != null) {
                int selectionStart = mEditText.getSelectionStart();
                int selectionEnd = mEditText.getSelectionEnd();
                // Finds the mention range at the current cursor or selection. A null result means
                // the cursor is not at a mention, so backspace behaves normally.
                Range checkRange = mRangeManager.getRangeOfClosestMentionString(selectionStart, selectionEnd);
                if (checkRange == null) {
                    mEditText.setSelected(false);
                    return super.sendKeyEvent(event);
                } else {
                    // should select this range
                    if (mEditText.isSelected() || selectionStart == checkRange.getFrom()) {
                        // On a second press (range already highlighted), the deletion goes ahead
                        // and removes the selected mention. With the cursor at the mention's
                        // start, the character before the mention is deleted instead.
                        mEditText.setSelected(false);
                        return super.sendKeyEvent(event);
                    }
                    mEditText.setSelected(true);
                    // The range is recorded as the last selected one. Returning true below
                    // consumes this press, so nothing is deleted yet.
                    mRangeManager.setLastSelectedRange(checkRange);
                    // 从后向前选中整个范围，下次删除时整体删除
                    setSelection(checkRange.getTo(), checkRange.getFrom());
                    return true;
                }
            } else {
                return super.sendKeyEvent(event);
            }
        }
        return super.sendKeyEvent(event);
    }

    /**
     * 软键盘回删键拦截
     * 删除一个字符时，改为发送 KeyEvent.KEYCODE_DEL 的按下与抬起事件
     */
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // 软键盘的删除键拦截
        if (beforeLength == 1 && afterLength == 0) {
            // Example: a soft keyboard deleting one character before the cursor sends (1, 0),
            // which becomes DEL down then up. The up event is sent only if the down returned true.
            // Other lengths, such as a word or selection delete, pass through unchanged.
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
