/*
 * Supplies the format data, color and text that one formatted insertion carries.
 */
package com.midanor.lcs.zjlcs.ui.comment.listener;

import com.midanor.lcs.zjlcs.ui.comment.bean.FormatRange;

/**
 * 格式化文本控制的数据
 */
public interface InsertData {
    FormatRange.FormatData formatData();

    int color();

    CharSequence charSequence();
}
