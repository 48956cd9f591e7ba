package com.midanor.lcs.zjlcs.api;
import cn.brisarex.http.Response;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders: each method fills a JSONObject body, adds the authtoken read from
 * ZjSQLUtil and posts it with HttpApiClient to the host named by the getRealUrl key. A
 * JSONException is only printed, and the request is still posted with whatever keys were put
 * before it. In most methods authtoken is put last, so any earlier failing put sends a body
 * without the token. With org.json, a null value removes the key instead of sending JSON null, and
 * a NaN or infinite double makes put throw.
 */
public class Api {

	/**
	 * 新创建审批
	 */
	public  static void addcustomtaskllv2(	int tasktypeid, String tasktitle, String oacode,JSONArray listoptions,
											int approvaltype,JSONArray listapprovalids,
											boolean isallowendedit,JSONArray executorlist,
											String globalstarttime,String globalendtime,
											String repeatstarttime,String repeatgendtime,
											String remark,int loopmode,
											int interval,int aheadminutes, AppContext context, Response.Listener<JSONObject> listener,
											Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("tasktypeid", tasktypeid);
			jsonObject.put("tasktitle", tasktitle);
			jsonObject.put("oacode", oacode);
			// listoptions, listapprovalids and executorlist are nested as JSON arrays. A null
			// array is left out of the body.
			jsonObject.put("listoptions", listoptions);
			jsonObject.put("approvaltype", approvaltype);
			jsonObject.put("listapprovalids", listapprovalids);
			jsonObject.put("isallowendedit", isallowendedit);
			jsonObject.put("executorlist", executorlist);
			jsonObject.put("globalstarttime", globalstarttime);
			jsonObject.put("globalendtime", globalendtime);
			jsonObject.put("repeatstarttime", repeatstarttime);
			// The parameter repeatgendtime is sent under the key repeatendtime.
			jsonObject.put("repeatendtime", repeatgendtime);
			jsonObject.put("remark", remark);
			jsonObject.put("loopmode", loopmode);
			jsonObject.put("interval", interval);
			jsonObject.put("aheadminutes", aheadminutes);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}


