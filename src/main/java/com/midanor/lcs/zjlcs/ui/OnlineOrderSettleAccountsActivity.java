/*
 * Drives the order settlement screen. It sends the chosen products to the server and turns the
 * returned settlement into visible rows. The user can then adjust address, promotions, gifts,
 * coupon, customer discount, coins, surcharge, invoice and a typed final price, and finally either
 * submits the order or hands it to an approval screen. loadData fetches the settlement into the
 * static orderBean and initOrderData lays it out; each later change that affects money ends in
 * calculateMoney, which reads shared fields such as sumMoney, discountsMoneyPrice,
 * productDiscount, surchargePrice, selectedCoupon, isUsedCoins and the customer discount text.
 * Picker screens return through onActivityResult, keyed by the REQUEST_CODE_ constants, and most
 * handlers read orderBean, so they depend on a successful load first.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CouponItemBean;
import com.midanor.lcs.zjlcs.bean.OnlineOrderProductBean;
import com.midanor.lcs.zjlcs.bean.ZjAddressBean;
import com.midanor.lcs.zjlcs.bean.ZjProductGiftBean;
import com.midanor.lcs.zjlcs.bean.ZjProductItemBean;
import com.midanor.lcs.zjlcs.bean.ZjPromotionRuleBean;
import com.midanor.lcs.zjlcs.bean.ZjSettlementBean;
import com.midanor.lcs.zjlcs.ui.Adapter.PopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 结算
 */
public class OnlineOrderSettleAccountsActivity extends BaseActivity {

    /**
     * Read from the "storeId" extra in onCreate (0 when absent) and sent with the address picker
     * and with every server request made here.
     */
    private int storeId;
    private String storeName;
    /**
     * Read from the "coopid" extra; it is copied into every product entry built by getProductlist
     * and passed to the gift picker.
     */
    private int coopid;
    /**
     * Read from the "memberid" extra and sent with every server call and to the approval screen.
     */
    private int memberid;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;
    @ViewInject(R.id.tv_channel_name)
    private TextView tv_channel_name;
    @ViewInject(R.id.tv_product_discount)
    private TextView tv_product_discount;
    @ViewInject(R.id.tv_active_description)
    private TextView tv_active_description;
    @ViewInject(R.id.line_active_description)
    private View line_active_description;
    @ViewInject(R.id.tv_present_description)
    private TextView tv_present_description;
    @ViewInject(R.id.tv_add_gift)
    private TextView tv_add_gift;
    @ViewInject(R.id.ll_add_gift)
    private LinearLayout ll_add_gift;
    @ViewInject(R.id.line_add_gift)
    private View line_add_gift;
    @ViewInject(R.id.tv_coupon_description)
    private TextView tv_coupon_description;
    @ViewInject(R.id.recyclerView_count)
    private TextView recyclerView_count;
    @ViewInject(R.id.tv_order_discount)
    private TextView tv_order_discount;
    @ViewInject(R.id.order_detail_recyclerView)
    private RecyclerView order_detail_recyclerView;
    @ViewInject(R.id.tv_cart_count)
    private TextView tv_cart_count;
    @ViewInject(R.id.tv_totalamount)
    private TextView tv_totalamount;
    @ViewInject(R.id.tv_points_deduction_money)
    private TextView tv_points_deduction_money;
    @ViewInject(R.id.tv_coupon_deduction_money)
    private TextView tv_coupon_deduction_money;
    @ViewInject(R.id.tv_customer_discount)
    private TextView tv_customer_discount;
    @ViewInject(R.id.tv_customer_discount_money)
    private TextView tv_customer_discount_money;
    @ViewInject(R.id.tv_final_price)
    private TextView tv_final_price;
    @ViewInject(R.id.rbtn_pay_current)
    private RadioButton rbtn_pay_current;
    @ViewInject(R.id.rbtn_pay_after_arrive)
    private RadioButton rbtn_pay_after_arrive;
    @ViewInject(R.id.tv_make_bill)
    private TextView tv_make_bill;
    @ViewInject(R.id.et_use_score)
    private EditText et_use_score;
    @ViewInject(R.id.et_order_remark)
    private EditText et_order_remark;
    @ViewInject(R.id.tv_order_remark_count)
    private TextView tv_order_remark_count;
    @ViewInject(R.id.tv_totalmoney)
    private TextView tv_totalmoney;
    @ViewInject(R.id.tv_totalmoney_discount)
    private TextView tv_totalmoney_discount;
    @ViewInject(R.id.tv_surcharge)
    private TextView tv_surcharge;
    @ViewInject(R.id.imgbtn_use_coins)
    private ImageButton imgbtn_use_coins;
    @ViewInject(R.id.ll_order_discounts)
    private LinearLayout ll_order_discounts;
    @ViewInject(R.id.ll_surcharge)
    private LinearLayout ll_surcharge;
    @ViewInject(R.id.view_order_surcharge)
    private View view_order_surcharge;
    @ViewInject(R.id.view_order_discounts)
    private View view_order_discounts;
    @ViewInject(R.id.ll_use_coins)
    private LinearLayout ll_use_coins;
    @ViewInject(R.id.line_use_coins)
    private View line_use_coins;
    @ViewInject(R.id.ll_show_change_price)
    private View ll_show_change_price;
    @ViewInject(R.id.view_show_change_price)
    private View view_show_change_price;
    @ViewInject(R.id.iv_active_description)
    private ImageView iv_active_description;
    @ViewInject(R.id.ll_active_description)
    private LinearLayout ll_active_description;
    @ViewInject(R.id.iv_coupon_description)
    private ImageView iv_coupon_description;
    @ViewInject(R.id.ll_coupon_description)
    private LinearLayout ll_coupon_description;
    @ViewInject(R.id.line_coupon_description)
    private View line_coupon_description;
    @ViewInject(R.id.ll_final_price)
    private LinearLayout ll_final_price;
    @ViewInject(R.id.line_final_price)
    private View line_final_price;
    @ViewInject(R.id.ll_final_price_invalid)
    private LinearLayout ll_final_price_invalid;
    /**
     * Starts as the "checkedProductList" extra and is replaced by the list the detail page
     * returns; getProductlist serialises it for every request, and a null list yields an empty
     * array there.
     */
    private ArrayList<OnlineOrderProductBean> productList;
    /**
     * Public and static, so it is shared across instances; onCreate clears it and a successful
     * loadData response fills it. Until then it is null, which lookMore, customerDiscount and
     * commit check for.
     */
    public static ZjSettlementBean orderBean;
    private ZjAddressBean addressBean;// 收货地址
    /**
     * Reset to an empty list by initOrderData and replaced by whatever the gift picker returns;
     * commit turns it into the customproductlist JSON and uses its size to decide whether approval
     * is needed.
     */
    public ArrayList<ZjProductGiftBean> selectedGiftList;// 已选择的赠品
    /**
     * The six request codes must stay distinct, because onActivityResult uses them alone to tell
     * which picker has returned.
     */
    private final int REQUEST_CODE_SELECT_ADDRESS = 17;// 配送地址
    private final int REQUEST_CODE_SELECT_ACTIVE = 18;// 活动
    private final int REQUEST_CODE_ADD_GIFT = 19;// 添加赠品
    private final int REQUEST_CODE_SELECT_COUPON = 20;// 选择优惠券
    private final int REQUEST_CODE_SELECT_INVOICET = 21;// 开票信息
    private final int REQUEST_CODE_CHANGED_PRICE = 22;// 修改商品价格
    /**
     * First filled from the settlement's couponlist, then replaced by each getOrderCoupon
     * response; it is handed to the coupon picker and its size drives the coupon label.
     */
    private ArrayList<CouponItemBean> tempCouponList;// 订单可用的优惠券
    private CouponItemBean selectedCoupon;// 选择的优惠券
    /**
     * Sum of the negative per-product discount values. Because a negative discount raises the
     * price, onActivityResult subtracts this sum from payprice for the displayed total, e.g.
     * payprice 100 with a discount of -3 shows 103.00.
     */
    private double lowProductDiscount;// 低于0 的商品折扣

