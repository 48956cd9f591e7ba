/*
 * Lets the user choose an electronic invoice, a paper invoice or no invoice, edit the invoice
 * title, tax number and phone, and hands the choice back to the caller with setResult. onCreate
 * rebuilds the earlier choice from Intent extras by calling the same click handlers the option
 * rows use. Each option handler first calls setNoChecked to grey out all three rows and then
 * highlights its own. storeName carries a typed company title across person/company switches, and
 * the original* extras fill empty company fields. makeSure checks the fields and returns them all,
 * while noInvoice returns at once with an empty title and tax number.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择开票信息
 */

public class OnlineOrderSelectInvoiceActivity extends BaseActivity {

	@ViewInject(R.id.ll_electronic_invoice)
	private LinearLayout ll_electronic_invoice;
	@ViewInject(R.id.ll_paper_invoice)
	private LinearLayout ll_paper_invoice;
	@ViewInject(R.id.ll_no_invoice)
	private LinearLayout ll_no_invoice;
	@ViewInject(R.id.tv_electronic_invoice)
	private TextView tv_electronic_invoice;
	@ViewInject(R.id.tv_paper_invoice)
	private TextView tv_paper_invoice;
	@ViewInject(R.id.tv_no_invoice)
	private TextView tv_no_invoice;
	@ViewInject(R.id.tv_selected1)
	private TextView tv_selected1;
	@ViewInject(R.id.tv_selected2)
	private TextView tv_selected2;
	@ViewInject(R.id.tv_selected3)
	private TextView tv_selected3;
	@ViewInject(R.id.rbtn_person)
	private RadioButton rbtn_person;
	@ViewInject(R.id.rbtn_company)
	private RadioButton rbtn_company;
	@ViewInject(R.id.et_invoice_title)
	private EditText et_invoice_title;
	@ViewInject(R.id.et_invoice_code)
	private EditText et_invoice_code;
	@ViewInject(R.id.et_person_phone)
	private EditText et_person_phone;
	@ViewInject(R.id.ll_invoice_code)
	private LinearLayout ll_invoice_code;
	@ViewInject(R.id.ll_person_phone)
	private LinearLayout ll_person_phone;
	@ViewInject(R.id.ll_contacts)
	private LinearLayout ll_contacts;

