/*
 * Masks password input as one '*' per character. getTransformation returns a CharSequence wrapper
 * that keeps a reference to the source and reports its length, but answers '*' at every index, so
 * the field shows stars while the real text stays in the source.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 密码输入框的显示样式：每个字符都显示为 "*"。
 */
public class PasswordCharSequenceStyle extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // A new wrapper is made on each call. It holds the source sequence rather than a copy of
        // its characters.
        return new PasswordCharSequence(source);
    }

    /**
     * 按原文长度给出同样多的 "*"。
     */
    private static class PasswordCharSequence implements CharSequence {
        private final CharSequence mSource;

        PasswordCharSequence(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            // Reads the source's length on every call instead of caching it, so the number of
            // stars follows the source's current length.
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            // The index is never checked against the length, and every position gives the same
            // star.
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // The slice is taken from the source and wrapped again, so sub-sequences stay masked
            // with length end - start.
            return new PasswordCharSequence(mSource.subSequence(start, end));
        }

        @Override
        public String toString() {
            // Builds one star per character, so "abc" becomes "***".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length(); i++) {
                sb.append('*');
            }
            return sb.toString();
        }
    }
}
