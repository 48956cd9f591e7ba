/*
 * Lets the user pick who can see something, one of two choices stored as department 0 or 1 and
 * read from the "department" extra. setHeader finds both rows and shows image1 for 0 and image2
 * for any other value. onClick stores the new value in the launching intent and returns that
 * intent with RESULT_OK before finishing.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

public class WhoLookActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_superior_department;
    private RelativeLayout rl_this_department;
    private ImageView image1;
    private ImageView image2;
    /**
     * Only 0 and 1 are ever set; any other incoming value is shown like 1, since setHeader only
     * tests for 0.
     */
    private int department; //0本部门，1本门及上级部门

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholook);
        department = getIntent().getIntExtra("department", 0);
        // setHeader must run before addListner, because it assigns the row fields that addListner
        // registers listeners on.
        setHeader();
        initView();
        addListner();
    }

    private void addListner() {
        rl_superior_department.setOnClickListener(this);
        rl_this_department.setOnClickListener(this);
    }

    private void setHeader() {
        ((TextView) findViewById(R.id.txt_title)).setText("谁能看见");
        rl_superior_department = (RelativeLayout) findViewById(R.id.rl_superior_department);
        rl_this_department = (RelativeLayout) findViewById(R.id.rl_this_department);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        if (department == 0) {
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.GONE);
        } else {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The result reuses the intent that started this screen, so any extras it carried go
            // back with the new department value.
            case R.id.rl_superior_department:    //选择本部门
                department = 0;
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.GONE);
                getIntent().putExtra("department", department);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            // Same steps as the other row, but stores 1 and shows image2; clicks on any other view
            // fall through the switch and do nothing.
            case R.id.rl_this_department:   //选择本部门及以上部门
                department = 1;
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.VISIBLE);
                getIntent().putExtra("department", department);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
    }

}
