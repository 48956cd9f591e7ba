/*
 * Turns member names inside a TextView's text into clickable, coloured, non-underlined spans that
 * pass the matching ExecutorBean to a callback. Callers chain getInstance, setList, setString and
 * setOnclick, then call build, which adds the spans and enables link movement on the view.
 */
package com.midanor.lcs.zjlcs.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.bean.ExecutorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本中成员名的点击事件
 */
public class TextLinkClick {
    /**
     * One shared instance, so the list, text, colours and listener set by one caller stay in place
     * for the next caller until overwritten.
     */
    static TextLinkClick instance;
    private List<ExecutorBean> list = new ArrayList<>();
    private TextView textView;
    private String text;
    private int TextColor = Color.parseColor("#1e81d2");
    private int BackGroundColor = Color.parseColor("#dddddd");
    private ClickListens click;

    public static TextLinkClick getInstance() {
        if (instance == null)
            instance = new TextLinkClick();
        return instance;
    }

    public TextLinkClick setList(List<ExecutorBean> list) {
        this.list = list;
        return this;
    }

    public TextLinkClick setString(TextView tv, String str) {
        this.textView = tv;
        this.text = str;
        return this;
    }

    public void setTextColor(int color) {
        this.TextColor = color;
    }

    public void setBackGroundColor(int color) {
        this.BackGroundColor = color;
    }

    public TextLinkClick setOnclick(ClickListens click) {
        this.click = click;
        return this;
    }

    public void build() {
        // With an empty list the TextView is left untouched.
        if (list.size() <= 0) return;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        for (int i = 0; i < list.size(); i++) {
            // The name plus a trailing space is searched. For example, member 'Amy' in '@Amy hi'
            // matches 'Amy ' at index 1, and the span covers 1 to 5. Only the first occurrence per
            // member is linked.
            String str = this.list.get(i).getMembername() + " ";
            int indexOf = text.indexOf(str);
            Clickable clic = new Clickable(click, this.list.get(i));
            if (indexOf != -1 && text.length() >= indexOf + str.length())
                style.setSpan(clic, indexOf, indexOf + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(style);
        // Spans only receive taps when the view uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the pressed-link background colour from the value held when build runs.
        textView.setHighlightColor(BackGroundColor);
    }


    class Clickable extends ClickableSpan {
        private final ClickListens mListener;
        private ExecutorBean beans;

        public Clickable(ClickListens mListener, ExecutorBean bean) {
            this.mListener = mListener;
            this.beans = bean;
        }

        @Override
        public void onClick(View v) {
            // setOnclick must have been called before build, since each span keeps the listener
            // that was current then.
            mListener.onClick(beans);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is read from the shared instance on every redraw, so a later setTextColor
            // also recolours spans built earlier.
            ds.setColor(TextColor);
            ds.setUnderlineText(false);
        }
    }

    public interface ClickListens {
        void onClick(ExecutorBean bean);
    }


}