    /**
     * Holds the final price the user typed. When the typed value has been marked stale,
     * calculateMoney overwrites it with the newly computed actualPrice.
     */
    private double erasediscountAmont = 0.0;// 抹零后的价格
    /**
     * Difference between actualPrice and the typed final price. It is subtracted from the shown
     * total and sent to the server as the erase amount; it stays 0 until a price is typed.
     */
    private double erasediscount = 0.0;// 抹零额度

    private ListPopupWindow popWindow;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    /**
     * Net sum of all per-product discount values, positive and negative, recomputed when the
     * detail page returns and subtracted in calculateMoney.
     */
    private double productDiscount;
    private double surchargePrice = 0;// 附加费
    /**
     * Set once a final price has been confirmed. From then on, calculateMoney derives
     * erasediscount on every run instead of leaving it at its last value.
     */
    private boolean isEditFinalPrice = false;// 是否有编辑名义价（抹零）
    /**
     * Set by setFinalPriceInvalid when another input changes after a price was typed, and cleared
     * when a new price is confirmed; while set, calculateMoney drops the erase amount to 0.
     */
    private boolean isFinalPriceUnusebale = false;// 名义价是不是不可用
    private LoadingDailog loadingDailog;
    /**
     * Returned by the invoice picker; the label code maps 1 to paper and 2 to electronic, and an
     * empty title means no invoice.
     */
    private int invoiceKind = 1;// 发票类型
    private String invoicetitle = "";// 发票抬头
    private String taxpayernumber = "";// 纳税人识别号
    private String taxpayphone = "";// 收票人手机号

