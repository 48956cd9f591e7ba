/*
 * Rebuilds the text with each formatted range replaced by its converted form. With no ranges the
 * plain text is returned as is. Otherwise ranges are sorted so plain text is copied in order
 * between them.
 */
package com.midanor.lcs.zjlcs.ui.comment.utils;

import com.midanor.lcs.zjlcs.ui.comment.bean.FormatRange;
import com.midanor.lcs.zjlcs.ui.comment.bean.Range;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 添加文字格式化功能，在 {@link RangeManager} 的基础上增加格式化数据
 */
public class FormatRangeManager extends RangeManager {

    /**
     * 获得带有特殊数据的文本数据
     */
    public CharSequence getFormatCharSequence(String plainText) {
        if (isEmpty()) {
            return plainText;
        } else {
            int lastIndex = 0;
            ArrayList formatRanges = get();

            // 排序范围
            Collections.sort(formatRanges);
            StringBuilder result = new StringBuilder("");

            for (Range range : (ArrayList<Range>) formatRanges) {
                if (range instanceof FormatRange) {
                    CharSequence rawText = ((FormatRange) range).getConvert().formatCharSequence();
                    // Example: plain 'hi @A!' with one range 3..5 gives 'hi ' plus the converted
                    // text plus '!'. Ranges must not overlap, because each substring starts at the
                    // previous range's end. Ranges that are not FormatRange are skipped, so their
                    // text stays as plain text.
                    result.append(plainText.substring(lastIndex, range.getFrom())).append(rawText);
                    lastIndex = range.getTo();
                }
            }
            result.append(plainText.substring(lastIndex));
            return result.toString();
        }
    }
}
