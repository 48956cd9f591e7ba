/*
 * Drives the comment footer bar of a host activity: a mention text box, a row of picked-image
 * thumbnails and a panel of three actions (gallery, camera, mention). Views are looked up in the
 * activity during construction, so its layout must already be set. The constructor also hands
 * itself to PhotoUtils, which later pushes processed image paths back through onLoadImage.
 * Switching between keyboard and panel goes through the handler: message 1 shows the keyboard
 * after the panel is hidden, and message 2 shows the panel 100 ms after the keyboard is hidden.
 * Picking people or photos and taking pictures start other activities for a result, and those
 * results arrive at the host activity.
 */
package com.midanor.lcs.zjlcs.ui.comment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.ui.ImageBucketChooseActivity;
import com.midanor.lcs.zjlcs.ui.SelectPersonsActivity;
import com.midanor.lcs.zjlcs.ui.ZjImagePagerActivity;
import com.midanor.lcs.zjlcs.ui.comment.view.MentionEditText;
import com.midanor.lcs.zjlcs.ui.view.termmapview.ScreenUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentUtils {

    /**
     * Request code for the person picker, used both by typing '@' and by the panel's third entry.
     */
    public static final int REQUEST_PERSON_APPEND=34;
    /**
     * Paths shown as thumbnails. onLoadImage replaces this list wholesale, and the adapter reads
     * it directly.
     */
    private List<String> list_img;
    private Activity context;
    private LinearLayout gridView_ll;
    private String TAG = "CommentUtils";
    private LinearLayout rl_foot_bar;
    private MentionEditText et_message;
    private RecyclerView mRecyclerView;
    private GridView mGridView;
    private TextView add_tv;
    private CommentRecyclerViewAdapter recyclerViewAdapter;
    boolean isShow;
    private PhotoUtils photoUtils;
    /**
     * Panel entries. Each entry's position here is the position handled in the grid's click
     * listener.
     */
    private List<GridBean> gridList = new ArrayList<>();

    /**
     * One panel entry: a drawable resource id and its label.
     */
    class GridBean {
        private int img;
        private String text;

        public GridBean(int img, String text) {
            this.img = img;
            this.text = text;
        }

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * photoUtils must not be null, since each setup step runs once and it is then linked back to
     * this object.
     */
    public CommentUtils(Activity context, PhotoUtils photoUtils) {
        this.context = context;
        this.photoUtils = photoUtils;
        init();
        initRecyclerView();
        initGridView();
        photoUtils.setCommentUtils(CommentUtils.this);
    }

    private void init() {
        gridView_ll = (LinearLayout) context.findViewById(R.id.gridView_comment_ll);
        rl_foot_bar = (LinearLayout) context.findViewById(R.id.rl_foot_bar);
        et_message =  (MentionEditText) context.findViewById(R.id.et_message);
        add_tv = (TextView) context.findViewById(R.id.add_comment_tv);
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 limits this to a single inserted character at start, so pasted text
                // containing '@' does not open the picker.
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    char result = s.toString().charAt(start);
                    // The selection sits just after the typed '@', so deleting indext - 1..indext
                    // removes it. Typing '@' into an empty box gives selection 1 and deletes 0..1.
                    // That deletion re-enters this watcher with count 0, so it does not trigger
                    // again.
                    int indext = et_message.getSelectionStart();
                    if (result == '@') {
                        // The people already mentioned, parsed from the formatted text, go to the
                        // picker as the 'selectPerson' extra.
                        List<ZjPersonSelectBean> personSelectBeen = getPersonDate();
                        Intent intent = new Intent(context, SelectPersonsActivity.class);
                        intent.putExtra("isFrom", "MyTaskDetailsActivtity");
                        intent.putExtra("selectPerson", (Serializable) personSelectBeen);
                        context.startActivityForResult(intent, REQUEST_PERSON_APPEND);
                        et_message.getText().delete(indext - 1, indext);
                        changeKeyBoard(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text box closes the panel, if shown, and brings the keyboard back.
                showKeyboard(true);
            }
        });
        add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button toggles. With the grid showing it returns to the keyboard;
                // otherwise it hides the keyboard and shows the panel.
                if (mGridView.isShown()) {
                    showKeyboard(true);
                } else {
                    hintKeyBoard();
                }
            }
        });
    }

    /**
     * 面板显示时，隐藏面板并显示或不显示键盘
     *
     * @param isKeyBoard true 显示键盘，false 不显示键盘
     */
    private void showKeyboard(boolean isKeyBoard) {
        // Returns at once unless the panel is on screen, so calls made while typing leave the
        // keyboard alone.
        if (!gridView_ll.isShown()) {
            return;
        }
        if (isKeyBoard) {
            //隐藏面板后显示键盘
            gridView_ll.setVisibility(View.GONE);
            // Showing the keyboard is posted as message 1, so it is requested on a later turn of
            // the message loop, after the panel is hidden.
            handler.sendEmptyMessage(1);
        } else {
            gridView_ll.setVisibility(View.GONE);
            // When no keyboard is wanted, the window is set to resize for any later soft input.
            context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Created without an explicit looper, so it binds to the looper of the thread that builds this
     * object. Because it touches views, that thread must be the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    changeKeyBoard(true);
                    break;
                case 2:
                    gridView_ll.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 隐藏键盘并延迟显示面板
     */
    private void hintKeyBoard() {
        // The keyboard height is only logged; the panel's size is not set from it.
        int height = ScreenUtil.getKeyboardHeight(context);
        Log.v(TAG, "emotionHeight  >>>>>>>" + height);
        changeKeyBoard(false);
        // The 100 ms delay lets the keyboard go away before message 2 makes the panel and grid
        // visible.
        handler.sendEmptyMessageDelayed(2, 100);
    }

    /**
     * 隐藏或显示键盘
     *
     * @param isKey true 显示，false 隐藏
     */
    public void changeKeyBoard(boolean isKey) {
        // SHOW_FORCED opens the keyboard even when the box was not tapped. Hiding uses the box's
        // window token, so the box must be attached to a window.
        if (isKey) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_message, InputMethodManager.SHOW_FORCED);
        } else {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_message.getWindowToken(), 0);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView = (RecyclerView) context.findViewById(R.id.image_comment_rl);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Starts empty so getItemCount works before any image is loaded.
        list_img = new ArrayList<>();
        recyclerViewAdapter = new CommentRecyclerViewAdapter(context);
        mRecyclerView.setAdapter(recyclerViewAdapter);
    }

    public void onLoadImage(List<String> list_img) {
        // The reference is kept, not copied. PhotoUtils passes its own mUrlList, so later changes
        // there show here once the adapter is notified.
        this.list_img = list_img;
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getImageDate() {
        return this.list_img;
    }

    /**
     * 内容输入框内容
     */
    public String getResultDate() {
        // The "&nbsp;" markers are removed from the plain text before it is returned.
        return et_message.getText().toString().replace("&nbsp;", "");
    }

    /**
     * @描述 获取@人的集合
     */
    public List<ZjPersonSelectBean> getPersonDate(){
        List<ZjPersonSelectBean> selectbeans = new ArrayList<>();
        // Works on the formatted text, where each mention has been replaced by its converted form.
        // Pieces between '&nbsp;' markers that contain both 'id' and 'name' are parsed as JSON.
        String character = et_message.getFormatCharSequence().toString();
        String[] resultList = character.split("&nbsp;");
        Log.v("DFPFF",">>>>>"+et_message.getText().toString());
        // Example: 'hi &nbsp;{"id":5,"name":"A"}&nbsp;' splits into 'hi ' and the JSON piece,
        // because split drops trailing empty pieces. Only the JSON piece yields a bean, with id 5.
        for (int i=0;i<resultList.length;i++){
            if (resultList[i].contains("id")&&resultList[i].contains("name")){
                try {
                    JSONObject objectPerson = new JSONObject(resultList[i]);
                    ZjPersonSelectBean bean = new ZjPersonSelectBean();
                    // The id is read through its string form, so both numeric and quoted ids
                    // parse. A piece that is not valid JSON is logged and skipped.
                    bean.setMemberid(Integer.valueOf(objectPerson.get("id")+""));
                    bean.setMembername(objectPerson.get("name")+"");
                    selectbeans.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return selectbeans;
    }

    private void initGridView() {
        mGridView = (GridView) context.findViewById(R.id.gridView_comment);
        Context contexts = (Context) context;
        BaseAdapter adapter = new MyGridView(contexts);
        // The panel shows these three entries in this order, matching cases 0 to 2 below.
        gridList = new ArrayList<>();
        gridList.add(new GridBean(R.drawable.comment_picture_icon, "图片"));
        gridList.add(new GridBean(R.drawable.comment_photo_icon, "拍照"));
        gridList.add(new GridBean(R.drawable.comment_ante_icon, "提醒TA"));
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://打开相册选择
                        Intent intent = new Intent(context, ImageBucketChooseActivity.class);
                        // The gallery is told how many more images fit: 9 minus those already
                        // held, never below 0.
                        intent.putExtra("can_add_image_size", photoUtils.getAvailableSize());
                        context.startActivityForResult(intent, PhotoUtils.REQUEST_CHOOSEPHOTO);
                        break;
                    case 1://打开程序相机
                        // The Uri returned for the camera request is stored through setUri and can
                        // be read back later with getUri.
                        Uri uri = ZjPhotographUtils.getInstance().fromPhotograph(context, PhotoUtils.PHOTOGRAPH_REQUESTCODE);
                        photoUtils.setUri(uri);
                        break;
                    case 2://提醒他人
                        // Same launch as typing '@', except no character needs deleting.
                        List<ZjPersonSelectBean> personSelectBeen = getPersonDate();
                        Intent selectPersonsIntent = new Intent(context, SelectPersonsActivity.class);
                        selectPersonsIntent.putExtra("isFrom", "MyTaskDetailsActivtity");
                        selectPersonsIntent.putExtra("selectPerson", (Serializable) personSelectBeen);
                        context.startActivityForResult(selectPersonsIntent, REQUEST_PERSON_APPEND);
                        break;
                }
            }
        });
    }

    public void openSoftPanel() {
        // Shows the footer, makes the box focusable again (closeSoftPanel turns that off) and
        // opens the keyboard with the panel hidden.
        rl_foot_bar.setVisibility(View.VISIBLE);
        et_message.setFocusable(true);
        et_message.setFocusableInTouchMode(true);
        et_message.requestFocus();
        gridView_ll.setVisibility(View.GONE);
        changeKeyBoard(true);
    }

    public LinearLayout getLinearLayoutView() {
        return rl_foot_bar;
    }

    public void closeSoftPanel() {
        rl_foot_bar.setVisibility(View.GONE);
        et_message.setFocusable(false);
        et_message.setFocusableInTouchMode(false);
        // Clearing the text discards the draft, so reopening starts empty. Attached images are not
        // cleared here.
        et_message.setText("");
        changeKeyBoard(false);
    }

    public MentionEditText getEdit() {
        return et_message;
    }


    public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {

        private Context mContext;

        public CommentRecyclerViewAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_photos_v2, parent, false);
            return new MyAdapterHolder(view);
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyAdapterHolder adapterHolder = (MyAdapterHolder) holder;
            // Each thumbnail is loaded from the local path at this position.
            ZjImageLoad.getInstance().loadLocalImage(list_img.get(position), adapterHolder.imageView);
           adapterHolder.delete_iv.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // The same index is removed from both lists, so list_img and PhotoUtils' data
                  // list must keep the same order and length.
                  list_img.remove(position);
                  photoUtils.getmDataList().remove(position);
                  notifyDataSetChanged();
               }
           });
            adapterHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("SDMLDJPHFPFSD", "listImg  >>>>>>" + String.valueOf(list_img));
                    Intent intent = new Intent(context, ZjImagePagerActivity.class);
                    // The whole list and the tapped position go to the pager, which starts at that
                    // image.
                    intent.putExtra("image_urls", (Serializable) list_img);
                    intent.putExtra("starindex", position);
                    intent.putExtra("ispublish",true);
                    intent.putExtra("noDelete",true);
                    context.startActivity(intent);
                    changeKeyBoard(false);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows list_img, which onLoadImage may replace.
            return list_img.size();
        }

        class MyAdapterHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView delete_iv;
            public MyAdapterHolder(View itemView) {
                super(itemView);
                imageView =  (ImageView) itemView.findViewById(R.id.img_photos);
                delete_iv =  (ImageView) itemView.findViewById(R.id.iv_close);
                // The delete badge is made visible on every thumbnail.
                delete_iv.setVisibility(View.VISIBLE);
            }
        }
    }


    private class MyGridView extends BaseAdapter {
        private Context context;

        private MyGridView(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return gridList.size();
        }

        @Override
        public Object getItem(int position) {
            return gridList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view recycling: the child views are inflated and cached once, and the
            // holder is reused from the tag afterwards.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_commet_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image_gv);
                viewHolder.text = (TextView) convertView.findViewById(R.id.text_gv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text.setText(gridList.get(position).getText());
            // The icon is set as the view's background, not as its image source.
            viewHolder.image.setBackgroundResource(gridList.get(position).getImg());
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView text;
        }
    }

}
