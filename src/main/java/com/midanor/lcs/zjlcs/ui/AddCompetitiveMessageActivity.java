/*
 * Collects a competitor product entry: barcode, name, brand, series, category, grade, prices, up
 * to two uploaded photos and a set of server-defined label fields. It then validates the form and
 * hands every value to AddCompetitiveMessageInfoActivity as intent extras. onCreate binds the
 * views, reads the intent extras and cached common data, and then requests the label fields and
 * the brand list; the responses fill lablelist and brandlist. Brand, series, category and grade
 * are picked through one bottom dialog: its rows are copied into dialoglist, dialogType gives them
 * their meaning, and the chosen id is stored as the matching TextView's tag, which the submit
 * check tests. Photos, labels, new brands or series and scanned codes come back through
 * onActivityResult, routed by request code, and a touch outside the focused EditText hides the
 * soft keyboard.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddLableBean;
import com.midanor.lcs.zjlcs.bean.LableInfoBean;
import com.midanor.lcs.zjlcs.bean.LableTypeBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandSeriesBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjSeriesBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.FileUtil;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click listener for the selector views and photo thumbnails, and as the item listener
 * for the label-field rows in listview.
 */
public class AddCompetitiveMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bound by xUtils in onCreate. Its tag holds the selected brand id as a boxed int and stays
     * null until a brand is picked; series selection and submit both refuse to go on while it is
     * null.
     */
    @ViewInject(R.id.text_brandname)
    TextView text_brandname;

    /**
     * Its tag holds the selected series id. Picking a different brand resets the text and tag, so
     * an old series never stays paired with a new brand.
     */
    @ViewInject(R.id.text_seriesname)
    TextView text_seriesname;

    /**
     * Its tag holds the category id; submit treats a null tag as a missing required field.
     */
    @ViewInject(R.id.text_categoryname)
    TextView text_categoryname;

    /**
     * Filled from the "productbarcode" extra or from a scan result. On submit, the trimmed text
     * must be at least 13 characters long.
     */
    @ViewInject(R.id.edit_barcodename)
    EditText edit_barcodename;

    @ViewInject(R.id.edit_prodcutname)
    EditText edit_prodcutname;

    /**
     * Shows one row per entry of lablelist through ListAdapter; tapping a row opens the matching
     * label picker.
     */
    @ViewInject(R.id.listview)
    private MyListView listview;
    private ListAdapter adapter;
    /**
     * Label field definitions from the server. The whole list object is replaced when the response
     * arrives; ListAdapter reads this field on each call, so it picks up the new list.
     */
    private List<LableTypeBean> lablelist = new ArrayList<>();
    /**
     * Read from the "storeid" extra, with 0 when absent, and forwarded under "storeId" when the
     * form is submitted.
     */
    private int storeId;
    /**
     * Index of the label row tapped last. addlable uses it to decide which field a picker result
     * belongs to, so it must still point to the same row when the result arrives.
     */
    private int position;
    /**
     * Selected labels of all fields combined, each tagged with its fieldId. addlable replaces one
     * field's entries at a time; submit sends the whole list as "lablelist".
     */
    private List<AddLableBean> addlablelist = new ArrayList<>();
    /**
     * Holds the list returned by the most recent label picker.
     */
    private List<AddLableBean> addtemplist = new ArrayList<>();

    /**
     * Optional; its tag holds the grade id, and submit sends 0 when no grade was picked.
     */
    @ViewInject(R.id.text_gradename)
    TextView text_gradename;

    @ViewInject(R.id.edit_capacityname)
    EditText edit_capacityname;

    @ViewInject(R.id.edit_packingspecifications)
    EditText edit_packingspecifications;

    @ViewInject(R.id.edit_alcohol)
    EditText edit_alcohol;

    /**
     * Required. Submit also treats the literal text "（标价）" as empty.
     */
    @ViewInject(R.id.edit_price)
    EditText edit_price;

    @ViewInject(R.id.edit_transaction_price)
    EditText edit_transaction_price;

    @ViewInject(R.id.edit_buy_price)
    EditText edit_buy_price;

    /**
     * image1 and image2 show the first and second photo; image_takephoto is hidden once two photos
     * are present.
     */
    @ViewInject(R.id.image1)
    ImageView image1;

    @ViewInject(R.id.image2)
    ImageView image2;

    @ViewInject(R.id.image_takephoto)
    ImageView image_takephoto;

    /**
     * Target URI of the camera capture. It is saved in onSaveInstanceState and restored in
     * onCreate, so the PHOTOGRAPH_REQUESTCODE result can still find the file if the activity was
     * recreated while the camera was open.
     */
    private Uri imgUri;
    /**
     * Request codes 2 to 7 and the label codes 0x100 to 0x102 are all distinct, which lets
     * onActivityResult route each result by its code.
     */
    public static final int PHOTOGRAPH_REQUESTCODE = 3;
    public static final int CUTPHOTO_REQUESTCODE = 4;

    /**
     * URLs of uploaded photos. uploadimg adds entries only while it holds fewer than two, submit
     * requires at least one, and it is sent as a JSON string under "filesurl".
     */
    private JSONArray filesurl = new JSONArray();

    /**
     * Same URLs as filesurl in list form. It is handed to the image pager and replaced by the list
     * the pager returns.
     */
    private List<String> mUrlList = new ArrayList<>();
    private byte[] fileBytes;

    public static final int REQUEST_CODE_GET_PHOTO = 2;
    private String productDetail;
    private JSONObject jsonProduct; // 竞品详情

    private int productId; //竞品id
    private String productbarcode;

    /**
     * Created on first use and shared by every request in this class, so show and dismiss calls
     * from requests running at the same time act on the same dialog.
     */
    private LoadingDailog loadingDailog;

    //选择品牌、系列、品类、等级的dialog
    private SelectMerchandisingTypeDialog dialog;
    //dialog中显示的列表
    List<ZjBaseSelectBean> dialoglist = new ArrayList<>();
    /**
     * Index 0 is the "新建品牌" entry that getBranddata adds before the server brands; picking
     * position 0 in the brand dialog opens the new-brand screen instead of selecting a brand.
     */
    List<ZjBaseSelectBean> brandlist = new ArrayList<>();
    /**
     * Rebuilt for each chosen brand, with the "新建系列" entry at index 0 and that brand's series
     * after it.
     */
    List<ZjBaseSelectBean> serieslist = new ArrayList<>();
    /**
     * Category and grade rows come from the cached common info, or from loadCommonData when
     * nothing is cached; until then they are empty.
     */
    List<ZjBaseSelectBean> categorylist = new ArrayList<>();
    List<ZjBaseSelectBean> gradelist = new ArrayList<>();
    /**
     * Common info read from the SPUtils cache under "cache_common".
     */
    private ZjCommonInfoBean commonbean;

    /**
     * Request codes for the label pickers; onActivityResult maps ADDLABLE_MULTISTAGE to
     * addlable(data, true) and the other two to addlable(data, false).
     */
    public static final int ADDLABLE_MULTISTAGE = 0x100;    //多级标签
    public static final int ADDLABLE_SINGLE_CUSTOM = 0x101;  //自定义标签（单选）
    public static final int ADDLABLE_SINGLE_ORDINARY = 0x102; //普通标签（单选）

    /**
     * Tells the selection dialog what its rows mean: 0 brand, 1 series, 2 category, 3 grade.
     * onClick sets it right before showTypeDialog, and the dialog's item listener reads it.
     */
    private int dialogType = 0;
    /**
     * Request codes for the brand-and-series creation screen, the series-only creation screen and
     * the barcode scanner.
     */
    public static final int ADD_BRANDSERIES = 5;
    public static final int ADD_SERIES = 6;
    public static final int SCAN_QR_CODE = 7;

    @ViewInject(R.id.scrollview)
    ScrollView scrollview;

    /**
     * The layout must be set before injection so that xUtils can find the annotated views. init
     * creates the adapter before loadlable runs, because loadlable's response refreshes that
     * adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcompetitivemessage);
        x.view().inject(this);
        setHeader();
        addListner();
        init();
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        // Starts two requests that share loadingDailog: the label fields and the brand list.
        loadlable();
        getBranddata();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    /**
     * 获取标签
     */
    private void loadlable() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getlabelfieldsbydepid(4, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Returning here still runs the finally block, so the loading dialog is
                    // dismissed on this path as well.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveMessageActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                    } else {
                        String fieldList = response.getString("fieldList");
                        lablelist = (ArrayList<LableTypeBean>) MyJsonUtils.jsonToListClass(fieldList, LableTypeBean.class);
                        lablelist.size();
                    }
                } catch (Exception e) {

                } finally {
                    // The adapter is refreshed only when labels exist. Scrolling back to the top
                    // keeps the form at its start after the list inside the ScrollView grows.
                    loadingDailog.dismiss();
                    if (lablelist.size() > 0) {
                        adapter.notifyDataSetChanged();
                        scrollview.smoothScrollTo(0, 0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error lablelist stays empty, so no label rows are shown and the
                // label checks on submit have nothing to test.
                ToastUtil.showMessage(appContext, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * Reads the launch extras, attaches the label adapter and prepares the category and grade
     * rows; it must run before any code that touches adapter.
     */
    private void init() {
        storeId = getIntent().getIntExtra("storeid", 0);
        productDetail = getIntent().getStringExtra("productDetail");

        productbarcode = getIntent().getStringExtra("productbarcode");

        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        // A barcode passed in by the caller is shown in the field, and submit reads it from there.
        if (!StringUtils.isEmpty(productbarcode)) {
            edit_barcodename.setText(productbarcode);
        }
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        // With no cached common info, the request runs in the background and categorylist and
        // gradelist stay empty until it returns, so a category or grade dialog opened earlier
        // shows no rows.
        if (commonbean == null) {
            loadCommonData();
        } else {
            categorylist = commonbean.getCategory();
            gradelist = commonbean.getCommonproductgradelist();
        }
    }

    /**
     * Registers this activity for the selector texts and the three photo views; the submit button
     * gets its own listener in setHeader.
     */
    private void addListner() {
        text_brandname.setOnClickListener(this);
        text_seriesname.setOnClickListener(this);
        text_categoryname.setOnClickListener(this);
        text_gradename.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image_takephoto.setOnClickListener(this);
    }


    /**
     * Starts this screen for a result and passes the store id under "storeid", which init reads.
     */
    public static void toActivityForResult(int requestCode, Activity activity, int id) {
        Intent intent = new Intent(activity, AddCompetitiveMessageActivity.class);
        intent.putExtra("storeid", id);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Delegates to a three-argument form that takes this class. No "storeid" extra is set on this
     * path, so storeId falls back to 0.
     */
    public static void toActivityForResult(Activity activity, int requestCode) {
        toActivityForResult(requestCode, activity, AddCompetitiveMessageActivity.class);
    }


    /**
     * Sets the title and shows the right header button as "完成", which runs cummetDate.
     */
    private void setHeader() {
        setHeaderTitle("添加竞品");
        TextView sureText = (TextView) findViewById(R.id.txt_right);
        sureText.setVisibility(View.VISIBLE);
        sureText.setText("完成");
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cummetDate();
            }
        });

    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        creatShowDialog("您的竞品信息尚未填写完整，请补全后提交");

    }

    /**
     * 根据参数显示不同统一风格dialog
     *
     * @param msg 提示信息
     */
    private void creatShowDialog(String msg) {
        changeRedColor();
        new AlertDialog(this).setTitleInVisible().setContent(msg).setOnOnlySureClickListener(new AlertDialog.OnSureClickListener() {
            @Override
            public void onClick(View view) {}
        }).show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: barcode, name, category,
     * photos, brand, series, price, then the label fields. For example, a 12-character barcode
     * only shows the "条形码格式不正确" toast and no dialog.
     */
    private void cummetDate() {
        productbarcode = edit_barcodename.getText().toString().trim();
        if (StringUtils.isEmpty(productbarcode)) {
            showDialog();
            return;
        } else if (productbarcode.length() < 13) {
            ToastUtil.showMessage(appContext, "条形码格式不正确");
            return;
        }

        String productName = edit_prodcutname.getText().toString().trim();
        if (StringUtils.isEmpty(productName)) {
            showDialog();
            return;
        }

        //产品品类
        if (text_categoryname.getTag() == null) {
            showDialog();
            return;
        }
        // A missing photo shows both the dialog and a toast.
        if (filesurl.length() <= 0) {
            showDialog();
            Toast.makeText(appContext, "请添加图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (text_brandname.getTag() == null) {
            showDialog();
            return;
        }

        if (text_seriesname.getTag() == null) {
            showDialog();
            return;
        }

        String strprice = edit_price.getText().toString();
        // Unlike the barcode and name, the price is not trimmed before it is checked or sent.
        if (StringUtils.isEmpty(strprice) || strprice.equals("（标价）")) {
            showDialog();
            return;
        }

        // A required field fails when its joined name is empty. A single-choice field fails when
        // its labellist holds more than one entry; for example, two labels under a field named
        // "口味" show "“口味”信息填写有误，请修正后再提交".
        for (LableTypeBean bean : lablelist) {
            if (bean.isNotnull()) {
                if (StringUtils.isEmpty(bean.getAlllablename())) {
                    showDialog();
                    return;
                }
            }
            if (bean.isIsmultiple() == false && bean.getLabellist().size() > 1) {
                creatShowDialog("“" + bean.getFieldname() + "”信息填写有误，请修正后再提交");
                return;
            }
        }

        // Each tag holds a boxed id set from a ZjBaseSelectBean or a returned bean, and the cast
        // unboxes it; the checks above have already made sure these tags are not null.
        int brandid = (int) text_brandname.getTag();//tag的值就是品牌id
        String brandname = text_brandname.getText().toString().trim();
        int categoryid = (int) text_categoryname.getTag();
        String categoryname = text_categoryname.getText().toString().trim();
        int seriesid = (int) text_seriesname.getTag();
        String seriesname = text_seriesname.getText().toString().trim();
        String transaction_price = edit_transaction_price.getText().toString();
        String buy_price = edit_buy_price.getText().toString();
        //商品等级（未选择时为0）
        int gradeid = 0;
        if (text_gradename.getTag() != null) {
            gradeid = (int) text_gradename.getTag();
        }
        String gradename = text_gradename.getText().toString().trim();
        String capacityname = edit_capacityname.getText().toString();
        String packingspecifications = edit_packingspecifications.getText().toString();
        // The argument order must match setTheIntent's parameters, where gradeid comes before
        // brandid and the series id is the fifteenth argument, before categoryid.
        setTheIntent(brandname, seriesname, gradename, productName, gradeid, brandid, categoryname, capacityname, edit_alcohol.getText().toString(), packingspecifications, strprice, transaction_price, buy_price, seriesid, categoryid);

    }

    /**
     * 修改信息后跳转页面
     *
     * @param brandname
     * @param seriesname
     * @param gradename
     * @param productName
     * @param gradeid
     * @param brandid
     * @param categoryname
     * @param capacityname
     * @param alcohol         酒精
     * @param packingspecifications
     * @param strprice
     * @param transaction_price
     * @param buy_price
     */
    private void setTheIntent(String brandname, String seriesname, String gradename, String productName, int gradeid, int brandid, String categoryname, String capacityname, String alcohol, String packingspecifications, String strprice, String transaction_price, String buy_price, int bseriesid, int categoryid) {
        Intent intent = new Intent(this, AddCompetitiveMessageInfoActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("brandname", brandname);
        intent.putExtra("productbarcode", productbarcode);
        intent.putExtra("bseriesname", seriesname);
        intent.putExtra("level_text", gradename);
        intent.putExtra("productName", productName);
        intent.putExtra("gradeid", gradeid);
        intent.putExtra("brandid", brandid);
        intent.putExtra("categoryName", categoryname);
        intent.putExtra("capacityname", capacityname);
        intent.putExtra("strAlcohol", alcohol);
        intent.putExtra("packingspecifications", packingspecifications);
        intent.putExtra("price", strprice);
        intent.putExtra("transaction_price", transaction_price);
        intent.putExtra("buy_price", buy_price);
        intent.putExtra("bseriesid", bseriesid);
        intent.putExtra("categoryid", categoryid);
        intent.putExtra("filesurl", filesurl.toString());
        intent.putExtra("lablelist", (Serializable) addlablelist);
        startActivity(intent);
    }

    /**
     * 必填项如果为空，字体颜色改为红色
     */
    private void changeRedColor() {
        text_brandname.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        text_seriesname.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        text_categoryname.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        edit_barcodename.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        edit_price.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        edit_prodcutname.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));

        for (LableTypeBean bean : lablelist) {
            if (bean.isNotnull() && StringUtils.isEmpty(bean.getAlllablename())) {
                bean.setIsred(true);
            } else {
                bean.setIsred(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /***
     * 编辑竞品
     *
     * @param productName
     * @param barcode
     * @param gradeid
     * @param categoryid
     * @param brandname
     * @param seriesname
     * @param capacityname
     * @param packingspecifications
     * @param bseriesid
     * @param cbrandid
     */
    private void productcompetingEdit(String productName, String barcode, int gradeid, int categoryid, String brandname, String seriesname, String capacityname, String packingspecifications, int bseriesid, int cbrandid) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The loading dialog is dismissed in the finally block and in the error listener, so it
        // closes on every outcome.
        Api.productproductEdit(productId, storeId, productName, barcode, gradeid, categoryid, brandname, seriesname, capacityname, packingspecifications, "", "", "", bseriesid, cbrandid, true, true, filesurl, "", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");

                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveMessageActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                    } else {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, "竞品编辑成功！");
                        setResult(RESULT_OK);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddCompetitiveMessageActivity.this, "网络异常");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_takephoto:
                // Keeps the capture URI for the PHOTOGRAPH_REQUESTCODE result, because the camera
                // result is read from this URI.
                imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this, PHOTOGRAPH_REQUESTCODE);
                break;
            case R.id.image1:
                // Opens the pager on mUrlList at the first photo; image2 opens it at index 1. The
                // pager's result replaces the photo lists.
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 0, true, false, false, null);
                break;
            case R.id.image2:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 1, true, false, false, null);
                break;
            case R.id.text_brandname:
                // Copies brandlist into dialoglist, which the dialog adapter shows. dialoglist is
                // a separate list, so clearing it never empties the source lists.
                dialogType = 0;// 0是品牌名称，1是系列，2是品类
                dialoglist.clear();
                dialoglist.addAll(brandlist);
                showTypeDialog();
                break;
            case R.id.text_seriesname:
                // A series can only be chosen after a brand, because the series list and the
                // new-series screen both depend on the brand id in this tag.
                if (text_brandname.getTag() == null || StringUtils.isEmpty(text_brandname.getTag().toString())) {
                    ToastUtil.showMessage(this, "请选择品牌名称！");
                    return;
                }
                dialogType = 1;// 0是品牌名称，1是系列，2是品类
                dialoglist.clear();
                dialoglist.addAll(serieslist);
                showTypeDialog();
                break;
            case R.id.text_categoryname:
                dialogType = 2;// 0是品牌名称，1是系列，2是品类
                dialoglist.clear();
                dialoglist.addAll(categorylist);
                showTypeDialog();
                break;
            case R.id.text_gradename:
                dialogType = 3;// 0是品牌名称，1是系列，2是品类,3 是等级
                dialoglist.clear();
                dialoglist.addAll(gradelist);
                showTypeDialog();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case ADDLABLE_MULTISTAGE:
            case ADDLABLE_SINGLE_CUSTOM:
            case ADDLABLE_SINGLE_ORDINARY:
                //添加的标签回调
                switch (requestCode) {
                    case ADDLABLE_MULTISTAGE:
                        addlable(data, true);
                        break;
                    case ADDLABLE_SINGLE_CUSTOM:
                        addlable(data, false);
                        break;
                    case ADDLABLE_SINGLE_ORDINARY:
                        addlable(data, false);
                        break;
                }

                break;
            case REQUEST_CODE_GET_PHOTO:
                // The pager returns the photos that remain. filesurl is emptied by removing index
                // 0 once per entry, because JSONArray.remove only exists from KitKat on and older
                // systems use FileUtil, and it is then refilled from mUrlList.
                mUrlList = data.getStringArrayListExtra("image_urls");
                int length = filesurl.length();
                for (int i = 0; i < length; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        filesurl.remove(0);
                    } else {
                        try {
                            FileUtil.JSONArray_remove(0, filesurl);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Example: after one of two photos is deleted, the size is 1, so image2 is hidden
                // and the camera button comes back. A size of 0, or more than 2, hides both
                // thumbnails.
                if (mUrlList.size() == 1) {
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(0), image1, 0, R.drawable.photo_default_icon);
                    filesurl.put(mUrlList.get(0));
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.GONE);
                    image_takephoto.setVisibility(View.VISIBLE);
                } else if (mUrlList.size() == 2) {
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(0), image1, 0, R.drawable.photo_default_icon);
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(1), image2, 0, R.drawable.photo_default_icon);
                    filesurl.put(mUrlList.get(0));
                    filesurl.put(mUrlList.get(1));
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image_takephoto.setVisibility(View.GONE);
                } else {
                    image1.setVisibility(View.GONE);
                    image2.setVisibility(View.GONE);
                    image_takephoto.setVisibility(View.VISIBLE);
                }
                break;
            case PHOTOGRAPH_REQUESTCODE: // 拍照
                // The gallery is refreshed for the captured file first, and then the image at
                // imgUri is compressed and uploaded.
                ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri);
                uploadimg(imgUri);
                break;
            case CUTPHOTO_REQUESTCODE: // 读图后裁切
                // The cropped image's URI comes back in the result data and replaces imgUri before
                // the upload.
                imgUri = data.getData();
                uploadimg(imgUri);
                break;
            // A brand and series were created on another screen. The series list restarts with its
            // "新建系列" entry plus the new series, the brand is appended to brandlist, and both tags
            // are set so the form counts them as selected.
            case ADD_BRANDSERIES:
                serieslist.clear();
                ZjBaseSelectBean newSeriesEntry = new ZjBaseSelectBean();
                newSeriesEntry.setId(serieslist.size());
                newSeriesEntry.setName("新建系列");
                serieslist.add(newSeriesEntry);
                ZjBrandSeriesBean zjBrandSeriesBean = (ZjBrandSeriesBean) data.getSerializableExtra("zjBrandSeriesBean");

                text_brandname.setText(zjBrandSeriesBean.getBrandName());
                text_brandname.setTag(zjBrandSeriesBean.getBrandid());
                text_seriesname.setText(zjBrandSeriesBean.getSeriesName());
                text_seriesname.setTag(zjBrandSeriesBean.getSeriesid());

                ZjBaseSelectBean brandbean = new ZjBaseSelectBean();
                brandbean.setId(zjBrandSeriesBean.getBrandid());
                brandbean.setName(zjBrandSeriesBean.getBrandName());
                brandlist.add(brandbean);
                ZjBaseSelectBean bean = new ZjBaseSelectBean();
                bean.setId(zjBrandSeriesBean.getSeriesid());
                bean.setName(zjBrandSeriesBean.getSeriesName());
                serieslist.add(bean);
                break;
            // The new series is selected and appended after the existing entries, keeping "新建系列"
            // at index 0.
            case ADD_SERIES:
                ZjBaseSelectBean seriesBean = (ZjBaseSelectBean) data.getSerializableExtra("zjBaseSelectBean");
                text_seriesname.setText(seriesBean.getName());
                text_seriesname.setTag(seriesBean.getId());
                serieslist.add(seriesBean);
                break;
            // The scanner's decoded text replaces the barcode field; submit still checks its
            // length.
            case SCAN_QR_CODE:
                String codeNUm = data.getStringExtra("result");
                edit_barcodename.setText(codeNUm);
                break;
        }
    }


    /**
     * Replaces the selection of the field at position: earlier entries with that field's id are
     * removed from addlablelist, with k-- so the element that moves into slot k is checked too,
     * and then the picker's list is appended. Names are joined with commas; for example, labels A
     * and B give "A,B". An empty or null result clears the shown text.
     */
    private void addlable(Intent data, boolean ismultiple) {
        addtemplist = (List<AddLableBean>) data.getSerializableExtra("addlist");
        for (int k = 0; k < addlablelist.size(); k++) {
            if (addlablelist.get(k).getFieldId() == lablelist.get(position).getFieldid()) {
                addlablelist.remove(addlablelist.get(k));
                k--;
            }
        }
        if (addtemplist != null && addtemplist.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (AddLableBean lableBean : addtemplist) {
                addlablelist.add(lableBean);
                stringBuffer.append(lableBean.getLabelName());
                stringBuffer.append(",");
            }
            // The substring drops the trailing comma that the loop appends after the last name.
            lablelist.get(position).setAlllablename(stringBuffer.substring(0, stringBuffer.length() - 1));
        } else {
            lablelist.get(position).setAlllablename("");
        }
        // Multistage fields keep their selection as LableInfoBeans in labellist; the next picker
        // call passes this list, and the single-choice check on submit counts it.
        if (ismultiple) {
            if (lablelist.get(position).getLabellist() != null) {
                lablelist.get(position).getLabellist().clear();
            } else {
                lablelist.get(position).setLabellist(new ArrayList<LableInfoBean>());
            }
            for (AddLableBean addLableBean : addtemplist) {
                LableInfoBean infoBean = new LableInfoBean();
                infoBean.setIscustom(false);
                infoBean.setStorelabelname(addLableBean.getLabelName());
                infoBean.setStorelabelid(addLableBean.getLabelId());
                lablelist.get(position).getLabellist().add(infoBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 压缩图片并上传
     *
     * @param uri
     */
    private void uploadimg(Uri uri) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        ImageCompressUtil.compressImageToBytes(this, uri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] fileBytes) {
                // 压缩后调用上传接口
                Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), fileBytes, null, null, null, null, appContext, new Response.Listener<JSONObject>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissing first closes the loading dialog on every path, including the
                        // early return for an empty response.
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AddCompetitiveMessageActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                            } else {
                                String url = response.getString("url"); // 返回地址
                                ZjSQLUtil.getInstance().saveImageToLocal(url, fileBytes);
                                // The first upload fills image1 and the second fills image2 and
                                // hides the camera button; with two URLs already present, the
                                // returned URL is not added.
                                if (filesurl.length() == 0) {
                                    filesurl.put(url);
                                    mUrlList.add(url);
                                    image1.setVisibility(View.VISIBLE);
                                    image2.setVisibility(View.GONE);
                                    image_takephoto.setVisibility(View.VISIBLE);
                                    image1.setTag(url);
                                    ZjImageLoad.getInstance().loadImage(url, image1, 0, R.drawable.photo_default_icon);
                                } else if (filesurl.length() == 1) {
                                    filesurl.put(url);
                                    mUrlList.add(url);
                                    image1.setVisibility(View.VISIBLE);
                                    image2.setVisibility(View.VISIBLE);
                                    image_takephoto.setVisibility(View.GONE);
                                    image2.setTag(url);
                                    ZjImageLoad.getInstance().loadImage(url, image2, 0, R.drawable.photo_default_icon);
                                }
                            }
                        } catch (Exception e) {

                            // Any exception while reading the response, such as a missing "url"
                            // key, ends here with a failure toast.
                            ToastUtil.showMessage(AddCompetitiveMessageActivity.this, "上传头像失败");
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
        });
    }

    /**
     * 显示选择商品类型dialog
     */
    private void showTypeDialog() {
        dialog = new SelectMerchandisingTypeDialog(this);
        Window window = dialog.getWindow();
        //指定dialog的位置为底部
        window.setGravity(Gravity.BOTTOM);
        //设定dialog的样式为从底部弹出
        window.setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        if (lablelist.get(position).isFieldmulitylevel()) {
            if (lablelist.get(position).isIsmultiple()) {
                Intent intent = new Intent(this, CurrencyAddMultistageLableActiviy.class);
                intent.putExtra("lablelist", (Serializable) lablelist.get(position).getLabellist());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 4);
                startActivityForResult(intent, ADDLABLE_MULTISTAGE);
            } else {
                Intent intent = new Intent(this, CurrencySingleAddMultistageLableActiviy.class);
                intent.putExtra("lablelist", (Serializable) lablelist.get(position).getLabellist());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 4);
                startActivityForResult(intent, ADDLABLE_MULTISTAGE);
            }
        } else {
            if (lablelist.get(position).isFieldallowcustom()) {
                if (lablelist.get(position).isIsmultiple()) {
                    Intent intent = new Intent(this, CurrencyAddCustomLableActiviy.class);
                    intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                    intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                    intent.putExtra("labeltype", 3);
                    startActivityForResult(intent, ADDLABLE_SINGLE_CUSTOM);
                } else {
                    Intent intent = new Intent(this, CurrencySingleAddCustomLableActiviy.class);
                    intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                    intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                    intent.putExtra("labeltype", 3);
                    startActivityForResult(intent, ADDLABLE_SINGLE_CUSTOM);
                }
            } else if (!lablelist.get(position).isFieldmulitylevel() && !lablelist.get(position).isFieldallowcustom()) {
                if (lablelist.get(position).isIsmultiple()) {
                    Intent intent = new Intent(this, CurrencyAddOrdinaryLableActiviy.class);
                    intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                    intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                    intent.putExtra("labeltype", 3);
                    startActivityForResult(intent, ADDLABLE_SINGLE_ORDINARY);
                } else {
                    Intent intent = new Intent(this, CurrencySingleAddOrdinaryLableActiviy.class);
                    intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                    intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                    intent.putExtra("labeltype", 3);
                    startActivityForResult(intent, ADDLABLE_SINGLE_ORDINARY);
                }
            }
        }
    }

    /**
     * Opens the scanner; the decoded text comes back under SCAN_QR_CODE and fills the barcode
     * field.
     */
    public void toScan(View view) {
        Intent intent = new Intent(this, ScanActivity.class);
        startActivityForResult(intent, SCAN_QR_CODE);
    }

    //获取品牌数据
    public void getBranddata() {
        ZjBaseSelectBean bean = new ZjBaseSelectBean();
        bean.setId(brandlist.size());
        bean.setName("新建品牌");
        brandlist.add(bean);
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.productbrandget(true, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveMessageActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                    } else {
                        // Each brand is turned into a ZjBaseSelectBean, so the shared dialog
                        // adapter can show brands, series, categories and grades in the same way.
                        JSONArray brandlistinfo = response.getJSONArray("brandlistinfo");
                        int length = brandlistinfo.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = brandlistinfo.getJSONObject(i);
                            ZjBrandBean zjBrandBean = ZjBrandBean.parse(jsonObject);
                            ZjBaseSelectBean bean = new ZjBaseSelectBean();
                            bean.setId(zjBrandBean.getId());
                            bean.setName(zjBrandBean.getBrandname());
                            brandlist.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddCompetitiveMessageActivity.this, "网络异常");
            }
        });
    }

    //获取系列数据
    public void getSeriesdata(String brandid) {
        serieslist.clear();
        ZjBaseSelectBean seriesDialogBean = new ZjBaseSelectBean();
        seriesDialogBean.setId(serieslist.size());
        seriesDialogBean.setName("新建系列");
        serieslist.add(seriesDialogBean);
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.productbrandseriesget(brandid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveMessageActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                    } else {
                        JSONArray brandserieslistinfo = response.getJSONArray("brandserieslistinfo");
                        int length = brandserieslistinfo.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = brandserieslistinfo.getJSONObject(i);
                            ZjSeriesBean zjSeriesBean = ZjSeriesBean.parse(jsonObject);
                            ZjBaseSelectBean bean = new ZjBaseSelectBean();
                            bean.setId(zjSeriesBean.getId());
                            bean.setName(zjSeriesBean.getSeriesname());
                            serieslist.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddCompetitiveMessageActivity.this, "网络异常");
            }
        });
    }

    /**
     * Renders one row per label field, showing the field name, a marker for required fields and
     * the joined selected names.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lablelist.size();
        }

        @Override
        public Object getItem(int position) {
            return lablelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view, and the ViewHolder kept
                // in the row's tag avoids repeated findViewById calls.
                convertView = LayoutInflater.from(AddCompetitiveMessageActivity.this).inflate(R.layout.listview_editmyterminaldetail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Html.fromHtml lets markup in the server field name show as styled text.
            holder.tv_labletype.setText(Html.fromHtml(lablelist.get(position).getFieldname()));
            if (lablelist.get(position).isNotnull()) {
                holder.tv_view.setVisibility(View.VISIBLE);
            } else {
                holder.tv_view.setVisibility(View.GONE);
            }
            holder.tv_lablename.setText(lablelist.get(position).getAlllablename());
            // The red prompt appears only after a failed submit has set isred on an empty field;
            // once labels are picked, the row goes back to the names in grey.
            if (lablelist.get(position).isred() && StringUtils.isEmpty(lablelist.get(position).getAlllablename())) {
                holder.tv_lablename.setText("请选择标签！");
                holder.tv_lablename.setTextColor(getResources().getColor(R.color.new_red));
            } else {
                holder.tv_lablename.setText(lablelist.get(position).getAlllablename());
                holder.tv_lablename.setTextColor(getResources().getColor(R.color.new_grey2));
            }
            return convertView;
        }

        /**
         * Caches the required marker, the field name and the selected names of one row.
         */
        private class ViewHolder {
            private TextView tv_view, tv_labletype, tv_lablename;

            public ViewHolder(View view) {
                tv_view = (TextView) view.findViewById(R.id.tv_view);
                tv_labletype = (TextView) view.findViewById(R.id.tv_labletype);
                tv_lablename = (TextView) view.findViewById(R.id.tv_lablename);
            }
        }
    }

    /**
     * 弹出选择品牌、系列、品类、等级的dialog
     */
    private class SelectMerchandisingTypeDialog extends Dialog {
        private ListView typeListView;
        private TextView tv_nodata;

        public SelectMerchandisingTypeDialog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_detail_merchandising_comppetitive);
            typeListView = (ListView) findViewById(R.id.listview);
            tv_nodata = (TextView) findViewById(R.id.textView);
            tv_nodata.setVisibility(View.GONE);
            typeListView.setAdapter(new mListAdapter());
            typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialogType == 0) {
                        if (position == 0) {
                            AddBrandSeriesActivity.toActivityForResult(AddCompetitiveMessageActivity.this, ADD_BRANDSERIES, "", "");
                        } else {
                            text_brandname.setTag(dialoglist.get(position).getId());
                            text_brandname.setText(dialoglist.get(position).getName());
                            text_seriesname.setText("");
                            text_seriesname.setTag(null);
                            getSeriesdata(dialoglist.get(position).getId().toString());
                        }
                    } else if (dialogType == 1) {
                        if (position == 0) {
                            // The creation screen gets the current brand name and id, so the new
                            // series is made under the selected brand.
                            AddBrandSeriesActivity.toActivityForResult(AddCompetitiveMessageActivity.this, ADD_SERIES, text_brandname.getText().toString(), text_brandname.getTag().toString());
                        } else {
                            text_seriesname.setTag(dialoglist.get(position).getId());
                            text_seriesname.setText(dialoglist.get(position).getName());
                        }
                    } else if (dialogType == 2) {
                        text_categoryname.setTag(dialoglist.get(position).getId());
                        text_categoryname.setText(dialoglist.get(position).getName());
                    } else if (dialogType == 3) {
                        text_gradename.setTag(dialoglist.get(position).getId());
                        text_gradename.setText(dialoglist.get(position).getName());
                    }
                    // Closes the dialog after any tap, including taps that open a creation screen.
                    dialog.dismiss();
                }
            });
            //设置Dialog宽度铺满
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 显示商品类型列表的adapter
     */

    private class mListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dialoglist.size();
        }

        @Override
        public Object getItem(int position) {
            return dialoglist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddCompetitiveMessageActivity.this).inflate(R.layout.item_popwindow_detail_merchandising, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(dialoglist.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }

    /**
     * 加载通用数据
     */
    private void loadCommonData() {
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveMessageActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveMessageActivity.this, response.getString("descr"));
                    } else {
                        ZjCommonInfoBean bean = ZjCommonInfoBean.parse(response);
                        SPUtils.getInstance().setCache("cache_common", bean);
                        categorylist = bean.getCategory();
                        gradelist = bean.getCommonproductgradelist();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 点击位置在当前获得焦点的输入框之外时返回true
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * A null token, such as from a view that is not attached, is ignored. HIDE_NOT_ALWAYS hides
     * the keyboard unless it was opened explicitly.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
