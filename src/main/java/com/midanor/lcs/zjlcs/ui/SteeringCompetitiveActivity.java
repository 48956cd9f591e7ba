/*
 * Hosts two tabs, on-sale and activity, and swaps them inside R.id.content by hiding one fragment
 * and showing or adding the other. It also holds static working copies of SteeringMarkActivity's
 * competitor selections. onCreate reads the store id and the optional record bean from the intent,
 * seeds the copies for a new record, builds the header, wires the two radio buttons and then picks
 * or restores the shown fragment. The confirm button copies the working lists back into
 * SteeringMarkActivity and finishes. onActivityResult forwards results to whichever tab tag marks
 * as visible, and both fragments get the same storeId and databean arguments.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.SteeringRecordDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.SteeringCompetitiveActivityFragment;
import com.midanor.lcs.zjlcs.ui.fragment.SteeringCompetitiveOnSaleFragment;

import java.util.ArrayList;
import java.util.List;

public class SteeringCompetitiveActivity extends BaseFragmentActivity implements View.OnClickListener {

    private String storeId;
    /**
     * The fragment currently shown. switchContent hides it before showing the next one, so it has
     * to be set first, either by setDefaultFragment or by the restoration loop in loadData.
     */
    private Fragment mFragment;
    private RadioButton inthesale_radio,activity_radio;
    /**
     * Both tab fragments are created as field initializers. loadData may replace them with the
     * instances the fragment manager restored, so that switchContent and onActivityResult act on
     * the attached fragments rather than on fresh, unattached ones.
     */
    private SteeringCompetitiveActivityFragment competitiveActivityFragment = new SteeringCompetitiveActivityFragment();
    private SteeringCompetitiveOnSaleFragment competitiveOnSaleFragment = new SteeringCompetitiveOnSaleFragment();
    private FragmentManager fragmentManager;
    /**
     * Static working copies of SteeringMarkActivity's competitor selections. Leaving by back keeps
     * SteeringMarkActivity's lists unchanged, and the next opening without a databean re-seeds
     * these copies.
     */
    public  static List<ZjBaseSelectBean> competitorids = new ArrayList<ZjBaseSelectBean>();
    public  static List<ZjBaseSelectBean> competitoractiveids = new ArrayList<ZjBaseSelectBean>();

    private SteeringRecordDetailBean  databean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcompetitive);
        storeId = getIntent().getStringExtra("storeid");
        databean  = (SteeringRecordDetailBean)getIntent().getSerializableExtra("databean");
        // Without a databean this is a new record, so seed the working copy from
        // SteeringMarkActivity, once: a recreation keeps what was picked since. With a databean the
        // static lists are left as they are.
        if(databean==null && savedInstanceState==null) {
            competitorids.clear();
            competitorids.addAll(SteeringMarkActivity.competitorids);
            competitoractiveids.clear();
            competitoractiveids.addAll(SteeringMarkActivity.competitoractiveids);
        }
        initView();
        addListener();
        loadData();
    }

    private void loadData() {
        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager has brought back the tabs' fragments, the shown one among
        // them: they are taken over instead of adding another on-sale fragment on top.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored instanceof SteeringCompetitiveOnSaleFragment) {
                competitiveOnSaleFragment = (SteeringCompetitiveOnSaleFragment) restored;
            } else if (restored instanceof SteeringCompetitiveActivityFragment) {
                competitiveActivityFragment = (SteeringCompetitiveActivityFragment) restored;
            }
            if (!restored.isHidden()) {
                mFragment = restored;
            }
        }
        if (mFragment == null) {
            setDefaultFragment(competitiveOnSaleFragment);
        } else {
            // Keeps tag in step with the restored visible tab so results are routed to it; any
            // shown fragment other than the on-sale one counts as tab 1.
            tag = mFragment == competitiveOnSaleFragment ? 0 : 1;
        }
    }

    private void initView() {

        TextView txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("竞品收集");
        TextView txt_right = (TextView)findViewById(R.id.txt_right);
        // Only a new record turns the confirm button on; with a databean its visibility is left as
        // the layout sets it.
        if(databean==null) {
            txt_right.setVisibility(View.VISIBLE);
        }
        txt_right.setText("确定");
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each list is cleared before addAll, so SteeringMarkActivity's lists end up equal
                // to the working copies instead of having them appended.
                SteeringMarkActivity.competitorids.clear();
                SteeringMarkActivity.competitorids.addAll(competitorids);
                SteeringMarkActivity.competitoractiveids.clear();
                SteeringMarkActivity.competitoractiveids.addAll(competitoractiveids);
                finish();
            }
        });
        inthesale_radio = (RadioButton) findViewById(R.id.inthesale_radio);
        activity_radio = (RadioButton) findViewById(R.id.activity_radio);

    }

    private void addListener() {
        inthesale_radio.setOnClickListener(this);
        activity_radio.setOnClickListener(this);
    }
    /**
     * Index of the visible tab: 0 is on-sale, 1 is activity. It starts at 0 to match the default
     * fragment (after a recreation, loadData sets it from the restored shown one), and
     * onActivityResult reads it.
     */
    private int tag = 0;
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.inthesale_radio:
                tag=0;
                switchContent(competitiveOnSaleFragment);
                break;
            case R.id.activity_radio:
                tag=1;
                switchContent(competitiveActivityFragment);
                break;

        }
    }

    /**
     * Adds the first tab with the storeId and databean arguments. setArguments runs on the fresh
     * fragment before the add, while it is not yet attached.
     */
    private void setDefaultFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("storeId",storeId);
        bundle.putSerializable("databean",databean);
        fragment.setArguments(bundle);
        transaction.add(R.id.content, fragment).commit();
        mFragment = fragment;
    }

    /**
     * Does nothing when the target is already shown. A target not yet added gets the same
     * arguments and is added while the current fragment is hidden. An already added target is only
     * shown, so it keeps its view state and its arguments from the first add.
     */
    public void switchContent(Fragment to) {
        if (mFragment != to) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                Bundle bundle = new Bundle();
                bundle.putString("storeId",storeId);
                bundle.putSerializable("databean",databean);
                to.setArguments(bundle);
                transaction.hide(mFragment).add(R.id.content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            // The commit is asynchronous, but mFragment records the intended visible fragment
            // right away, so a second tap on the same radio button is a no-op.
            mFragment = to;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // Results go only to the tab named by tag (0 on-sale, anything else activity); the other
        // fragment does not receive them.
        if(tag==0){
            competitiveOnSaleFragment.onActivityResult(requestCode,resultCode,data);
        }else{
            competitiveActivityFragment.onActivityResult(requestCode,resultCode,data);
        }

    }
}
