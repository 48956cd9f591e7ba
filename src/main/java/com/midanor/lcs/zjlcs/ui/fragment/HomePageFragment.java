package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.AchievementsView;
import com.midanor.lcs.zjlcs.ui.view.AdvertisementView;
import com.midanor.lcs.zjlcs.ui.view.CurrentApplicationView;
import com.midanor.lcs.zjlcs.ui.view.DeliveryTaskView;
import com.midanor.lcs.zjlcs.ui.view.OrderView;
import com.midanor.lcs.zjlcs.ui.view.ScheduleView;
import com.midanor.lcs.zjlcs.ui.view.VisitAnalysisView;

public class HomePageFragment extends BaseFragment {

    private View view;
    private LinearLayout llContacts;
    public static HomePageFragment fragment;
    private static final String TAG = "HomeFragment";
    public AchievementsView achievementsView;
    public OrderView orderView;
    public VisitAnalysisView visitanalysisView;
    public AdvertisementView advertisementView;
    public CurrentApplicationView currentApplicationView;
    public ScheduleView scheduleView;
    public DeliveryTaskView deliveryTaskView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_homepage, container, false);
        llContacts = (LinearLayout) view.findViewById(R.id.ll_contacts);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (advertisementView!=null){
            advertisementView.startTime();
        }
    }

    public void setDataAndUpdate(){
        if (achievementsView!=null){
            achievementsView.setDateAndUpdate();
        }
        if (orderView!=null){
            orderView.setDateAndUpdate();
        }
        if (visitanalysisView!=null){
            visitanalysisView.setDateAndUpdate();
        }
        if (advertisementView!=null){
            advertisementView.setDateAndUpdate();
        }
        if (currentApplicationView!=null){
            currentApplicationView.setDateAndUpdate();
        }
        if (scheduleView!=null){
            scheduleView.setDateAndUpdate();
        }
        if (deliveryTaskView!=null){
            deliveryTaskView.setDateAndUpdate();
        }
    }

    public void createAllView() {
        if (llContacts != null) {
            llContacts.removeAllViews();
        }

        int advertisementViewIndex = 0;

        for (int i = 0; i < NewHomeFragment.newHomeBean.getPanelist().size(); i++) {
            if (NewHomeFragment.newHomeBean.getPanelist().get(i).getActionid().equals("v2首页统计-业务员")) {
                //业务员统计
                achievementsView = new AchievementsView(getActivity());
                llContacts.addView(achievementsView.getView());
                advertisementViewIndex++;
            } else if (NewHomeFragment.newHomeBean.getPanelist().get(i).getActionid().equals("v2首页统计-配送")) {
                //配送统计
                orderView = new OrderView(getActivity());
                llContacts.addView(orderView.getView());
                advertisementViewIndex++;
            } else if (NewHomeFragment.newHomeBean.isShowvisitdate() == true&&NewHomeFragment.newHomeBean.getPanelist().get(i).getActionid().equals("v2首页统计-拜访")) {
                //拜访统计
                visitanalysisView = new VisitAnalysisView(getActivity());
                llContacts.addView(visitanalysisView.getView());
                advertisementViewIndex++;
            } else if (NewHomeFragment.newHomeBean.getPanelist().get(i).getActionid().equals("v2首页通知")) {
                //v2首页广告 在循环结束后统一添加
            } else if (NewHomeFragment.newHomeBean.getPanelist().get(i).getActionid().equals("v2首页当前应用")) {
                //当前应用
                currentApplicationView = new CurrentApplicationView(getActivity());
                llContacts.addView(currentApplicationView.getView());
            } else if (NewHomeFragment.newHomeBean.getPanelist().get(i).getActionid().equals("v2首页日程")) {
                //日程
                scheduleView = new ScheduleView(getActivity());
                llContacts.addView(scheduleView.getView());
            } else if (NewHomeFragment.newHomeBean.getPanelist().get(i).getActionid().equals("v2配送任务列表")) {
                //配送任务列表
                deliveryTaskView = new DeliveryTaskView(getActivity());
                llContacts.addView(deliveryTaskView.getView());
            }
        }
        //v2首页广告
        advertisementView = new AdvertisementView(getActivity());
        llContacts.addView(advertisementView.getView(),advertisementViewIndex);

        if (llContacts.getChildCount() == 0) {
            //当无数据时 显示无数据标识
            view.findViewById(R.id.ll_nosearchdata).setVisibility(View.VISIBLE);
            //当无数据时 隐藏基线
            view.findViewById(R.id.ll_baseline).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_baseline).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (advertisementView!=null){
            advertisementView.stopTime();
        }
        fragment = null;
    }
}
