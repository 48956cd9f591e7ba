/*
 * Lets the user drill down through a department tree that is fetched one level at a time, then
 * returns the chosen AreaSection to the caller in the "areaSection" result extra. The starting
 * section comes from the "DepartMentId" intent extra, and requestDate loads its children into the
 * list. Each list starts with a "全部" row whose id is -1. Tapping a row that has children pushes
 * that row onto the cached stacks and requests its children; tapping a leaf or the "全部" row
 * finishes with a result. Back and the back arrow pop one level and reload, and isRequesting
 * blocks taps while a request is outstanding.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AreaSection;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DistrictionSelectActivity extends BaseActivity {


    @ViewInject(R.id.mListView)
    ListView mListView;
    @ViewInject(R.id.txt_right)
    TextView txt_right;
    @ViewInject(R.id.txt_title)
    TextView txt_title;
    @ViewInject(R.id.back_imv)
    ImageView back_imv;


    /**
     * Section whose children the list currently shows; the "全部" row and leaf taps return whatever
     * this holds.
     */
    private AreaSection DateInfo=null;
    private int DepartMentId;
    private String title="";
    /**
     * Set by every tap and cleared only by the response or error callback, so taps made before the
     * server replies are ignored.
     */
    private boolean isRequesting=false;
    private List<Integer> cacheIdList;
    private List<AreaSection> cacheInfoList;
    /**
     * True only when the last push came from a tap. That way the error callback undoes a push only
     * then, and never after back navigation has already popped.
     */
    private boolean idPushed=false;
    /**
     * Together with the next two fields, this is a snapshot of the selection before the latest
     * tap, which onErrorResponse restores when the new level fails to load.
     */
    private AreaSection lastDateInfo=null;
    private int lastDepartMentId;
    private String lastTitle="";
    private AreaAdapter adapter;




    /**
     * Rows shown by the adapter. Each successful response replaces this list, so click positions
     * index the same list the adapter draws.
     */
    private List<AreaSection> mList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distriction_select);
        x.view().inject(this);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("关闭");
        init();
        initView();
        requestDate();
    }


    private void init(){
        cacheIdList=new ArrayList<Integer>();
        cacheInfoList=new ArrayList<AreaSection>();
        mList=new ArrayList<>();
        // Shows a lone "全部" row before the first response arrives; -1 is the sentinel id that the
        // click handler checks.
        AreaSection auth1=new AreaSection();
        auth1.setDepartMentId(-1);
        auth1.setDepName("全部");
        mList.add(auth1);
        // Without this extra, DepartMentId stays 0 and both stacks stay empty, so the first
        // request sends "0" and back finishes at once.
        DateInfo= (AreaSection)getIntent().getSerializableExtra("DepartMentId");
        if(DateInfo!=null){
            DepartMentId=DateInfo.getDepartMentId();
            cacheIdList.add(DepartMentId);
            cacheInfoList.add(DateInfo);
            title=DateInfo.getDepName();
            txt_title.setText(title);
        }
    }


    private void initView(){
        adapter=new AreaAdapter(mList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position,long id) {
                // The sentinel returns the current DateInfo, which is the level being browsed,
                // rather than any child row.
                if(mList.get(position).getDepartMentId()==-1){
                    setIntentResult();
                } else if(!isRequesting) {
                    //如果正在请求则不处理点击事件
                    lastDateInfo=DateInfo;
                    lastDepartMentId=DepartMentId;
                    lastTitle=title;
                    // The previous selection was saved just above, and only then is the tapped row
                    // made current.
                    DateInfo=mList.get(position);
                    title=DateInfo.getDepName();
                    DepartMentId=DateInfo.getDepartMentId();
                    // cacheIdList works as a stack of drilled-into ids, and its top equals
                    // DepartMentId; cacheInfoList holds the same levels' sections. The id is pushed
                    // before the request so that the error callback can pop it.
                    cacheIdList.add(DepartMentId);
                    cacheInfoList.add(DateInfo);
                    idPushed=true;
                    // A leaf is pushed like any other row, but the activity finishes instead of
                    // requesting children.
                    if(!DateInfo.isHasChildDep()){
                        setIntentResult();
                    } else {
                        requestDate();
                    }
                }
                //防止有快速点击，将请求状态赋值为true
                isRequesting=true;

            }
        });
    }

    private void setIntentResult(){
        // Reuses the launching intent, so the caller gets its original extras back along with
        // "areaSection".
        Intent intent=getIntent();
        intent.putExtra("areaSection",DateInfo);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Event({R.id.back_imv,R.id.txt_right})
    private void titleClick(View view){
        switch (view.getId()){
            case R.id.back_imv:
                //逻辑类似按下返回键
                changeTheRequestId();
                break;
            case R.id.txt_right:
                finish();
                break;

        }
    }

    private void changeTheRequestId(){
        // For example, starting at [A] and tapping B gives [A,B], and back pops to [A] and reloads
        // A's children. With one entry or none left, the activity finishes without setResult, so
        // the caller sees RESULT_CANCELED.
        if(cacheIdList.size()>1) {
            cacheIdList.remove(cacheIdList.size() - 1);
            DepartMentId = cacheIdList.get(cacheIdList.size() - 1);
            cacheInfoList.remove(cacheInfoList.size() - 1);
            DateInfo = cacheInfoList.get(cacheInfoList.size() - 1);
            title = DateInfo.getDepName();
            // Cleared so that if this reload fails, the error callback does not pop a second
            // level.
            idPushed=false;
            requestDate();
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        changeTheRequestId();
    }

    /**
     * Sends DepartMentId as a string. A result of "107" shows descr and forces re-login, any other
     * non-"0" result only shows descr, and "0" replaces the list with depList.
     */
    private void requestDate(){
        Api.getchilddepmembers(AppContext.getAppContext(), DepartMentId + "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    isRequesting = false;//改变为没有在请求
                    // The header changes only once the reply arrives, so during a failed
                    // drill-down it keeps the earlier level's name.
                    txt_title.setText(title+"");
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(DistrictionSelectActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(DistrictionSelectActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(DistrictionSelectActivity.this, response.getString("descr"));
                    } else {
                        mList = MyJsonUtils.jsonToListClass(response.getString("depList"), AreaSection.class);
                        AreaSection allSection=new AreaSection();
                        allSection.setDepartMentId(-1);
                        allSection.setDepName("全部");
                        // Inserting at index 0 keeps the sentinel as the first row of every level.
                        mList.add(0,allSection);
                        adapter.setAndUpdate(mList);
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(DistrictionSelectActivity.this, "查找失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(DistrictionSelectActivity.this, "网络异常");
                // When the request that just failed pushed an id, this pops it and restores the
                // previous selection, so the stack's top is the previous level again.
                if(idPushed){
                    cacheIdList.remove(cacheIdList.size()-1);//新子节点的id获取失败，恢复上一个节点的id
                    cacheInfoList.remove(cacheInfoList.size()-1);
                    DateInfo=lastDateInfo;
                    DepartMentId=lastDepartMentId;
                    title=lastTitle;
                    idPushed=false;
                }
                // Re-enables taps after a failure so the user can retry or navigate.
                isRequesting = false;//改变为没有在请求

            }
        });
    }





    /**
     * Renders AreaSection names and highlights the row matching the current selection.
     * setAndUpdate swaps in a new list reference rather than copying rows.
     */
    private class AreaAdapter extends BaseAdapter
    {
        private List<AreaSection> areaList;

        public AreaAdapter(List<AreaSection> areaList)
        {
            this.areaList = areaList;
        }

        public void setAndUpdate(List<AreaSection> areaList)
        {
            this.areaList = areaList;
            this.notifyDataSetChanged();
        }

        public void clearDate()
        {
            areaList.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return areaList.size();
        }

        @Override
        public AreaSection getItem(int position)
        {
            return areaList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id; the click handler reads rows from mList by position
            // and ignores this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(DistrictionSelectActivity.this).inflate(R.layout.item_departmen, null);
                viewHolder.tv_area_name = (TextView) convertView.findViewById(R.id.tv_name_departmen);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_area_name.setText(areaList.get(position).getDepName());
            // A row whose id equals DateInfo's id is drawn in new_purple, and as a side effect its
            // name is also written to the header. Every other row, and every row when no selection
            // exists, is drawn in new_grey1.
            if(DateInfo!=null){
                if(areaList.get(position).getDepartMentId() == DateInfo.getDepartMentId()){
                    //当前点击过的要将文字状态改变
                    viewHolder.tv_area_name.setTextColor(getResources().getColor(R.color.new_purple));
                    txt_title.setText(""+areaList.get(position).getDepName());
                }else{
                    viewHolder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
                }
            }else{
                viewHolder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            return convertView;
        }


        class ViewHolder
        {
            TextView tv_area_name;
        }
    }

}
