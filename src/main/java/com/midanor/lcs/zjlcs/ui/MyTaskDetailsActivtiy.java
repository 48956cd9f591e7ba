/*
 * Shows one task's details above two lists that the user switches between: the task's execution
 * records and its comment thread. onCreate reads the task ids from the Intent, builds the shared
 * header, and starts two requests: loaddata fills the header and the records, and loadCommentDate
 * pages comments in. Whichever adapter is attached to the single ListView decides which tab is
 * shown, and isComment follows that choice so the load-more gesture only pages comments. Comment
 * paging keeps its state in startId, pagesize, isLoadUpAll and requestAll, and each page moves
 * either up from the first loaded message or down from the last. User actions call the server,
 * then either reload from it or change the in-memory lists and notify the adapter.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ExecutorBean;
import com.midanor.lcs.zjlcs.bean.ImageItem;
import com.midanor.lcs.zjlcs.bean.MessageCommentBean;
import com.midanor.lcs.zjlcs.bean.MessageTaskBean;
import com.midanor.lcs.zjlcs.bean.MessageTaskRequestBean;
import com.midanor.lcs.zjlcs.bean.MyTaskDetailsBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskDetailListBean;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.comment.bean.CommentTaskBean;
import com.midanor.lcs.zjlcs.ui.comment.bean.User;
import com.midanor.lcs.zjlcs.ui.comment.utils.CommentUtils;
import com.midanor.lcs.zjlcs.ui.comment.utils.PhotoUtils;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.termmapview.ScreenUtil;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TextLinkClick;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjPictureUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Handles header clicks through onClick. The pull-to-refresh header callback is left empty, and
 * onCreate only uses the load-more gesture.
 */
