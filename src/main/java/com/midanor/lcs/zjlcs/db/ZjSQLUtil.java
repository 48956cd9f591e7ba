/*
 * Keeps the app's local SQLite cache for one signed-in user through a single shared xUtils
 * DbManager: visit plans and their detail rows, notification, task and sale lists, visit-task
 * stores, the user record, a cached app version and images waiting to upload. getInstance supplies
 * the shared object, and init must run once before any other call, since every method reads
 * mDbUtils and would throw a NullPointerException while it is still null. Most methods catch the
 * DbException, print it and fall back to an empty list, null, 0, "" or false, so callers see a
 * failure only through these defaults. Visit plans and detail rows are tied only by
 * notificationid, and the user table is treated as a single row read through index 0.
 */
package com.midanor.lcs.zjlcs.db;

import android.content.Context;

import cn.brisarex.common.Base64Util;
import cn.brisarex.http.Response;

import com.amap.api.maps.model.LatLng;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.DetaillistBean;
import com.midanor.lcs.zjlcs.bean.ImagesInfoBean;
import com.midanor.lcs.zjlcs.bean.MailDepBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.bean.MessageInfo;
import com.midanor.lcs.zjlcs.bean.MessageListItemBean;
import com.midanor.lcs.zjlcs.bean.MyTaskNotificationBean;
import com.midanor.lcs.zjlcs.bean.SaleMessageListItemBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.VisitPlanBean;
import com.midanor.lcs.zjlcs.bean.ZjVersionBean;
import com.midanor.lcs.zjlcs.bean.ZjVisitTaskMsgBean;
import com.midanor.lcs.zjlcs.util.MapDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ZjSQLUtil {
	/**
	 * Created lazily on the first getInstance call and then shared, so every caller uses the same
	 * mDbUtils.
	 */
	private static ZjSQLUtil INSTANCE = null;
	public static ZjSQLUtil getInstance(){
		if (INSTANCE==null) {
			INSTANCE = new ZjSQLUtil();
		}
		return INSTANCE;
	}
	/**
	 * Places the database file in the directory that Android reports for app databases. Version 14
	 * is the schema version passed to xUtils.
	 */
	private static DbManager.DaoConfig getDaoConfig() {
		//database放在应用私有目录(databases)下
		File file = AppContext.getAppContext().getDatabasePath("lcs_db_mysql.db").getParentFile();
		return new DbManager.DaoConfig().setDbName("lcs_db_mysql.db")
								   .setDbDir(file)
								   .setDbVersion(14)
								   .setAllowTransaction(true);
	}
	//重新定义数据库管理对象
	private DbManager mDbUtils = null;
	
	/**
	 * Opens the database only on the first call; later calls keep the existing manager.
	 */
	public void init(Context context) {
		if (mDbUtils == null) {
			mDbUtils = x.getDb(getDaoConfig());
		}
	}
	/**
	 * 保存拜访计划信息(计划和明细)
	 * @param VisitPlanBeans
	 */
	public void saveVisitPlanBean(List<VisitPlanBean> VisitPlanBeans) {
		// A DbException stops the whole batch at the failing row. Rows saved before it remain.
		try {
			for (int i = 0; i < VisitPlanBeans.size(); i++) {
				VisitPlanBean VisitPlanBean = VisitPlanBeans.get(i);
				List<DetaillistBean> detaillists = VisitPlanBean.getDetaillist();
				// The plan row is saved or updated first, then each detail row is stamped with its
				// notificationid. Lookups and deletes of details go through that column only.
				mDbUtils.saveOrUpdate(VisitPlanBean );//拜访计划bean
				for (int j = 0; j < detaillists.size(); j++) {
					DetaillistBean detaillistsBeans = detaillists.get(j);
					detaillistsBeans.setNotificationid(VisitPlanBean.getNotificationid());
					mDbUtils.save(detaillistsBeans);//明细信息
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public Long findAllMessageCount() {

		try {
			// Counts rows in the notification table. It returns 0 if the query fails, so 0 can
			// mean either an empty table or an error.
			return mDbUtils.selector(MessageListItemBean.class).count();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0L;
	}
	/**
	 * 查询所有的系统通知消息信息
	 * @return
	 */
	public List<MessageListItemBean> findAllMessage() {
		List<MessageListItemBean> messageListBean;
		try {
			// orderBy(column, true) sorts in descending order, so the largest id comes first.
			messageListBean = mDbUtils.selector(MessageListItemBean.class).orderBy("id",true).findAll();
			if (messageListBean == null) {
				messageListBean = new ArrayList<MessageListItemBean>();
			}
		} catch (DbException e) {
			messageListBean = new ArrayList<MessageListItemBean>();
			e.printStackTrace();
		}
		return messageListBean;
	}

	/**
	 * 查询所有的任务信息
	 * @return
	 */
	public List<MyTaskNotificationBean> findAllTask() {
		List<MyTaskNotificationBean> myTaskBean=null;
		try {
			// Sorted by notificationid in descending order. Empty tables and errors both give an
			// empty list, never null.
			myTaskBean = mDbUtils.selector(MyTaskNotificationBean.class).orderBy("notificationid",true).findAll();
			if (myTaskBean == null) {
				myTaskBean = new ArrayList<MyTaskNotificationBean>();
			}
		} catch (DbException e) {
			myTaskBean = new ArrayList<MyTaskNotificationBean>();
			e.printStackTrace();
		}
		return myTaskBean;
	}

	/**
	 * 根据notificationid查询明细表
	 * @return
	 */
	public List<DetaillistBean> findAllDeataillist(int notificationid) {
		List<DetaillistBean> DetaillistBeans=null;
		try {
			// Matches every detail row stamped with this plan's notificationid. If the query
			// fails, the result stays null rather than an empty list, so callers must check for
			// null.
			DetaillistBeans = mDbUtils.selector(DetaillistBean.class).where(
					"notificationid", "=", notificationid).findAll();
			if (DetaillistBeans == null) {
				DetaillistBeans = new ArrayList<DetaillistBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return DetaillistBeans;
	}
	/**
	 * 按照ID大小排序 查询出ID最大的那条Message数据
	 * 
	 * @return
	 */
	public MessageListItemBean findBigIdMessage() {
		MessageListItemBean lastServiceId=null;
		try {
			// Descending order, so findFirst returns the row with the largest id, or null if the
			// table is empty or the query fails.
			lastServiceId =mDbUtils.selector(MessageListItemBean.class).orderBy("id",true).findFirst();// 查询出ID最大的那条数据
		} catch (DbException e) {
			e.printStackTrace();
		}
		return lastServiceId;
	}

	/**
	 * 查询出Task表中最大的那个notificationid
	 *
	 * @return
	 */
	public MyTaskNotificationBean findBigTaskId() {
		MyTaskNotificationBean myTaskBean = null;
		try {
			// Same pattern as findBigIdMessage, keyed on notificationid. Returns null for an empty
			// table.
			myTaskBean = mDbUtils.selector(MyTaskNotificationBean.class).orderBy("notificationid",true).findFirst();// 查询出ID最大的那条数据
		} catch (DbException e) {
			e.printStackTrace();
		}
		return myTaskBean;
	}
	/**
	 * 按照ID大小排序 查询出ID最大的那条Sale数据
	 * @return
	 */
	public SaleMessageListItemBean findBigIdSale() {
		SaleMessageListItemBean lastSaleId=null;
		try {
			// Returns the sale row with the largest id, or null.
			lastSaleId =mDbUtils.selector(SaleMessageListItemBean.class).orderBy("id",true).findFirst();// 查询出ID最大的那条数据
		} catch (DbException e) {
			e.printStackTrace();
		}
		return lastSaleId;
	}
	/**
	 * 按照notificationid大小排序 查询出notificationid最大的那条Visit数据
	 * @return
	 */
	public VisitPlanBean findBigIdVisit() {
		VisitPlanBean lastVisitId=null;
		try {
			// Returns the plan with the largest notificationid, or null if there are no plans.
			lastVisitId =mDbUtils.selector(VisitPlanBean.class).orderBy("notificationid",true).findFirst();// 查询出notificationid最大的那条数据
		} catch (DbException e) {
			e.printStackTrace();
		}
		return lastVisitId;
	}
	/**
	 * 查询所有的拜访通知消息信息
	 * @return
	 */
	public List<VisitPlanBean> findAllVisit() {
		List<VisitPlanBean> VisitBeans=null;
		try {
			// An empty table gives an empty list. A DbException leaves the result null.
			VisitBeans = mDbUtils.selector(VisitPlanBean.class).orderBy("notificationid",true).findAll();
			if (VisitBeans == null) {
				VisitBeans = new ArrayList<VisitPlanBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return VisitBeans;
	}
	/**
	 * 按照指定消息的类型，更新该消息的类型数量
	 * @param notitype
	 */
	public void updateNewMessageCount(int notitype,int newmessagecount) {
		try {
			// The catch covers Exception, so when no row has this notitype, the
			// NullPointerException from the null result is swallowed and nothing changes. Only the
			// newmessagecount column is written.
			MessageInfo LoginBean = mDbUtils.selector(MessageInfo.class).where("notitype","=",notitype).findFirst();
			LoginBean.setNewmessagecount(newmessagecount);
			mDbUtils.update(LoginBean, "newmessagecount");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询所有的客户消息信息
	 * @return
	 */
	public List<SaleMessageListItemBean> findAllSale() {
		List<SaleMessageListItemBean> SaleBeans=null;
		try {
			// Newest (largest id) first. Returns null when the query throws.
			SaleBeans = mDbUtils.selector(SaleMessageListItemBean.class).orderBy("id",true).findAll();
			if (SaleBeans == null) {
				SaleBeans = new ArrayList<SaleMessageListItemBean>();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return SaleBeans;
	}
	/** 查询Visit表中有多少条数据
	 *
	 * @return
	 */
	public Long findAllVisitCount() {

		try {
			// Returns 0 on error, the same as for an empty table.
			return mDbUtils.selector(VisitPlanBean.class).count();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0L;
	}
	/** 查询Task表中有多少条数据
	 *
	 * @return
	 */
	public Long findTaskAllMessageCount() {

		try {
			// Used by deleteTaskIdMax to skip trimming when the table is empty.
			return mDbUtils.selector(MyTaskNotificationBean.class).count();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0L;
	}
	/**
	 * 查询Sale表中有多少条数据
	 *
	 * @return
	 */
	public Long findSaleAllMessageCount() {

		try {
			// Used by deleteSaleIdMax as its empty-table guard.
			return mDbUtils.selector(SaleMessageListItemBean.class).count();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0L;
	}
	/**
	 * 删除Message表中的所有数据
	 */
	public void deleteAllData() {
		try {
			// Clears only the notification list table.
			mDbUtils.delete(MessageListItemBean.class);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 将List集合中的数据存到数据库里面
	 *
	 * @param messagebeans
	 */
	public void saveMessage(List<MessageListItemBean> messagebeans) {
		// Each row goes through save, which swallows its own DbException. A failed row is skipped
		// and the loop continues.
		for (int i = 0; i < messagebeans.size(); i++) {
			MessageListItemBean messageListItemBean = messagebeans.get(i);
			getInstance().save(messageListItemBean);
		}
	}
	/**
	 * 将List集合中的数据存到数据库里面
	 *
	 * @param messagebeans
	 */
	public void saveSale(List<SaleMessageListItemBean> messagebeans) {
		// Same as saveMessage, for sale rows.
		for (int i = 0; i < messagebeans.size(); i++) {
			SaleMessageListItemBean messageListItemBean = messagebeans.get(i);
			getInstance().save(messageListItemBean);
		}
	}
	/**
	 * 删除Visit表中的所有数据
	 */
	public void deleteVisitAllData() {
		try {
			// Plans and their detail rows are cleared together, so no details are left pointing at
			// deleted plans.
			mDbUtils.delete(VisitPlanBean.class);
			mDbUtils.delete(DetaillistBean.class);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}
	/**
	 * 删除Task表中的所有数据
	 */
	public void deleteTaskAllData() {
		try {
			// Clears only the task table.
			mDbUtils.delete(MyTaskNotificationBean.class);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}
	/**
	 * 删除Sale表中的所有数据
	 */
	public void deleteSaleAllData() {
		try {
			// Clears only the sale table.
			mDbUtils.delete(SaleMessageListItemBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 按列表条数删除Message中Id最小的数据
	 */
	public void deleteIdMax(List<MessageListItemBean> newMessageListItemBean) {
		try {
			// Trims the table by the size of the incoming list. orderBy(id, false) sorts in
			// ascending order, so each pass deletes the current smallest id. Example: with ids 1
			// to 5 and a 2-item list, ids 1 and 2 are removed. The loop stops early once the table
			// is empty.
			if(getInstance().findAllMessageCount()!=0){
				for (int i = 0; i < newMessageListItemBean.size(); i++) {
					MessageListItemBean LastId = mDbUtils.selector(MessageListItemBean.class).orderBy("id",false).findFirst();
					if (LastId == null) break;
					// getIDS supplies the primary-key value for deleteById.
					mDbUtils.deleteById(MessageListItemBean.class, LastId.getIDS());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 按列表条数删除Visit中notificationid最小的数据，并删除对应的明细表信息
	 */
	public void deleteVisitIdMax(List<VisitPlanBean> newVisitBean) {
		try {
			// Like deleteIdMax, but each pass removes the plan with the smallest notificationid.
			// It also deletes every detail row carrying that notificationid.
			if(getInstance().findAllVisitCount()!=0){
				for (int i = 0; i < newVisitBean.size(); i++) {
					VisitPlanBean LastId = mDbUtils.selector(VisitPlanBean.class).orderBy("notificationid",false).findFirst();
					if (LastId == null) break;
					mDbUtils.deleteById(VisitPlanBean.class, LastId.getIDS());
					// The details are looked up after the plan row is gone. They live in their own
					// table, so they are still found by notificationid.
					List<DetaillistBean> DetaillistBeans=getInstance().findAllDeataillist(LastId.getNotificationid());
					if(DetaillistBeans!=null){
						for (int i1 = 0; i1 < DetaillistBeans.size(); i1++) {
							// This delete removes all matching detail rows at once, whatever the
							// value of the surrounding loop index.
							mDbUtils.delete(DetaillistBean.class,
							WhereBuilder.b("notificationid", "=", LastId.getNotificationid()));
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 按列表条数删除Task中notificationid最小的数据
	 */
	public void deleteTaskIdMax(List<MyTaskNotificationBean> myTaskBeans) {
		try {
			// Deletes one lowest-notificationid task per item in the given list. It skips the work
			// when the table is already empty.
			if(getInstance().findTaskAllMessageCount()!=0){
				for (int i = 0; i < myTaskBeans.size(); i++) {
					MyTaskNotificationBean LastId = mDbUtils.selector(MyTaskNotificationBean.class).orderBy("notificationid",false).findFirst();
					if (LastId == null) break;
					mDbUtils.deleteById(MyTaskNotificationBean.class, LastId.getIDS());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 按列表条数删除Sale中Id最小的数据
	 */
	public void deleteSaleIdMax(List<SaleMessageListItemBean> newSaleBean) {
		try {
			// Deletes one lowest-id sale row per item in the given list, stopping once the table
			// is empty.
			if(getInstance().findSaleAllMessageCount()!=0){
				for (int i = 0; i < newSaleBean.size(); i++) {
					SaleMessageListItemBean LastId = mDbUtils.selector(SaleMessageListItemBean.class).orderBy("id",false).findFirst();
					if (LastId == null) break;
					mDbUtils.deleteById(SaleMessageListItemBean.class, LastId.getIDS());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 清空一个表中的所有数据
	 *
	 * @param cla
	 */
	@SuppressWarnings("rawtypes")
	public void clearTable(Class cla) {
		try {
			// Deletes every row of the table mapped to the given class. Failures are only printed.
			mDbUtils.delete(cla);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据名称 删除一个表中的所有相同的那条数据数据
	 *
	 * @param cla
	 */
	@SuppressWarnings("rawtypes")
	public void deleteData(Class cla, String name, String value) {
		try {
			// Removes every row whose column equals the value, not only the first match.
			mDbUtils.delete(cla, WhereBuilder.b(name, "=", value));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存或更新用户信息---这张表只做有没有登录过的验证
	 *
	 * @param info
	 * @param b
	 */
	public void saveUser(UserInfo info, boolean b) {
		try {
			// Only the first stored row is treated as the current user.
			List<UserInfo> users = mDbUtils.findAll(UserInfo.class);
			if (users != null && users.size() > 0) {
				// A different phone number, or b set to true, wipes the user-scoped tables and the
				// image disk cache. The same number with b false keeps the cached data.
				if (!users.get(0).getPhonenumber().equals(info.getPhonenumber()) || b) {
					deleteUserInfoData();
				}
				// Reuses the stored row's id so saveOrUpdate overwrites that row instead of adding
				// a second user. getToken and getUserInfo read index 0 only.
				info.setId(users.get(0).getId());
				mDbUtils.saveOrUpdate(info);
			} else {
				// First login on this device, so the info becomes the only user row.
				mDbUtils.saveOrUpdate(info);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空该数据库有关用户信息
	 */
	private void deleteUserInfoData() {
		try {
			/* 清除缓存中的图片 */
			ZjImageLoad.getInstance().clearDiscCache();

			// Each delTable catches its own DbException, so one failing table does not stop the
			// rest from being cleared.
			delTable(ZjVisitTaskMsgBean.class);
			delTable(MessageListItemBean.class);
			delTable(SaleMessageListItemBean.class);
			delTable(DetaillistBean.class);
			delTable(VisitPlanBean.class);
			delTable(MessageInfo.class);
			delTable(MailMemberBean.class);
			delTable(MailDepBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row of one table, printing and absorbing a DbException.
	 */
	private void delTable(Class<?> clazz) {
		try {
			mDbUtils.delete(clazz);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取保存在本地App的登录用户基本信息<br>
	 *
	 * @return UserInfo类型
	 */
	public UserInfo getUserInfo() {
		// Returns the first stored user, or a new empty UserInfo when there is none or the query
		// fails. It never returns null.
		try {
			List<UserInfo> UserLoginInfos = mDbUtils
					.findAll(UserInfo.class);
			if (UserLoginInfos != null && UserLoginInfos.size() > 0)
				return UserLoginInfos.get(0);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return new UserInfo();
	}

	/**
	 * 获取保存在本地App的登录令牌<br>
	 * 出现异常则返回空,并打印异常堆栈信息
	 *
	 * @return 登录令牌
	 */
	public String getToken() {
		String _authtoken = "";
		try {
			// An empty table throws IndexOutOfBoundsException and a null list throws
			// NullPointerException. Both are caught below, and "" is returned.
			_authtoken = mDbUtils.findAll(UserInfo.class).get(0).getAuthtoken();
			// A null or whitespace-only token is normalised to "", so callers never get null.
			if (_authtoken == null || _authtoken.trim().length() == 0) {
				return _authtoken = "";
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _authtoken;
	}
	/**
	 * 获取保存在本地App的登录人的成员id<br>
	 * 出现异常则返回空,打印异常堆栈信息
	 *
	 * @return 成员id
	 */
	public String getMemberId() {
		String _memberid = "";
		try {
			// Same lookup as getToken, for the member id. Any failure or blank value returns "".
			_memberid = mDbUtils.findAll(UserInfo.class).get(0).getMemberid();
			if (_memberid == null || _memberid.trim().length() == 0){
				return _memberid = "";
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _memberid;
	}
	/**
	 * 判断本地有没有登录过 true:登录<br>
	 * token = 0 和 token = "" 算作未登录
	 *
	 * @return
	 */
	public boolean isLogin() {
		// Each getToken call queries the table again. A token that trims to "" or to "0" counts as
		// logged out. Example: " 0 " gives false, "abc" gives true.
		return ((this.getToken().trim().length() == 0) || this.getToken().trim().equals("0")) ? false : true;
	}

	/**
	 * 清除登录令牌
	 */
	public void clearUser() {
		try {
			List<UserInfo> UserLoginInfos = mDbUtils
					.findAll(UserInfo.class);
			// Blanks only the authtoken column, so isLogin turns false while the phone number and
			// other fields stay stored.
			if (UserLoginInfos != null && UserLoginInfos.size() > 0) {
				UserInfo LoginInfo = UserLoginInfos.get(0);
				LoginInfo.setAuthtoken("");
				mDbUtils.update(LoginInfo, "authtoken");
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 只更新手机号码
	 */
	public void updateUserPhonenumber(String phonenumber) {
		try {
			List<UserInfo> UserLoginInfos = mDbUtils
					.findAll(UserInfo.class);
			// Only the phonenumber column is written. Nothing happens when no user is stored.
			if (UserLoginInfos != null && UserLoginInfos.size() > 0) {
				UserInfo LoginInfo = UserLoginInfos.get(0);
				LoginInfo.setPhonenumber(phonenumber);
				mDbUtils.update(LoginInfo, "phonenumber");
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 只更新头像
	 */
	public void updateUserHead(String imgurl) {
		try {
			List<UserInfo> UserLoginInfos = mDbUtils
					.findAll(UserInfo.class);
			// Only the avatar column is written.
			if (UserLoginInfos != null && UserLoginInfos.size() > 0) {
				UserInfo LoginInfo = UserLoginInfos.get(0);
				LoginInfo.setAvatar(imgurl);
				mDbUtils.update(LoginInfo, "avatar");
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取已计划拜访的商家
	 * @return
	 */
	public List<ZjVisitTaskMsgBean> getPlannedData() {
		try {
			// plantype "1" marks planned stores. Sorting by distance in ascending order lists the
			// nearest first, using values written by setPlannedDataByLatLng. Returns null if the
			// query throws.
			return mDbUtils.selector(ZjVisitTaskMsgBean.class)
					.where("plantype", "=", "1")
					.orderBy("distance", false)
					.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取临时商家
	 * @return
	 */
	public List<ZjVisitTaskMsgBean> getTemporaryData() {
		try {
			// plantype "2" marks temporary stores, listed by createtime with the newest first.
			return mDbUtils.selector(ZjVisitTaskMsgBean.class)
					.where("plantype", "=", "2")
					.orderBy("createtime", true)
					.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按照位置信息去设置已计划商家的距离
	 * @param latLng
	 */
	public void setPlannedDataByLatLng(LatLng latLng){
		try {
			// Recomputes and stores each planned store's distance from the given position, so that
			// a later getPlannedData sorts by it.
			List<ZjVisitTaskMsgBean> list = mDbUtils.selector(ZjVisitTaskMsgBean.class)
					.where("plantype", "=", "1")
					.findAll();
			if(list!=null&&list.size()>0){
				for(int i=0;i<list.size();i++){
					ZjVisitTaskMsgBean taskMsgBean = list.get(i);
					// getDistance takes longitude before latitude for both points. The store's
					// coordinates come first, then the current position.
					taskMsgBean.setDistance(
							MapDistance.getDistance(
									taskMsgBean.getLng(),
									taskMsgBean.getLat(),
									latLng.longitude,
									latLng.latitude,
									true));
					// Writes only the distance column of each row.
					mDbUtils.update(taskMsgBean,"distance");
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取今天已经添加过的临时拜访的商家
	 * @return
	 */
	public List<DbModel> getTodayTemporary(){
		String todate = "";
		todate = ZjUtils.dateCycle(new Date());
		try {
			// The LIKE pattern is a prefix match, so rows count as today's only if their
			// createtime string begins with the text from ZjUtils.dateCycle. The result rows carry
			// only the storeid column.
			return mDbUtils.findDbModelAll(new SqlInfo("select storeid from visittaskmsg where plantype='2' and createtime like '"+todate+"%'"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 清除本地临时计划表
	 */
	public void delTemporary(){
		try {
			// Removes every temporary store (plantype "2") and keeps planned ones.
			mDbUtils.delete(ZjVisitTaskMsgBean.class, WhereBuilder.b("plantype", "=", "2"));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定主键数据
	 */
	public void delTemporaryById(long id){
		try {
			// id is the row's primary key.
			mDbUtils.deleteById(ZjVisitTaskMsgBean.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 仅仅更新已拜访数
	 * @param bean
	 */
	public void updateVisitTaskMsgVisitedcount(ZjVisitTaskMsgBean bean){
		try {
			// hassignout is written along with visitedcount. Other changed fields on the bean are
			// not saved.
			mDbUtils.update(bean, "visitedcount", "hassignout");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 仅仅更新最后拜访时间
	 * @param bean
	 */
	public void updateVisitTaskMsgLastvisittime(ZjVisitTaskMsgBean bean){
		try {
			// Writes lastvisittime and hassignout only.
			mDbUtils.update(bean, "lastvisittime", "hassignout");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新有关于该商家的所有的经纬度
	 * @param bean
	 */
	public void updateShopLatLng(ZjVisitTaskMsgBean bean){
		try {
			// Copies the coordinates to every row with the same storeid, whether planned or
			// temporary. Planned rows keep their old distance until setPlannedDataByLatLng runs
			// again.
			List<ZjVisitTaskMsgBean> list = mDbUtils.selector(ZjVisitTaskMsgBean.class)
					.where("storeid", "=", bean.getStoreid())
					.findAll();
			for(int i=0;i<list.size();i++){
				ZjVisitTaskMsgBean taskMsgBean = list.get(i);
				taskMsgBean.setLng(bean.getLng());
				taskMsgBean.setLat(bean.getLat());
				mDbUtils.update(taskMsgBean,"lng","lat");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * App更新时一些数据升级工作
	 */
	public void dataUpgrade(){
		//清空临时缓存的json数据
		HttpApiClient.mCommonJson = null;
		// Both static caches in HttpApiClient are reset, so the next request reloads them.
		HttpApiClient.mCommonStr = null;
	}

	/**
	 * 表添加一个字段
	 */
	private void addColumn(Class<?> clazz,String addFieldName){
		try {
			// Any DbException is printed and the caller continues.
			mDbUtils.addColumn(clazz, addFieldName);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缓存版本号
	 * @return
	 */
	public String getAppVersion(){
		try {
			// Returns the first row's version name, or "" when none is stored or the query fails.
			List<ZjVersionBean> list = mDbUtils.findAll(ZjVersionBean.class);
			if(list!=null&&list.size()>0){
				return list.get(0).getVersionname();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 保存缓存版本号
	 * @param appVersion
	 */
	public void savwAppVersion(String appVersion,int versionCode){
		try {
			// Adds the versioncode column before the table is read. If this fails, the save still
			// goes ahead.
			addColumn(ZjVersionBean.class,"versioncode");
			List<ZjVersionBean> list = mDbUtils.findAll(ZjVersionBean.class);
			// Reuses the first stored row instead of adding another, so getAppVersion keeps
			// reading index 0.
			if(list!=null&&list.size()>0){
				ZjVersionBean bean = list.get(0);
				bean.setVersionname(appVersion);
				bean.setVersioncode(versionCode);
				mDbUtils.update(bean,"versionname");
			}else{
				ZjVersionBean bean = new ZjVersionBean();
				bean.setVersionname(appVersion);
				bean.setVersioncode(versionCode);
				mDbUtils.save(bean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除该表的所有数据
	 */
	public void deleteByBean(Class<?> clazz){
		try {
			// Deletes every row of the table mapped to the given class.
			mDbUtils.delete(clazz);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存数据<br>
	 * 将实体类保存到本地缓存
	 *
	 * @param entity 需存入缓存的内容
	 * @return true 成功 <br> false 失败
	 */
	public boolean save(Object entity){
		try {
			// saveOrUpdate inserts a new row or replaces an existing one with the same primary
			// key.
			mDbUtils.saveOrUpdate(entity);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 保存图片到数据库中
	 * @param k Key
	 * @param v Values
	 * @return true 为成功，false 为失败
	 */
	public boolean saveImageToLocal(String k, byte[] v) {
		ImagesInfoBean threadInfo = new ImagesInfoBean();
		threadInfo.setUrl(String.valueOf(k));
		// The bytes are stored as Base64 text, keyed by the URL.
		threadInfo.setBytes(Base64Util.encode(v));
		boolean saved = save(threadInfo);
		// The upload is attempted even if the save failed. The return value reports only the local
		// save.
		uploadImage(threadInfo);
		return saved;
	}

	/**
	 * 上传本地保存的图片（应用启动时上传之前未成功的）
	 */
	public void uploadLocalImages() {
		try {
			List<ImagesInfoBean> images = mDbUtils.findAll(ImagesInfoBean.class);
			// Rows still present here are those whose earlier upload got no "0" result. Each one
			// is sent again.
			for (int i = 0; images != null && i < images.size(); i++) {
				uploadImage(images.get(i));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把图片上传到它的地址，服务器收到后从本地删除
	 */
	private void uploadImage(final ImagesInfoBean image) {
		// No error listener is passed. A failed request leaves the row in place for the next
		// uploadLocalImages.
		Api.uploadRealFile(AppContext.getAppContext(), image.getUrl(), image.getBytes(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The local copy is removed only when the server reports result "0". Any other
				// reply keeps it.
				if ("0".equals(response.optString("result"))) {
					deleteByUrl(image.getUrl(), ImagesInfoBean.class);
				}
			}
		}, null);
	}

	/**
	 * 查询本地缓存，返回查询结果的集合，结构为：Cla类型的集合或子类集合
	 *
	 * @param clazz Cla类型或其子类
	 * @return 所得位到对象的集合，之后需要手动强转成查询前的Class类型
	 */
	public <T> List<T> findAllDataByBean(Class<T> clazz) {
		List<T> all;
		try {
			// The mapped table must have an id column. Otherwise the exception is caught and an
			// empty list is returned. Rows come with the largest id first.
			all = mDbUtils.selector(clazz).orderBy("id",true).findAll();
			if (all == null) {
				all = new ArrayList<T>();
			}
		} catch (Exception e) {
			all = new ArrayList<T>();
			e.printStackTrace();
		}
		return all;
	}

	/**
	 * 使用指定列名表达式更新实体类(对应表)对象. <br/>
	 *
	 * @param entity 要更新内容的实体类
	 * @param properties 表达式(需要updata的字段，要和实体类中字段一致)
	 * @return true成功 、false失败
	 */
	public synchronized boolean update(Object entity, String... properties){
		try {
			mDbUtils.update(entity, properties);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 条件查询部分数据<br>
	 * 根据实体类名、查询列名、及对比符号，查询本地缓存
	 *
	 * @param clazz 查询目标的实体类对象
	 * @param columnName 查询字段名，和clazz中的字段对应
	 * @param str 比较符号
	 * @param o 字段名为columnName的数据
	 *
	 * @return 得到的对象集合
	 */
	public <T> List<T> findDataFromBeanByColumnName(Class<T> clazz, String columnName, String str, Object o){
		try {
			// str is the comparison operator passed to the where clause, such as "=". Returns null
			// on DbException.
			return mDbUtils.selector(clazz).where(columnName, str, o).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 条件查询部分数据<br>
	 * 根据实体类名、查询列名、及对比符号，查询本地缓存,orderColumn:按什么字段排序
	 *
	 * @param clazz 查询目标的实体类对象
	 * @param columnName 查询字段名，和clazz中的字段对应
	 * @param str 比较符号
	 * @param o 字段名为columnName的数据
	 *
	 * @return 得到的对象集合
	 */
	public <T> List<T> findDataFromBeanByColumnNameOrderby(Class<T> clazz, String columnName, String str, Object o,String orderColumn){
		try {
			// The single-argument orderBy sorts in ascending order.
			return mDbUtils.selector(clazz).where(columnName, str, o).orderBy(orderColumn).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 条件查询部分数据<br>
	 * 根据实体类名、查询列名、及对比符号，查询本地缓存 ，如果满足两个条件
	 */
	public <T> List<T> findDataFromBeanByColumnNameAnd(Class<T> clazz, String columnName,
												   String str, Object o,String columnName1,
												   String str1,Object o1){
		try {
			// Both conditions must hold, since they are joined with AND.
			return mDbUtils.selector(clazz).where(columnName, str, o)
					.and(columnName1, str1, o1).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询第一条数据<br>
	 * 如果表为空，则返回null
	 *
	 * @param clazz
	 * @return
	 */
	public Object findFirstDataByBean(Class<?> clazz) {
		try {
			mDbUtils.findFirst(clazz);
			// No order is set, so the row returned is whichever the database yields first. Returns
			// null for an empty table or on any exception.
			return mDbUtils.selector(clazz).findFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据url查询相应对象(表)
	 * @param url
	 * @return object
	 */
	public <T> T findByUrl(String url,Class<T> clazz){
		WhereBuilder b = WhereBuilder.b();
		b.and("url", "=", url);
		try {
			// Returns the first row whose url column equals url, or null.
			return mDbUtils.selector(clazz).where(b).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据url删除相应数据
	 *
	 * @param url
	 * @param clazz
	 */
	public void deleteByUrl(String url, Class<?> clazz) {
		WhereBuilder b = WhereBuilder.b();
		b.and("url", "=", url);
		try {
			// Removes every row with that url. The upload callback relies on this to drop the
			// cached image.
			mDbUtils.delete(clazz, b);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
