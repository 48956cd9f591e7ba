/*
 * Turns given names inside a TextView's text into clickable, coloured, non-underlined links that
 * report which StorememberBean was tapped. Callers configure the shared instance through chained
 * setList, setString and setOnclick, then call build. build marks the first occurrence of each
 * bean's name with a Clickable span and installs LinkMovementMethod so taps reach the spans. All
 * state lives in one lazily created instance, so settings from an earlier caller stay until they
 * are overwritten.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.bean.StorememberBean;

import java.util.ArrayList;
import java.util.List;

public class TextLinkClickStore {
    private List<StorememberBean> list = new ArrayList<>();
    private ClickListens click;
    private String text;
    private TextView textView;
    private int TextColor = Color.parseColor("#1e81d2");
    private int BackGroundColor = Color.parseColor("#dddddd");

    static TextLinkClickStore instance;

    /**
     * Lazily creates one shared instance; every caller gets the same object, with whatever list,
     * listener, text and colours were set before.
     */
    public static TextLinkClickStore getInstance() {
        if (instance == null) {
            instance = new TextLinkClickStore();
        }
        return instance;
    }

    public TextLinkClickStore setList(List<StorememberBean> list) {
        this.list = list;
        return this;
    }

    public TextLinkClickStore setString(TextView textView, String text) {
        this.textView = textView;
        this.text = text;
        return this;
    }

    public void setTextColor(int color) {
        TextColor = color;
    }

    /**
     * Read only inside build, so it must be set before build to become the pressed-link highlight
     * colour.
     */
    public void setBackGroundColor(int color) {
        BackGroundColor = color;
    }


    public TextLinkClickStore setOnclick(ClickListens click) {
        this.click = click;
        return this;
    }

    /**
     * Needs setString first, since it reads text and textView. An empty list returns before the
     * TextView is touched, so the view keeps its old text. For text "Visit Alpha" and a bean named
     * "Alpha", indexOf gives 6 and the span covers 6 to 11; a name found twice in the text is
     * marked only at its first place.
     */
    public void build() {
        if (list.size() <= 0) {
            return;
        }
        int s;
        String str;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        for (int i = 0; i < list.size(); i++) {
            str = list.get(i).getName();
            s = text.indexOf(str);
            Clickable clickable = new Clickable(click, list.get(i));
            if (s != -1 && text.length() >= (s + str.length())) {
                style.setSpan(clickable, s, (s + str.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(style);
        // Without this movement method the TextView does not route taps to ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(BackGroundColor);
    }


    /**
     * One span per matched bean; it keeps the listener current at build time, so a later
     * setOnclick does not change links already built.
     */
    class Clickable extends ClickableSpan {
        private final ClickListens mListener;
        private StorememberBean beans;

        public Clickable(ClickListens listener, StorememberBean beans) {
            this.mListener = listener;
            this.beans = beans;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(beans);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Reads the store's TextColor field, not a copy taken at construction.
            ds.setColor(TextColor);
            ds.setUnderlineText(false);
        }
    }

    public interface ClickListens {
        void onClick(StorememberBean bean);
    }

}