public class MyTaskDetailsActivtiy extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.mylistview)
    private ListView mylistview;
    /**
     * Adapter for the execution records. It reads datalist directly, so it shows whatever loaddata
     * last stored there.
     */
    private ListAdapter adapter;
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    /**
     * Header with the task summary, progress, participants and the two tab labels. It is added
     * once as a list header, so it stays at position 0 whichever adapter is attached.
     */
    private View headView;
    private ListPopupWindow popWindow;

    private LinearLayout check_ll;
    private CheckBox task_check_cb;
    private TextView text_plan, text_time, text_founder, text_participant,
            text_describe, text_remindtime, text_repeat, text_endtime,
            content_execute_type, probablity_execute_type, loadMorecomment_tv;
    private TextView text_time2;
    ProgressBar progressBar;
    private ImageView image_up, image_execute_type;
    private MyTaskDetailsBean taskDetailBean;
    private AppContext appContext;
    /**
     * Filled from Intent extras in onCreate, and 0 when an extra is absent. The three ids taskid,
     * timingid and datastatus go into every request about this task.
     */
    private int taskid, timingid, datastatus, executeid;
    /**
     * Execution records from the last successful loaddata. Each load clears the list and refills
     * it, and likes change its items in place.
     */
    private List<ZjMyTaskDetailListBean> datalist = new ArrayList<>();
    /**
     * Entries of the more-button popup, rebuilt by each loaddata from btnshowtype. Their ids 1, 2
     * and 3 are what getPopWindow1 switches on.
     */
    List<ZjBaseSelectBean> operationList = new ArrayList<>();
    private final int PERFORM_TASK = 1;
    /**
     * Marks the first loaddata. Its completion scrolls to the execution named by executeid, and
     * later completions switch to the execution tab and scroll to the end.
     */
    private boolean isfirstopen = true;
    private LinearLayout ll_participant, ll_endtime;
    private TextView text_showRemark;
    private PullToRefreshView pull_refresh_view;
    private LoadingDailog loadingDailog;
    private TextView text_execute_type;
    /**
     * True while the comments tab is showing. The load-more listener pages comments only when this
     * is set and otherwise just ends the gesture.
     */
    private boolean isComment;
    private TextView tv_task_count;
    private TextView tv_comment_count;
    /**
     * Anchor message id sent as startId for comment pages. It starts at Integer.MAX_VALUE, becomes
     * messageid - 1 when the screen is opened from a message, and is reset to 0 after posting.
     * Once comments are loaded, loadCommentDate replaces it with the id of the first or last
     * loaded message.
     */
    private int startId = Integer.MAX_VALUE;
    /**
     * Set once an upward page reports no earlier messages. After that, the load-earlier link stays
     * hidden when the comments tab is selected.
     */
    private boolean isLoadUpAll;
    /**
     * Set once a downward page reports no later messages, or comes back empty. Further downward
     * loads then return at once, until addComment clears it.
     */
    private boolean requestAll;
    private boolean requestIng;
    /**
     * Guard for addCommentThumbupInfo. A comment like tapped while another like request is pending
     * is ignored until the callback clears this flag.
     */
    boolean requstIng;
    /**
     * Loaded comments in display order. Earlier pages are inserted at index 0 and later pages are
     * appended, so the list stays sorted by how it was paged.
     */
    List<CommentTaskBean.ListMessage> commentList = new ArrayList<>();
    private ListCommentAdapter commentListAdapter;
    /**
     * Page size sent with each comment request. loadCommentDate sets it to -20 when paging up from
     * the first message and to 20 when paging down, but only once comments exist.
     */
    private int pagesize = 20;
    /**
     * Whether the soft keyboard was up when the activity paused. onResume checks it to send
     * commentUtils' handler message 1.
     */
    private boolean isKeyShow;
    /**
     * Follows the focus of the comment edit box. The showSoftPanel runnable keeps polling only
     * while this is true, so losing focus ends the polling.
     */
    private boolean softPanelIsShow = true;
    @ViewInject(R.id.tv__comment_send)
    private TextView tv__comment_send;
    @ViewInject(R.id.text_task)
    private TextView text_task;
    @ViewInject(R.id.text_comment)
    private TextView text_comment;
    @ViewInject(R.id.ll_task)
    private LinearLayout ll_task;
    private CommentUtils commentUtils;
    private PhotoUtils photoUtils;
    /**
     * Placeholder view that showNoData passes to pull_refresh_view when the current tab has no
     * rows.
     */
    private View fotView;
    /**
     * mShowLastHeight is the last sampled bottom of the visible window frame. mScreenHeight is the
     * full display height measured in onCreate. showSoftPanel compares the two to tell when the
     * keyboard has finished resizing the window.
     */
    private int mShowLastHeight, mScreenHeight;
    /**
     * Row of the comment being replied to, set by the reply button. showSoftPanel scrolls so this
     * row ends just above the input bar.
     */
    private View commentView;
    private Handler handler = new Handler();

    /**
     * Samples the visible frame every 10 ms after a reply tap. When two samples in a row match and
     * differ from the screen height, the keyboard has settled, and the list scrolls by the gap
     * between the row's bottom and the input's top.
     */
    final Runnable showSoftPanel = new Runnable() {
        @Override
        public void run() {
            int heightFromScreen = getDecorViewHeight();

            // Equal samples mean the resize has stopped. A height below mScreenHeight means the
            // keyboard is covering part of the window.
            if (mShowLastHeight == heightFromScreen && heightFromScreen != mScreenHeight) {
                int[] inputLocation = new int[2];
                commentUtils.getLinearLayoutView().getLocationOnScreen(inputLocation);
                int[] rowLocation = new int[2];
                commentView.getLocationOnScreen(rowLocation);
                // Example: the row top is at y 900, the row is 200 px tall and the input top is at
                // y 700, so dist = 900 + 200 - 700 = 400. The list then scrolls up 400 px in 100
                // ms.
                int dist = rowLocation[1] + commentView.getHeight() - inputLocation[1];
                mylistview.smoothScrollBy(dist, 100);
                commentView.getLocationOnScreen(rowLocation);
                // Resetting the sample to 0 makes the next reply start from a fresh comparison
                // instead of matching a stale height.
                mShowLastHeight = 0;
                handler.removeCallbacks(this);
            } else {
                mShowLastHeight = heightFromScreen;
                // Re-posts itself only while the edit box has focus, so polling stops if the
                // keyboard is dismissed before it settles.
                if (softPanelIsShow)
                    handler.postDelayed(this, 10);
            }
        }
    };

    /**
     * Looks up the header widgets inside headView, not the activity layout, because they are
     * inflated separately. It must run after headView is inflated and after injection, since it
     * also uses the injected tv__comment_send.
     */
    private void initHead() {
        image_execute_type = (ImageView) headView.findViewById(R.id.image_execute_type);
        text_execute_type = (TextView) headView.findViewById(R.id.text_execute_type);
        probablity_execute_type = (TextView) headView.findViewById(R.id.probablity_execute_type);
        content_execute_type = (TextView) headView.findViewById(R.id.content_execute_type);
        progressBar = (ProgressBar) headView.findViewById(R.id.progressBar);
        check_ll = (LinearLayout) headView.findViewById(R.id.check_ll);
        task_check_cb = (CheckBox) headView.findViewById(R.id.task_check_cb);
        text_plan = (TextView) headView.findViewById(R.id.text_plan);
        image_up = (ImageView) headView.findViewById(R.id.image_up);
        text_time = (TextView) headView.findViewById(R.id.text_time);
        text_time2 = (TextView) headView.findViewById(R.id.text_time2);
        text_founder = (TextView) headView.findViewById(R.id.text_founder);
        text_participant = (TextView) headView.findViewById(R.id.text_participant);
        text_describe = (TextView) headView.findViewById(R.id.text_describe);
        text_remindtime = (TextView) headView.findViewById(R.id.text_remindtime);
        text_repeat = (TextView) headView.findViewById(R.id.text_repeat);
        text_endtime = (TextView) headView.findViewById(R.id.text_endtime);
        ll_endtime = (LinearLayout) headView.findViewById(R.id.ll_endtime);
        ll_participant = (LinearLayout) headView.findViewById(R.id.ll_participant);
        text_showRemark = (TextView) headView.findViewById(R.id.text_showRemark);
        tv_task_count = (TextView) headView.findViewById(R.id.tv_task_count);
        tv_comment_count = (TextView) headView.findViewById(R.id.tv_comment_count);
        loadMorecomment_tv = (TextView) headView.findViewById(R.id.loadMorecomment_tv);

        // All header clicks, and the send button, go to this activity's onClick switch.
        text_showRemark.setOnClickListener(this);
        ll_participant.setOnClickListener(this);
        tv__comment_send.setOnClickListener(this);
        tv_task_count.setOnClickListener(this);
        tv_comment_count.setOnClickListener(this);
        loadMorecomment_tv.setOnClickListener(this);
        // Hides the keyboard before finishing, using the comment edit box's window token.
        // commentUtils is created later in onCreate but before any click can arrive.
        findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentUtils.getEdit().getWindowToken(), 0);
                finish();
            }
        });

    }


    /**
     * The order matters. Injection comes before initHead because initHead uses injected views,
     * headView is inflated before initHead reads from it, and the requests start only after both
     * adapters exist because their callbacks notify them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytaskdetails);
        appContext = AppContext.appContext;
        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        // Only the load-more gesture is used on this view, and onHeaderRefresh is empty.
        pull_refresh_view.setHeadRefreshUsable(false);
        x.view().inject(this);
        taskid = getIntent().getIntExtra("taskid", 0);
        timingid = getIntent().getIntExtra("timingid", 0);
        datastatus = getIntent().getIntExtra("datastatus", 0);
        // The default is the field's current value, which is still 0 at this point. 0 turns off
        // the scroll-to-execution step in loaddata.
        executeid = getIntent().getIntExtra("executeid", executeid);

        initTitle();

        adapter = new ListAdapter();
        commentListAdapter = new ListCommentAdapter();

        headView = View.inflate(this, R.layout.task_headview_item, null);

        initHead();

        // 设置适配器
        mylistview.setAdapter(adapter);
        mylistview.addHeaderView(headView);
        loaddata();

        // Type 2 opens the screen on the comments tab. startId starts just below the given message
        // id, and an upward page loads with scroll mode 1. Example: messageid 500 makes startId
        // 499, and since commentList is still empty, pagesize keeps its initial 20.
        if (getIntent().getIntExtra("type", 0) == 2) {
            startId = getIntent().getIntExtra("messageid", 0) - 1;
            isComment = true;
            loadCommentDate(true, true, true, 1);

            changeTabColor(2);
            mylistview.setAdapter(commentListAdapter);
        } else {
            // Execution tab case. Comments are fetched downward without refreshing the adapter
            // (showDate false), only so the comment count label gets filled (firstRequest true).
            loadMorecomment_tv.setVisibility(View.GONE);
            loadCommentDate(false, false, true, 0);
        }
        // Created after the first requests start. Their callbacks run later, and the listeners
        // registered below need commentUtils right away.
        photoUtils = new PhotoUtils(this);
        commentUtils = new CommentUtils(this, photoUtils);

        task_check_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cummit(task_check_cb.isChecked());
            }
        });
        initComment();
        fotView = LayoutInflater.from(this).inflate(R.layout.nodate_listview_ll2, null);
        // Pages comments downward at the bottom of the list. On the execution tab it just marks
        // the gesture finished, since records come in one response.
        pull_refresh_view.setOnLoadMoreListener(mylistview, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.v("DFOFJDOF", ">onScrollStateChanged>>>    ");
                if (!isComment) {
                    pull_refresh_view.onLoadMoreComplete();
                } else {
                    loadCommentDate(false, true, false, 0);
                }

            }
        });
        // Any touch on the list closes the comment panel. Returning false lets the ListView still
        // scroll and take clicks.
        mylistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentUtils.closeSoftPanel();
                return false;
            }
        });
        commentUtils.getEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    softPanelIsShow = true;
                } else {
                    softPanelIsShow = false;
                }
            }
        });
        // Full display height in pixels, kept as the baseline that showSoftPanel compares
        // visible-frame samples against.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        mScreenHeight = point.y;
    }

    /**
     * Fetches the task details and execution list. The result field "107" shows the server message
     * and goes to the login screen, and any value other than "0" only shows the message. On "0"
     * the bean rebuilds datalist, the popup menu, the checkbox, the progress and all header text.
     * The finally block runs on every path, so the tab switch and scrolling happen even after an
     * error result.
     */
    private void loaddata() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getcustomtaskdetailsv2(taskid, timingid, datastatus, appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDailog.dismiss();
                        try {
                            // Returns before parsing when the response text is empty. The finally
                            // block still runs.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result_val = response.getString("result");
                            if (result_val.equals("107")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(MyTaskDetailsActivtiy.this);
                                return;
                            } else if (!result_val.equals("0")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                                return;
                            }
                            // datalist is emptied before parsing, so if parsing throws, the catch
                            // leaves the record list empty.
                            datalist.clear();
                            taskDetailBean = MyJsonUtils.jsonToBean(response.toString(), MyTaskDetailsBean.class);
                            datalist.addAll(taskDetailBean.getListtaskexecution());
                            // btnshowtype 1 gives edit (id 1) and delete (id 2). 2 gives terminate
                            // (id 3). Any other value leaves the menu empty. image_right is made
                            // visible in the first two cases and is not hidden here.
                            operationList.clear();
                            if (taskDetailBean.getBtnshowtype() == 1) {
                                ZjBaseSelectBean bean1 = new ZjBaseSelectBean();
                                bean1.setId(1);
                                bean1.setName("编辑");
                                operationList.add(bean1);
                                ZjBaseSelectBean bean2 = new ZjBaseSelectBean();
                                bean2.setId(2);
                                bean2.setName("删除");
                                operationList.add(bean2);
                                image_right.setVisibility(View.VISIBLE);
                            } else if (taskDetailBean.getBtnshowtype() == 2) {
                                ZjBaseSelectBean bean3 = new ZjBaseSelectBean();
                                bean3.setId(3);
                                bean3.setName("中止");
                                operationList.add(bean3);
                                image_right.setVisibility(View.VISIBLE);
                            }
                            if (!StringUtils.isEmpty("" + taskDetailBean.getExecutionfinishedtag())) {
                                setCheckBoxChange(taskDetailBean.getExecutionfinishedtag());
                            }
                            text_plan.setText(taskDetailBean.getTaskname());
                            setDatas(taskDetailBean.getTermtaskstatus());
                            setview(taskDetailBean.getOntimeexecute(), taskDetailBean.getOverdueexecute(), taskDetailBean.getUnfinishedexecute());
                            // The two counts are added as numbers before the string join, because
                            // Java evaluates + left to right. Example: 3 on time and 2 overdue
                            // give "5条已完成  " followed by the pending count.
                            content_execute_type.setText(taskDetailBean.getOntimeexecute() + taskDetailBean.getOverdueexecute() + "条已完成  "
                                    + taskDetailBean.getNoexecute() + "条待完成");
                            if (taskDetailBean.isStarmark()) {
                                image_up.setImageResource(R.drawable.star_red);
                            } else {
                                image_up.setImageResource(R.drawable.star_hui);
                            }
                            text_time.setText(ZjUtils.getFormateDate(taskDetailBean.getRepeatstarttime()) + " 开始");
                            text_time2.setText(ZjUtils.getFormateDate(taskDetailBean.getRepeatendtime()) + " 结束");
                            text_founder.setText(taskDetailBean.getTaskcreator().getMembername());
                            text_participant.setText("");
                            // Lists up to three executor names, each followed by a space. At the
                            // fourth name it appends the total and stops. Example: five executors
                            // A to E give "A B C 等5人", and exactly three give "A B C ".
                            if (taskDetailBean.getExecutorlist() != null) {
                                String tempParticipant = "";
                                for (int i = 0; i < taskDetailBean.getExecutorlist().size(); i++) {
                                    if (i <= 2) {
                                        tempParticipant = tempParticipant + taskDetailBean.getExecutorlist().get(i).getMembername() + " ";
                                    } else {
                                        tempParticipant = tempParticipant + "等" + taskDetailBean.getExecutorlist().size() + "人";
                                        break;
                                    }
                                }
                                text_participant.setText("由 " + tempParticipant + " 执行");
                            }
                            text_describe.setText(taskDetailBean.getRemark());
                            if (StringUtils.isEmpty(taskDetailBean.getRemark())) {
                                text_describe.setText("暂无备注");
                            }
                            // A TextView knows its line count only after layout, so the check is
                            // posted to run after layout. Remarks longer than three lines are cut
                            // to three, and the expand toggle is shown.
                            text_describe.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!StringUtils.isEmpty(taskDetailBean.getRemark())
                                            && text_describe.getLineCount() > 3) {
                                        text_describe.setMaxLines(3);
                                        text_showRemark.setVisibility(View.VISIBLE);
                                    } else {
                                        text_showRemark.setVisibility(View.GONE);
                                    }
                                }
                            });

                            text_remindtime.setText(taskDetailBean.getAheaddesc());
                            text_repeat.setText(taskDetailBean.getRepeatdesc());

                            text_endtime.setText("于" + taskDetailBean.getGlobalendtime() + "结束重复");
                            // Integer.MAX_VALUE in loopmode hides the end-of-repeat row. Any other
                            // value shows it with globalendtime.
                            if (taskDetailBean.getLoopmode() == Integer.MAX_VALUE) {
                                ll_endtime.setVisibility(View.GONE);
                            } else {
                                ll_endtime.setVisibility(View.VISIBLE);
                            }
                            text_task.setText(taskDetailBean.getExecutebtnshow());
                            // When opened from a message, the comments tab is active, so the
                            // record count is set through Html.fromHtml and the no-data view is
                            // left alone. Otherwise the execution tab is active, and its empty
                            // state is updated here.
                            if (getIntent().getIntExtra("type", 0) == 2) {
                                tv_task_count.setText(Html.fromHtml("执行结果 <font co lor=#959595>"
                                        + String.valueOf(taskDetailBean.getListtaskexecution().size() + "</font>")));
                            } else {

                                showNoData(taskDetailBean.getListtaskexecution() != null && taskDetailBean.getListtaskexecution().size() > 0);
                                tv_task_count.setText("执行结果 "
                                        + String.valueOf(taskDetailBean.getListtaskexecution().size()));
                            }
                            setState();

                        } catch (Exception exception) {
                            ToastUtil.showMessage(appContext, "失败");
                        } finally {
                            loadingDailog.dismiss();
                            // Only the first completion scrolls to the record named by executeid.
                            // It uses position i + 1 because the header is at position 0. The loop
                            // does not break, so the last match wins.
                            if (isfirstopen) {
                                isfirstopen = false;
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < datalist.size(); i++) {
                                    if (executeid != 0 && executeid == datalist.get(i).getExecutionid()) {
                                        Log.v("FODJFODFNDF", ">>>>> " + executeid + "    " + (executeid == datalist.get(i).getExecutionid()));
                                        mylistview.smoothScrollToPosition(i + 1);
                                    }
                                }
                            } else {
                                // Later reloads follow a mark-done or a return from the perform
                                // screen, so the execution tab is reattached and highlighted.
                                changeTabColor(1);
                                mylistview.setAdapter(adapter);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The scroll waits 100 ms so the new adapter has been laid
                                        // out. Position datalist.size() is the last record,
                                        // because the header is at position 0.
                                        mylistview.smoothScrollToPosition(adapter.getCount());
                                    }
                                }, 100);
                            }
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
     * 任务提交
     */
    private void cummit(final boolean iscummit) {
        // The checkbox is already toggled when this runs. Failure results, exceptions and network
        // errors set it back to !iscummit, while the 107 path leaves it as it is.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.marktaskexecutionfinished(taskid, timingid, iscummit, appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result_val = response.getString("result");
                            if (result_val.equals("107")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(MyTaskDetailsActivtiy.this);
                            } else if (!result_val.equals("0")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                                task_check_cb.setChecked(!iscummit);
                            } else {
                                // Success reloads the details so progress and status come from the
                                // server, then broadcasts MyTaskActivity2.updateKey for any screen
                                // listening for that action.
                                loaddata();
                                sendBroadcast(new Intent(MyTaskActivity2.updateKey));
                            }
                        } catch (Exception exception) {
                            task_check_cb.setChecked(!iscummit);
                            ToastUtil.showMessage(appContext, "失败");
                        } finally {
                            loadingDailog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        task_check_cb.setChecked(!iscummit);
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Likes or unlikes one execution record. state is the wanted state (true means like), and
     * position indexes datalist at tap time. The request uses type 3 with the execution id. On a
     * "0" result only the local list changes: the current user is removed from, or added to, the
     * likers, and the flag flips.
     */
    private void addThumbupInfo(MessageTaskRequestBean messageTaskRequestBean, final boolean state,
                                final List<ZjMyTaskDetailListBean> datalist, final int position) {

        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        final int executeid = datalist.get(position).getExecutionid();
        // Gives the record an empty liker list if it has none, so the add on success does not meet
        // a null.
        if (datalist.get(position).getTopicthumbsuplist() == null) {
            datalist.get(position).setTopicthumbsuplist(new ArrayList<ExecutorBean>());
        }
        // If the request bean cannot be turned into JSON, the error is printed and the request is
        // sent with a null body object.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(MyJsonUtils.objectToJson(messageTaskRequestBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Api.setmessagethumbsup(jsonObject, 3, executeid, state, appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            loadingDailog.dismiss();
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result_val = response.getString("result");
                            if (result_val.equals("107")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(MyTaskDetailsActivtiy.this);
                                return;
                            }
                            if (!result_val.equals("0")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                                return;
                            } else {
                                ExecutorBean bean = new ExecutorBean();
                                // memberid is set only when a member id is stored. Otherwise the
                                // bean keeps its default, and the unlike loop below compares
                                // against that default.
                                if (StringUtils.isNotEmpty(ZjSQLUtil.getInstance().getMemberId())) {
                                    bean.setMemberid(Integer.parseInt(ZjSQLUtil.getInstance().getUserInfo().getMemberid()));
                                }
                                bean.setMembername(ZjSQLUtil.getInstance().getUserInfo().getRealname());
                                // Which way to toggle is decided by the record's current flag, not
                                // by state. Unliking removes the first liker whose memberid
                                // matches the current user.
                                if (datalist.get(position).isIstopicthumbsup()) {
                                    for (int i = 0; i < datalist.get(position).getTopicthumbsuplist().size(); i++) {
                                        if (datalist.get(position).getTopicthumbsuplist().get(i).getMemberid() == bean.getMemberid()) {
                                            datalist.get(position).getTopicthumbsuplist().remove(i);
                                            break;
                                        }
                                    }
                                    datalist.get(position).setIstopicthumbsup(false);
                                } else {
                                    datalist.get(position).getTopicthumbsuplist().add(bean);
                                    datalist.get(position).setIstopicthumbsup(true);
                                }
                                adapter.notifyDataSetChanged();
                            }


                        } catch (Exception exception) {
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
     * Maps the finished tag to the checkbox. 1 is checked and editable, 2 is unchecked and
     * editable, 3 and 4 are checked or unchecked but locked with another background, and 5 hides
     * it. The gray background is set first, so 1, 2 and unknown values end up gray.
     */
    private void setCheckBoxChange(int state) {
        task_check_cb.setBackgroundResource(R.drawable.app_task_gray_checked_box);

        switch (state) {
            case 1:
                task_check_cb.setVisibility(View.VISIBLE);
                task_check_cb.setChecked(true);
                task_check_cb.setEnabled(true);
                break;
            case 2:
                task_check_cb.setVisibility(View.VISIBLE);
                task_check_cb.setChecked(false);
                task_check_cb.setEnabled(true);
                break;
            case 3:
                task_check_cb.setVisibility(View.VISIBLE);
                task_check_cb.setChecked(true);
                task_check_cb.setBackgroundResource(R.drawable.app_checkbox_nocheck_more);
                task_check_cb.setEnabled(false);
                break;
            case 4:
                task_check_cb.setVisibility(View.VISIBLE);
                task_check_cb.setChecked(false);
                task_check_cb.setBackgroundResource(R.drawable.app_checkbox_nocheck_more);
                task_check_cb.setEnabled(false);
                break;

            case 5:
                task_check_cb.setVisibility(View.GONE);
                break;

            // Unknown tags keep the previous visibility, checked state and enabled state. Only the
            // background is reset.
            default:
                break;
        }
    }

    /**
     * detailsoperatetype 3 hides the action button. 0 greys it out, and btnTask then only shows
     * detailsoperatedesc. Any other value colours it blue. The button is not made visible again
     * here.
     */
    private void setState() {
        if (taskDetailBean.getDetailsoperatetype() == 3) {
            text_task.setVisibility(View.GONE);
        } else {
            if (taskDetailBean.getDetailsoperatetype() == 0) {
                text_task.setTextColor(getResources().getColor(R.color.new_grey3));
            } else {
                text_task.setTextColor(getResources().getColor(R.color.font_blue));
            }
        }
    }


    /**
     * Opens PerformTasksActivity with PERFORM_TASK so onActivityResult can reload. isEdit is true
     * when the operate type is 2 and false when it is 1.
     */
    private void toPerformTaskacAtivity(boolean isEdit) {
        Intent intent = new Intent(this, PerformTasksActivity.class);
        intent.putExtra("taskid", taskid);
        intent.putExtra("timingid", timingid);
        intent.putExtra("taskname", taskDetailBean.getTaskname());
        intent.putExtra("isChecked", taskDetailBean.getExecutionfinishedtag());
        intent.putExtra("isedidt", isEdit);
        startActivityForResult(intent, PERFORM_TASK);
    }

    /**
     * Only RESULT_OK results are handled, and each request code is handled on its own. data is
     * read without a null check in the person and photo-picker branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PERFORM_TASK:
                    // An unchecked box leads to the question whether the task is now finished, and
                    // either answer is sent through cummit. Both buttons dismiss the dialog, so
                    // the dismiss listener also runs loaddata, on top of any reload cummit starts.
                    if (!task_check_cb.isChecked()) {
                        final AlertDialog alertDialog = new AlertDialog(this);
                        alertDialog.setTitle("这个任务执行完了吗？");
                        alertDialog.setContentInVisible();
                        alertDialog.setOnSureClickListener("执行完了", new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onClick(View v) {
                                cummit(true);
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setOnCancelClickListener("还没有", new AlertDialog.OnCancelClickListener() {
                            @Override
                            public void onClick(View v) {
                                cummit(false);
                                alertDialog.dismiss();

                            }
                        });
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                loaddata();
                            }
                        });
                        alertDialog.show();
                    } else {
                        loaddata();
                    }
                    break;
                // Adds the picked people as mentions, skipping anyone already mentioned. Ids are
                // compared as strings. Example: mentioned [5] and picked [3, 5, 7] insert 3 and 7.
                case CommentUtils.REQUEST_PERSON_APPEND:
                    List<ZjPersonSelectBean> selectedPersons = (List<ZjPersonSelectBean>) data.getSerializableExtra("selectPerson");
                    List<ZjPersonSelectBean> mentionedPersons = commentUtils.getPersonDate();
                    for (int i = 0; i < mentionedPersons.size(); i++) {
                        // Walks backward so that removing index q does not shift the entries still
                        // to be checked.
                        for (int q = selectedPersons.size() - 1; q >= 0; q--) {
                            if (String.valueOf(mentionedPersons.get(i).getMemberid()).equals(String.valueOf(selectedPersons.get(q).getMemberid()))) {
                                selectedPersons.remove(q);
                            }
                        }
                    }
                    for (int i = 0; i < selectedPersons.size(); i++) {
                        User user = new User(selectedPersons.get(i).getMemberid() + "", selectedPersons.get(i).getMembername());
                        commentUtils.getEdit().insert(user);
                    }
                    break;
                // Camera result. The gallery is refreshed first, then the captured file's path
                // comes from the URI, and path stays null if the URI cannot be parsed.
                case PhotoUtils.PHOTOGRAPH_REQUESTCODE:
                    //刷新系统相册
                    ZjPhotographUtils.getInstance().refreshDCIM(this, photoUtils.getUri());
                    String path = null;
                    try {
                        URI u = new URI(photoUtils.getUri().toString());
                        File f = new File(u);
                        path = f.getPath();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // A new photo is kept only while fewer than 9 are attached and the URI gave a
                    // path. The resultCode test repeats the RESULT_OK check above.
                    if (photoUtils.getmDataList().size() < 9 && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(path)) {
                        ImageItem item = new ImageItem();
                        item.sourcePath = path;
                        // The compressed copy is named after the current time in milliseconds,
                        // which keeps names apart between captures. Its path goes into the URL
                        // list shown by commentUtils, and the item goes into the attachment list.
                        item.thumbnailPath = ZjPhotographUtils.getInstance().getDCIMaddresTo(String.valueOf(new Date().getTime()));
                        //压缩图片
                        ZjPictureUtil.publishCompressPhoto(item.sourcePath, item.thumbnailPath);
                        photoUtils.getmUrlList().add(item.thumbnailPath);
                        photoUtils.getmDataList().add(item);
                        commentUtils.onLoadImage(photoUtils.getmUrlList());
                    }
                    break;
                // Picker result. The chosen items are added after any existing attachments, with
                // no cap applied in this branch.
                case PhotoUtils.REQUEST_CHOOSEPHOTO://图片
                    @SuppressWarnings("unchecked")
                    List<ImageItem> listTemp = (List<ImageItem>) data.getSerializableExtra("image_list");
                    if (listTemp != null) {
                        photoUtils.getmDataList().addAll(listTemp);
                        // Message REQUEST_CHOOSEPHOTO lets PhotoUtils redraw the picked images.
                        photoUtils.getHandler().sendEmptyMessage(PhotoUtils.REQUEST_CHOOSEPHOTO);
                    }
                    break;
            }
        }
    }

    /**
     * If onPause saw the keyboard up, message 1 goes to commentUtils' handler after 100 ms, giving
     * the window time to come back first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isKeyShow) {
            commentUtils.handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isKeyShow = ScreenUtil.isKeyBoardShow(this);
    }

    // 设置状态显示图标名字相应的中文
    private void setDatas(String type) {
        // Status text that matches none of these branches leaves the previous icon, text and
        // colour in place.
        if ("已完成".equals(type) || "已执行".equals(type)) {
            image_execute_type.setImageResource(R.drawable.visit_finish_icon);
            text_execute_type.setText(type);
            text_execute_type.setTextColor(getResources().getColor(R.color.v_green));
        } else if ("未完成".equals(type)) {
            image_execute_type.setImageResource(R.drawable.visit_begining_icon);
            text_execute_type.setText(type);
            text_execute_type.setTextColor(getResources().getColor(R.color.v_green));
        } else if ("未开始".equals(type) || "未执行".equals(type)) {
            image_execute_type.setImageResource(R.drawable.visit_nobegin_icon);
            text_execute_type.setText(type);
            text_execute_type.setTextColor(getResources().getColor(R.color.new_grey2));
        } else if ("已中止".equals(type)) {
            image_execute_type.setImageResource(R.drawable.visit_stop_icon);
            text_execute_type.setText(type);
            text_execute_type.setTextColor(getResources().getColor(R.color.new_grey2));
        } else if ("已逾期".equals(type)) {
            image_execute_type.setImageResource(R.drawable.visit_nofinish_icon);
            text_execute_type.setText(type);
            text_execute_type.setTextColor(getResources().getColor(R.color.new_grey2));
        }
    }

    /**
     * Shows on-time and overdue as stacked progress out of all three counts. Example: 3, 1, 4 give
     * a total of 8, newvalue1 = 300 / 8 = 37 and newvalue2 = 100 / 8 = 12, so the primary bar is
     * 37, the secondary is 49 and the label is "49%".
     */
    private void setview(int value1, int value2, int value3) {
        int allValue = value1 + value2 + value3;
        // 没有任何执行记录时不计算比例
        if (allValue == 0) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            probablity_execute_type.setText("0%");
            return;
        }
        // Integer division rounds each part down, so the sum can come out below the true share.
        int newvalue1 = 100 * value1 / allValue;
        int newvalue2 = 100 * value2 / allValue;

        progressBar.setProgress(newvalue1);
        progressBar.setSecondaryProgress(newvalue1 + newvalue2);
        probablity_execute_type.setText((newvalue1 + newvalue2) + "%");
    }

    // 任务详情界面头部中间布局
    private void initTitle() {
        setHeaderTitle("任务详情");
        image_right.setImageResource(R.drawable.more_btn);
    }

    /**
     * Builds a new popup from the current operationList on each tap, so menu changes from the
     * latest loaddata are picked up.
     */
    @Event(R.id.image_right)
    private void more(View view) {
        getPopWindow1((ImageView) view, operationList);
        // ListPopupWindow exists only from Honeycomb on, so older devices get no popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
        }
    }

    /**
     * Detail type 0 only shows the server's explanation. 1 opens the perform screen for a new
     * entry, 2 opens it in edit mode, and other values do nothing.
     */
    @Event(R.id.text_task)
    private void btnTask(View view) {
        if (taskDetailBean.getDetailsoperatetype() == 0) {
            ToastUtil.showMessage(this, taskDetailBean.getDetailsoperatedesc());
        } else if (taskDetailBean.getDetailsoperatetype() == 1) {
            toPerformTaskacAtivity(false);
        } else if (taskDetailBean.getDetailsoperatetype() == 2) {
            toPerformTaskacAtivity(true);
        }
    }

    /**
     * Dispatches the header and send-button clicks wired in initHead. Tab switches swap the
     * ListView's adapter and then update isComment, which the load-more listener reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Position 1 is the first record, right after the header. The load-earlier link
            // belongs to comments, so it is hidden here.
            case R.id.tv_task_count:
                changeTabColor(1);
                mylistview.setAdapter(adapter);
                mylistview.smoothScrollToPosition(1);
                showNoData(datalist.size() > 0);
                loadMorecomment_tv.setVisibility(View.GONE);
                isComment = false;
                break;
            // If comments are already loaded, it scrolls to them and shows the load-earlier link
            // unless everything earlier is in. Otherwise it fetches a downward page with scroll
            // mode 3.
            case R.id.tv_comment_count:
                changeTabColor(2);
                mylistview.setAdapter(commentListAdapter);
                showNoData(commentList.size() > 0);
                if (commentList.size() != 0) {
                    mylistview.smoothScrollToPosition(1);
                    if (!isLoadUpAll) {
                        loadMorecomment_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadCommentDate(false, true, false, 3);
                }
                isComment = true;
                break;
            // Sends the full executor list to the participants screen as a Serializable extra,
            // then calls changeKeyBoard(false) on commentUtils.
            case R.id.ll_participant:
                Intent intent = new Intent(this, TaskParticipantActiviy.class);
                intent.putExtra("executorlist", (Serializable) taskDetailBean.getExecutorlist());
                startActivity(intent);
                commentUtils.changeKeyBoard(false);
                break;
            // The state comes from the toggle's current label. 100 lines is used as the expanded
            // limit, and 3 matches the limit set after layout in loaddata.
            case R.id.text_showRemark:
                if ("全文".equals(text_showRemark.getText())) {
                    text_describe.setMaxLines(100);
                    text_showRemark.setText("收起");
                } else {
                    text_describe.setMaxLines(3);
                    text_showRemark.setText("全文");
                }
                break;
            // Loads earlier comments upward, with the adapter refreshed and no scrolling
            // afterwards.
            case R.id.loadMorecomment_tv:
                loadCommentDate(true, true, false, 0);
                break;
            case R.id.tv__comment_send:
                // With photos attached, upload is started first (message PROCESS_PICTURES) and the comment is
                // sent from the submit callback.
                if (photoUtils.getmDataList().size() == 0) {
                    addComment();
                } else {
                    photoUtils.getHandler().sendEmptyMessage(PhotoUtils.PROCESS_PICTURES);
                    photoUtils.addSubmitListener(new PhotoUtils.onSubmitListener() {
                        @Override
                        public void onSubmit() {
                            addComment();
                        }
                    });
                }
                break;
        }
    }

    /**
     * The argument is true when the current tab has rows, in which case the placeholder is
     * removed. False shows it.
     */
    private void showNoData(boolean visible) {
        if (visible) {
            pull_refresh_view.dismissNoDataView(fotView);
        } else {
            pull_refresh_view.showNoDataView(fotView);
        }
    }

    /**
     * The broadcast is sent after super, so the activity is already finishing, and screens
     * listening for updateKey still hear about any changes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendBroadcast(new Intent(MyTaskActivity2.updateKey));
    }

    /**
     * Width is twice the anchor's, and the popup is modal. list is captured by the click listener,
     * so a menu that is already open keeps its own entries.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow1(ImageView view, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(view);
        int width = view.getWidth();
        popWindow.setWidth(width * 2);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (list.get(position).getId()) {
                    case 1:
                        // 编辑任务
                        Intent intent = new Intent(MyTaskDetailsActivtiy.this, CreateTaskActivity.class);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("taskid", taskid);
                        intent.putExtra("taskDetailBean", taskDetailBean);
                        // Started without a request code, so returning from the editor does not
                        // trigger a reload through onActivityResult.
                        startActivity(intent);
                        break;
                    case 2:
                        delMyTask();
                        break;
                    case 3:
                        terminatecustomtask("");
                        break;
                }
                popWindow.dismiss();
            }

        });
    }


    /**
     * Sends the terminate request with the given reason. The callers here pass an empty string. On
     * result "0" the activity finishes. The dialog is closed in finally, and only if it is still
     * showing.
     */
    private void terminatecustomtask(String reason) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.terminatecustomtask(taskid, reason, AppContext.getAppContext(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result_val = response.getString("result");
                            if (result_val.equals("107")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(MyTaskDetailsActivtiy.this);
                                return;
                            }
                            if (!result_val.equals("0")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                            } else {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, "任务已中止");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (loadingDailog.isShowing()) {
                                loadingDailog.dismiss();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDailog.isShowing()) {
                            loadingDailog.dismiss();
                        }
                        ToastUtil.showMessage(MyTaskDetailsActivtiy.this, "网络异常");

                    }
                });
    }

    // 删除任务
    private void delMyTask() {
        // A new dialog is created each time, replacing the shared field rather than reusing it.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.deleteMyTask(appContext, taskid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result_val = response.getString("result");
                    if (result_val.equals("107")) {
                        ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskDetailsActivtiy.this);
                        return;
                    }
                    if (!result_val.equals("0")) {
                        ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                    } else {
                        ToastUtil.showMessage(MyTaskDetailsActivtiy.this, "任务已删除");
                        finish();
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(MyTaskDetailsActivtiy.this, "删除失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, "网络异常");
            }
        });
    }

    /**
     * Tapping the comment prompt opens the comment input panel through commentUtils.
     */
    private void initComment() {
        text_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentUtils.openSoftPanel();

            }
        });
    }

    /**
     * Type 1 highlights the execution tab and type 2 the comments tab. The selected label loses
     * its grey count span, and the other label's second word is wrapped in grey HTML. Example: "评论
     * 12" splits into ["评论", "12"] and becomes "评论 <font color=#959595>12</font>". A label with no
     * space only changes colour.
     */
    private void changeTabColor(int type) {
        switch (type) {
            case 1:
                tv_task_count.setBackgroundResource(R.drawable.text_bottom_line_bg);
                tv_task_count.setTextColor(getResources().getColor(R.color.v_blue_light));
                // getText() on a fromHtml result gives text without tags, so the label keeps its
                // words and loses only the grey span.
                tv_task_count.setText(tv_task_count.getText().toString()
                        .replace("<font color=#959595>", "").replace("</font>", "").toString());
                tv_comment_count.setBackgroundResource(R.color.white);
                String string = tv_comment_count.getText().toString();
                String[] mm = string.split(" ");
                if (mm.length > 1) {
                    tv_comment_count.setTextColor(getResources().getColor(R.color.new_grey1));
                    tv_comment_count.setText(Html.fromHtml(mm[0] + " <font color=#959595>"
                            + mm[1] + "</font>"));
                } else {
                    tv_comment_count.setTextColor(getResources().getColor(R.color.new_grey1));
                }
                break;
            case 2:
                tv_task_count.setBackgroundResource(R.color.white);
                tv_comment_count.setBackgroundResource(R.drawable.text_bottom_line_bg);
                tv_comment_count.setTextColor(getResources().getColor(R.color.v_blue_light));
                tv_comment_count.setText(tv_comment_count.getText().toString()
                        .replace("<font color=#959595>", "").replace("</font>", "").toString());
                // string and mm are declared in case 1 and only assigned here, which Java allows
                // because all cases share one switch block.
                string = tv_task_count.getText().toString();
                mm = string.split(" ");
                if (mm.length > 1) {
                    tv_task_count.setTextColor(getResources().getColor(R.color.new_grey1));
                    tv_task_count.setText(Html.fromHtml(mm[0] + " <font color=#959595>"
                            + mm[1] + "</font>"));
                } else {
                    tv_task_count.setTextColor(getResources().getColor(R.color.new_grey1));
                }
                break;
        }
    }

    /**
     * Fetches one page of task comments. isLoadTopDate pages up from the first loaded message,
     * otherwise down from the last. showDate refreshes the adapter and the no-data view.
     * firstRequest sets the count label. type picks the scroll afterwards: 0 none, 1 position 1, 2
     * the last index, 3 position 2.
     */
    private void loadCommentDate(final boolean isLoadTopDate, final boolean showDate, final boolean firstRequest, final int type) {

        // The anchor moves only when comments exist. With an empty list, the current startId and
        // pagesize are sent unchanged. Example: loaded ids 101 to 120 paging down send startId 120
        // and pagesize 20.
        if (isLoadTopDate) {
            if (commentList.size() > 0) {
                startId = commentList.get(0).getMessageid();
                pagesize = -20;
            }
        } else {
            if (commentList.size() > 0) {
                startId = commentList.get(commentList.size() - 1).getMessageid();
                pagesize = 20;
            }
        }
        // Downward paging stops once requestAll is set. Upward paging is not limited by this flag.
        if (!isLoadTopDate && requestAll) {
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        requestIng = true;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("messagetype", "2");
        map.put("businessid", taskid);
        map.put("startId", startId);
        map.put("pagesize", pagesize);

        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.postRequest(this, Api.GETMEDDAGEDETAILLIST(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                // Both gestures are marked finished whichever one started the load, so neither
                // indicator is left spinning.
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                CommentTaskBean bean = MyJsonUtils.jsonToBean(response.toString(), CommentTaskBean.class);
                Log.v("DIJFOPJF", ">>>>   " + response.toString());
                requestIng = false;
                if (isLoadTopDate) {
                    // An empty upward page, or a first message without earlier messages, means the
                    // top is reached, so the link is hidden and isLoadUpAll is set.
                    if (bean.getListmessage().size() == 0 || !bean.getListmessage().get(0).getIspremore()) {
                        isLoadUpAll = true;
                        loadMorecomment_tv.setVisibility(View.GONE);
                    }
                    commentList.addAll(0, bean.getListmessage());
                } else {
                    // A downward page can also report that no earlier messages exist, through its
                    // first item. Its last item says whether a later page exists, and an empty
                    // page ends downward paging.
                    if (bean.getListmessage().size() != 0) {
                        if (!bean.getListmessage().get(0).getIspremore() && !isLoadUpAll) {
                            isLoadUpAll = true;
                        }
                        if (!bean.getListmessage().get(bean.getListmessage().size() - 1).getIsnextmore()) {
                            requestAll = true;
                        }
                    } else {
                        requestAll = true;
                    }
                    commentList.addAll(bean.getListmessage());
                }
                // When showDate is false, the list changes but the adapter is not notified. The
                // initial silent load in onCreate depends on this.
                if (showDate) {
                    commentListAdapter.notifyDataSetChanged();
                    showNoData(commentList.size() > 0);
                }
                // The upward case sets a plain label. The downward case wraps the count in a grey
                // span, the style changeTabColor gives the tab that is not selected.
                if (firstRequest) {
                    if (isLoadTopDate) {
                        tv_comment_count.setText(Html.fromHtml("评论 " + bean.getTotalmessagecount()));
                    } else {
                        tv_comment_count.setText(Html.fromHtml("评论 <font color=#959595>"
                                + bean.getTotalmessagecount() + "</font>"));
                    }
                }
                // getCount excludes the header, so mode 2 jumps without animation to list position
                // getCount() - 1, with the header at 0.
                switch (type) {
                    case 0:
                        break;
                    case 1:
                        mylistview.smoothScrollToPosition(1);
                        break;
                    case 2:
                        mylistview.setSelection(commentListAdapter.getCount() - 1);
                        break;
                    case 3:
                        mylistview.smoothScrollToPosition(2);
                        break;
                }

            }

            @Override
            public void onError(VolleyError error) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                requestIng = false;
            }
        });
    }

    /**
     * Posts a comment on this task, mentioning the persons that commentUtils holds. On success the
     * attachments are cleared, the panel closes, the comments tab is selected and the thread
     * reloads from scratch with scroll mode 2. onError does nothing.
     */
    public void addComment() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        //评论对象
        List<Integer> tousers = new ArrayList<>();
        MessageTaskRequestBean messageTaskRequestBean = new MessageTaskRequestBean();
        MessageTaskBean taskBean = new MessageTaskBean();
        taskBean.setTimingid(timingid);
        taskBean.setCustaskid(taskid);
        taskBean.setDatastatus(datastatus);
        messageTaskRequestBean.setCustomtaskpara(taskBean);
        messageTaskRequestBean.setWeekormonthstatpara(new MessageCommentBean());

        // Recipient ids are taken in the order the mentions were inserted into the edit box.
        for (int i = 0; i < commentUtils.getPersonDate().size(); i++) {
            tousers.add(commentUtils.getPersonDate().get(i).getMemberid());
        }
        map.put("messagetype", "2");
        map.put("messagetouseridlist", tousers);
        map.put("businessid", taskid);
        map.put("messagecontent", commentUtils.getResultDate());
        map.put("messageattachment", photoUtils.getImages());
        map.put("messagepara", messageTaskRequestBean);

        // The empty check runs after the map is built. A comment needs text or at least one image.
        if (StringUtils.isEmpty(commentUtils.getResultDate()) && photoUtils.getImages().size() == 0) {
            ToastUtil.showMessage(this, "评论内容不能为空");
            return;
        }
        Api.postRequest(this, Api.ADDMESSAGE(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDailog.dismiss();
                photoUtils.clearImge();
                commentUtils.closeSoftPanel();
                requestAll = false;
                changeTabColor(2);
                mylistview.setAdapter(commentListAdapter);
                // The list is emptied and startId set to 0. Because the list is empty,
                // loadCommentDate sends startId 0 with whatever pagesize was last set.
                commentList.clear();
                startId = 0;
                loadCommentDate(true, true, true, 2);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }


    /**
     * Rows for commentList, with holders stored in the recycled views' tags. Each getView rebinds
     * every visible part and listener for its position, since a recycled row may carry the
     * previous row's state.
     */
    private class ListCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyTaskDetailsActivtiy.this).inflate(R.layout.listview_mytaskcomment_item, null);
                myViewHolder = new MyViewHolder();
                x.view().inject(myViewHolder, convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            // 加载图片
            if (!StringUtils.isEmpty(commentList.get(position).getMessagefromavatar())) {
                // The avatar loads only when a URL is present.
                ZjImageLoad.getInstance().loadImage(commentList.get(position).getMessagefromavatar(),
                        myViewHolder.image_title, 300, R.drawable.weizhuce);
            }
            myViewHolder.text_realname.setText(commentList.get(position).getMessagefromname());
            myViewHolder.text_time.setText(ZjUtils.getFormateDateByType(commentList.get(position).getMessagetime(), 6));
            // Mentioned users become "@name" entries, so TextLinkClick can make those names in the
            // text open each user's profile.
            if (commentList.get(position).getMessagetouserlist() != null) {
                List<ExecutorBean> list = new ArrayList<>();
                for (CommentTaskBean.ListMessage.MessageTouser bean : commentList.get(position).getMessagetouserlist()) {
                    list.add(new ExecutorBean(bean.getMessagetouserid(), "@" + bean.getMessagetousername()));
                }
                TextLinkClick.getInstance().setList(list).setString(myViewHolder.text_describe,
                        commentList.get(position).getMessagecontent())
                        .setOnclick(new TextLinkClick.ClickListens() {

                            @Override
                            public void onClick(ExecutorBean bean) {
                                Intent intent = new Intent(MyTaskDetailsActivtiy.this, PersonalInfoActivity.class);
                                intent.putExtra("memberid", bean.getMemberid());
                                startActivity(intent);
                            }
                        }).build();

            } else {
                myViewHolder.text_describe.setText(commentList.get(position).getMessagecontent());
            }
            if (StringUtils.isEmpty(commentList.get(position).getMessagecontent())) {
                myViewHolder.text_describe.setVisibility(View.GONE);
            } else {
                myViewHolder.text_describe.setVisibility(View.VISIBLE);
            }
            // One attachment shows as a single image. Exactly four use the second grid. Two,
            // three, or five or more use the first grid. None, or a null list, hides all three.
            if (commentList.get(position).getListattachment() != null && commentList.get(position).getListattachment().size() == 1) {
                myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                myViewHolder.img_photos.setVisibility(View.VISIBLE);
                // 加载图片
                ZjImageLoad.getInstance().loadImage(commentList.get(position).getListattachment().get(0),
                        myViewHolder.img_photos, 0, R.drawable.photo_default_icon);
            } else if (commentList.get(position).getListattachment() != null &&
                    commentList.get(position).getListattachment().size() == 4) {
                myViewHolder.gv_mycircle_photos2.setVisibility(View.VISIBLE);
                myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                myViewHolder.img_photos.setVisibility(View.GONE);
                MyPhotoViewAdapter adapter = new MyPhotoViewAdapter(commentList.get(position).getListattachment());
                myViewHolder.gv_mycircle_photos2.setAdapter(adapter);
            } else if (commentList.get(position).getListattachment() != null
                    && commentList.get(position).getListattachment().size() > 1) {
                myViewHolder.gv_mycircle_photos.setVisibility(View.VISIBLE);
                myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                myViewHolder.img_photos.setVisibility(View.GONE);
                MyPhotoViewAdapter adapter = new MyPhotoViewAdapter(commentList.get(position).getListattachment());
                myViewHolder.gv_mycircle_photos.setAdapter(adapter);
            } else {
                myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                myViewHolder.img_photos.setVisibility(View.GONE);
            }

            myViewHolder.img_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZjImagePagerActivity.toActivityForResult(0, MyTaskDetailsActivtiy.this,
                            commentList.get(position).getListattachment(), 0, false, false, false, null);
                }
            });

            // A deleted comment hides like, delete, reply and the image container. The likers row
            // below is still decided by its own list.
            if (commentList.get(position).getIsdeleted() != null && commentList.get(position).getIsdeleted()) {
                myViewHolder.iv_zan.setVisibility(View.GONE);
                myViewHolder.iv_delete.setVisibility(View.GONE);
                myViewHolder.iv_ping.setVisibility(View.GONE);
                myViewHolder.image_container.setVisibility(View.GONE);
            } else {

                myViewHolder.iv_zan.setVisibility(View.VISIBLE);
                myViewHolder.iv_delete.setVisibility(View.VISIBLE);
                myViewHolder.iv_ping.setVisibility(View.VISIBLE);
                myViewHolder.image_container.setVisibility(View.VISIBLE);
                if (commentList.get(position).getIscontentthumbsup()) {
                    myViewHolder.iv_zan.setImageResource(R.drawable.zan_red_icon);
                } else {
                    myViewHolder.iv_zan.setImageResource(R.drawable.zan_grey_icon);
                }
                // Delete is offered only when the author id equals the stored member id, which is
                // parsed from text. Parsing throws if that text is not a number.
                if (commentList.get(position).getMessagefromid() ==
                        Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getMemberid()).intValue()) {
                    myViewHolder.iv_delete.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.iv_delete.setVisibility(View.GONE);
                }
            }
            if (commentList.get(position).getContentthumbsuplist() != null
                    && commentList.get(position).getContentthumbsuplist().size() > 0) {
                // 显示点赞信息
                myViewHolder.tv_commnet_top.setVisibility(View.VISIBLE);
                // Names are joined with commas and the trailing comma is dropped. Example: ["A",
                // "B"] builds "A,B," and shows "A,B". The list is non-empty here, so length - 1 is
                // at least 0.
                myViewHolder.ll_thumb.setVisibility(View.VISIBLE);
                StringBuffer mgs = new StringBuffer();
                for (ExecutorBean topicexecutorinfo : commentList.get(position).getContentthumbsuplist()) {
                    mgs.append(topicexecutorinfo.getMembername());
                    mgs.append(",");
                }
                myViewHolder.tv_praise_name.setText(mgs.toString().substring(0, mgs.length() - 1));
                String praiseNames = mgs.toString().substring(0, mgs.length() - 1);
                TextLinkClick.getInstance().setList(commentList.get(position).getContentthumbsuplist())
                        .setString(myViewHolder.tv_praise_name, praiseNames).setOnclick(new TextLinkClick.ClickListens() {
                    @Override
                    public void onClick(ExecutorBean bean) {
                        Intent intent = new Intent(MyTaskDetailsActivtiy.this, PersonalInfoActivity.class);
                        intent.putExtra("memberid", bean.getMemberid());
                        startActivity(intent);
                    }
                }).build();
            } else {
                myViewHolder.tv_commnet_top.setVisibility(View.GONE);
                myViewHolder.ll_thumb.setVisibility(View.GONE);
            }

            // Request context for a like on this comment. The comment's message id goes into the
            // executeid slot.
            final MessageTaskRequestBean msgTaskBean = new MessageTaskRequestBean();
            MessageTaskBean taskBean = new MessageTaskBean();
            taskBean.setTimingid(timingid);
            taskBean.setCustaskid(taskid);
            taskBean.setDatastatus(datastatus);
            taskBean.setExecuteid(commentList.get(position).getMessageid());
            msgTaskBean.setCustomtaskpara(taskBean);
            msgTaskBean.setWeekormonthstatpara(new MessageCommentBean());

            // Toggles on the comment's current flag. The request id is the message id, and
            // position lets the callback update the same item.
            myViewHolder.iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentList.get(position).getIscontentthumbsup()) {
                        addCommentThumbupInfo(msgTaskBean, false, commentList.get(position).getMessageid(), position);
                    } else {
                        addCommentThumbupInfo(msgTaskBean, true, commentList.get(position).getMessageid(), position);
                    }
                }
            });
            myViewHolder.image_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyTaskDetailsActivtiy.this, PersonalInfoActivity.class);
                    intent.putExtra("memberid", commentList.get(position).getMessagefromid());
                    startActivity(intent);
                }
            });

            // Asks for confirmation first. Deleting only marks the comment in place, so row
            // positions stay stable.
            myViewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog(MyTaskDetailsActivtiy.this).setContent("确定删除评论？")
                            .setTitleInVisible().setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteComment(commentList.get(position).getMessageid());
                        }
                    }).setOnCancelClickListener(new AlertDialog.OnCancelClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                }
            });
            // For a reply, the row is stored for showSoftPanel, polling starts after 20 ms, the
            // panel opens, and the comment's author is inserted as a mention.
            final MyViewHolder finalMyViewHolder = myViewHolder;
            myViewHolder.iv_ping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentView = finalMyViewHolder.itemViews;
                    handler.postDelayed(showSoftPanel, 20);
                    commentUtils.openSoftPanel();
                    User user = new User(commentList.get(position).getMessagefromid() + "",
                            commentList.get(position).getMessagefromname());
                    commentUtils.getEdit().insert(user);
                }
            });


            return convertView;
        }

        /**
         * Widgets of a comment row. Each field is found by the id in its annotation, and itemViews
         * is the whole row used for the reply scroll.
         */
        class MyViewHolder {

            @ViewInject(R.id.text_realname)
            private TextView text_realname;
            @ViewInject(R.id.text_time)
            private TextView text_time;
            @ViewInject(R.id.text_describe)
            private TextView text_describe;

            @ViewInject(R.id.image_title)
            private ImageView image_title;
            @ViewInject(R.id.tv_commnet_top)
            private TextView tv_commnet_top;
            @ViewInject(R.id.tv_praise_name)
            private TextView tv_praise_name;
            @ViewInject(R.id.iv_zan)
            private ImageView iv_zan;
            @ViewInject(R.id.ll_thumb)
            private LinearLayout ll_thumb;
            @ViewInject(R.id.img_photos)
            private ImageView img_photos;
            @ViewInject(R.id.gv_mycircle_photos)
            private GridView gv_mycircle_photos;
            @ViewInject(R.id.gv_mycircle_photos2)
            private GridView gv_mycircle_photos2;
            @ViewInject(R.id.image_container)
            private LinearLayout image_container;
            @ViewInject(R.id.iv_delete)
            private ImageView iv_delete;
            @ViewInject(R.id.iv_ping)
            private ImageView iv_ping;
            @ViewInject(R.id.itemViews)
            private LinearLayout itemViews;
        }

    }

    /**
     * Grid of picture URLs for one record or comment. Tapping a cell opens the image pager at that
     * index with the full list.
     */
    private class MyPhotoViewAdapter extends BaseAdapter {
        ArrayList<String> pictureList = new ArrayList<>();

        public MyPhotoViewAdapter(ArrayList<String> pictureList) {
            this.pictureList = pictureList;
        }

        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public Object getItem(int position) {
            return pictureList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // If the grid already has a child at this position, that child is reused instead of
            // convertView. Repeated getView calls for one position then return the same view.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            PhotoViewHolder photoViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyTaskDetailsActivtiy.this).inflate(R.layout.item_photos_circle, null);
                photoViewHolder = new PhotoViewHolder();
                x.view().inject(photoViewHolder, convertView);
                convertView.setTag(photoViewHolder);
            } else {
                photoViewHolder = (PhotoViewHolder) convertView.getTag();
            }
            // 加载图片
            ZjImageLoad.getInstance().loadImage(pictureList.get(position),
                    photoViewHolder.img_photos, 0, R.drawable.photo_default_icon);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZjImagePagerActivity.toActivityForResult(0, MyTaskDetailsActivtiy.this,
                            pictureList, position, false, false, false, null);
                }
            });
            return convertView;
        }

        private class PhotoViewHolder {
            @ViewInject(R.id.img_photos)
            private ImageView img_photos;
        }
    }

    /**
     * Rows for datalist, with holders stored in the recycled views' tags. Like taps call
     * addThumbupInfo with the row's current index.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyTaskDetailsActivtiy.this).inflate(R.layout.listview_mytaskdetails_item, null);
                myViewHolder = new MyViewHolder();
                x.view().inject(myViewHolder, convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            // 加载图片
            if (!StringUtils.isEmpty(datalist.get(position).getAvatar())) {
                ZjImageLoad.getInstance().loadImage(datalist.get(position).getAvatar(),
                        myViewHolder.image_title, 300, R.drawable.weizhuce);
            }
            myViewHolder.text_realname.setText(datalist.get(position).getExecutbyname());
            myViewHolder.text_time.setText(ZjUtils.getFormateDateByType(datalist.get(position).getExecuton(), 6));
            myViewHolder.text_describe.setText(datalist.get(position).getExecutiondescription());
            myViewHolder.text_address.setText(datalist.get(position).getAddress());
            // The option rows are always cleared, and shown only when the record has options.
            myViewHolder.ll_rootview.removeAllViews();
            if (datalist.get(position).getListexecutoptions() != null
                    && datalist.get(position).getListexecutoptions().size() != 0) {
                myViewHolder.ll_rootview.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.ll_rootview.setVisibility(View.GONE);
            }
            // Each option becomes a 13sp grey line "name：value". The null check is part of the
            // loop condition, so a null list adds nothing.
            for (int i = 0; datalist.get(position).getListexecutoptions() != null
                    && i < datalist.get(position).getListexecutoptions().size(); i++) {
                TextView textView = new TextView(MyTaskDetailsActivtiy.this);
                textView.setText(datalist.get(position).getListexecutoptions().get(i).getExecutionoptionname()
                        + "：" + datalist.get(position).getListexecutoptions().get(i).getExecutionoptionvalue());
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColor(R.color.font_grey));
                myViewHolder.ll_rootview.addView(textView);
            }
            // The same picture layout rule as comment rows: one image, four in the second grid,
            // other counts above one in the first grid, otherwise nothing.
            if (datalist.get(position).getListimgurl() != null && datalist.get(position).getListimgurl().size() == 1) {
                myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                myViewHolder.img_photos.setVisibility(View.VISIBLE);
                // 加载图片
                ZjImageLoad.getInstance().loadImage(datalist.get(position).getListimgurl().get(0),
                        myViewHolder.img_photos, 0, R.drawable.photo_default_icon);
            } else if (datalist.get(position).getListimgurl() != null &&
                    datalist.get(position).getListimgurl().size() == 4) {
                myViewHolder.gv_mycircle_photos2.setVisibility(View.VISIBLE);
                myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                myViewHolder.img_photos.setVisibility(View.GONE);
                MyPhotoViewAdapter adapter = new MyPhotoViewAdapter(datalist.get(position).getListimgurl());
                myViewHolder.gv_mycircle_photos2.setAdapter(adapter);
            } else if (datalist.get(position).getListimgurl() != null
                    && datalist.get(position).getListimgurl().size() > 1) {
                myViewHolder.gv_mycircle_photos.setVisibility(View.VISIBLE);
                myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                myViewHolder.img_photos.setVisibility(View.GONE);
                MyPhotoViewAdapter adapter = new MyPhotoViewAdapter(datalist.get(position).getListimgurl());
                myViewHolder.gv_mycircle_photos.setAdapter(adapter);
            } else {
                myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                myViewHolder.img_photos.setVisibility(View.GONE);
            }

            myViewHolder.img_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZjImagePagerActivity.toActivityForResult(0, MyTaskDetailsActivtiy.this,
                            datalist.get(position).getListimgurl(), 0, false,false, false, null);
                }
            });

            myViewHolder.image_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyTaskDetailsActivtiy.this, PersonalInfoActivity.class);
                    intent.putExtra("memberid", datalist.get(position).getExecutby());
                    startActivity(intent);
                }
            });

            // The icon shows this user's own like. The likers line below is built from the full
            // list.
            if (datalist.get(position).isIstopicthumbsup()) {
                myViewHolder.iv_zan.setImageResource(R.drawable.zan_red_icon);
            } else {
                myViewHolder.iv_zan.setImageResource(R.drawable.zan_grey_icon);
            }
            if (datalist.get(position).getTopicthumbsuplist() != null
                    && datalist.get(position).getTopicthumbsuplist().size() > 0) {
                // 显示点赞信息
                myViewHolder.tv_commnet_top.setVisibility(View.VISIBLE);
                myViewHolder.ll_thumb.setVisibility(View.VISIBLE);
                StringBuffer mgs = new StringBuffer();
                for (ExecutorBean topicexecutorinfo : datalist.get(position).getTopicthumbsuplist()) {
                    mgs.append(topicexecutorinfo.getMembername());
                    mgs.append(",");
                }
                myViewHolder.tv_praise_name.setText(mgs.toString().substring(0, mgs.length() - 1));
                String praiseNames = mgs.toString().substring(0, mgs.length() - 1);
                TextLinkClick.getInstance().setList(datalist.get(position).getTopicthumbsuplist())
                        .setString(myViewHolder.tv_praise_name, praiseNames).setOnclick(new TextLinkClick.ClickListens() {
                    @Override
                    public void onClick(ExecutorBean bean) {
                        Intent intent = new Intent(MyTaskDetailsActivtiy.this, PersonalInfoActivity.class);
                        intent.putExtra("memberid", bean.getMemberid());
                        startActivity(intent);
                    }
                }).build();
            } else {
                myViewHolder.tv_commnet_top.setVisibility(View.GONE);
                myViewHolder.ll_thumb.setVisibility(View.GONE);
            }

            // Request context for a like on this record. The execution id goes in as executeid,
            // next to the task's own ids.
            final MessageTaskRequestBean bean2 = new MessageTaskRequestBean();
            MessageTaskBean taskBean = new MessageTaskBean();
            taskBean.setTimingid(timingid);
            taskBean.setCustaskid(taskid);
            taskBean.setDatastatus(datastatus);
            taskBean.setExecuteid(datalist.get(position).getExecutionid());
            bean2.setCustomtaskpara(taskBean);
            bean2.setWeekormonthstatpara(new MessageCommentBean());

            // Passes the live datalist and the position, so the success callback changes the same
            // record the row shows.
            myViewHolder.iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datalist.get(position).isIstopicthumbsup()) {
                        addThumbupInfo(bean2, false, datalist, position);
                    } else {
                        addThumbupInfo(bean2, true, datalist, position);
                    }
                }
            });

            return convertView;
        }

        class MyViewHolder {

            @ViewInject(R.id.text_realname)
            private TextView text_realname;
            @ViewInject(R.id.text_time)
            private TextView text_time;
            @ViewInject(R.id.text_describe)
            private TextView text_describe;
            @ViewInject(R.id.ll_rootview)
            private LinearLayout ll_rootview;
            @ViewInject(R.id.text_address)
            private TextView text_address;
            @ViewInject(R.id.image_title)
            private ImageView image_title;
            @ViewInject(R.id.tv_commnet_top)
            private TextView tv_commnet_top;
            @ViewInject(R.id.tv_praise_name)
            private TextView tv_praise_name;
            @ViewInject(R.id.iv_zan)
            private ImageView iv_zan;
            @ViewInject(R.id.ll_thumb)
            private LinearLayout ll_thumb;
            @ViewInject(R.id.img_photos)
            private ImageView img_photos;
            @ViewInject(R.id.gv_mycircle_photos)
            private GridView gv_mycircle_photos;
            @ViewInject(R.id.gv_mycircle_photos2)
            private GridView gv_mycircle_photos2;
        }

    }

    /**
     * Marks the comment deleted in place and replaces its text. The response body is not read: any
     * onSuccess marks it, and onError does nothing.
     */
    private void deleteComment(final int messageId) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        //信息ID
        map.put("messageid", messageId);

        Api.postRequest(this, Api.CANCELMESSAGE(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // All comments with this id are marked, and the adapter refresh then hides their
                // actions.
                for (int i = 0; i < commentList.size(); i++) {
                    if (commentList.get(i).getMessageid() == messageId) {
                        commentList.get(i).setIsdeleted(true);
                        commentList.get(i).setMessagecontent("此评论已被删除");
                    }
                }
                commentListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Likes or unlikes one comment with request type 5 and its message id. On result "0" the
     * current user is removed from, or added to, the comment's likers. requstIng is cleared in
     * finally or in the error callback.
     */
    private void addCommentThumbupInfo(MessageTaskRequestBean requestBean, final boolean state,
                                 final int messageid, final int position) {
        // Taps that arrive while a like request is pending are dropped, so two requests cannot
        // toggle the same state twice.
        if (requstIng) {
            return;
        }
        requstIng = true;
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(MyJsonUtils.objectToJson(requestBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Api.setmessagethumbsup(jsonObject, 5, messageid, state, appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            loadingDailog.dismiss();
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result_val = response.getString("result");
                            if (result_val.equals("107")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(MyTaskDetailsActivtiy.this);
                                return;
                            }
                            if (!result_val.equals("0")) {
                                ToastUtil.showMessage(MyTaskDetailsActivtiy.this, response.getString("descr"));
                                return;
                            } else {
                                ExecutorBean bean = new ExecutorBean();
                                if (StringUtils.isNotEmpty(ZjSQLUtil.getInstance().getMemberId())) {
                                    bean.setMemberid(Integer.parseInt(ZjSQLUtil.getInstance().getUserInfo().getMemberid()));
                                }
                                bean.setMembername(ZjSQLUtil.getInstance().getUserInfo().getRealname());
                                // Toggles on the item's current flag, not on state. The liker list
                                // is used without the null fill that addThumbupInfo does.
                                if (commentList.get(position).getIscontentthumbsup()) {
                                    for (int i = 0; i < commentList.get(position).getContentthumbsuplist().size(); i++) {
                                        if (commentList.get(position).getContentthumbsuplist().get(i).getMemberid() == bean.getMemberid()) {
                                            commentList.get(position).getContentthumbsuplist().remove(i);
                                            break;
                                        }
                                    }
                                    commentList.get(position).setIscontentthumbsup(false);
                                } else {
                                    commentList.get(position).getContentthumbsuplist().add(bean);
                                    commentList.get(position).setIscontentthumbsup(true);
                                }
                                commentListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception exception) {
                            loadingDailog.dismiss();
                        } finally {
                            requstIng = false;
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        requstIng = false;
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Returns the bottom of the window's visible frame, which moves up while the keyboard covers
     * the window. Example: a 1920 px screen with an 800 px keyboard gives about 1120.
     */
    private int getDecorViewHeight() {

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        return rect.bottom;

    }

    /**
     * Left empty. onCreate only sets up the load-more gesture on pull_refresh_view.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }
}
