package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

/**
 * 扫一扫 (条形码/二维码). The camera decoder is not available here, so the code is typed into a box
 * and confirmed. Started for a result, it returns the code under "result" with RESULT_OK; started
 * without one (home page "ishomecompetitive", store screens with activityType 11) it opens the
 * competitor list for that barcode itself.
 */
public class ScanActivity extends BaseActivity {

    private EditText et_scan_code;
    private Button btn_scan_confirm;

    private int activityType;// 11: 竞品列表使用
    private boolean isHomeCompetitive;// 首页新增竞品
    private int storeid;

    /**
     * 以请求码打开扫码页, 结果在 "result" 里返回
     */
    public static void toScanActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ScanActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        activityType = getIntent().getIntExtra("activityType", 0);
        isHomeCompetitive = getIntent().getBooleanExtra("ishomecompetitive", false);
        storeid = getIntent().getIntExtra("storeid", 0);

        setHeaderTitle("扫一扫");
        findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_scan_code = (EditText) findViewById(R.id.et_scan_code);
        btn_scan_confirm = (Button) findViewById(R.id.btn_scan_confirm);
        btn_scan_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        et_scan_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirm();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 确认输入的条码
     */
    private void confirm() {
        String code = et_scan_code.getText().toString().trim();
        if (code.length() == 0) {
            ToastUtil.showMessage(this, "请输入条形码");
            return;
        }
        hideKeyboard(et_scan_code);
        // Nobody waits for a result: the competitor list for this barcode is opened from here.
        if (getCallingActivity() == null && (activityType == 11 || isHomeCompetitive)) {
            Intent intent = new Intent(this, AddCompetitiveListActivity.class);
            intent.putExtra("storeid", storeid);
            intent.putExtra("productbarcode", code);
            startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putExtra("result", code);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
