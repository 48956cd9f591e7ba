/*
 * EditText whose input connection is wrapped. onCreateInputConnection takes the connection
 * EditText builds and returns a new mInputConnecttion around it, passing false as the second
 * argument. The three constructors only pass through to EditText, so this wrapping is the class's
 * only change in behavior.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * 自定义editText，输入连接交给 mInputConnecttion 封装处理
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //重写onCreateInputConnection方法，并交给自定义类封装处理
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super runs first so EditText fills outAttrs and creates its connection before it is
        // wrapped.
        InputConnection returnValue = super.onCreateInputConnection(outAttrs);
        return new mInputConnecttion(returnValue, false);
    }

}
