/*
 * Shows a bottom-anchored dialog whose content is a fixed layout holding two text actions. The
 * constructor inflates that layout and installs it through the superclass. The three
 * setContentView overrides do nothing, so callers cannot swap the content afterwards. onCreate
 * pins the window to the bottom and stretches it to the display width. Clicks are handled only
 * through the two listener setters.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

public class BottomFullScreenDialog extends Dialog {

    private Context context;
    private TextView delete;
    private TextView cancel;


    public BottomFullScreenDialog(Context context) {
        super(context, R.style.dialog_style);
        this.context = context;
        setCustomDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Gravity, animation and width are applied here rather than in the constructor because
        // onCreate runs when the dialog is first shown.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = display.getWidth();
        this.getWindow().setAttributes(wl);
    }

    /**
     * super.setContentView is required because this class's own overrides ignore every call.
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.buttomfullscreen_dialog, null);
        delete = (TextView) mView.findViewById(R.id.delete);
        cancel = (TextView) mView.findViewById(R.id.cancel);
        super.setContentView(mView);
    }

    @Override
    public void setContentView(View view) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {

    }

    /**
     * 确定键监听器
     *
     * @param listener
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        // Neither setter dismisses the dialog, so a listener must call dismiss itself if the
        // dialog should close.
        delete.setOnClickListener(listener);
    }

    /**
     * 取消键监听器
     *
     * @param listener
     */
    public void setOnNegativeListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
