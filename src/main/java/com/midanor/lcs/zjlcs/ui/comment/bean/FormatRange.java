/*
 * A Range that also holds a FormatData, whose text takes the place of the range's characters when
 * the content is formatted for sending.
 */
package com.midanor.lcs.zjlcs.ui.comment.bean;

/**
 * 带格式化数据的范围：提交时这段文字换成 FormatData 给出的内容。
 */
public class FormatRange extends Range {

    private final FormatData convert;

    public FormatRange(int from, int to, FormatData convert) {
        super(from, to);
        this.convert = convert;
    }

    public FormatData getConvert() {
        return convert;
    }

    /**
     * 范围所代表的数据，转换成提交用的文本
     */
    public interface FormatData {
        CharSequence formatCharSequence();
    }
}
