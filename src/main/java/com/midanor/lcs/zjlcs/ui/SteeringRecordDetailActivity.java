/*
 * Shows one inspection record fetched by the "id" intent extra, along with its images, copied
 * people, voice note and linked entries. onCreate injects the views, adds listeners, then calls
 * loaddata. loaddata's response handler parses the JSON into databean and imagelist/cclist. Its
 * finally block then installs both grid adapters and calls setData, which fills labels and
 * visibility. The click handlers read databean and the view tags that setData wrote, so they
 * depend on a finished load; the audio row plays databean's voice through MediaManager.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MailPersonInfo;
import com.midanor.lcs.zjlcs.bean.SteeringRecordDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.Audio.MediaManager;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SteeringRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rb_score)
    private RatingBar rb_score;
    @ViewInject(R.id.text_scoretime)
    private TextView text_scoretime;
    @ViewInject(R.id.text_remarks)
    private TextView text_remarks;//备注信息
    @ViewInject(R.id.text_steeringproject)
    private TextView text_steeringproject;//督导项目
    @ViewInject(R.id.text_steeringperson)
    private TextView text_steeringperson;//被督导人
    @ViewInject(R.id.text_steeringterminal)
    private TextView text_steeringterminal;//被督导终端
    @ViewInject(R.id.text_approver)
    private TextView text_approver;//审批人

    @ViewInject(R.id.text_approverstate)
    private TextView text_approverstate;//审批状态

    @ViewInject(R.id.gv_images)
    private MyGridView gv_images;
    /**
     * Created inside the finally block of the response handler, only after imagelist has been
     * filled.
     */
    private MyGridViewAdapter imageadapter;
    @ViewInject(R.id.tv_audio_time)
    private TextView tv_audio_time;
    @ViewInject(R.id.ll_audio_play)
    private LinearLayout ll_audio_play;

    @ViewInject(R.id.ll_lookhistory)
    private LinearLayout ll_lookhistory;//查看更多生动化成列
    @ViewInject(R.id.text_lookhistory)
    private TextView text_lookhistory;//查看更多生动化成列

    @ViewInject(R.id.text_vivid)
    private TextView text_vivid;
    @ViewInject(R.id.text_competitor)
    private TextView text_competitor;
    @ViewInject(R.id.text_competitoractive)
    private TextView text_competitoractive;
    @ViewInject(R.id.text_promotion)
    private TextView text_promotion;
    @ViewInject(R.id.text_order)
    private TextView text_order;

    @ViewInject(R.id.gv_cc)
    private MyGridView gv_cc;
    private MyGridViewCCAdapter ccdapter;

    @ViewInject(R.id.ll_steeringterminal)
    private LinearLayout ll_steeringterminal;//被督导终端

    @ViewInject(R.id.ll_steeringperson)
    private LinearLayout ll_steeringperson;//被督导人

    @ViewInject(R.id.ll_approver)
    private LinearLayout ll_approver;//审批人
    /**
     * Image URLs collected in loaddata; it stays empty when the request fails, returns a non-zero
     * result or throws while parsing, so the image grid then shows no cells.
     * MyGridViewAdapter.getView reads this field directly rather than its own dataList.
     */
    private List<String> imagelist = new ArrayList<>();
    /**
     * Replaced by databean.getCclist() on success; the cc adapter reads this field in getView, and
     * it is built only after the replacement, so both refer to the same list.
     */
    private List<MailPersonInfo> cclist = new ArrayList<>();
    private String id;
    /**
     * Stays null until SteeringRecordDetailBean.parse succeeds; setData checks for null, but the
     * click handlers and playAudio use it without a check.
     */
    private SteeringRecordDetailBean databean;
    private LoadingDailog loadingDailog;
    /**
     * Request code handed to the full-screen image pager when a grid image is tapped.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steering_recorddetail);
        x.view().inject(this);
        id = getIntent().getStringExtra("id");
        initHeader();
        initView();
        addListener();
        // Must come after inject and addListener, because the response handler writes into the
        // injected views and the tags that onClick reads.
        loaddata();
    }

    private List<String> mUrlList = new ArrayList<>();

    private void loaddata() {
        // The dialog is created on first use and then reused.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getinspectrecorddetail(id, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Returning here still runs the finally block, so the grids get empty adapters
                    // and setData runs with databean still null.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // "107" shows the server message and sends the user back to login; any other
                    // non-"0" code only shows the message; "0" is the success path.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SteeringRecordDetailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeringRecordDetailActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(SteeringRecordDetailActivity.this, response.getString("descr"));
                    } else {
                        databean = SteeringRecordDetailBean.parse(response);
                        // Splits on single spaces, so "a.jpg  b.jpg" gives ["a.jpg", "", "b.jpg"],
                        // and the trim check drops the empty middle entry. If parsing throws, the
                        // empty catch swallows the exception and cclist is left unchanged.
                        String[] images = databean.getImages().split(" ");
                        for (int i = 0; i < images.length; i++) {
                            if (!StringUtils.isEmpty(images[i].trim())) {
                                imagelist.add(images[i]);
                            }
                        }
                        cclist = databean.getCclist();
                    }
                } catch (Exception e) {
                } finally {
                    // The finally block runs on success, on an error code, on an empty response
                    // and on a parse exception, so the adapters are always set and the dialog is
                    // always dismissed on this path. Because imagelist is only ever appended to,
                    // this relies on loaddata running just once, from onCreate.
                    imageadapter = new MyGridViewAdapter(imagelist);
                    gv_images.setAdapter(imageadapter);
                    ccdapter = new MyGridViewCCAdapter(cclist);
                    gv_cc.setAdapter(ccdapter);
                    loadingDailog.dismiss();
                    setData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure no adapters are set and setData is not called, so the
                // layout keeps its inflated defaults.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Event(value = {R.id.ll_audio_play})
    private void playAudio(View view) {
        // The audio row is made visible only when databean has a non-empty voice, so this click
        // normally has a URL to play; the player is released as soon as playback completes.
        MediaManager.playOnLineSound(this, databean.getVoice(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MediaManager.release();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed, which stops playback left running at
        // that point.
        MediaManager.release();
    }

    private void setData() {
        // The duration is shown with two apostrophes as a seconds mark, e.g. voicetime 12 displays
        // "12''".
        if (databean != null && !StringUtils.isEmpty(databean.getVoice())) {//判断语音是否为空
            ll_audio_play.setVisibility(View.VISIBLE);
            tv_audio_time.setText(databean.getVoicetime() + "''");
        } else {
            ll_audio_play.setVisibility(View.GONE);
        }
        if (databean != null) {
            // Each of the five lists follows the same rule. If it is non-empty, the history row
            // and that list's label are shown. With two or more entries the label shows a count,
            // e.g. 3 entries gives "已选  生动化成列3项"; with exactly one it shows that entry's name
            // after a dash. A null or empty list leaves the label and row as the layout set them,
            // since this code never hides them.
            if (databean.getVividlist() != null && databean.getVividlist().size() > 0) {
                ll_lookhistory.setVisibility(View.VISIBLE);
                text_vivid.setVisibility(View.VISIBLE);
                if (databean.getVividlist().size() > 1) {
                    text_vivid.setText("已选  生动化成列" + databean.getVividlist().size() + "项");
                } else {
                    text_vivid.setText("已选  生动化成列-" + databean.getVividlist().get(0).getName());
                }
            }
            if (databean.getCompetitorlist() != null && databean.getCompetitorlist().size() > 0) {
                ll_lookhistory.setVisibility(View.VISIBLE);
                text_competitor.setVisibility(View.VISIBLE);
                if (databean.getCompetitorlist().size() > 1) {
                    text_competitor.setText("已选  竞品信息" + databean.getCompetitorlist().size() + "项");
                } else {
                    text_competitor.setText("已选  竞品信息-" + databean.getCompetitorlist().get(0).getName());
                }
            }
            if (databean.getCompetitoractivelist() != null && databean.getCompetitoractivelist().size() > 0) {
                ll_lookhistory.setVisibility(View.VISIBLE);
                text_competitoractive.setVisibility(View.VISIBLE);
                if (databean.getCompetitoractivelist().size() > 1) {
                    text_competitoractive.setText("已选  竞品活动" + databean.getCompetitoractivelist().size() + "项");
                } else {
                    text_competitoractive.setText("已选  竞品活动-" + databean.getCompetitoractivelist().get(0).getName());
                }
            }
            if (databean.getPromotionlist() != null && databean.getPromotionlist().size() > 0) {
                ll_lookhistory.setVisibility(View.VISIBLE);
                text_promotion.setVisibility(View.VISIBLE);
                if (databean.getPromotionlist().size() > 1) {
                    text_promotion.setText("已选  促销信息" + databean.getPromotionlist().size() + "项");
                } else {
                    text_promotion.setText("已选  促销信息-" + databean.getPromotionlist().get(0).getName());
                }
            }
            if (databean.getOrderlist() != null && databean.getOrderlist().size() > 0) {
                ll_lookhistory.setVisibility(View.VISIBLE);
                text_order.setVisibility(View.VISIBLE);
                if (databean.getOrderlist().size() > 1) {
                    text_order.setText("已选  订单信息" + databean.getOrderlist().size() + "项");
                } else {
                    text_order.setText("已选  订单信息-" + databean.getOrderlist().get(0).getName());
                }
            }
            // intValue drops any fraction before it becomes the rating, so a score of 4.5 shows as
            // 4 stars.
            rb_score.setRating(databean.getScore().intValue());
            text_scoretime.setText(databean.getCreatetime());
            text_remarks.setText(databean.getDescription());
            if (StringUtils.isEmpty(databean.getDescription())) {
                text_remarks.setVisibility(View.GONE);//如果备注信息为空，则隐去一行
            }
            text_steeringproject.setText(databean.getType());
            // Only the first member is displayed; the row is hidden when there is no member, which
            // also keeps the onClick lookup of element 0 from being reached.
            if (databean.getMemberinfo() == null || databean.getMemberinfo().size() == 0) {
                ll_steeringperson.setVisibility(View.GONE);
            } else {
                ll_steeringperson.setVisibility(View.VISIBLE);
                text_steeringperson.setText(databean.getMemberinfo().get(0).getRealname());
                text_steeringperson.setTag(databean.getMemberinfo().get(0).getMemberid());
            }
            text_steeringterminal.setText(databean.getStorename());
            // onClick casts this tag back to Integer when opening the store detail screen.
            text_steeringterminal.setTag(databean.getStoreid());
            text_approver.setText(databean.getApprovername());
            // The approval id is stored on the whole row, not the text view, because the row is
            // the view registered for clicks.
            ll_approver.setTag(databean.getApprovalid());
            text_approverstate.setText(databean.getApprovestatus());
        }
    }

    /**
     * Caches the cell's image view so that reused cells skip findViewById.
     */
    private class ViewHolder {
        ImageView image;
    }

    private class CCViewHolder {
        ImageView image_title;//头像
        TextView text_name;//姓名
    }

    /**
     * 图片列表适配器
     */
    private class MyGridViewAdapter extends BaseAdapter {
        List<String> dataList = new ArrayList<>();

        /**
         * Only the given list is stored; getView reads the activity's imagelist instead, and the
         * two are the same object here.
         */
        public MyGridViewAdapter(List<String> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // If the grid already holds a child at this position, that child is taken in place of
            // the recycled view, so each cell keeps its own view and holder across repeated
            // getView calls.
            if (viewGroup != null && viewGroup.getChildCount() > position) {
                view = viewGroup.getChildAt(position);
            }
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(SteeringRecordDetailActivity.this).inflate(R.layout.grideview_steering_image_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The addtakephoto drawable is the placeholder while the image loads.
            ZjImageLoad.getInstance().loadImage(imagelist.get(position), holder.image, 0, R.drawable.addtakephoto);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager receives a one-element list starting at index 0, so only the
                    // tapped image is shown rather than the whole set.
                    List<String> list = new ArrayList<String>();
                    list.add(imagelist.get(position));
                    ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, SteeringRecordDetailActivity.this, list, 0, false, false, false, null);
                }
            });
            return view;
        }
    }

    /**
     * 抄送人列表适配器
     */
    private class MyGridViewCCAdapter extends BaseAdapter {
        List<MailPersonInfo> dataList = new ArrayList<>();

        public MyGridViewCCAdapter(List<MailPersonInfo> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Unlike the image adapter, this one relies only on the recycled convertView and its
            // CCViewHolder tag.
            CCViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(SteeringRecordDetailActivity.this).inflate(R.layout.grideview_steering_cc_item, null);
                holder = new CCViewHolder();
                holder.image_title = (ImageView) view.findViewById(R.id.image_title);
                holder.text_name = (TextView) view.findViewById(R.id.text_name);
                view.setTag(holder);
            } else {
                holder = (CCViewHolder) view.getTag();
            }
            // The avatar falls back to img_default. Tapping a cell opens the person's detail
            // screen with the serialized MailPersonInfo taken from cclist at that position.
            ZjImageLoad.getInstance().loadImage(cclist.get(position).getAvatar(), holder.image_title, 300, R.drawable.img_default);
            holder.text_name.setText(cclist.get(position).getRealname());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SteeringRecordDetailActivity.this, PersonalMailListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MailPersonInfo", cclist.get(position));
                    i.putExtras(bundle);
                    startActivity(i);
                }
            });
            return view;
        }
    }

    private void initHeader() {
        setHeaderTitle("督导记录详情");
    }

    private void addListener() {
        text_steeringterminal.setOnClickListener(this);
        text_steeringperson.setOnClickListener(this);
        ll_approver.setOnClickListener(this);
        ll_lookhistory.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Passes the whole record as a Serializable plus the store id converted to a string;
            // databean must already be loaded.
            case R.id.ll_lookhistory://查看更多生动化成列
                intent = new Intent(this, SteeringMarkTwoLevelActiviy.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("databean", databean);
                intent.putExtras(bundle1);
                intent.putExtra("storeid", databean.getStoreid()+"");
                startActivity(intent);
                break;
            case R.id.text_steeringterminal://被督导终端
                intent = new Intent(this, StoreDetailActivity.class);
                // The tag is null until setData has run, so this relies on the record having
                // loaded.
                intent.putExtra("storeid", (Integer) view.getTag());
                startActivity(intent);
                break;
            case R.id.text_steeringperson://被督导人
                intent = new Intent(this, PersonalMailListActivity.class);
                Bundle bundle = new Bundle();
                // Uses the same first member that setData displayed, which is also the only one it
                // displays.
                bundle.putSerializable("MailPersonInfo", databean.getMemberinfo().get(0));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_approver://审批人
                intent = new Intent(this, ApprovalDetailsActivity.class);
                // The approval id comes from the row tag that setData set, and revoking is
                // switched off for this screen.
                intent.putExtra("id", (Integer) view.getTag());
                intent.putExtra("isCanRevoke", false);
                startActivity(intent);
                break;
        }
    }

    private void initView() {
    }
}
