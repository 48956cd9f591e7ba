/*
 * Dialog for editing a goods quantity, with an EditText, minus and plus buttons, a cancel button
 * that dismisses it, and an OK text whose click handler the caller supplies through
 * setOkOnClickListener. Only the single-argument constructor sets the layout, finds the views and
 * wires the buttons; the other two constructors only call the superclass. The fields are public so
 * callers can set the quantity and prompt directly.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.midanor.lcs.zjlcs.R;

/**
 *
 * 商品数量编辑对话框类
 */

public class GoodsNumEditDailog extends Dialog {

	public EditText numTxt;
    public Button desBtn;
    public Button addBtn;
    public TextView okBtn;
	public TextView tv_prompt;

	/**
	 * Moves the cursor after the last character so typing continues at the end of the number.
	 */
	public void setNum(String num){
		numTxt.setText(num);
		numTxt.setSelection(num.length());//光标重置到末尾
	}

	public GoodsNumEditDailog(Context context) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.dialog_edit_num_goods);

		numTxt=(EditText)findViewById(R.id.num_edt);
		desBtn=(Button)findViewById(R.id.des_btn);
        addBtn=(Button)findViewById(R.id.add_btn);
		okBtn = (TextView)findViewById(R.id.ok);
		tv_prompt=(TextView)findViewById(R.id.tv_prompt);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
			}
		});

		// Decrements only while the value is above 1, so this button never takes the quantity
		// below 1. Reaching 1 disables it: 2 becomes 1 and disables it, and 1 stays 1. Blank text
		// does nothing.
		desBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String num=numTxt.getText().toString();
				if(StringUtils.isNotEmpty(num.trim())) {
					int n = Integer.valueOf(num).intValue();
					if (n > 1) {
						n = n - 1;
						setNum(n + "");
					}
					if (n == 1) {
						desBtn.setEnabled(false);
                    }
				}
			}
		});

        // Increments any non-blank value and re-enables the minus button once the result is above
        // 1; for example, 1 becomes 2 and minus works again.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num=numTxt.getText().toString();
				if(StringUtils.isNotEmpty(num.trim())) {
					int n = Integer.valueOf(num).intValue();
					n = n + 1;
					setNum(n + "");
					if (n > 1) {
						desBtn.setEnabled(true);
					}
				}
            }
        });

	}

	public void setOkOnClickListener(View.OnClickListener lis){
		okBtn.setOnClickListener(lis);
	}

	public GoodsNumEditDailog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected GoodsNumEditDailog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
}
