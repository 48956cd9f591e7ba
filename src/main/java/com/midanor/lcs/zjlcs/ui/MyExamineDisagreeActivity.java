/*
 * Collects a free-text rejection reason and hands it back to the activity that started this one
 * for a result. The header's right-hand action returns the text under the "data" extra with
 * RESULT_OK and closes the screen. Leaving by the back key returns no result, so the caller posts
 * nothing.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

public class MyExamineDisagreeActivity extends BaseActivity {
    private EditText et_remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexamine_disagree);

        initHeader();
        et_remark = (EditText) findViewById(R.id.et_remark);
    }

    private void initHeader(){
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("拒绝");
        TextView txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("提交");
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The text is sent as typed, so an empty field returns an empty reason.
                intent.putExtra("data",et_remark.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