		HttpApiClient.postVolleyJsonRequest(
				context, getRealUrl("LCS_HOST_OA_V2"), "addcustomtaskllv2", jsonObject,
				listener, errorListener);
	}
	/**
	 * 新增门店坐标变更申请
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void addchangecoorapproval(boolean isst, int storeitemid, double lon, double lat,
											 String pcode, String cicode, String dicode, String addressdetail, String descr, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			// storeitemid is sent as storeid, lon as lng, and pcode, cicode and dicode as
			// province, city and district.
			jsonObject.put("storeid", storeitemid);
			// A NaN or infinite lon or lat makes put throw. The body then goes out without the
			// address fields, descr, issalevisit and authtoken.
			jsonObject.put("lng", lon);
			jsonObject.put("lat", lat);
			jsonObject.put("province", pcode);
			jsonObject.put("city", cicode);
			jsonObject.put("district", dicode);
			jsonObject.put("address", addressdetail);
			jsonObject.put("descr", descr);
			// isst is sent under the key issalevisit.
			jsonObject.put("issalevisit", isst);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}


		HttpApiClient.postVolleyJsonRequest(
				context, getRealUrl("LCS_HOST_OA_V2"), "addchangecoorapproval", jsonObject,
				listener, errorListener);
	}


	public static void getstorecoops(int storeId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getstorecoops", jsonObject, listener, errorListener);

	}
	public static void copyorder(int orderId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", orderId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "copyorder", jsonObject, listener, errorListener);

	}
	public static void getcoopproduct(int storeId, int coopid,int memberid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();

		try {
			// This body uses storeId with a capital I, unlike the storeid key in the other calls.
			// JSON keys are case-sensitive.
			jsonObject.put("storeId", storeId);
			jsonObject.put("coopid", coopid);
			jsonObject.put("memberid", memberid);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "getcoopproduct", jsonObject, listener, errorListener);

	}


	public static void getOnsaleProduct(int storeid, boolean iscompeting, JSONArray productCategory, int ispromotion, double startingPrice, double endingPrice, int sortterm, int sorttype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("storeid", storeid);
			jsonObject.put("iscompeting", iscompeting);
			// productCategory, startingPrice and endingPrice are camel-case keys, while the
			// endpoint name is all lower case.
			jsonObject.put("productCategory", productCategory);
			jsonObject.put("ispromotion", ispromotion);
			// A NaN or infinite price throws here, so sortterm, sorttype and authtoken would be
			// missing from the posted body.
			jsonObject.put("startingPrice", startingPrice);
			jsonObject.put("endingPrice", endingPrice);
			jsonObject.put("sortterm", sortterm);
			jsonObject.put("sorttype", sorttype);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "getonsaleproduct", jsonObject, listener, errorListener);

	}
	/**
	 * 门店订单统计
	 * @param sortType 排序字段
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getstoreorderstatic(int storeId, int ordertype, String startDate, String endDate,int isStore,int sortType, int pageIndex, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeId);
			jsonObject.put("ordertype", ordertype);
			jsonObject.put("starttime", startDate);
			jsonObject.put("endtime", endDate);
			// isStore is sent as viewtype and sortType as datasort.
			jsonObject.put("viewtype", isStore);
			jsonObject.put("datasort", sortType);
			jsonObject.put("pageindex", pageIndex);
			// The page size is fixed at 10; only pageIndex comes from the caller.
			jsonObject.put("pagesize", 10);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getstoreorderstatic", jsonObject, listener, errorListener);

	}

	/**
	 * 拜访计划列表
	 * @param pageIndex
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getstorevisitplanlist(int storeId, int daytype, String plandate, String plandate2, int datakind, int pageIndex, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeId);
			// daytype is sent as type, plandate and plandate2 as startdate and enddate, and
			// datakind as viewtype.
			jsonObject.put("type", daytype);
			jsonObject.put("startdate", plandate);
			jsonObject.put("enddate", plandate2);
			jsonObject.put("viewtype", datakind);
			jsonObject.put("pageindex", pageIndex);
			// The page size is fixed at 10.
			jsonObject.put("pagesize", 10);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SALEVISIT_V2"), "getstorevisitplanlist", jsonObject, listener, errorListener);

	}
	/**
	 * 商品库存查询
	 */
	public static void getstoreproductstock(int storeid, int brandid,  int category, int stocktype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeid);
			jsonObject.put("brandid", brandid);
			jsonObject.put("category",category);
			jsonObject.put("stocktype", stocktype);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getstoreproductstock", jsonObject, listener, errorListener);
	}
	/**
	 * 获取广告
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getadvertising(AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS_V2"), "getadvertising", jsonObject, listener, errorListener);
	}
	/**
	 * 获取竞争促销列表
	 * @param status 为100时不传该条件
	 * @param listener
	 * @param errorListener
	 */
	public static void getcompetingpromotionlist(int storeid,int pageIndex,String   promotionName,int status,int CompetingId,AppContext context,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeid);
			// Paging keys here are camel-case pageIndex and pageSize, unlike the pageindex and
			// pagesize used by the other list calls.
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("promotionname",promotionName);
			jsonObject.put("pageSize", 10);
			// 100 is the sentinel for no status filter. In that case the key is left out rather
			// than sent. For example, status 0 is sent, but status 100 is not.
			if(status!=100){
				jsonObject.put("status", status);
			}
			jsonObject.put("competingId", CompetingId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_MARKETING_V2"), "getcompetingpromotionlist", jsonObject, listener, errorListener);
	}
	/*
		盘点单提交
	 */
	public static void addstoreproductstock(int storeId, List stocklist, int stocktype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("storeid", storeId);
			jsonObject.put("stocktype", stocktype);
			// The list is turned into JSON text and parsed back. If that text is not a JSON array,
			// the constructor throws and the request goes out with only storeid and stocktype,
			// with no stocklist and no authtoken.
			JSONArray productcategory = new JSONArray(MyJsonUtils.objectToJson(stocklist));

			jsonObject.put("stocklist", productcategory);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "addstoreproductstock", jsonObject, listener, errorListener);
	}

	/**
	 * 商品库存记录
	 */

	public static void getproductstocklist(int storeid, int productid,  int pageIndex, int stocktype, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("storeid", storeid);
			jsonObject.put("productid", productid);
			jsonObject.put("pageindex", pageIndex);
			// The page size is fixed at 10.
			jsonObject.put("pagesize", 10);
			jsonObject.put("stocktype", stocktype);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getproductstocklist", jsonObject, listener, errorListener);
	}

	/**
	 * 新增门店收货地址
	 */
	public static void addstoreaddress(int storeid, String provinCe, String cityCode, String countyCode,
									   String address, String recipientName, String recipientPhoneNumber, String sex,
									   double lon, double lat, boolean iscompatibly, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeid", storeid);
			jsonObject.put("province", provinCe);
			jsonObject.put("city", cityCode);
			jsonObject.put("district", countyCode);
			jsonObject.put("address", address);
			jsonObject.put("recipientname", recipientName);
			jsonObject.put("recipientphonenumber", recipientPhoneNumber);
			jsonObject.put("sex", sex);
			// A NaN or infinite coordinate throws here, so issync and authtoken would be missing
			// from the posted body.
			jsonObject.put("lng", lon);
			jsonObject.put("lat", lat);
			// iscompatibly is sent under the key issync.
			jsonObject.put("issync", iscompatibly);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "addstoreaddress",jsonObject, listener, errorListener);

	}
	//修改收货地址
	public static void editstoreaddress(int addrId, int storeId, String provinceCode, String cityCode, String countyCode, String address, String recipientName, String recipientPhoneNumber, String sex, double lng, double lat, boolean iscompatibly, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {


		JSONObject jsonObject = new JSONObject();
		try {
			// These are the same keys as addstoreaddress plus addrid. iscompatibly is again sent
			// as issync.
			jsonObject.put("addrid", addrId);
			jsonObject.put("storeid", storeId);
			jsonObject.put("province", provinceCode);
			jsonObject.put("city", cityCode);
			jsonObject.put("district", countyCode);
			jsonObject.put("address", address);
			jsonObject.put("recipientname", recipientName);
			jsonObject.put("recipientphonenumber", recipientPhoneNumber);
			jsonObject.put("sex", sex);
			jsonObject.put("lng", lng);
			jsonObject.put("lat", lat);
			jsonObject.put("issync", iscompatibly);

			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "editstoreaddress", jsonObject, listener, errorListener);


	}
	//门店商品统计
	public static void getstoreproductstatic(int daccountid, int datatype, String plandate, String plandate2, int staffid, String name, int pageIndex, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The token is put first here, so a later failing put cannot drop it. Every value
			// except storeid and datasort is sent as a string: datatype, staffid and pageIndex are
			// joined with "", and the page size is the text "10". For example, pageIndex 2 goes
			// out as "2", not 2.
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			jsonObject.put("storeid", daccountid);
			jsonObject.put("type", datatype + "");
			jsonObject.put("starttime", plandate);
			jsonObject.put("endtime", plandate2);
			// staffid travels under the key category, and name under datasort.
			jsonObject.put("category", staffid + "");
			jsonObject.put("datasort", name);
			jsonObject.put("pageindex", pageIndex + "");
			jsonObject.put("pagesize", "10");


		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "getstoreproductstatic", jsonObject, listener, errorListener);
	}
	/**
	 * 根据storeid获取门店信息
	 *
	 */

	public static void getstoreinfo(int storeid, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			// storeid is sent as a string here, and this call uses the LCS_HOST_STORE host rather
			// than LCS_HOST_STORE_V2.
			jsonObject.put("storeid", storeid + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE"), "getstoreinfo", jsonObject, listener, errorListener);
	}

	/**
	 * 公共（门店）：门店搜索
	 * @param storeid
	 * @param licenseno
	 * @param storename
	 * @param lon
	 * @param lat
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void publicstoresearch(int storeid, String licenseno, String storename, double lon, double lat,
										 AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			// Joining with "" turns a null licenseno or storename into the four-letter text null
			// instead of dropping the key.
			jsonObject.put("licenseno", licenseno + "");
			jsonObject.put("storename", storename + "");
			jsonObject.put("lng", lon);
			jsonObject.put("lat",lat);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_STORE_V2"), "publicstoresearch", jsonObject, listener, errorListener);
	}

	/**
	 * 公共（商品）：商品条码搜索
	 * @param productbarcode 商品条码

	 */
	public static void publicproductsearch(String productbarcode,    AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			jsonObject.put("productbarcode", productbarcode );

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "publicproductsearch", jsonObject, listener, errorListener);
	}
	/**
	 * This is the same body as publicproductsearch, but it is posted to the LCS_HOST_PRODUCT_V3
	 * host under publiccompetingsearch.
	 */
	public static void publiccompetingsearch(String productbarcode,    AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
			jsonObject.put("productbarcode", productbarcode );

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V3"), "publiccompetingsearch", jsonObject, listener, errorListener);
	}
	/**
	 *公共添加竞品
	 * @param transactionprice 为空时传"0"
	 * @param buyprice 为空时传"0"
	 * @param listener
	 * @param errorListener
	 */
	public static void addcompetingbypublic( AppContext context,String productimage,JSONArray labelList, int productId
	, int gradeId,String packSize,String transactionprice, String buyprice,String saleprice, int storeId
	,int seriesid,String brandid,String categoryId ,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("productimage", productimage);
			jsonObject.put("labelList", labelList);
			jsonObject.put("productId", productId);
			jsonObject.put("gradeid", gradeId);
			jsonObject.put("packsize", packSize);
			// An empty transactionprice or buyprice is replaced by "0" before sending. saleprice
			// gets no such default.
			transactionprice=StringUtil.isEmpty(transactionprice) ? "0":transactionprice;
			buyprice=StringUtil.isEmpty(buyprice) ? "0":buyprice;
			jsonObject.put("transactionprice", transactionprice);
			jsonObject.put("buyprice", buyprice);
			jsonObject.put("saleprice", saleprice);
			jsonObject.put("storeid",storeId);
			jsonObject.put("seriesid", seriesid);
			jsonObject.put("brandid", brandid);
			jsonObject.put("categoryid", categoryId);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "addcompetingbypublic", jsonObject, listener, errorListener);
	}


	/**
	 * 公共品牌系列搜索
	 * @param context
	 */
	public static void productbrandseriessearch( AppContext context,String brandName,String seriesName,String categoryName,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("brandname", brandName);
			jsonObject.put("categoryname", categoryName);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_PRODUCT_V2"), "productbrandseriessearch", jsonObject, listener, errorListener);
	}

	public static void getchilddepmembers( AppContext context,String departmentid,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			// The key is camel-case departmentId, and the id is sent as a string.
			jsonObject.put("departmentId", departmentid);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORG_V2"), "getchilddepmembers", jsonObject, listener, errorListener);
	}

	/**
	 * 获取SKU品类销售排行
	 * @param startdate
	 * @param enddate
	 * @param depid
	 * @param category
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getcategorystat_header( AppContext context,int datetype,String startdate,String enddate,String depid,JSONArray category,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			// This body is the same as getcategorystat's but without viewtype and dir.
			jsonObject.put("datetype", datetype);
			jsonObject.put("startdate", startdate);
			jsonObject.put("enddate", enddate);
			jsonObject.put("depid", depid);
			jsonObject.put("category", category);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_REPORT_V2"), "getcategorystat_header", jsonObject, listener, errorListener);
	}
	/**
	 * 获取SKU品类销售排行
	 * @param datetype
	 * @param startdate
	 * @param enddate
	 * @param depid
	 * @param dir
	 * @param category
	 * @param context
	 * @param listener
	 * @param errorListener
     */
	public static void getcategorystat( AppContext context,int datetype,String viewtype,String startdate,String enddate,String depid,String dir,JSONArray category,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("datetype", datetype);
			jsonObject.put("viewtype", viewtype);
			jsonObject.put("startdate", startdate);
			jsonObject.put("enddate", enddate);
			jsonObject.put("depid", depid);
			jsonObject.put("dir", dir);
			jsonObject.put("category", category);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_REPORT_V2"), "getcategorystat", jsonObject, listener, errorListener);
	}

	/**
	 * 获取SKU品类销售排行
	 * @param datetype
	 * @param startdate
	 * @param enddate
	 * @param depid
	 * @param dir
	 * @param category
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getcategorystatfordep( AppContext context,int datetype,String startdate,String enddate,String depid,String dir,JSONArray category,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			jsonObject.put("datetype", datetype);
			jsonObject.put("startdate", startdate);
			jsonObject.put("enddate", enddate);
			jsonObject.put("depid", depid);
			jsonObject.put("dir", dir);
			jsonObject.put("category", category);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_REPORT_V2"), "getcategorystatfordep", jsonObject, listener, errorListener);
	}

	/**
	 * 	订单 - 搜索订单
	 * @param searchValue 搜索值（订单编号）

	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void searchorders(String  searchValue, int ordertyPe, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			String authToken = ZjSQLUtil.getInstance().getToken();
			// The key is camel-case searchValue, while ordertype stays lower case.
			jsonObject.put("searchValue", searchValue);
			jsonObject.put("ordertype", ordertyPe);
			jsonObject.put("authtoken", authToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "searchorders", jsonObject, listener, errorListener);
	}

	/**
	 * 	订单收货
	 * @param listener
	 * @param errorListener
	 */
	public static void recvorderproduct(int orderId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", orderId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "recvorderproduct", jsonObject, listener, errorListener);
	}

	public static void getorderlog(int orderId, AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", orderId);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_ORDERS_V2"), "getorderlog", jsonObject, listener, errorListener);
	}



	/**
	 * 获取拜访列表
	 * @param storename
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getvisittasklistsearch(String storename,
											  AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("storename", storename);
			// The filter is fixed: visitstatus -1, first page, 30 rows. Only storename varies, so
			// results beyond 30 are never requested by this call.
			jsonObject.put("visitstatus", -1);
			jsonObject.put("pageindex", 1);
			jsonObject.put("pagesize", 30);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The endpoint is getvisittasklist on the LCS_HOST_SALEVISIT_V3 host, not a name matching
		// this method.
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SALEVISIT_V3"), "getvisittasklist", jsonObject, listener, errorListener);
	}
	/**
	 * 获取搜索关键字列表
	 */
	public static void getsearchkeywords(int group,
											  AppContext context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("group", group);
			jsonObject.put("authtoken", ZjSQLUtil.getInstance().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This call uses the LCS_HOST_SYS host, while getadvertising uses LCS_HOST_SYS_V2.
		HttpApiClient.postVolleyJsonRequest(context, getRealUrl("LCS_HOST_SYS"), "getsearchkeywords", jsonObject, listener, errorListener);
	}

}
