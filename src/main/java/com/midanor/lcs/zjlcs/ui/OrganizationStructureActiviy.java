/*
 * Shows a company contact directory that is browsed one department at a time, reading departments
 * and members from a local database through ZjSQLUtil. loaddata(id) reloads the child departments
 * (parentid = id) and members (depid = id) of one department, and ListAdapter shows them as
 * departments first, then members; id 0 is the top level. Tapping a department pushes it onto
 * deplist, rebuilds the breadcrumb text and reloads. Back and the system back key pop deplist
 * through goback until the activity finishes. Typing in the search box hides the tree and filters
 * allPersonList by phone number or name into searchList, which SearchListAdapter shows; clearing
 * the box restores the tree.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.MailDepBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One onItemClick serves both list views and tells them apart by the clicked parent's view id.
 */
public class OrganizationStructureActiviy extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.edit_search)
    private EditText edit_search;

    @ViewInject(R.id.text_department)
    private TextView text_department;

    @ViewInject(R.id.headerline)
    private View headerline;

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.listView_search)
    private ListView listView_search;

    @ViewInject(R.id.image_delete)
    private ImageView image_delete;

    private ListAdapter listAdapter;

    private SearchListAdapter searchAdapter;

    /**
     * Rebuilt on each text change, so its indices match positions in listView_search.
     */
    private ArrayList<MailMemberBean> searchList = new ArrayList<>();
    /**
     * Holds every MailMemberBean row and is reloaded by each loaddata, so a search covers the
     * whole company whatever department is open.
     */
    private List<MailMemberBean> allPersonList = new ArrayList<>();

    /**
     * Breadcrumb HTML built by setDepartmentName and then parsed into text_department.
     */
    StringBuffer sb = new StringBuffer();

    /**
     * 子部门列表
     */
    private List<MailDepBean> maildepList = new ArrayList<>();

    /**
     * Receives the raw query result in loaddata and is replaced by each query; its rows are copied
     * into maildepList.
     */
    private List<MailDepBean> tempdepList = new ArrayList<>();

    /**
     * 子人员列表
     */
    private List<MailMemberBean> mailPersonList = new ArrayList<>();

    private List<MailMemberBean> tempPersonList = new ArrayList<>();

    /**
     * Departments fill adapter positions 0 to maildepList.size() - 1, and members follow them.
     */
    private final int LIST_DEPARTMENT = 0;
    private final int LIST_PERSONAL = 1;


    /**
     * Path of departments entered from the top level, with the last element being the department
     * now shown; empty means the top level.
     */
    private List<MailDepBean> deplist = new ArrayList<>();

    /**
     * True only while at the top level without having entered a department; goback finishes the
     * activity only in that state.
     */
    private boolean isback = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizationstructure);
        // Fills the @ViewInject fields, so it must run before initHeader and initView touch them.
        x.view().inject(this);

        sb.append("全公司");

        initHeader();
        initView();

        // 0 is the parentid/depid used for the top level.
        loaddata(0);
    }

    private void initView() {
        headerline.setVisibility(View.GONE);
        // Initial breadcrumb is drawn in light grey; after any navigation setDepartmentName
        // redraws it in the darker colour.
        text_department.setText(Html.fromHtml("<font color='#bbbbbb'>" + "全公司" + "</font>"));

        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        searchAdapter = new SearchListAdapter();
        listView_search.setAdapter(searchAdapter);
        listView_search.setOnItemClickListener(this);

        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_search.setText("");
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            //当文本输入框内的值发生变化的时候执行
            @Override
            public void onTextChanged(CharSequence sequence, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Editable.toString() yields text, so in practice only the empty check decides
                // which list is shown.
                if (arg0.toString() == null || "".equals(arg0.toString())) {
                    listView_search.setVisibility(View.GONE);
                    image_delete.setVisibility(View.GONE);
                    text_department.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    // Filtering runs on every keystroke, using the raw text as typed.
                    getSearchData(arg0.toString());
                    text_department.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    listView_search.setVisibility(View.VISIBLE);
                    image_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Linear scan with a case-sensitive substring test, so the query "138" matches any member
     * whose phone number contains 138 anywhere, or whose name contains it.
     */
    private void getSearchData(String queryname) {
        searchList.clear();

        for (int i = 0; i < allPersonList.size(); i++) {
            if (allPersonList.get(i).getPhonenumber().contains(queryname) || allPersonList.get(i).getRealname().contains(queryname)) {
                searchList.add(allPersonList.get(i));
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the three display lists first so that rows from the previous department never mix
     * with the new ones.
     */
    private void loaddata(int id) {
        allPersonList.clear();
        maildepList.clear();
        mailPersonList.clear();

        allPersonList.addAll((Collection<? extends MailMemberBean>) ZjSQLUtil.getInstance().findAllDataByBean(MailMemberBean.class));

        if (tempdepList != null) {
            tempdepList.clear();
        }
        // Child departments of id; a null or empty result leaves maildepList empty.
        tempdepList = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(MailDepBean.class, "parentid", "=", id);
        if (tempdepList != null && tempdepList.size() > 0) {
            maildepList.addAll(tempdepList);
        }

        if (tempPersonList != null) {
            tempPersonList.clear();
        }
        // Members belonging directly to id; members of deeper sub-departments are not included.
        tempPersonList = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(MailMemberBean.class, "depid", "=", id);
        if (tempPersonList != null && tempPersonList.size() > 0) {
            mailPersonList.addAll(tempPersonList);
        }

        // Notified after both lists are rebuilt, so getCount and getItemViewType see consistent
        // sizes.
        listAdapter.notifyDataSetChanged();
    }

    public void initHeader() {
        setHeaderTitle("按组织架构查看");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.listView_search) {
            Intent intent = new Intent(this, PersonalInfoActivity.class);
            intent.putExtra("memberid", searchList.get(position).getMemberid());
            startActivity(intent);
        } else {
            // Example with 3 departments and 2 members: position 2 is department index 2, and
            // position 4 maps to member index 4 - 3 = 1.
            if (listAdapter.getItemViewType(position) == LIST_DEPARTMENT) {
                isback = false;
                // The department is pushed before the reload, so deplist's last element is the id
                // passed to loaddata.
                deplist.add(maildepList.get(listAdapter.getPosition(position)));

                setDepartmentName();
                loaddata(deplist.get(deplist.size() - 1).getDepid());
            } else {
                Intent intent = new Intent(this, PersonalInfoActivity.class);
                intent.putExtra("memberid", mailPersonList.get(listAdapter.getPosition(position)).getMemberid());
                startActivity(intent);
            }
        }
    }

    /**
     * Rebuilds the breadcrumb from deplist: with [A, B] it yields "全公司 > A" followed by " > B" in
     * dark colour; with an empty deplist only "全公司" remains and is wrapped in the dark colour
     * instead.
     */
    public void setDepartmentName() {
        sb.delete(0, sb.length());
        sb.append("全公司");

        for (int i = 0; i < deplist.size(); i++) {
            if (i != deplist.size() - 1) {
                sb.append(" > " + deplist.get(i).getDepname());
            } else {
                sb.append("<font color='#555555'> > " + deplist.get(i).getDepname() + "</font>");
            }
        }
        if (sb.toString().equals("全公司")) {
            sb.delete(0, sb.length());
            sb.append("<font color='#555555'>" + "全公司" + "</font>");
        }
        text_department.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    public void back(View view) {
        goback();
    }

    /**
     * Three cases: deeper than one level pops to the parent; exactly one level (isback false)
     * returns to the top and sets isback; at the top with isback true the activity finishes.
     */
    private void goback() {
        if (deplist.size() > 1) {
            deplist.remove(deplist.size() - 1);
            setDepartmentName();
            loaddata(deplist.get(deplist.size() - 1).getDepid());
        } else {
            if (isback) {
                finish();
            } else {
                deplist.clear();
                setDepartmentName();
                isback = true;
                loaddata(0);
            }

        }

    }

    @Override
    public void onBackPressed() {
        goback();
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // Reports 2 view types only when both lists hold more than one entry; otherwise
            // BaseAdapter's default count is returned.
            if (maildepList.size() > 1 && mailPersonList.size() > 1) {
                return 2;
            } else {
                return super.getViewTypeCount();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type is decided purely by position, so it relies on maildepList being the same size
            // it was when the list was last notified.
            if (position < maildepList.size()) {
                return LIST_DEPARTMENT;
            } else {
                return LIST_PERSONAL;
            }
        }

        /**
         * Converts an adapter position into an index within maildepList or mailPersonList,
         * according to the row type.
         */
        private int getPosition(int position) {
            if (getItemViewType(position) == LIST_DEPARTMENT) {
                return position;
            } else {
                return position - maildepList.size();
            }
        }

        /**
         * Total rows are departments plus members; empty lists add nothing, so a leaf department
         * with no members gives 0.
         */
        @Override
        public int getCount() {
            int size = 0;
            if (maildepList != null && maildepList.size() > 0) {
                size = size + maildepList.size();
            }

            if (mailPersonList != null && mailPersonList.size() > 0) {
                size = size + mailPersonList.size();
            }

            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is not reused: each call inflates a new row through onCreateViewHolder and
         * then fills it with onBindViewHolder, and the RecyclerView holders only wrap the views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecyclerView.ViewHolder holder = onCreateViewHolder(parent, getItemViewType(position));
            onBindViewHolder(holder, position);
            return holder.itemView;
        }

        private class DepartmentViewHolder extends RecyclerView.ViewHolder {
            TextView text_department;
            TextView text_personnumber;

            public DepartmentViewHolder(View view) {
                super(view);
                text_department = (TextView) view.findViewById(R.id.text_department);
                text_personnumber = (TextView) view.findViewById(R.id.text_personnumber);
            }
        }


        private class PersonalViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_fistletter;
            TextView txt_fistletter;
            ImageView image_title;
            TextView text_name;
            TextView text_position;
            ImageView image_call;

            public PersonalViewHolder(View view) {
                super(view);
                ll_fistletter = (LinearLayout) view.findViewById(R.id.ll_fistletter);
                txt_fistletter = (TextView) view.findViewById(R.id.txt_fistletter);
                image_title = (ImageView) view.findViewById(R.id.image_title);
                text_name = (TextView) view.findViewById(R.id.text_name);
                text_position = (TextView) view.findViewById(R.id.text_position);
                image_call = (ImageView) view.findViewById(R.id.image_call);
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == LIST_DEPARTMENT) {
                return new DepartmentViewHolder(LayoutInflater.from(OrganizationStructureActiviy.this).inflate(R.layout.listview_maildepartment_item, parent, false));
            } else {
                return new PersonalViewHolder(LayoutInflater.from(OrganizationStructureActiviy.this).inflate(R.layout.listview_mailfragment_item, parent, false));
            }
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemType = getItemViewType(position);
            if (itemType == LIST_DEPARTMENT) {
                DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
                departmentViewHolder.text_department.setText(maildepList.get(getPosition(position)).getDepname());
                // Member count from the department bean, followed by the suffix 人.
                departmentViewHolder.text_personnumber.setText(maildepList.get(getPosition(position)).getMembercount() + "人");
            } else if (itemType == LIST_PERSONAL) {
                PersonalViewHolder personalViewHolder = (PersonalViewHolder) holder;

                ZjImageLoad.getInstance().loadImage(mailPersonList.get(getPosition(position)).getAvatar(), personalViewHolder.image_title, 1000, R.drawable.little_title_defalut);
                personalViewHolder.text_name.setText(mailPersonList.get(getPosition(position)).getRealname());
                // Shows "position - department" when both are present, otherwise whichever one
                // exists; with neither, the freshly inflated row keeps its layout text.
                if (!StringUtils.isEmpty(mailPersonList.get(getPosition(position)).getDepname()) && !StringUtils.isEmpty(mailPersonList.get(getPosition(position)).getPosition())) {
                    personalViewHolder.text_position.setText(mailPersonList.get(getPosition(position)).getPosition() + " - " + mailPersonList.get(getPosition(position)).getDepname());
                } else if (!StringUtils.isEmpty(mailPersonList.get(getPosition(position)).getDepname())) {
                    personalViewHolder.text_position.setText(mailPersonList.get(getPosition(position)).getDepname());
                } else if (!StringUtils.isEmpty(mailPersonList.get(getPosition(position)).getPosition())) {
                    personalViewHolder.text_position.setText(mailPersonList.get(getPosition(position)).getPosition());
                }
                // getIsprivate is a Boolean; null counts as not private, and private members get
                // no call button.
                if (mailPersonList.get(getPosition(position)).getIsprivate() != null && mailPersonList.get(getPosition(position)).getIsprivate()) {
                    personalViewHolder.image_call.setVisibility(View.GONE);
                } else {
                    personalViewHolder.image_call.setVisibility(View.VISIBLE);
                }
                // The phone number travels in the button's tag and is read back on click to build
                // a tel: URI; ACTION_DIAL only opens the dialer with the number filled in.
                personalViewHolder.image_call.setTag(mailPersonList.get(getPosition(position)).getPhonenumber());
                personalViewHolder.image_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse("tel:" + view.getTag());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * Unlike ListAdapter, rows here are recycled through convertView, with a ViewHolder stored in
     * the view's tag.
     */
    public class SearchListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchList.size();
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the root's layout params from the XML are not
                // applied.
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_mailfragment_item, null);
                viewHolder.image_title = (ImageView) convertView.findViewById(R.id.image_title);
                viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                viewHolder.text_position = (TextView) convertView.findViewById(R.id.text_position);
                viewHolder.image_call = (ImageView) convertView.findViewById(R.id.image_call);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ZjImageLoad.getInstance().loadImage(searchList.get(position).getAvatar(), viewHolder.image_title, 1000, R.drawable.little_title_defalut);
            viewHolder.text_name.setText(searchList.get(position).getRealname());
            if (!StringUtils.isEmpty(searchList.get(position).getDepname()) && !StringUtils.isEmpty(searchList.get(position).getPosition())) {
                viewHolder.text_position.setText(searchList.get(position).getPosition() + " - " + searchList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(searchList.get(position).getDepname())) {
                viewHolder.text_position.setText(searchList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(searchList.get(position).getPosition())) {
                viewHolder.text_position.setText(searchList.get(position).getPosition());
            } else {
                // Cleared explicitly because a recycled row may still show the previous member's
                // text.
                viewHolder.text_position.setText("");
            }
            if (searchList.get(position).getIsprivate() != null && searchList.get(position).getIsprivate()) {
                viewHolder.image_call.setVisibility(View.GONE);
            } else {
                viewHolder.image_call.setVisibility(View.VISIBLE);
            }
            // Tag and listener are reset on every bind, so a recycled button always dials the
            // member now shown.
            viewHolder.image_call.setTag(searchList.get(position).getPhonenumber());
            viewHolder.image_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("tel:" + view.getTag());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the findViewById lookups for one recycled search row.
         */
        private class ViewHolder {
            ImageView image_title;
            TextView text_name;
            TextView text_position;
            ImageView image_call;
        }
    }
}
