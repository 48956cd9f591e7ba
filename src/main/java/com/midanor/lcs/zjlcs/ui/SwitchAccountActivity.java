/*
 * Lists the organisations the user belongs to, shows the current one in the header and lets the
 * user switch to another. loadData fetches the list and uses currorgid to split it between the
 * header fields and otherAccountList, which ModeAdapter displays. Tapping a row calls
 * switchAccount. On success, switchAccount blanks cached preference keys, clears two database
 * tables and resets the common-info cache, then calls getUserInfo. getUserInfo reads the token
 * from the database, starts loadData(authtoken) to refill common info and requests the profile. On
 * success it replaces the stored user, notifies MainActivity through its broadcast receiver and
 * opens it.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MailDepBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjAccountBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjSwitchAccountBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功    能：账套切换
 */

public class SwitchAccountActivity extends BaseActivity {

    /**
     * Filled by x.view().inject in onCreate, so it is null until then.
     */
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    private LinearLayoutManager linearLayoutManager;
    private LoadingDailog loadingDailog;
    private ZjAccountBean nowaccountbean;
    /**
     * Every organisation from the last load except the current one. The adapter reads this list
     * directly, so it must be refilled before notifyDataSetChanged.
     */
    private List<ZjAccountBean> otherAccountList = new ArrayList<>();
    /**
     * Current organisation id from the last load. A row tap overwrites it with the tapped id
     * before switching.
     */
    private int currorgid;
    private ModeAdapter adapter;
    @ViewInject(R.id.tv_company)
    private TextView tv_company;
    @ViewInject(R.id.tv_position)
    private TextView tv_position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchaccount);
        // Injection must come after setContentView, because the annotated views are looked up in
        // the inflated layout, and before recyclerview or the two header TextViews are used.
        x.view().inject(this);
        setHeaderTitle("身份切换");
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setHasFixedSize(true);//如果item内容不会改变RecyclerView的宽高则可以设置setHasFixedSize(true);
        recyclerview.setLayoutManager(linearLayoutManager);
        // Attached while still empty; loadData fills otherAccountList and then notifies the
        // adapter.
        adapter = new ModeAdapter();
        recyclerview.setAdapter(adapter);

        loadData();
    }

    private void loadData() {
        // Builds a new dialog on every call and replaces the field, unlike the lazy reuse in other
        // screens.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();

        Api.getmyorglist(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // "107" shows "descr" and returns to login, any other value except "0" shows
                    // "descr", and only "0" rebuilds the lists.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SwitchAccountActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SwitchAccountActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(SwitchAccountActivity.this, response.getString("descr"));
                    } else {
                        ZjSwitchAccountBean accountBean = ZjSwitchAccountBean.parse(response);
                        currorgid = accountBean.getCurrorgid();
                        // Cleared before refilling so repeated loads don't duplicate rows.
                        otherAccountList.clear();
                        if (accountBean.getMemberorglist() != null) {
                            for (ZjAccountBean bean : accountBean.getMemberorglist()) {
                                // For example, currorgid 5 with organisations 3, 5 and 8 puts 5 in
                                // the header and 3 and 8 in the list.
                                if (currorgid == bean.getOrgid()) {
                                    nowaccountbean = bean;
                                    tv_company.setText(nowaccountbean.getOrgname());
                                    // The header shows "position-department" when both are
                                    // non-empty, the position alone when only it is non-empty, and
                                    // otherwise the department, which may itself be empty.
                                    if (StringUtils.isNotEmpty(nowaccountbean.getPosition()) && StringUtils.isNotEmpty(nowaccountbean.getDepname())) {
                                        tv_position.setText(nowaccountbean.getPosition() + "-" + nowaccountbean.getDepname());
                                    } else if (StringUtils.isNotEmpty(nowaccountbean.getPosition())) {
                                        tv_position.setText(nowaccountbean.getPosition());
                                    } else {
                                        tv_position.setText(nowaccountbean.getDepname());
                                    }
                                } else {
                                    otherAccountList.add(bean);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                    // Notifies the adapter on every outcome, failures included, so the list always
                    // matches whatever otherAccountList now holds.
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Switches the user to another organisation. On success it wipes data cached for the old
     * organisation and then re-reads the profile. After a successful switch this dialog stays open
     * until getUserInfo's callbacks dismiss it.
     */
    private void switchAccount(int currorgid) {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "账套切换中");
        loadingDailog.show();

        Api.changeorg(currorgid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    // Failure branches dismiss the dialog themselves, because the finally block
                    // below only refreshes the list.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(SwitchAccountActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SwitchAccountActivity.this);
                    } else if (!result.equals("0")) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(SwitchAccountActivity.this, response.getString("descr"));
                    } else {
                        SPUtils.getInstance().setStringSP("persondata", "");
                        SPUtils.getInstance().setStringSP("store_memberstore", "");
                        SPUtils.getInstance().setStringSP("oa_contactlist", "");

                        ZjSQLUtil.getInstance().clearTable(MailDepBean.class);
                        ZjSQLUtil.getInstance().clearTable(MailMemberBean.class);

                        // An empty ZjCommonInfoBean overwrites cache_common, so no common info
                        // from the old organisation is read before loadData(authtoken) stores the
                        // new one.
                        ZjCommonInfoBean commonBean = new ZjCommonInfoBean();
                        SPUtils.getInstance().setCache("cache_common", commonBean);
                        getUserInfo();
                    }
                } catch (Exception e) {
                    loadingDailog.dismiss();
                    ToastUtil.showMessage(appContext, "账套切换失败！");
                } finally {
                    // Runs on every outcome of this callback. otherAccountList is not changed
                    // here, so this only re-binds the existing rows.
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The token is read from the database after the switch and passed to both requests. It is
        // also set on the new UserInfo before that is saved.
        final String authtoken = ZjSQLUtil.getInstance().getToken();
        // Starts the common-info request without waiting for it, so it can finish before or after
        // the profile reply.
        loadData(authtoken);
        Api.getprofile(authtoken, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SwitchAccountActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SwitchAccountActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(SwitchAccountActivity.this, response.getString("descr"));
                    } else {
                        //先清理用户表
                        ZjSQLUtil.getInstance().clearUser();
                        // The response must hold a "profile" object and an "orgnizationcount" int.
                        // A missing key throws into the catch below, which only dismisses the
                        // dialog and shows no message.
                        UserInfo userInfo = UserInfo.parse(response.getJSONObject("profile"));
                        userInfo.setAuthtoken(authtoken);
                        userInfo.setOrgnizationcount(response.getInt("orgnizationcount"));
                        ZjSQLUtil.getInstance().saveUser(userInfo, true);
                        ToastUtil.showMessage(appContext, "切换账套成功！");
                        // The broadcast goes out before toActivity opens MainActivity, so an
                        // already running MainActivity receives it too.
                        MainActivity.SwitchAccountBroadcastReceiver.sendReceiver(appContext);
                        toActivity(SwitchAccountActivity.this, MainActivity.class);
                    }
                } catch (Exception e) {
                    loadingDailog.dismiss();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    /**
     * Overload of loadData that refreshes the cache_common entry using the given token. It shows
     * no dialog, ignores the early return for an empty response, and drops parse exceptions
     * without a toast.
     */
    private void loadData(final String authtoken) {
        Api.getcommoninfo(authtoken, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SwitchAccountActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SwitchAccountActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(SwitchAccountActivity.this, response.getString("descr"));
                    } else {
                        // Replaces the empty bean that switchAccount stored with the new
                        // organisation's common info.
                        ZjCommonInfoBean commonBean = ZjCommonInfoBean.parse(response);
                        SPUtils.getInstance().setCache("cache_common", commonBean);
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
            }
        });
    }

    /**
     * Shows otherAccountList only. The current organisation is never in it, so every row is a
     * switch target.
     */
    public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_switchaccount_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Bound by position into otherAccountList, which getItemCount also sizes, so a row and
            // its count come from the same list.
            final ZjAccountBean bean = otherAccountList.get(position);

            // Same position/department rule as the header: both joined by "-", the position alone,
            // or else the department.
            if (StringUtils.isNotEmpty(bean.getPosition()) && StringUtils.isNotEmpty(bean.getDepname())) {
                holder.tv_position_department.setText(bean.getPosition() + "-" + bean.getDepname());
            } else if (StringUtils.isNotEmpty(bean.getPosition())) {
                holder.tv_position_department.setText(bean.getPosition());
            } else {
                holder.tv_position_department.setText(bean.getDepname());
            }
            holder.tv_company_name.setText(bean.getOrgname());
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped id is stored in currorgid before the switch. The next loadData
                    // overwrites it with the value the server reports.
                    currorgid = bean.getOrgid();
                    switchAccount(currorgid);
                }
            });
        }

        @Override
        public int getItemCount() {
            return otherAccountList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rl_item;
            private TextView tv_position_department;
            private TextView tv_company_name;

            public ViewHolder(View view) {
                super(view);
                rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                tv_position_department = (TextView) view.findViewById(R.id.tv_position_department);
                tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
            }
        }
    }
}