    /**
     * Set by the two radio buttons and sent with the order and with getorderpromotionV2; commit
     * refuses to go on while it is 0.
     */
    private int paymenttype = 1;// 支付方式 1 提货支付 2在线支付
    private PopupWindowBottom popupWindowBottom;
    private PopupWindowBottom popupWindowBottom2;
    private View viewPopup;
    private View viewPopup2;
    private EditText et_edit_price;// 修改一口价
    private EditText et_edit_surcharge;// 附加费
    /**
     * Price after all deductions and the surcharge but before the erase amount, recomputed by
     * calculateMoney. Both price popups cap their input at this value, and editPrice shows it as
     * the hint.
     */
    private double actualPrice;
    /**
     * Copied from the settlement's payprice in initOrderData; it is the starting amount from which
     * calculateMoney subtracts every deduction.
     */
    private double sumMoney = 0;// 总金额
    /**
     * Both arrays are rebuilt by getJsonArrayActive from the checked flags in orderBean's
     * promotion list: promotionid/groupname objects for the checked promotions, and bare ids for
     * the unchecked ones.
     */
    private JSONArray selectedpromotion, ignorepromotionids;// 参与的活动
    /**
     * Ids of the checked promotions, rebuilt alongside selectedpromotion and sent to
     * getordercouponV2 so that the coupon list matches the chosen promotions.
     */
    private JSONArray selectedpromotionCoupon;// 活动优惠券参与的活动ID
    /**
     * Starts as the server's promotiondiscount; getJsonArrayActive then resets it and re-sums it
     * from the checked promotions, and calculateMoney subtracts it.
     */
    private double discountsMoneyPrice = 0.0;// 优惠的额度（各种优惠的和）
    /**
     * Taken from the "visitResultId" extra (0 when absent) and passed through to the order
     * submission and to the approval screen.
     */
    private int visitResultId = 0;// 拜访结果ID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineorder_settleaccounts);
        // Injection has to run before any view field is used; the store name line just below
        // already relies on it.
        x.view().inject(this);
        inflater = LayoutInflater.from(this);
        storeId = getIntent().getIntExtra("storeId", 0);
        coopid = getIntent().getIntExtra("coopid", 0);
        memberid = getIntent().getIntExtra("memberid", 0);
        // The extra is cast without a type check, so the caller must put an ArrayList of
        // OnlineOrderProductBean under "checkedProductList".
        productList = (ArrayList<OnlineOrderProductBean>) getIntent().getSerializableExtra("checkedProductList");
        visitResultId = getIntent().getIntExtra("visitResultId", 0);
        storeName = getIntent().getStringExtra("storeName");
        tv_store_name.setText(storeName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The product images are shown as a single horizontal strip.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        order_detail_recyclerView.setLayoutManager(layoutManager);
        // Clearing the static settlement keeps handlers that check for null from acting on a
        // previous screen's data while the new load is still running.
        orderBean = null;
        // The state argument 2 is passed through to dealpreorderinfov2 unchanged; on success the
        // response ends in initOrderData.
        loadData(2);
        // Both price popups are built once here so their EditTexts exist before any tap on the
        // surcharge or final price rows.
        addSurchargePrice();
        addPopupEditPrice();
        et_order_remark.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable edt) {
                // The counter turns red when the remark reaches exactly 200 characters; any other
                // length turns it grey and rewrites the "n/200" text.
                if (edt.length() == 200) {
                    tv_order_remark_count.setTextColor(getResources().getColor(R.color.new_red));
                } else {
                    tv_order_remark_count.setTextColor(getResources().getColor(R.color.new_grey3));
                    tv_order_remark_count.setText(edt.length() + "/200");
                }
            }
        });
    }

    /**
     * 调整地址
     *
     * @param view
     */
    @Event(R.id.ll_select_address)
    private void selectAddress(View view) {
        Intent intent = new Intent(this, DistributionAddressActivity.class);
        intent.putExtra("storeId", storeId);
        // The current address id is sent only after an address has been loaded or picked; the
        // picker's result comes back under REQUEST_CODE_SELECT_ADDRESS.
        if (addressBean != null) {
            intent.putExtra("addressId", addressBean.getId());
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
    }

    /**
     * 查看更多
     *
     * @param view
     */
    @Event(R.id.tv_look_more)
    private void lookMore(View view) {
        // Ignored until the settlement has loaded, since the isShowchangeprice flag is read from
        // orderBean.
        if (orderBean == null) {
            return;
        }
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("channelName", tv_channel_name.getText().toString());
        intent.putExtra("isShowchangeprice", orderBean.isShowchangeprice());
        // The detail page gets the current product list and returns an edited one under
        // REQUEST_CODE_CHANGED_PRICE, which then re-fetches promotions and recomputes the product
        // discounts.
        intent.putExtra("productList", productList);
        startActivityForResult(intent, REQUEST_CODE_CHANGED_PRICE);
    }

    /**
     * 促销活动
     *
     * @param view
     */
    @Event(R.id.ll_active_description)
    private void selectActive(View view) {
        // Opens only when the settlement has at least one promotion. No extras are passed; on
        // return, getJsonArrayActive reads the checked flags from orderBean's promotion list.
        if (orderBean.getPromotioncontainer() == null || orderBean.getPromotioncontainer().getPromotionlist().size() <= 0) {
            return;
        }
        Intent intent = new Intent(this, OnlineOrderPromotionActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_ACTIVE);
    }

    /**
     * 赠品
     *
     * @param view
     */
    @Event(R.id.ll_present_description)
    private void selectGift(View view) {
        // Passes the current gift selection so the picker can start from it; the returned list
        // replaces selectedGiftList.
        Intent intent = new Intent(this, OnlineOrderSelectGiftActivity.class);
        intent.putExtra("coopid", coopid);
        intent.putExtra("selectedGiftList", selectedGiftList);
        startActivityForResult(intent, REQUEST_CODE_ADD_GIFT);
    }

    /**
     * 优惠券
     *
     * @param view
     */
    @Event(R.id.ll_coupon_description)
    private void selectCoupon(View view) {
        // Nothing happens when the settlement offered no coupons. Otherwise the picker receives
        // the latest coupon list and the number of the coupon already chosen, if any.
        if (orderBean.getCouponlist().size() <= 0) {
            return;
        }
        Intent intent = new Intent(this, CouponSelectActivity.class);
        intent.putExtra("tempCouponList", tempCouponList);
        if (selectedCoupon != null) {
            intent.putExtra("couponNumber", selectedCoupon.getNumber());
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_COUPON);
    }

    /**
     * 客户折扣
     *
     * @param view
     */
    @Event(R.id.ll_customer_discount)
    private void customerDiscount(View view) {
        if (orderBean == null) {
            return;
        }
        // The discount options come from the settlement. With none, only the hint changes and no
        // popup is shown.
        List<String> discountoptions = orderBean.getDiscountoptions();
        if (discountoptions == null || discountoptions.size() <= 0) {
            tv_customer_discount.setHint("暂无折扣");
            return;
        }
        // "不参与" is inserted at the front of the settlement's own list, and the contains check
        // makes sure it is added only once across repeated taps.
        if (!discountoptions.contains("不参与")) {
            discountoptions.add(0, "不参与");
        }
        getPopWindow(tv_customer_discount, discountoptions);
        // ListPopupWindow requires Honeycomb or later, so the popup is shown only there;
        // getPopWindow itself carries the matching @TargetApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
        }
    }

    /**
     * When true, calculateMoney deducts the whole coin balance times coinrate, and commit sends
     * the whole balance as coins.
     */
    private boolean isUsedCoins = false;// 是否使用金币

    /**
     * 使用金币
     *
     * @param view
     */
    @Event(R.id.imgbtn_use_coins)
    private void useCoins(View view) {
        // Each tap flips the flag and swaps the button image to match.
        isUsedCoins = !isUsedCoins;
        if (isUsedCoins) {
            imgbtn_use_coins.setBackgroundResource(R.drawable.img_used_coins_on);
        } else {
            imgbtn_use_coins.setBackgroundResource(R.drawable.img_used_coins_off);
        }
        // Any typed final price is marked stale before recalculating, so the erase amount does not
        // carry over to the new total.
        setFinalPriceInvalid();
        calculateMoney();
    }

    /**
     * 提货支付
     *
     * @param view
     */
    @Event(R.id.rbtn_pay_after_arrive)
    private void payAfterArrive(View view) {
        // Only the field changes here; the new value takes effect at the next getorderpromotionV2
        // call or at submission.
        paymenttype = 1;
    }

    /**
     * 在线支付
     *
     * @param view
     */
    @Event(R.id.rbtn_pay_current)
    private void payCurrent(View view) {
        paymenttype = 2;
    }

    /**
     * 开票信息
     *
     * @param view
     */
    @Event(R.id.ll_make_bill)
    private void makeBill(View view) {
        // The picker receives the current invoice choice plus the title and taxpayer number from
        // the settlement; it returns its values under REQUEST_CODE_SELECT_INVOICET.
        Intent intent = new Intent(this, OnlineOrderSelectInvoiceActivity.class);
        intent.putExtra("invoiceKind", invoiceKind);
        intent.putExtra("invoicetitle", invoicetitle);
        intent.putExtra("taxpayernumber", taxpayernumber);
        intent.putExtra("taxpayphone", taxpayphone);
        intent.putExtra("originalInvoiceTitle", orderBean.getTitle());
        intent.putExtra("originalTaxpayerNumber", orderBean.getTaxpayernumber());
        startActivityForResult(intent, REQUEST_CODE_SELECT_INVOICET);
    }

    /**
     * 提交订单
     *
     * @param view
     */
    @Event(R.id.btn_submit)
    private void submit(View view) {
        // Every check and the choice between approval and direct submission happen in commit.
        commit();
    }

    @Event(value = {R.id.tv_final_price, R.id.imgbtn_edit_price, R.id.tv_final_price_pre})
    private void editPrice(View view) {
        // The field is cleared each time the popup opens, and the hint shows the current
        // actualPrice as the upper limit.
        et_edit_price.setText("");
        et_edit_price.setHint(ZjUtils.getFormatPrice(actualPrice));
        popupWindowBottom.showPopupWindow(et_edit_price);
    }

    /**
     * 修改一口价
     */
    private void addPopupEditPrice() {
        viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_edit_price, null);
        et_edit_price = (EditText) viewPopup.findViewById(R.id.et_edit_price);
        et_edit_price.addTextChangedListener(new TextWatcher() {
            // Holds the text before each edit, so onTextChanged can revert to it.
            String lastValue;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastValue = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A value above actualPrice puts the previous text back, moves the cursor to its
                // end and shows a toast; an empty string or a lone "." is skipped because it
                // cannot be parsed.
                if (!s.toString().equals("") && !s.toString().equals(".") && Double.valueOf(s.toString()) > actualPrice) {
                    et_edit_price.setText(lastValue);
                    et_edit_price.setSelection(lastValue.length());
                    ToastUtil.showMessage(appContext, "不能高于初始价格，请重新输入");
                }
                // Keeps at most two decimal places. For example, "12.345" has its point at index 2
                // and 6 - 1 - 2 = 3 digits after it, so it is cut to subSequence(0, 5) = "12.34".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_edit_price.setText(s);
                        et_edit_price.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        popupWindowBottom = new PopupWindowBottom(this, viewPopup);
        popupWindowBottom.setTitle("请输入一口价");
        popupWindowBottom.setOnMakesureListener(new PopupWindowBottom.OnMakesureListener() {
            @Override
            public void onClick() {
                // Confirming an empty field leaves the previous final price and flags unchanged.
                if (et_edit_price.getText().toString().equals(""))
                    return;
                // Storing the target, setting isEditFinalPrice and clearing the stale flag makes
                // calculateMoney derive erasediscount = actualPrice - target. The price row is
                // then shown again in place of the "invalid" row.
                erasediscountAmont = Double.valueOf(et_edit_price.getText().toString());
                isEditFinalPrice = true;
                isFinalPriceUnusebale = false;
                calculateMoney();
                tv_final_price.setVisibility(View.VISIBLE);
                ll_final_price_invalid.setVisibility(View.GONE);
            }
        });
    }

    @Event(value = {R.id.tv_surcharge, R.id.imgbtn_surcharge_price, R.id.tv_order_discounts})
    private void setSurchargePrice(View view) {
        // The field is cleared on each open; the confirm handler below treats an empty field as no
        // change.
        et_edit_surcharge.setText("");
        et_edit_surcharge.setHint("请输入附加费");
        popupWindowBottom2.showPopupWindow(et_edit_surcharge);
    }

    /**
     * 增加附加费
     */
    private void addSurchargePrice() {
        viewPopup2 = LayoutInflater.from(this).inflate(R.layout.popup_edit_price, null);
        // The same popup layout is inflated a second time, giving the surcharge its own EditText
        // with the same id.
        et_edit_surcharge = (EditText) viewPopup2.findViewById(R.id.et_edit_price);
        et_edit_surcharge.addTextChangedListener(new TextWatcher() {
            String lastValue;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastValue = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The surcharge is also capped at the current actualPrice; a larger value silently
                // restores the previous text, with no toast.
                if (!s.toString().equals("") && !s.toString().equals(".") && Double.valueOf(s.toString()) > actualPrice) {
                    et_edit_surcharge.setText(lastValue);
                    et_edit_surcharge.setSelection(lastValue.length());
                }
                // Same two-decimal cut as the final price field, e.g. "5.678" becomes "5.67".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_edit_surcharge.setText(s);
                        et_edit_surcharge.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        popupWindowBottom2 = new PopupWindowBottom(this, viewPopup2);
        popupWindowBottom2.setTitle("请输入附加费");
        popupWindowBottom2.setOnMakesureListener(new PopupWindowBottom.OnMakesureListener() {
            @Override
            public void onClick() {
                if (et_edit_surcharge.getText().toString().equals(""))
                    return;
                // A confirmed surcharge invalidates any typed final price and is then added to
                // actualPrice in calculateMoney.
                surchargePrice = Double.valueOf(et_edit_surcharge.getText().toString());
                setFinalPriceInvalid();
                calculateMoney();
            }
        });
    }

    /**
     * 提交订单
     */
    private void commit() {
        // Nothing is submitted until the settlement has loaded.
        if (orderBean == null) {
            return;
        }
        if (paymenttype == 0) {
            ToastUtil.showMessage(appContext, "请选择支付方式");
            return;
        }
        // Rebuilds selectedpromotion, ignorepromotionids and discountsMoneyPrice from the current
        // checked flags, so the request carries the latest promotion choice.
        getJsonArrayActive();
        // 客户折扣
        double guestrate = 0.0;
        // The customer discount exists only as the TextView text; an empty text or "不参与" sends
        // 0.0, anything else is parsed as a rate such as "0.9".
        if (!tv_customer_discount.getText().toString().equals("") && !tv_customer_discount.getText().toString().equals("不参与")) {
            guestrate = Double.valueOf(tv_customer_discount.getText().toString());
        }
        // 是否使用金币
        int coins = 0;
        if (isUsedCoins) {
            // Using coins always spends the whole balance; there is no partial amount.
            coins = orderBean.getCoins();
        }
        // 收货地址
        String addres = tv_user_address.getText().toString();
        // The address is checked through the label text, which stays empty until a default address
        // loads or one is picked.
        if (addres.equals("")) {
            ToastUtil.showMessage(appContext, "请选择收货地址");
            return;
        }
        // 订单备注
        String mark = et_order_remark.getText().toString().trim();
        // An empty string is sent when no coupon is selected.
        String couponnum = selectedCoupon != null ? selectedCoupon.getNumber() : "";
        JSONArray customproductlist = new JSONArray();
        // Each chosen gift becomes an object with itemtype 1 for a gift and 0 otherwise, plus
        // itemid, num and settlementnum; an entry that fails to build is logged and left out.
        for (int i = 0; i < selectedGiftList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (selectedGiftList.get(i).getIsgift()) {
                    jsonObject.put("itemtype", 1);
                } else {
                    jsonObject.put("itemtype", 0);
                }
                jsonObject.put("itemid", selectedGiftList.get(i).getProductid());
                jsonObject.put("num", selectedGiftList.get(i).getNum());
                jsonObject.put("settlementnum", selectedGiftList.get(i).getSettlementnum());
                customproductlist.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When the settlement requires approval, or requires it for custom gifts and some are
        // chosen, all order values go to OnlineOrderExamineActivity and nothing is submitted from
        // this screen.
        if (orderBean.isNeedapproval() || (orderBean.isNeedapprovalwhencustomgift() && selectedGiftList.size() > 0)) {// 需要审核
            Intent intent = new Intent(this, OnlineOrderExamineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("addressBean",addressBean);
            intent.putExtras(bundle);
            intent.putExtra("memberid", memberid);
            // The approval screen receives sumMoney (the settlement payprice) as payprice, along
            // with the computed erase, discount and surcharge amounts.
            intent.putExtra("payprice", sumMoney);
            intent.putExtra("erasediscount", erasediscount);
            intent.putExtra("totalDiscountMoney", totalDiscountMoney);
            intent.putExtra("productDiscount", productDiscount);
            intent.putExtra("storename", orderBean.getStorename());
            intent.putExtra("phone",addressBean.getRecipientphonenumber());
            intent.putExtra("storeId", storeId);
            intent.putExtra("guestrate", guestrate);
            intent.putExtra("paymenttype", paymenttype);
            intent.putExtra("coins", coins);
            intent.putExtra("invoiceKind", invoiceKind);
            intent.putExtra("invoicetitle", invoicetitle);
            intent.putExtra("taxpayernumber", taxpayernumber);
            intent.putExtra("addres", addres);
            intent.putExtra("mark", mark);
            intent.putExtra("coopid", coopid);
            intent.putExtra("visitResultId", visitResultId);
            intent.putExtra("couponnum", couponnum);
            intent.putExtra("productlist", getProductlist().toString());
            intent.putExtra("totalmoney", tv_totalmoney.getText().toString());
            intent.putExtra("customproductlist", customproductlist.toString());
            intent.putExtra("ordertype", 0);
            intent.putExtra("surchargePrice", surchargePrice);// 附加费
            // The promotion arrays are attached only when non-null; commit has just rebuilt both
            // of them.
            if (selectedpromotion != null)
                intent.putExtra("selectedpromotion", selectedpromotion.toString());
            if (ignorepromotionids != null)
                intent.putExtra("ignorepromotionids", ignorepromotionids.toString());
            startActivity(intent);
            return;
        }
        // Direct submission path: the dialog is created anew here and dismissed in both the
        // success and the error callbacks.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // The literal arguments, including the 1s, 0.0, nulls, empty string and 0, are passed
        // through unchanged; the address fields come from addressBean, so a recipient must have
        // been loaded or picked.
        Api.submitorderV2(storeId, memberid, getProductlist(), 1, guestrate,
                erasediscount, 0.0, coins, 1, invoiceKind, invoicetitle, taxpayernumber,
                paymenttype, addressBean.getRecipientname(), addressBean.getRecipientphonenumber(), addressBean.getId(), addressBean.getProvinceid(), addressBean.getCityid(), addressBean.getDistrictid(), addressBean.getAddress(), mark, visitResultId,
                customproductlist,
                selectedpromotion,
                null,
                null,
                "",
                ignorepromotionids, couponnum, 0, surchargePrice, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An empty response body is ignored; the finally block still dismisses
                            // the dialog.
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String status = response.getString("result");
                            // The "107" result shows the server message and calls
                            // ZjUtils.ExitAndtoLogin; "0" is success; any other result just shows
                            // the message.
                            if (status.equals("107")) {
                                ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(OnlineOrderSettleAccountsActivity.this);
                            } else if (status.equals("0")) {
                                // A pending visit result with dealresult 0 is changed to 1 and
                                // broadcast, so only the first successful order flips it.
                                if (SalesOrderActivity.visitResult != null) {
                                    if (SalesOrderActivity.visitResult.getDealresult() == 0) {
                                        SalesOrderActivity.visitResult.setDealresult(1);
                                        StoreProcessActivity.sendBroadcastDataListReceiver(OnlineOrderSettleAccountsActivity.this, SalesOrderActivity.visitResult);
                                    }
                                }
                                // Two broadcasts go out: a message action here and
                                // ZjMyOrderActivity.updateKey after the success screen starts.
                                sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                                Intent intent = new Intent(OnlineOrderSettleAccountsActivity.this, OnlineOrderCommitSuccessActivity.class);
                                intent.putExtra("totalmoney", tv_totalmoney.getText().toString());
                                intent.putExtra("paymenttype", paymenttype);
                                // The order id and share fields are read from the response; if one
                                // is missing, a JSONException is thrown and the "加载失败" toast is
                                // shown instead.
                                intent.putExtra("orderid", response.getInt("orderid"));
                                intent.putExtra("shareurl", response.getString("shareurl"));
                                intent.putExtra("sharetitle", response.getString("sharetitle"));
                                intent.putExtra("sharelogo", response.getString("sharelogo"));
                                intent.putExtra("sharedesc", response.getString("sharedesc"));
                                startActivity(intent);
                                sendBroadcast(new Intent(ZjMyOrderActivity.updateKey));
                                // The product and customer pickers are closed and this screen
                                // finishes, so going back from the success page skips the whole
                                // order flow.
                                AppManager.getAppManager().finishActivity(OnlineOrderSelectProductActivity.class);// 结束选择商品页
                                AppManager.getAppManager().finishActivity(OnlineOrderSelectCustomerActivity.class);// 结束选择客户页
                                finish();
                            } else {
                                ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this.appContext, response.getString("descr"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this.appContext, "加载失败");
                            e.printStackTrace();
                        } finally {
                            // The dialog is dismissed whichever branch ran, including after a
                            // parse failure.
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this.appContext, "网络异常");
                    }
                });
    }

    /**
     * 初始化页面
     */
    private void initOrderData() {
        // Each row is hidden when the settlement's matching show flag is false; they start visible
        // from the layout.
        if (!orderBean.isShowcustomgift()) {
            ll_add_gift.setVisibility(View.GONE);
            line_add_gift.setVisibility(View.GONE);
        }
        if (!orderBean.isShowpromotion()) {
            ll_active_description.setVisibility(View.GONE);
            line_active_description.setVisibility(View.GONE);
        }
        if (!orderBean.isShowcoupon()) {
            ll_coupon_description.setVisibility(View.GONE);
            line_coupon_description.setVisibility(View.GONE);
        }
        if (!orderBean.isShowcoins()) {
            ll_use_coins.setVisibility(View.GONE);
            line_use_coins.setVisibility(View.GONE);
        }
        if (!orderBean.isShowsurcharge()) {
            view_order_surcharge.setVisibility(View.GONE);
            ll_surcharge.setVisibility(View.GONE);
        }
        if (!orderBean.isShowerasediscount()) {
            ll_final_price.setVisibility(View.GONE);
            line_final_price.setVisibility(View.GONE);
            // Turning off the erase feature hides both the final price row and the erase discount
            // row.
            ll_order_discounts.setVisibility(View.GONE);
            view_order_discounts.setVisibility(View.GONE);
        }
        if (!orderBean.isShowchangeprice()) {
            ll_show_change_price.setVisibility(View.GONE);
            view_show_change_price.setVisibility(View.GONE);
        }
        // 收货信息
        addressBean = orderBean.getDefaultaddr();
        if (addressBean != null) {
            tv_user_name.setText(orderBean.getDefaultaddr().getRecipientname() + "\t\t\t" + orderBean.getDefaultaddr().getRecipientphonenumber());
            tv_user_address.setText(orderBean.getDefaultaddr().getProvince() + orderBean.getDefaultaddr().getCity() + orderBean.getDefaultaddr().getDistrict() + orderBean.getDefaultaddr().getAddress());
        }
        // 配送方式
        if (orderBean.getProductlist().get(0).getCoopname().equals("")) {
            tv_channel_name.setText("自配送");
        } else {
            tv_channel_name.setText("由" + orderBean.getProductlist().get(0).getCoopname() + "供货");
        }
        setProductView();
        // 优惠活动
        if (orderBean.getPromotioncontainer() != null) {
            if (orderBean.getPromotioncontainer().getPromotionlist().size() > 0) {
                tv_active_description.setText(orderBean.getPromotioncontainer().getPromotionlist().size() + "项促销活动已参与");
                selectedpromotion = new JSONArray();
                for (int i = 0; orderBean.getPromotioncontainer().getPromotionlist() != null && i < orderBean.getPromotioncontainer().getPromotionlist().size(); i++) {
                    orderBean.getPromotioncontainer().getPromotionlist().get(i).setChecked(true);
                    if (orderBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().get(0).getGroupname() != null) {
                        orderBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().get(0).setChecked(true);
                    }
                }
            } else {
                tv_active_description.setText("暂无促销活动");
                iv_active_description.setVisibility(View.GONE);
            }
        } else {
            tv_active_description.setText("暂无促销活动");
            iv_active_description.setVisibility(View.GONE);
        }
        // 选中的赠品
        selectedGiftList = new ArrayList<>();
        // 优惠券
        tempCouponList = orderBean.getCouponlist();
        // The coupon row shows the count of offered coupons, or hides its arrow when there are
        // none.
        if (orderBean.getCouponlist().size() > 0) {
            tv_coupon_description.setText(orderBean.getCouponlist().size() + "张");
        } else {
            tv_coupon_description.setText("暂无可用优惠券");
            iv_coupon_description.setVisibility(View.GONE);
        }
        // sumMoney is the base amount for every later calculation.
        sumMoney = orderBean.getPayprice();

        tv_totalamount.setText(" ¥ " + ZjUtils.getFormatPrice(orderBean.getPayprice()));// 合计
        tv_cart_count.setText(String.valueOf(orderBean.getCount()));// 购物车数量
        // The hint shows the coin balance and its money value, e.g. 300 coins at rate 0.01 gives
        // 3.00.
        et_use_score.setHint("可用" + orderBean.getCoins() + "积分，抵扣" + ZjUtils.getFormatPrice(orderBean.getCoins() * orderBean.getCoinrate()) + "元");
        // Until getJsonArrayActive runs, the promotion deduction is the server's
        // promotiondiscount.
        discountsMoneyPrice = orderBean.getPromotiondiscount();
        calculateMoney();
    }

    /**
     * 客户折扣浮动菜单
     *
     * @param tv
     * @param mStringList
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView tv, final List<String> mStringList) {
        // A new popup is built on every tap, so the item listener always closes over the current
        // option list and anchor.
        popWindow = new ListPopupWindow(this);//创建弹出框实例
        popWindow.setAdapter(new PopAdapter(this, mStringList));//创建适配器实例
        popWindow.setAnchorView(tv);//设置依赖控件
        // The popup takes the anchor's width, which is 0 if the view has not been laid out yet.
        int width = tv.getWidth();//取依赖控件的宽度
        popWindow.setWidth(width);//设置浮动窗口宽度
        popWindow.setModal(true);//设置为模态
        // 选中后填入折扣并重新计算金额
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen option is written into the TextView, which is the only place the
                // discount is kept; calculateMoney and commit parse that text.
                tv.setText(mStringList.get(position));
                popWindow.dismiss();
                setFinalPriceInvalid();
                calculateMoney();
            }
        });
    }

    /**
     * 加载数据
     *
     * @param state
     */
    private void loadData(int state) {
        // The dialog is created lazily and then reused by the later loaders.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.dealpreorderinfov2(getProductlist(), String.valueOf(storeId), memberid, state, 0, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String status = response.getString("result");
                            if (status.equals("107")) {
                                ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(OnlineOrderSettleAccountsActivity.this);
                            } else if (status.equals("0")) {
                                // The whole response is mapped onto ZjSettlementBean before
                                // initOrderData lays it out; any other result leaves orderBean
                                // null.
                                orderBean = MyJsonUtils.jsonToBean(response.toString(), ZjSettlementBean.class);
                                initOrderData();
                            } else {
                                ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this.appContext, response.getString("descr"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this.appContext, "加载失败");
                            e.printStackTrace();
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this.appContext, "网络异常");
                    }
                });
    }

    /**
     * 产品id
     *
     * @return
     */
    public JSONArray getProductlist() {
        // Builds one entry per product in productList; with a null list an empty array is sent.
        JSONArray jsonArray = new JSONArray();
        if (productList == null)
            return jsonArray;
        for (int i = 0; i < productList.size(); i++) {
            OnlineOrderProductBean productItemBean = productList.get(i);
            try {
                JSONObject object = new JSONObject();
                object.put("productid", productItemBean.getId());
                object.put("num", productItemBean.getBuySum());
                // changeamount is the purchase price times the quantity minus that product's
                // discount, e.g. 12.5 x 4 - 5 = 45.
                object.put("changeamount", productItemBean.getPurchaseprice() * productItemBean.getBuySum() - productItemBean.getDiscountPrice());
                object.put("coopid", coopid);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Shows one image per product in the settlement's product list.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter {
        private List<ZjProductItemBean> mData;

        class MyAdapterHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyAdapterHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_order_image);
            }
        }

        public MyRecyclerAdapter(List<ZjProductItemBean> mData) {
            this.mData = mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(OnlineOrderSettleAccountsActivity.this).inflate(R.layout.item_image_recyclre_order, parent, false);
            MyAdapterHolder myAdapterHolder = new MyAdapterHolder(itemview);
            return myAdapterHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyAdapterHolder myAdapterHolder = (MyAdapterHolder) holder;
            // Each cell loads the product's image URL, with a default product picture as the
            // placeholder.
            ZjImageLoad.getInstance().loadImage(mData.get(position).getImgurl(), myAdapterHolder.imageView, 0, R.drawable.img_product_default);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * 设置 商品列表
     */
    private void setProductView() {
        // A new adapter is created from the settlement's product list each time; the count label
        // is set separately in initOrderData.
        order_detail_recyclerView.setAdapter(new MyRecyclerAdapter(orderBean.getProductlist()));
    }

    /**
     * 把选中的活动转换成json，并统计活动优惠额度
     */
    private void getJsonArrayActive() {
        // All three arrays and the promotion deduction are rebuilt from scratch on each call, so
        // repeated calls never add up twice.
        selectedpromotion = new JSONArray();
        ignorepromotionids = new JSONArray();
        selectedpromotionCoupon = new JSONArray();
        discountsMoneyPrice = 0.0;
        if (orderBean != null && orderBean.getPromotioncontainer() != null) {
            for (int i = 0; orderBean.getPromotioncontainer().getPromotionlist() != null && i < orderBean.getPromotioncontainer().getPromotionlist().size(); i++) {
                // Checked promotions add their id to the coupon array and an object to
                // selectedpromotion; unchecked ones go only to ignorepromotionids.
                if (orderBean.getPromotioncontainer().getPromotionlist().get(i).isChecked()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        selectedpromotionCoupon.put(orderBean.getPromotioncontainer().getPromotionlist().get(i).getPromotionid());
                        jsonObject.put("promotionid", orderBean.getPromotioncontainer().getPromotionlist().get(i).getPromotionid());
                        for (int j = 0; j < orderBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().size(); j++) {

                            // The promotion-level discount is added once for each checked group
                            // that has a name, and groupname keeps the last such group. A checked
                            // promotion with no named group checked still adds its id, but nothing
                            // to the discount.
                            if (orderBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().get(j).isChecked()) {
                                if (orderBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().get(j).getGroupname() != null) {
                                    jsonObject.put("groupname", orderBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().get(j).getGroupname());
                                    // getDiscount is parsed with Double.valueOf, so it must be a
                                    // numeric string.
                                    discountsMoneyPrice += Double.valueOf(orderBean.getPromotioncontainer().getPromotionlist().get(i).getDiscount());
                                }
                            }
                        }
                        selectedpromotion.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ignorepromotionids.put(orderBean.getPromotioncontainer().getPromotionlist().get(i).getPromotionid());
                }
            }
            // The label counts the checked promotions; with none checked it shows the total number
            // available.
            if (selectedpromotion.length() > 0) {
                tv_active_description.setText(selectedpromotion.length() + "项促销活动已参与");
            } else {
                tv_active_description.setText(orderBean.getPromotioncontainer().getPromotionlist().size() + "项促销活动可参与");
            }
        }
        // The deduction has just changed, so the totals are recomputed right away.
        calculateMoney();
    }

    /**
     * 设置图片
     *
     * @param bean
     */
    private void setGiftImg(ZjProductGiftBean bean, ImageView imageView) {
        // Uses the first image of the gift when there is one; otherwise null is passed and the
        // default terminal icon is shown.
        String imgurl = null;
        if (bean.getImagelist() != null && bean.getImagelist().size() > 0) {
            imgurl = bean.getImagelist().get(0);
        }
        ZjImageLoad.getInstance().loadImage(imgurl, imageView, 0, R.drawable.terminal_default_icon);
    }

    /**
     * 获取订单优惠券
     */
    private void getOrderCoupon() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Coupons are requested for the current products and the checked promotion ids, so
        // getJsonArrayActive must run first to fill selectedpromotionCoupon.
        Api.getordercouponV2(getProductlist(), storeId, memberid, selectedpromotionCoupon, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String status = response.getString("result");
                            if (status.equals("107")) {
                                ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(OnlineOrderSettleAccountsActivity.this);
                            } else {
                                if (status.equals("0")) {
                                    // A null parse result becomes an empty list, so the loop below
                                    // always has a list to walk.
                                    tempCouponList = (ArrayList<CouponItemBean>) MyJsonUtils.jsonToListClass(response.getString("couponlist"), CouponItemBean.class);
                                    if (tempCouponList == null) {
                                        tempCouponList = new ArrayList<>();
                                    }
                                    if (tempCouponList != null && tempCouponList.size() > 0) {
                                        tv_coupon_description.setText(tempCouponList.size() + "张");
                                    } else {
                                        tv_coupon_description.setText("暂无可用优惠券");
                                    }
                                } else {
                                    // On a result other than "0" only the message is shown, and
                                    // the loop below runs over the list kept from before.
                                    ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, response.getString("descr"));
                                }
                                // A selected coupon that the new list marks unavailable is dropped
                                // and the label returns to the grey count.
                                for (int i = 0; i < tempCouponList.size(); i++) {
                                    if (selectedCoupon != null) {
                                        if (tempCouponList.get(i).getNumber().equals(selectedCoupon.getNumber()) && !tempCouponList.get(i).isAvailable()) {
                                            selectedCoupon = null;
                                            tv_coupon_description.setText(tempCouponList.size() + "张");
                                            tv_coupon_description.setTextColor(getResources().getColor(R.color.font_grey));
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, "加载失败");
                            e.printStackTrace();
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, "网络异常");
                    }
                });
    }

    /**
     * 获取订单使用的优惠活动
     */
    private void getorderpromotion() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Promotions are requested for the current products and payment type; the result replaces
        // orderBean's promotion container.
        Api.getorderpromotionV2(getProductlist(), storeId, memberid, paymenttype, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String status = response.getString("result");
                            if (status.equals("107")) {
                                ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(OnlineOrderSettleAccountsActivity.this);
                            } else if (status.equals("0")) {
                                // The container is replaced wholesale, so choices made earlier in
                                // the promotion screen are lost and the defaults below apply.
                                ZjPromotionRuleBean zjPromotionRuleBean = MyJsonUtils.jsonToBean(response.getString("promotioncontainer"), ZjPromotionRuleBean.class);
                                orderBean.setPromotioncontainer(zjPromotionRuleBean);
                                // 优惠活动
                                if (orderBean.getPromotioncontainer() != null) {
                                    if (orderBean.getPromotioncontainer().getPromotionlist().size() > 0) {
                                        tv_active_description.setText(orderBean.getPromotioncontainer().getPromotionlist().size() + "项促销活动已参与");
                                        selectedpromotion = new JSONArray();
                                        for (int i = 0; orderBean.getPromotioncontainer().getPromotionlist() != null && i < orderBean.getPromotioncontainer().getPromotionlist().size(); i++) {
                                            orderBean.getPromotioncontainer().getPromotionlist().get(i).setChecked(true);
                                            if (orderBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().get(0).getGroupname() != null) {
                                                orderBean.getPromotioncontainer().getPromotionlist().get(i).getGrouplist().get(0).setChecked(true);
                                            }
                                        }
                                    } else {
                                        tv_active_description.setText("暂无促销活动");
                                        iv_active_description.setVisibility(View.GONE);
                                    }
                                } else {
                                    tv_active_description.setText("暂无促销活动");
                                    iv_active_description.setVisibility(View.GONE);
                                }
                                // The order matters: getJsonArrayActive fills
                                // selectedpromotionCoupon, and getOrderCoupon sends it.
                                getJsonArrayActive();
                                getOrderCoupon();
                            } else {
                                ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, response.getString("descr"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, "加载失败");
                            e.printStackTrace();
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(OnlineOrderSettleAccountsActivity.this, "网络异常");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing; only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_ADDRESS:
                    // The picker must return a ZjAddressBean under "addressBean"; both address
                    // labels are rebuilt from it.
                    addressBean = (ZjAddressBean) data.getSerializableExtra("addressBean");
                    // 收货信息
                    tv_user_name.setText(addressBean.getRecipientname() + "\t\t\t" + addressBean.getRecipientphonenumber());
                    tv_user_address.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict() + addressBean.getAddress());
                    break;
                case REQUEST_CODE_SELECT_ACTIVE:
                    // Coming back from the promotion screen rebuilds the promotion arrays,
                    // re-fetches coupons for the new set and recomputes.
                    setFinalPriceInvalid();
                    getJsonArrayActive();
                    getOrderCoupon();
                    calculateMoney();
                    break;
                case REQUEST_CODE_ADD_GIFT:
                    setFinalPriceInvalid();
                    // The returned list may be null or empty, and then the label asks for gifts
                    // again.
                    selectedGiftList = (ArrayList<ZjProductGiftBean>) data.getSerializableExtra("selectedGiftList");
                    if (selectedGiftList != null && selectedGiftList.size() > 0) {
                        tv_present_description.setText("已选择" + selectedGiftList.size() + "种赠品");
                    } else {
                        tv_present_description.setText("请选择赠品");
                    }
                    calculateMoney();
                    break;
                case REQUEST_CODE_SELECT_COUPON:
                    setFinalPriceInvalid();
                    // A null coupon means none is selected. The label then shows the count, or
                    // "暂无可用优惠券" when the list is empty; a selected coupon shows its amount in red.
                    selectedCoupon = (CouponItemBean) data.getSerializableExtra("selectedCoupon");
                    if (tempCouponList.size() <= 0) {
                        tv_coupon_description.setText("暂无可用优惠券");
                        tv_coupon_description.setTextColor(getResources().getColor(R.color.font_grey));
                    } else if (selectedCoupon == null) {
                        tv_coupon_description.setText(tempCouponList.size() + "张");
                        tv_coupon_description.setTextColor(getResources().getColor(R.color.font_grey));
                    } else {
                        tv_coupon_description.setText("- ¥ " + selectedCoupon.getAmount());
                        tv_coupon_description.setTextColor(getResources().getColor(R.color.v_red));
                    }
                    calculateMoney();
                    break;
                case REQUEST_CODE_SELECT_INVOICET:
                    // invoiceKind falls back to 0 when the extra is missing; an empty title means
                    // no invoice, whatever the kind.
                    invoiceKind = data.getIntExtra("invoiceKind", 0);
                    invoicetitle = data.getStringExtra("invoicetitle");
                    taxpayernumber = data.getStringExtra("taxpayernumber");
                    taxpayphone = data.getStringExtra("taxpayphone");
                    if (invoicetitle.equals("")) {
                        tv_make_bill.setText("不开发票");
                    } else if (invoiceKind == 1) {
                        tv_make_bill.setText("纸质发票");
                    } else if (invoiceKind == 2) {
                        tv_make_bill.setText("电子发票");
                    }
                    break;
                case REQUEST_CODE_CHANGED_PRICE:// 详情页返回
                    setFinalPriceInvalid();
                    // The edited product list replaces the current one before getorderpromotion,
                    // so the promotion and coupon requests use the new prices.
                    productList = (ArrayList<OnlineOrderProductBean>) data.getSerializableExtra("productList");
                    getorderpromotion();
                    // The three sums are reset and rebuilt per product: e.g. discounts -3 and 5
                    // give lowProductDiscount -3, upProductDiscount 5 and productDiscount 2, shown
                    // as "- ¥ 5.00" with a total of payprice + 3.
                    productDiscount = 0.0;
                    lowProductDiscount = 0.0;
                    upProductDiscount = 0;
                    for (int i = 0; i < productList.size(); i++) {
                        if (productList.get(i).getDiscountPrice() < 0) {
                            lowProductDiscount += productList.get(i).getDiscountPrice();
                        } else {
                            upProductDiscount += productList.get(i).getDiscountPrice();
                        }
                        productDiscount += productList.get(i).getDiscountPrice();
                    }
                    tv_product_discount.setText("- ¥ " + ZjUtils.getFormatPrice(upProductDiscount));
                    tv_totalamount.setText(" ¥ " + ZjUtils.getFormatPrice(orderBean.getPayprice() - lowProductDiscount));
                    calculateMoney();
                    break;
            }
        }
        // The base class gets every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sum of the positive per-product discounts; it is counted into totalDiscountMoney only when
     * above 0.
     */
    private double upProductDiscount = 0;
    /**
     * Recomputed by each calculateMoney and sent as totalDiscountMoney to the approval screen.
     */
    private double totalDiscountMoney;

    /**
     * 计算金额
     */
    private void calculateMoney() {
        // Worked example: sumMoney 100, coupon 10, coins 200 x 0.01 = 2, promotions 5, rate 0.9,
        // no product discount, surcharge 3. The customer discount is (100 - 10 - 2 - 5) x 0.1 =
        // 8.3, so actualPrice = 100 - 10 - 2 - 8.3 - 5 + 3 = 77.7.
        double coupondeductionmoney = 0;
        double cointomoney = 0;
        double customerDeductionMoney = 0;
        if (selectedCoupon != null) {
            // The coupon amount is parsed with Double.valueOf, so it must be numeric.
            coupondeductionmoney = Double.valueOf(selectedCoupon.getAmount());
            tv_coupon_deduction_money.setText(" ¥ " + ZjUtils.getFormatPrice(coupondeductionmoney));
        } else {
            tv_coupon_deduction_money.setText(" ¥ 0.00");
        }
        if (isUsedCoins) {
            cointomoney = orderBean.getCoins() * orderBean.getCoinrate();
        }
        String guestrate = tv_customer_discount.getText().toString();
        if (!guestrate.equals("") && !guestrate.equals("不参与")) {
            // The customer rate applies to what is left after coupon, coins and promotions, and
            // the deduction is (1 - rate) of that rest.
            customerDeductionMoney = (sumMoney - coupondeductionmoney - cointomoney - discountsMoneyPrice) * (1 - Double.valueOf(tv_customer_discount.getText().toString()));
            tv_customer_discount_money.setText(" ¥ " + ZjUtils.getFormatPrice(customerDeductionMoney));
        } else {
            tv_customer_discount_money.setText(" ¥ 0.00");
        }
        actualPrice = sumMoney - coupondeductionmoney - cointomoney - customerDeductionMoney - discountsMoneyPrice - productDiscount + surchargePrice;
        // With a typed price of 77 the erase amount is 77.7 - 77 = 0.7. When the typed price is
        // stale, the erase amount drops to 0 and the target follows actualPrice.
        if (isEditFinalPrice) {
            if (isFinalPriceUnusebale) {
                erasediscount = 0;
                erasediscountAmont = actualPrice;
            } else {
                erasediscount = actualPrice - erasediscountAmont;
            }
        }
        tv_order_discount.setText("- ¥ " + ZjUtils.getFormatPrice(erasediscount));
        tv_final_price.setText(" ¥ " + ZjUtils.getFormatPrice(erasediscountAmont));
        // The payable total is actualPrice minus the erase amount, i.e. the typed price while that
        // price is still valid.
        tv_totalmoney.setText(" ¥ " + ZjUtils.getFormatPrice(actualPrice - erasediscount));
        // For the example above: 2 + 8.3 + 5 + 0.7 = 16.0; the coupon and the surcharge are not
        // part of this sum.
        if (upProductDiscount > 0) {
            totalDiscountMoney = cointomoney + customerDeductionMoney + discountsMoneyPrice + upProductDiscount + erasediscount;
        } else {
            totalDiscountMoney = cointomoney + customerDeductionMoney + discountsMoneyPrice + erasediscount;
        }
        // The surcharge row and its note in the discount line appear only when the surcharge is
        // not 0.
        if (surchargePrice == 0) {
            tv_surcharge.setVisibility(View.GONE);
            tv_totalmoney_discount.setText("已优惠  ¥ " + ZjUtils.getFormatPrice(totalDiscountMoney));
        } else {
            tv_surcharge.setVisibility(View.VISIBLE);
            tv_totalmoney_discount.setText("已优惠  ¥ " + ZjUtils.getFormatPrice(totalDiscountMoney) + "，附加费  ¥ " + ZjUtils.getFormatPrice(surchargePrice));
        }
        tv_surcharge.setText("+ ¥ " + ZjUtils.getFormatPrice(surchargePrice));
    }

    /**
     * 返回
     *
     * @param view
     */
    @Event(R.id.img_back)
    private void titleBack(View view) {
        // Leaves without submitting; the static orderBean keeps its value until the next onCreate
        // clears it.
        finish();
    }

    /**
     * 已编辑的一口价失效
     */
    private void setFinalPriceInvalid() {
        // Has effect only after a final price was typed: it zeroes and hides the price, shows the
        // "invalid" row and sets the stale flag for calculateMoney.
        if (isEditFinalPrice) {
            tv_final_price.setText(" ¥ 0.00");
            tv_final_price.setVisibility(View.GONE);
            ll_final_price_invalid.setVisibility(View.VISIBLE);
            isFinalPriceUnusebale = true;
        }
    }
}
