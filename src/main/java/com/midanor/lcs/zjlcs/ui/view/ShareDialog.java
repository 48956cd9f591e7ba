/*
 * Dialog offering four share targets and a cancel control, sliding in from the screen bottom at
 * full display width. The constructor inflates the layout and installs it through the superclass.
 * The public setContentView overloads do nothing, so callers cannot replace that layout. Gravity,
 * animation and width are applied in onCreate, which runs when the dialog is first shown; each
 * target's click behaviour comes from the caller through the setters.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

/**
 * 从底部弹出的分享dialog
 */
public class ShareDialog extends Dialog {
    private Context context;
    private LinearLayout ll_work_circle;
    private LinearLayout ll_weixin;
    private LinearLayout ll_circle;
    private LinearLayout ll_qq;
    private TextView cancel;

    public ShareDialog(Context context) {
        super(context, R.style.dialog_style);
        this.context = context;
        //调用 setContentView();
        setCustomDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从底部出来
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Width becomes the full display width in pixels; the height is left as the window
        // attributes already hold it.
        lp.width = display.getWidth();
        this.getWindow().setAttributes(lp);
    }

    //屏蔽外部替换内容视图
    @Override
    public void setContentView(View view) {

    }

    @Override
    public void setContentView(int layoutResID) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    private void setCustomDialog() {
        View shareView = LayoutInflater.from(this.getContext()).inflate(R.layout.share_dialog, null);
        ll_work_circle = (LinearLayout) shareView.findViewById(R.id.ll_work_circle);
        ll_weixin = (LinearLayout) shareView.findViewById(R.id.ll_weixin);
        ll_circle = (LinearLayout) shareView.findViewById(R.id.ll_circle);
        ll_qq = (LinearLayout) shareView.findViewById(R.id.ll_qq);
        cancel = (TextView) shareView.findViewById(R.id.cancel);
        // super is required here because this class's own overloads ignore their arguments.
        super.setContentView(shareView);
    }

    public void setWorkCircle(View.OnClickListener onClickListener) {
        ll_work_circle.setOnClickListener(onClickListener);
    }

    public void setWeixinOnListener(View.OnClickListener onClickListener) {
        ll_weixin.setOnClickListener(onClickListener);
    }

    public void setCircleOnListener(View.OnClickListener onClickListener) {
        ll_circle.setOnClickListener(onClickListener);
    }

    public void setQQOnListener(View.OnClickListener onClickListener) {
        ll_qq.setOnClickListener(onClickListener);
    }

    /**
     * An overload taking a click listener, not Dialog's OnDismissListener: it only attaches the
     * handler to the cancel control, and the shown code does not close the dialog on that click by
     * itself.
     */
    public void setOnDismissListener(View.OnClickListener onClickListener) {
        cancel.setOnClickListener(onClickListener);
    }
}