	/**
	 * Invoice type sent back to the caller: 2 after the electronic option, 1 after the paper
	 * option, and also 1 for "no invoice", which the caller tells apart by the empty title.
	 */
	private int invoiceKind = 2;
	private String invoicetitle = "";
	private String taxpayernumber = "";
	private String taxpayphone;
	/**
	 * Last company title typed, kept so that company() can put it back after the title field was
	 * overwritten with "个人".
	 */
	private String storeName = "";
	/**
	 * Fallback values passed in by the caller; company() writes them into the title and tax number
	 * fields when those are empty.
	 */
	private String originalInvoiceTitle;
	private String originalTaxpayerNumber;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineorder_selectinvoice);
		x.view().inject(this);
		setHeaderTitle("发票信息");
		// Defaults to 0 when the extra is missing, in which case neither branch below runs and
		// only the text fields are filled.
		invoiceKind = getIntent().getIntExtra("invoiceKind",0);
		invoicetitle = getIntent().getStringExtra("invoicetitle");
		taxpayernumber = getIntent().getStringExtra("taxpayernumber");
		taxpayphone = getIntent().getStringExtra("taxpayphone");
		originalInvoiceTitle = getIntent().getStringExtra("originalInvoiceTitle");
		originalTaxpayerNumber= getIntent().getStringExtra("originalTaxpayerNumber");
		if (invoiceKind==1){
			// Kind 1 with an empty title is the state noInvoice returns, so the "no invoice" row
			// is highlighted instead of the paper row.
			if (invoicetitle.equals("")){
				setNoChecked();
				ll_contacts.setVisibility(View.GONE);
				rbtn_person.setChecked(true);
				et_invoice_title.setText("个人");
				ll_no_invoice.setBackgroundResource(R.drawable.app_common_button_red_common);
				tv_no_invoice.setTextColor(getResources().getColor(R.color.new_red));
				tv_selected3.setVisibility(View.VISIBLE);
			}else if (invoicetitle.equals("个人")){
				ll_person_phone.setVisibility(View.GONE);
				ll_contacts.setVisibility(View.VISIBLE);
				// paperInvoice leaves the screen in company mode, so the following lines switch
				// the radio and field state back to person.
				paperInvoice(ll_paper_invoice);
				rbtn_person.setChecked(true);
				et_invoice_title.setFocusable(false);
				et_invoice_title.setFocusableInTouchMode(false);
				ll_invoice_code.setVisibility(View.GONE);
			}else {
				ll_contacts.setVisibility(View.VISIBLE);
				ll_person_phone.setVisibility(View.GONE);
				paperInvoice(ll_paper_invoice);
				rbtn_company.setChecked(true);
				et_invoice_title.setFocusable(true);
				et_invoice_title.setFocusableInTouchMode(true);
				ll_invoice_code.setVisibility(View.VISIBLE);
			}
		}else if (invoiceKind == 2){
			ll_person_phone.setVisibility(View.GONE);
			ll_contacts.setVisibility(View.VISIBLE);
			// Also sets invoiceKind to 2 and runs company(), so the branch below then fixes the
			// person/company state from the passed-in title.
			electronicVinoice(ll_electronic_invoice);
			if (invoicetitle.equals("个人")){
				rbtn_person.setChecked(true);
				et_invoice_title.setFocusable(false);
				et_invoice_title.setFocusableInTouchMode(false);
				ll_invoice_code.setVisibility(View.GONE);
			}else {
				rbtn_company.setChecked(true);
				et_invoice_title.setFocusable(true);
				et_invoice_title.setFocusableInTouchMode(true);
				ll_invoice_code.setVisibility(View.VISIBLE);
			}
		}
		// Runs after the branches above, so the values passed in replace whatever text the
		// handlers put into the fields; in the "no invoice" case the title field ends up empty
		// rather than "个人".
		if (invoicetitle!=null){
			et_invoice_title.setText(invoicetitle);
		}
		if (taxpayernumber!=null){
			et_invoice_code.setText(taxpayernumber);
		}
		if (taxpayphone!=null){
			et_person_phone.setText(taxpayphone);
		}
	}

	/**
	 * Greys all three option rows and hides every tick, so exactly one option is highlighted after
	 * the caller highlights its own.
	 */
	private void setNoChecked() {
		ll_electronic_invoice.setBackgroundResource(R.drawable.app_common_button_grey);
		ll_paper_invoice.setBackgroundResource(R.drawable.app_common_button_grey);
		ll_no_invoice.setBackgroundResource(R.drawable.app_common_button_grey);
		tv_electronic_invoice.setTextColor(getResources().getColor(R.color.new_grey1));
		tv_paper_invoice.setTextColor(getResources().getColor(R.color.new_grey1));
		tv_no_invoice.setTextColor(getResources().getColor(R.color.new_grey1));
		tv_selected1.setVisibility(View.GONE);
		tv_selected2.setVisibility(View.GONE);
		tv_selected3.setVisibility(View.GONE);
	}

	@Event(value = R.id.ll_electronic_invoice)
	private void electronicVinoice(View view) {
		// Saves the typed company title before the field is overwritten with "个人" below, so
		// company() can restore it.
		if (rbtn_company.isChecked()){
			storeName = et_invoice_title.getText().toString();
		}
		setNoChecked();
		ll_electronic_invoice.setBackgroundResource(R.drawable.app_common_button_red_common);
		tv_electronic_invoice.setTextColor(getResources().getColor(R.color.new_red));
		ll_contacts.setVisibility(View.VISIBLE);
		tv_selected1.setVisibility(View.VISIBLE);
		ll_person_phone.setVisibility(View.GONE);
		ll_invoice_code.setVisibility(View.GONE);
		// Passes through person state and then calls company(), so the net result is always
		// company mode, with the title taken from storeName or, if that is empty,
		// originalInvoiceTitle.
		rbtn_person.setChecked(true);
		et_invoice_title.setText("个人");
		et_invoice_title.setFocusable(false);
		et_invoice_title.setFocusableInTouchMode(false);
		company(view);
		rbtn_company.setChecked(true);
		invoiceKind =2;
	}

	@Event(value = R.id.ll_paper_invoice)
	private void paperInvoice(View view) {
		// Same save-then-restore sequence as electronicVinoice; only the highlighted row, the tick
		// and invoiceKind differ.
		if (rbtn_company.isChecked()){
			storeName = et_invoice_title.getText().toString();
		}
		setNoChecked();
		ll_paper_invoice.setBackgroundResource(R.drawable.app_common_button_red_common);
		tv_paper_invoice.setTextColor(getResources().getColor(R.color.new_red));
		ll_contacts.setVisibility(View.VISIBLE);
		tv_selected2.setVisibility(View.VISIBLE);
		ll_person_phone.setVisibility(View.GONE);
		ll_invoice_code.setVisibility(View.GONE);
		rbtn_person.setChecked(true);
		et_invoice_title.setText("个人");
		et_invoice_title.setFocusable(false);
		et_invoice_title.setFocusableInTouchMode(false);
		company(view);
		rbtn_company.setChecked(true);
		invoiceKind =1;
	}

	@Event(value = R.id.ll_no_invoice)
	private void noInvoice(View view){
		setNoChecked();
		ll_contacts.setVisibility(View.GONE);
		ll_no_invoice.setBackgroundResource(R.drawable.app_common_button_red_common);
		tv_no_invoice.setTextColor(getResources().getColor(R.color.new_red));
		tv_selected3.setVisibility(View.VISIBLE);
		invoiceKind = 1;
		Intent intent = new Intent();
		intent.putExtra("invoiceKind", invoiceKind);
		intent.putExtra("invoicetitle", "");
		intent.putExtra("taxpayernumber", "");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Event(value = R.id.rbtn_person)
	private void person(View view){
		// Keeps the current text as storeName before it is replaced; if person mode was already
		// active, that text is "个人".
		storeName = et_invoice_title.getText().toString();
		ll_invoice_code.setVisibility(View.GONE);
		et_invoice_title.setText("个人");
		et_invoice_title.setFocusable(false);
		et_invoice_title.setFocusableInTouchMode(false);
	}

	@Event(value = R.id.rbtn_company)
	private void company(View view){
		ll_invoice_code.setVisibility(View.VISIBLE);
		et_invoice_title.setText(storeName);
		et_invoice_title.setHint("请输入发票抬头");
		et_invoice_title.setFocusable(true);
		et_invoice_title.setFocusableInTouchMode(true);
		// Falls back to the caller's original title only when storeName left the field blank or
		// only whitespace.
		if (TextUtils.isEmpty(et_invoice_title.getText().toString().trim())){
			et_invoice_title.setText(originalInvoiceTitle);
		}
		// The tax number field is refilled only if it is blank, so a number the user typed is
		// kept.
		if (TextUtils.isEmpty(et_invoice_code.getText().toString().trim())){
			et_invoice_code.setText(originalTaxpayerNumber);
		}
	}

	@Event(value = R.id.btn_make_sure)
	private void makeSure(View view){
		// Title and tax number are required only in company mode. In person mode the field's text,
		// "个人", is returned as the title.
		if (rbtn_company.isChecked()&&et_invoice_title.getText().toString().trim().equals("")){
			ToastUtil.showMessage(appContext,"请输入发票抬头");
			return;
		}
		if (rbtn_company.isChecked()&&et_invoice_code.getText().toString().trim().equals("")){
			ToastUtil.showMessage(appContext,"请输入纳税人识别码");
			return;
		}
		// Trimmed values are returned in both modes; in person mode the tax number and phone come
		// from their hidden fields.
		invoicetitle = et_invoice_title.getText().toString().trim();
		taxpayernumber = et_invoice_code.getText().toString().trim();
		taxpayphone = et_person_phone.getText().toString().trim();
		Intent intent = new Intent();
		// Reflects the last option row tapped, or the value restored in onCreate if no row was
		// tapped.
		intent.putExtra("invoiceKind", invoiceKind);
		intent.putExtra("invoicetitle", invoicetitle);
		intent.putExtra("taxpayernumber", taxpayernumber);
		intent.putExtra("taxpayphone", taxpayphone);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
