/*
 * Builds the personal "me" tab. onCreateView inflates the layout, binds views through both xUtils
 * injection and findViewById, styles the title bar, wires clicks, and starts two server requests
 * whose callbacks fill in the organisation name and reveal permitted entries. The profile header
 * is refreshed from the locally stored UserInfo on every onResume through load(), and onClick
 * relies on the userInfo that load() sets. All three server callbacks read the "result" field the
 * same way: "107" shows "descr" and calls ZjUtils.ExitAndtoLogin, "0" handles the payload, any
 * other value shows "descr", and transport errors or exceptions show a toast.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ActionListBean;
import com.midanor.lcs.zjlcs.bean.MyOrgListBean;
import com.midanor.lcs.zjlcs.bean.MyOrgListItemBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.AchievementsActivity;
import com.midanor.lcs.zjlcs.ui.EditPersonalInformationActivity;
import com.midanor.lcs.zjlcs.ui.FeedbackActivity;
import com.midanor.lcs.zjlcs.ui.MailListActivity;
import com.midanor.lcs.zjlcs.ui.MyWebActivity;
import com.midanor.lcs.zjlcs.ui.RecommendedFriendsActiviy;
import com.midanor.lcs.zjlcs.ui.SettingActivity;
import com.midanor.lcs.zjlcs.ui.SwitchAccountActivity;
import com.midanor.lcs.zjlcs.ui.ZjImagePagerActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.MarketUtils;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code passed to ZjImagePagerActivity when the avatar is opened; onActivityResult only
     * forwards to the superclass, so no result is acted on here.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 4;
    private ImageView image_title;

    private View view;
    /**
     * Set to the newest instance in onCreateView, so code holding the class can reach the fragment
     * whose view was created last.
     */
    public static MeFragment fragment;
    private TextView text_username;
    private TextView text_progress;
    private ProgressBar progress;
    private TextView txt_company, txt_achievements, txt_salary, txt_feedback, txt_recommended, txt_score,
            txt_setting, txt_address_book;
    @ViewInject(R.id.tv_orgname)
    private TextView tv_orgname;
    @ViewInject(R.id.tv_position_department)
    private TextView tv_position_department;
    @ViewInject(R.id.tv_phone_number)
    private TextView tv_phone_number;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.ll_top_contains)
    private LinearLayout ll_top_contains;
    @ViewInject(R.id.ll_switch_account)
    private LinearLayout ll_switch_account;
    /**
     * Looked up by id in initView and given a click listener, while its surrounding row
     * ll_switch_account is shown or hidden by load().
     */
    private TextView txt_switch_account;
    /**
     * Re-read from ZjSQLUtil on every resume; the avatar click reads it, so clicks depend on
     * load() having run.
     */
    private UserInfo userInfo;

    private ImageView back_imv;
    @ViewInject(R.id.ling_switch)
    private View ling_switch;
    @ViewInject(R.id.ling_switch2)
    private View ling_switch2;
    @ViewInject(R.id.txt_title)
    private TextView txt_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: injection fills the annotated fields, and initView must run before
        // setHeaderTitle and addListener, because those use back_imv, image_title and the other
        // views it looks up.
        fragment = this;
        view = inflater.inflate(R.layout.fragment_me, null);
        x.view().inject(this, view);
        initView();
        setHeaderTitle();
        addListener();
        // Both requests are asynchronous, so the title and the salary entry can change after the
        // view has been returned and shown.
        getmyorglist();
        loadPageActionList();
        return view;
    }


    public void setHeaderTitle(){
        RelativeLayout title= (RelativeLayout) view.findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.v_blue));
        TextView tv= (TextView) view.findViewById(R.id.txt_title);
        // This placeholder title stays only until getmyorglist finds the current organisation,
        // because txt_title is the same R.id.txt_title view and its name overwrites this text.
        tv.setText("我的");
        back_imv.setVisibility(View.GONE);
    }
    @Override
    public void onResume() {
        // Reloading here, not in onCreateView, lets the header pick up whatever profile is stored
        // each time the tab becomes visible again.
        load();
        super.onResume();
    }

    private void initView() {
        image_title = (ImageView) view.findViewById(R.id.image_title);
        text_username = (TextView) view.findViewById(R.id.text_username);
        text_progress = (TextView) view.findViewById(R.id.text_progress);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        txt_company = (TextView) view.findViewById(R.id.txt_company);
        txt_achievements = (TextView) view.findViewById(R.id.txt_achievements);
        txt_salary = (TextView) view.findViewById(R.id.txt_salary);
        txt_feedback = (TextView) view.findViewById(R.id.txt_feedback);
        txt_recommended = (TextView) view.findViewById(R.id.txt_recommended);
        txt_score = (TextView) view.findViewById(R.id.txt_score);
        txt_setting = (TextView) view.findViewById(R.id.txt_setting);
        txt_address_book = (TextView) view.findViewById(R.id.txt_address_book);
        txt_switch_account = (TextView) view.findViewById(R.id.txt_switch_account);
        back_imv = (ImageView) view.findViewById(R.id.back_imv);
    }

    public void load() {
        userInfo = ZjSQLUtil.getInstance().getUserInfo();
        // With zero or one organisation there is nothing to switch to, so the switch row and its
        // divider are hidden; two or more show them.
        if (userInfo.getOrgnizationcount()<=1) {
            ling_switch.setVisibility(View.GONE);
            ll_switch_account.setVisibility(View.GONE);
        }
        else {
            ling_switch.setVisibility(View.VISIBLE);
            ll_switch_account.setVisibility(View.VISIBLE);
        }

        if (null != userInfo.getRealname()) //用户名
            text_username.setText(userInfo.getRealname());
        if (userInfo.getAvatar() != null)
            ZjImageLoad.getInstance().loadImage(userInfo.getAvatar(), image_title, 300, R.drawable.default_title);

        if (null != userInfo.getIntegrity()) {
            /*进度条*/
            int proValues = (int) Float.parseFloat(BigDecimalUtil.multiply(userInfo.getIntegrity(), "100"));
            progress.setProgress(proValues);
            text_progress.setText(proValues + "%");
        }

        String position_department ="";
        // Both present gives e.g. "Manager - Sales"; only the position gives "Manager"; otherwise
        // the department alone is used, even if it is empty or null.
        if(StringUtils.isNotEmpty(userInfo.getPosition()) && StringUtils.isNotEmpty(userInfo.getDepname())){
            position_department = userInfo.getPosition()+" - "+userInfo.getDepname();
            tv_position_department.setText(position_department);
        }
        else if (StringUtils.isNotEmpty(userInfo.getPosition())){
            position_department = userInfo.getPosition();
            tv_position_department.setText(position_department);
        }
        else
        {
            position_department = userInfo.getDepname();
            tv_position_department.setText(position_department);
        }

        if (null != userInfo.getOrgname())
            tv_orgname.setText(userInfo.getOrgname());
        if (null != userInfo.getPhonenumber())
            tv_phone_number.setText(userInfo.getPhonenumber());
        // Only "M" and "F" change the icon; any other value, including null, leaves the layout's
        // default background.
        if ("M".equals(userInfo.getSex())) {
            tv_sex.setBackgroundResource(R.drawable.male_icon);
        } else if ("F".equals(userInfo.getSex())) {
            tv_sex.setBackgroundResource(R.drawable.female_icom);
        }
    }

    public void addListener() {
        image_title.setOnClickListener(this);
        txt_company.setOnClickListener(this);
        txt_achievements.setOnClickListener(this);
        txt_salary.setOnClickListener(this);
        txt_feedback.setOnClickListener(this);
        txt_recommended.setOnClickListener(this);
        txt_score.setOnClickListener(this);
        txt_setting.setOnClickListener(this);
        txt_address_book.setOnClickListener(this);
        ll_top_contains.setOnClickListener(this);
        txt_switch_account.setOnClickListener(this);
    }


    /**
     * 获取组织列表
     */
    public void getmyorglist(){
        // On success, scans the organisation list for the entry whose id equals currorgid, writes
        // its name into the title bar and stops at the first match; if none matches, the title
        // keeps its earlier text.
        Api.getmyorglist(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Returns early without a toast when the serialized response is empty.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        // A "107" result shows the server's message and then hands the activity to
                        // ZjUtils.ExitAndtoLogin.
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) {
                        MyOrgListBean myOrgListBean=MyJsonUtils.jsonToBean(response.toString(),MyOrgListBean.class);
                        for(int i=0;i<myOrgListBean.getOrglist().size();i++){
                            if(myOrgListBean.getOrglist().get(i).getId()==myOrgListBean.getCurrorgid()){
                                txt_title.setText(myOrgListBean.getOrglist().get(i).getName());
                                return;
                            }
                        }
                    } else {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                    }
                } catch (Exception e) {
                    // Any exception while reading the JSON, for example a missing "result" or
                    // "descr" key, ends in the same network-error toast as a failed request.
                    ToastUtil.showMessage(appContext,"网络异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });

    }

    /**
     * 获取有权限的模块
     **/
    public void loadPageActionList() {
        // Asks for the actions allowed on the page named "我的"; the "actionlist" array is parsed
        // into ActionListBean objects and passed to dealWithData.
        Api.getPageActionList(appContext, "我的", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) {
                        ArrayList<ActionListBean> actionList = (ArrayList<ActionListBean>) MyJsonUtils.jsonToListClass(response.getString("actionlist"), ActionListBean.class);
                        dealWithData(actionList);
                    } else
                        ToastUtil.showMessage(activity, response.getString("descr"));
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "网络异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(appContext, "网络异常");
            }

        });
    }

    /**
     * Walks every permitted action and only turns views on: an action id of "薪酬绩效" shows the
     * salary entry and its divider. Other ids are ignored, and nothing here hides the entry again.
     */
    private void dealWithData(ArrayList<ActionListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).getActionid()) {
                case "薪酬绩效":
                    txt_salary.setVisibility(View.VISIBLE);
                    ling_switch2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title:
                // The list is built before the check, but the pager opens only when the avatar
                // string is non-empty, starting at index 0 of a one-image list.
                List<String> imgArr = new ArrayList<>();
                imgArr.add(userInfo.getAvatar());
                if (!StringUtils.isEmpty(userInfo.getAvatar()))
                    ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, activity, imgArr, 0, false, false, false, null);
                break;
            case R.id.ll_top_contains:
                // Tapping the top header block opens profile editing.
                EditPersonalInformationActivity.toActivity(activity, EditPersonalInformationActivity.class);
                break;
            case R.id.txt_achievements: //成绩
                AchievementsActivity.toActivity(activity, AchievementsActivity.class);
                break;
            case R.id.txt_address_book:
                startActivity(new Intent(activity, MailListActivity.class));
                break;
            case R.id.txt_feedback: //意见反馈
                FeedbackActivity.toActivity(activity, FeedbackActivity.class);
                break;
            case R.id.txt_recommended: //推荐好友
                startActivity(new Intent(activity, RecommendedFriendsActiviy.class));
                break;
            case R.id.txt_setting: //设置
                SettingActivity.toActivity(activity, SettingActivity.class);
                break;
            case R.id.txt_salary: //薪酬绩效
                openMisSalary();
                break;
            case R.id.txt_score: //应用市场评价
                toAppStore();
                break;
            case R.id.txt_switch_account:
                SwitchAccountActivity.toActivity(activity, SwitchAccountActivity.class);
                break;
        }
    }

    private void toAppStore() {
        // Passes this app's own package name so MarketUtils can open its detail page in an app
        // market.
        MarketUtils.launchAppDetail("com.midanor.lcs.zjlcs", "");
    }

    private void openMisSalary() {
        // Fetches the salary page address from the server with argument 3; on result "0" the
        // "param" string becomes the url extra for MyWebActivity, titled "薪酬绩效". Failures show
        // "打开失败".
        Api.getSchema(appContext, 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) {
                        Intent intent=new Intent(getActivity(), MyWebActivity.class);
                        intent.putExtra("url",response.getString("param"));
                        intent.putExtra("title","薪酬绩效");
                        startActivity(intent);
                    } else
                        ToastUtil.showMessage(activity, response.getString("descr"));
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "打开失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(appContext, "打开失败");
            }

        });
    }
}
