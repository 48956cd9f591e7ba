/*
 * Lets the user pick one or several people from a member list and returns the picks as the
 * "selectPerson" extra with RESULT_OK. onCreate takes the members either from a calling screen's
 * static lists or, for the task-details caller, from locally stored contacts, and marks those
 * already in selectPerson as checked. When no contacts are stored, loadData fetches them over the
 * network. dealWithData then runs processData on a worker thread to fill in pinyin, sort by first
 * letter and build alphaIndexer, and mhandler attaches a new ListAdapter on the main thread. The
 * letter bar and scroll listener jump through alphaIndexer and flash the current letter in a
 * window overlay that OverlayThread hides after one second.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MailListBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyLetterListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.PingYinUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择执行人
 * 
 */
public class SelectPersonsActivity extends BaseActivity {

	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.myLetterListView)
	private MyLetterListView myLetterListView;
	@ViewInject(R.id.tv_checked_person_sum)
	private TextView tv_checked_person_sum;
	/**
	 * Static, so the list is shared with any class that reads it. It is rebuilt from the checked
	 * members on confirm, or cleared when canClear is set.
	 */
	public static ArrayList<ZjPersonSelectBean> selectPerson;
	/**
	 * Backing list for ListAdapter. Each bean's ischecked flag is the only record of a pending
	 * choice until the user confirms.
	 */
	public ArrayList<ZjPersonSelectBean> memberList;
	/**
	 * Maps an upper-case first letter, or "#", to the index of the first member in that group.
	 * processData writes it and the letter bar listener reads it.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/**
	 * Bound to the main looper. It only schedules and cancels OverlayThread, so its handleMessage
	 * does nothing.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
		};
	};
	/**
	 * Created on the main thread during construction, so the no-argument constructor binds it to
	 * that looper. Message 1 comes from the worker started in dealWithData and must be handled
	 * here because views can only be touched on the main thread.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				listAdapter = new ListAdapter();
				listView.setAdapter(listAdapter);
				loadingDailog.dismiss();
			}
		};
	};
	/**
	 * True only while the user drags or flings the list, so jumps made from the letter bar do not
	 * also drive the scroll overlay.
	 */
	private boolean isScroll = false;
	private LoadingDailog loadingDailog;
	private ListAdapter listAdapter;
	private OverlayThread overlayThread;

	private TextView overlay;

	private String title;

	/**
	 * When true, the right header button returns an empty selection instead of the checked
	 * members.
	 */
	public boolean canClear;

	/**
	 * Single mode returns on the first tap and puts the current user at the top. Multi mode
	 * toggles checks and confirms with the header button.
	 */
	public boolean isSingleSelect;

	public String isFrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_persons);
		x.view().inject(this);
		title = getIntent().getStringExtra("title");
		canClear = getIntent().getBooleanExtra("canClear", false);
		if (TextUtils.isEmpty(title)) {
			this.setHeaderTitle("选择执行人");
		} else {
			this.setHeaderTitle(title);
			if (canClear) {
				this.setHeaderRightBule("清空");
			}
		}
		isFrom = getIntent().getStringExtra("isFrom");
		isSingleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
		// The caller's name picks the source. For the two create screens, memberList and
		// selectPerson are the callers' static lists by reference, so the check resets and sorting
		// below change those lists in place.
		if (isFrom.equals("CreateVisitPlanActivity")) {
			memberList = CreateVisitPlanActivity.memberList;
			selectPerson = CreateVisitPlanActivity.selectPerson;
		} else if (isFrom.equals("CreateTaskActivity")) {
			memberList = CreateTaskActivity.memberList;
			selectPerson = CreateTaskActivity.selectPerson;
		} else if (isFrom.equals("MyTaskDetailsActivtity")) {
			memberList = new ArrayList<ZjPersonSelectBean>();
			ZjPersonSelectBean bean;
			List<MailMemberBean> mailMembers = new ArrayList<MailMemberBean>();
			// Locally stored contacts are tried first. An empty store starts loadData, which
			// refills memberList later and reruns dealWithData.
			List<? extends Object> findAllDataByBean = ZjSQLUtil.getInstance().findAllDataByBean(MailMemberBean.class);
			if (findAllDataByBean.size() <= 0) {
				loadData();
			} else {
				for (int i = 0; i < findAllDataByBean.size(); i++) {
					bean = new ZjPersonSelectBean();
					bean.setMemberid(((MailMemberBean) findAllDataByBean.get(i)).getMemberid());
					bean.setMembername(((MailMemberBean) findAllDataByBean.get(i)).getRealname());
					bean.setNamepinyin(((MailMemberBean) findAllDataByBean.get(i)).getNamepinyin());
					bean.setAvatar(((MailMemberBean) findAllDataByBean.get(i)).getAvatar());
					bean.setDepid(((MailMemberBean) findAllDataByBean.get(i)).getDepid());
					if (!StringUtils.isEmpty(((MailMemberBean) findAllDataByBean.get(i)).getDepname())) {
						bean.setDepname(((MailMemberBean) findAllDataByBean.get(i)).getDepname());
					}
					memberList.add(bean);
				}
			}
			selectPerson = (ArrayList<ZjPersonSelectBean>) getIntent().getSerializableExtra("selectPerson");
		} else {
			memberList = new ArrayList<ZjPersonSelectBean>();
		}
		// Every member is first unchecked, then only those whose memberid, compared as strings,
		// appears in selectPerson are checked, so flags left from an earlier visit do not carry
		// over.
		for (int i = 0; i < memberList.size(); i++) {
			memberList.get(i).setIschecked(false);
		}
		if (selectPerson != null) {
			for (int i = 0; i < memberList.size(); i++) {
				for (int j = 0; j < selectPerson.size(); j++) {
					if (String.valueOf(memberList.get(i).getMemberid())
							.equals(String.valueOf(selectPerson.get(j).getMemberid()))) {
						memberList.get(i).setIschecked(true);
						break;
					}
				}
			}
		} else {
			selectPerson = new ArrayList<ZjPersonSelectBean>();
		}
		overlayThread = new OverlayThread();
		addListner();
		initOverlay();
		// May run while memberList is still empty because loadData is pending; the network
		// response then triggers a second pass.
		dealWithData();
		if (!isSingleSelect) {
			this.setHeaderRightBule("完成");
			int checkedPersonSum = checkedPersonSum();
			if (checkedPersonSum > 0) {
				this.setHeaderTitle("已选择 " + checkedPersonSum + " 位执行人");
			}
		}
		// The footer row sits past the last member, which is why onScroll checks firstVisibleItem
		// against the list size.
		View view = getLayoutInflater().inflate(R.layout.activity_select_persons_bottom, null);
		listView.addFooterView(view);
	}

	private void dealWithData() {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				processData();
				Message msg = new Message();
				msg.what = 1;
				mhandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * With canClear the returned list is empty whatever is checked. Otherwise selectPerson is
	 * rebuilt, in list order, from the members whose ischecked flag is set.
	 */
	@Event(R.id.title_rightv)
	private void beSure(View view) {
		if (canClear) {
			selectPerson.clear();
			Intent intent = new Intent();
			intent.putExtra("selectPerson", selectPerson);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			selectPerson.clear();
			for (int i = 0; i < memberList.size(); i++) {
				if (memberList.get(i).ischecked()) {
					selectPerson.add(memberList.get(i));
				}
			}
			Intent intent = new Intent();
			intent.putExtra("selectPerson", selectPerson);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 统计已选中了多少人
	 */
	private int checkedPersonSum() {
		int sum = 0;
		for (int i = 0; i < memberList.size(); i++) {
			if (memberList.get(i).ischecked()) {
				sum++;
			}
		}
		return sum;
	}

	/**
	 * Returns the upper-cased first non-blank character when it is an ASCII letter, else "#". For
	 * example, " zhang" gives "Z", while "3li" or null gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首个字符是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * Compares only the first character of namepinyin, by char value and case-sensitively, so "Li"
	 * sorts before "wang" and "wang" sorts after "Zhao". Collections.sort is stable, so members
	 * sharing a first character keep their prior order.
	 */
	Comparator comparator = new Comparator<ZjPersonSelectBean>() {
		@Override
		public int compare(ZjPersonSelectBean o1, ZjPersonSelectBean o2) {
			return o1.getNamepinyin().substring(0, 1).compareTo(o2.getNamepinyin().substring(0, 1));
		}

	};

	/**
	 * Runs on the worker thread from dealWithData. It must finish before the adapter is attached,
	 * because getView and the letter bar read namepinyin and alphaIndexer.
	 */
	private void processData() {
		ZjPersonSelectBean bean;
		for (int i = 0; i < memberList.size(); i++) {
			bean = memberList.get(i);
			// A name with no pinyin result keeps its own text as pinyin. A blank name becomes the
			// placeholder before conversion, so every bean gets a namepinyin for sorting.
			if (bean.getMembername() != null && !StringUtils.isEmpty(bean.getMembername())) {
				if (StringUtils.isEmpty(PingYinUtil.getPingYin(bean.getMembername()))) {
					bean.setNamepinyin(bean.getMembername());
				} else {
					bean.setNamepinyin(PingYinUtil.getPingYin(bean.getMembername()));
				}
			} else {
				bean.setMembername("无名氏");
				bean.setNamepinyin(PingYinUtil.getPingYin(bean.getMembername()));
			}
		}
		Collections.sort(memberList, comparator);
		// A letter is recorded only where it differs from the previous member's. For sorted
		// pinyins "an", "bo", "bai", the map holds A to 0 and B to 1.
		for (int i = 0; i < memberList.size(); i++) {
			String currentStr = getAlpha(memberList.get(i).getNamepinyin());
			String previewStr = (i - 1) >= 0 ? getAlpha(memberList.get(i - 1).getNamepinyin()) : " ";
			if (!previewStr.equals(currentStr)) {
				String name = getAlpha(memberList.get(i).getNamepinyin());
				alphaIndexer.put(name, i);
			}
		}
		// In single mode the signed-in member is moved to index 0 so they are the first choice;
		// getView hides the group header for that row.
		if (isSingleSelect) {
			for (int i = 0; i < memberList.size(); i++) {

				if (ZjSQLUtil.getInstance().getMemberId().equals(String.valueOf(memberList.get(i).getMemberid()))) {
					ZjPersonSelectBean currentUser = memberList.get(i);
					memberList.remove(i);
					memberList.add(0, currentUser);
					break;
				}
			}
		}
	}

	/**
	 * The overlay is a separate non-touchable, non-focusable window added through WindowManager,
	 * so it floats over the list without taking input. onDestroy removes it.
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	public void onDestroy() {
		// Cancels a pending hide before the overlay window is removed, so the runnable does not
		// later act on a detached view.
		handler.removeCallbacks(overlayThread);
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
		super.onDestroy();
	}

	private void addListner() {
		myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any idle state clears the flag; only fling and touch scroll set it again.
				isScroll = false;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					isScroll = true;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Ignores scrolling the user did not drive, and the footer position, which has no
				// member behind it.
				if (!isScroll || firstVisibleItem >= memberList.size()) {
					return;
				}
				String text = memberList.get(firstVisibleItem).getNamepinyin().substring(0, 1).toUpperCase();
				overlay.setText(text);
				overlay.setVisibility(View.VISIBLE);
				// Removing before posting restarts the one-second countdown, so the letter stays
				// visible while scrolling continues.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}

		});
	}

	/**
	 * 人员列表适配器
	 * 
	 */
	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder tags, so every visible property, including the
		 * group header and both checkboxes, is set on each call rather than left over from a
		 * previous row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_person_item, null);
				x.view().inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 首字母与上一项不同时显示分组字母
			String currentStr = getAlpha(memberList.get(position).getNamepinyin());
			String previewStr = (position - 1) >= 0
					? getAlpha(memberList.get(position - 1).getNamepinyin())
					: " ";
			// The header shows only at the first row of each letter group. Position 0 compares
			// against " ", which getAlpha never returns, so it always gets a header.
			if (!previewStr.equals(currentStr) && position > -1) {
				viewHolder.linl_firstetter.setVisibility(View.VISIBLE);
				viewHolder.txt_fistletter.setText(currentStr);
			} else {
				viewHolder.linl_firstetter.setVisibility(View.GONE);
			}
			// In single mode row 0 holds the current user moved there by processData, so it gets
			// no letter header.
			if (position == 0 && SelectPersonsActivity.this.isSingleSelect) {

				viewHolder.linl_firstetter.setVisibility(View.GONE);
			}
			// Member ids are compared as ints, and the row for the signed-in user is labelled "我"
			// instead of the name.
			if (Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getMemberid())
					.intValue() == memberList.get(position).getMemberid().intValue()) {
				viewHolder.text_name.setText("我");
			} else {
				viewHolder.text_name.setText(memberList.get(position).getMembername());
			}
			ZjImageLoad.getInstance().loadImage(memberList.get(position).getAvatar(), viewHolder.image_title, 1000,
					R.drawable.weizhuce);
			// Shows "position - department" when both are set and either one alone otherwise. It
			// clears the text when neither is set, so a recycled row keeps no old value.
			if (memberList.get(position).getDepname() != null
					&& memberList.get(position).getOfficepostionname() != null) {
				viewHolder.text_position.setText(memberList.get(position).getOfficepostionname() + " - "
						+ memberList.get(position).getDepname());
			} else if (memberList.get(position).getDepname() != null
					&& memberList.get(position).getOfficepostionname() == null) {
				viewHolder.text_position.setText(memberList.get(position).getDepname());
			} else if (memberList.get(position).getDepname() == null
					&& memberList.get(position).getOfficepostionname() != null) {
				viewHolder.text_position.setText(memberList.get(position).getOfficepostionname());
			} else {
				viewHolder.text_position.setText("");
			}
			// Single mode shows one checkbox and multi mode the other. Both are set from
			// ischecked, so the click handler can read either.
			if (isSingleSelect) {
				viewHolder.cb_persons_check.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cb_persons_check_more.setVisibility(View.VISIBLE);
			}
			if (memberList.get(position).ischecked()) {
				viewHolder.cb_persons_check.setChecked(true);
				viewHolder.cb_persons_check_more.setChecked(true);
			} else {
				viewHolder.cb_persons_check.setChecked(false);
				viewHolder.cb_persons_check_more.setChecked(false);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Single mode clears every flag, returns just the tapped member and finishes
					// at once.
					if (isSingleSelect) {
						for (int i = 0; i < memberList.size(); i++) {
							memberList.get(i).setIschecked(false);
						}
						memberList.get(position).setIschecked(true);
						selectPerson.clear();
						selectPerson.add(memberList.get(position));
						Intent intent = new Intent();
						intent.putExtra("selectPerson", selectPerson);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Toggles from the checkbox state, which getView set from ischecked, then
						// recounts to update the header title.
						if (viewHolder.cb_persons_check.isChecked() || viewHolder.cb_persons_check_more.isChecked()) {
							memberList.get(position).setIschecked(false);
						} else {
							memberList.get(position).setIschecked(true);
						}
						int checkedSum = checkedPersonSum();
						if (checkedSum > 0) {
							SelectPersonsActivity.this.setHeaderTitle("已选择 " + checkedSum + " 位执行人");
						} else {
							SelectPersonsActivity.this.setHeaderTitle("选择执行人");
						}
					}
					// Redraws the rows so the checkboxes follow the changed flags.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {

			@ViewInject(R.id.txt_fistletter)
			TextView txt_fistletter;
			@ViewInject(R.id.linl_firstetter)
			LinearLayout linl_firstetter;
			@ViewInject(R.id.image_title)
			ImageView image_title;
			@ViewInject(R.id.text_name)
			TextView text_name;
			@ViewInject(R.id.text_position)
			TextView text_position;
			@ViewInject(R.id.cb_persons_check)
			CheckBox cb_persons_check;
			@ViewInject(R.id.cb_persons_check_more)
			CheckBox cb_persons_check_more;
		}
	}

	/**
	 * 字母监听
	 * 
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Clears isScroll so the setSelection jump does not start the scroll-driven overlay.
			// Letters with no members are ignored.
			isScroll = false;
			Integer position = alphaIndexer.get(s);
			if (position != null) {
				int pos = position.intValue();
				listView.setSelection(pos);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}

	}

	/**
	 * Posted on handler with a one-second delay to hide the letter overlay.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * Fetches the contact list behind the loading dialog, which mhandler dismisses after the
	 * rebuilt list is processed.
	 */
	private void loadData() {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		Api.contact("", appContext, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				try {
					if (TextUtils.isEmpty(arg0.toString())) {
						return;
					} else {
						// A result of "107" shows the server message and sends the user back to
						// login. A result of "0" rebuilds memberList, and any other code only
						// shows the message when one is given.
						String string = arg0.getString("result");
						Log.v("DMFFEOVUFH", ">>>>  " + arg0.toString());
						if (string.equals("107")) {
							ToastUtil.showMessage(appContext, arg0.getString("descr"));
							ZjUtils.ExitAndtoLogin(SelectPersonsActivity.this);
						} else if (string.equals("0")) {
							// The list is cleared before refilling, so a repeat response does not
							// duplicate members. The list view is detached first; mhandler attaches a new adapter.
							listView.setAdapter(null);
							memberList.clear();
							// Stores the response's datatag, with "==" appended, under
							// "oa_contactlist".
							SPUtils.getInstance().setStringSP("oa_contactlist", arg0.getString("datatag") + "==");
							MailListBean listBean = MyJsonUtils.jsonToBean(arg0.toString(), MailListBean.class);
							List<MailMemberBean> beans = listBean.getMemberlist();
							ZjPersonSelectBean bean;
							for (int i = 0; i < beans.size(); i++) {
								bean = new ZjPersonSelectBean();
								bean.setMemberid(beans.get(i).getMemberid());
								bean.setMembername(beans.get(i).getRealname());
								bean.setNamepinyin(beans.get(i).getNamepinyin());
								bean.setAvatar(beans.get(i).getAvatar());
								bean.setDepid(beans.get(i).getDepid());
								if (!StringUtils.isEmpty(beans.get(i).getDepname())) {
									bean.setDepname(beans.get(i).getDepname());
								}
								memberList.add(bean);
							}
							dealWithData();
						} else {
							if (!StringUtils.isEmpty(arg0.getString("descr"))) {
								ToastUtil.showMessage(appContext, arg0.getString("descr"));
							}
						}
					}
				} catch (Exception e) {
					// JSONObject.getString throws on a missing key, so a parse failure or absent
					// field ends here with a generic failure toast.
					ToastUtil.showMessage(appContext, "失败");
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a network error the dialog is closed only if it is still showing, then a
				// network error toast appears.
				if (loadingDailog.isShowing()) {
					loadingDailog.dismiss();
				}
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

}
