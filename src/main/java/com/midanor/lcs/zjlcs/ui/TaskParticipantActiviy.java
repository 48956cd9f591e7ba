/*
 * Shows the members taking part in a task as a list and opens a member's profile when a row is
 * tapped. onCreate reads the executor list from the serializable "executorlist" intent extra and
 * attaches ListAdapter. Each time the screen resumes, loaddata looks up every executor's memberid
 * in the local database and refills mailPersonList. ListAdapter renders that list, and onItemClick
 * reads from it by position.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ExecutorBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskParticipantActiviy extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.listView)
    private ListView listView;
    private ListAdapter listAdapter;

    /**
     * Rows shown by the list. It is shared by loaddata, ListAdapter and onItemClick, so all three
     * read the same order.
     */
    private List<MailMemberBean> mailPersonList=new ArrayList<>();
    /**
     * Executors passed in by the caller under the "executorlist" extra. loaddata iterates it with
     * no null check, so callers must supply the extra.
     */
    List<ExecutorBean> executorlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskparticipant);
        x.view().inject(this);
        executorlist = (List<ExecutorBean>) getIntent().getSerializableExtra("executorlist");
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the rows whenever the screen comes back
        // to the front, for example after returning from a profile.
        loaddata();
    }

    private void loaddata() {
        // Clearing first keeps repeated onResume calls from appending the same members again.
        mailPersonList.clear();
        for(ExecutorBean executorBean:executorlist){
            // The first query only tests for a non-null result. The second, keyed with the
            // memberid as an Integer, supplies the rows, so one executor can add zero, one or
            // several members.
            if(ZjSQLUtil.getInstance().findDataFromBeanByColumnName(MailMemberBean.class,"memberid","=",executorBean.getMemberid())!=null){
                mailPersonList.addAll((Collection<? extends MailMemberBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnName(MailMemberBean.class,"memberid","=",Integer.valueOf(executorBean.getMemberid())));
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    public void initHeader() {
        setHeaderTitle("参与人");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PersonalInfoActivity.class);
        // The position maps straight onto mailPersonList because getCount returns its size.
        intent.putExtra("memberid", mailPersonList.get(position).getMemberid());
        startActivity(intent);
    }


    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mailPersonList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_taskparticipant_item, null);
                holder.image_title = (ImageView) convertView.findViewById(R.id.image_title);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_position = (TextView) convertView.findViewById(R.id.text_position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the avatar into the row's image view, with title_icon as the fallback
            // drawable.
            ZjImageLoad.getInstance().loadImage(mailPersonList.get(position).getAvatar(), holder.image_title, 10, R.drawable.title_icon);
            holder.text_name.setText(mailPersonList.get(position).getRealname());
            // Builds the subtitle. When both are set it joins position and department with a
            // slash, for example "Engineer/Sales"; otherwise it uses whichever one exists.
            if (!StringUtils.isEmpty(mailPersonList.get(position).getDepname()) && !StringUtils.isEmpty(mailPersonList.get(position).getPosition())) {
                holder.text_position.setText(mailPersonList.get(position).getPosition() + "/" + mailPersonList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(mailPersonList.get(position).getDepname())) {
                holder.text_position.setText(mailPersonList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(mailPersonList.get(position).getPosition())) {
                holder.text_position.setText(mailPersonList.get(position).getPosition());
            } else {
                // Clearing is needed because a recycled row may still show the previous member's
                // text.
                holder.text_position.setText("");
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView image_title;
            TextView text_name;
            TextView text_position;
        }
    }
}
