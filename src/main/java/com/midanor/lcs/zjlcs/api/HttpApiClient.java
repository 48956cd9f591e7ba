/*
 * Builds signed request URLs and queues HTTP requests for JSON API calls and file uploads, and
 * also offers a blocking image download. JSON calls nest cached device metadata under "meta",
 * AES-encrypt the serialized body and sign the URL with an MD5 over the encrypted text, the UUID
 * key and AUTH_CODE. Byte and watermark uploads sign only the UUID with AUTH_CODE, while multipart
 * uploads sign the device id, file hashes and UUID. Every builder reads device fields from the
 * static AppContext.appContext, so it must be set before any call. Requests go to
 * AppContext.addRequest, and results return through the Response listeners or OnRequestListener.
 */
package com.midanor.lcs.zjlcs.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Request;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.brisarex.http.toolbox.MultipartRequest;
import cn.brisarex.http.toolbox.NewBytetRequest;
import cn.brisarex.http.toolbox.NewJsonObjectRequest;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.Constant;
import com.midanor.lcs.zjlcs.util.AES128Util;
import com.midanor.lcs.zjlcs.util.MD5Util;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApiClient {

	/**
	 * Callback used by baseUploadFile and the map-based postVolleyJsonRequest; onError also
	 * receives an empty VolleyError when the server answers with a non-success result, so it does
	 * not only signal transport failures.
	 */
	public interface OnRequestListener {
		public void onError(VolleyError error);

		public void onSuccess(JSONObject jsob);
	}

	/** 生成sign时附加的校验串 */
	private static final String AUTH_CODE = "YOUR_AUTH_CODE";
	
	/** 提交的公共参数Json */
	public static JSONObject mCommonJson;
	
	/** 设置提交的公共参数Json */
	private static final JSONObject getCommonJson() {
		// Built on first use and then reused; because the field is public and static, the same
		// object is nested under "meta" in every JSON request, and any change to it shows in all
		// later requests.
		if (mCommonJson != null)
			return mCommonJson;
		try {
			mCommonJson = new JSONObject();
			mCommonJson.put("phonemodel",AppContext.appContext.getPhonemodel());
			mCommonJson.put("devid",AppContext.appContext.getIMEI());
			mCommonJson.put("version", Constant.VersionCode);
			mCommonJson.put("channel", AppContext.appContext.getCHANNEL());
			mCommonJson.put("platform", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCommonJson;
	}
		/** 提交的公共参数Map */
	public static HashMap<String, Object> mCommonMap;

	/** 设置提交的公共参数 Map*/
	private static final HashMap<String, Object> getCommonMap() {
		// Map counterpart of getCommonJson with the same five keys, cached the same way, for the
		// HashMap-based post.
		if (mCommonMap != null) {
			return mCommonMap;
		}
		mCommonMap = new HashMap<String, Object>();
		mCommonMap.put("phonemodel", AppContext.appContext.getPhonemodel());
		mCommonMap.put("devid", AppContext.appContext.getIMEI());
		mCommonMap.put("version", Constant.VersionCode);
		mCommonMap.put("channel", AppContext.appContext.getCHANNEL());
		mCommonMap.put("platform", "1");
		return mCommonMap;
	}
	/** 上传文件url的公共参数Str */
	public static String mCommonStr;
	
	public static void baseUploadFile(final AppContext appContext, String baseurl ,String localPath,List<File> files,String urls,String authToken,int contenttype,String watermark,final OnRequestListener onRequestListener){
		
		// Query built by hand: devid, watermark, urls and phonemodel are URL-encoded, the others
		// appended as given; watermark and urls must be non-null, since URLEncoder.encode throws
		// NullPointerException on null.
		String url = "";
		url += baseurl+"res/file/upload?";
		url += "authtoken="+authToken;
		try {
			url += "&devid=" + URLEncoder.encode(AppContext.appContext.getIMEI(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    String uuid = AppContext.appContext.getUUID();
	    url += "&key="+uuid;
	    StringBuilder sbMd5 = new StringBuilder();
	    // Joins each file's MD5 with commas and no trailing comma, e.g. two files hashing to h1
	    // and h2 give "h1,h2"; a null or empty list gives an empty string.
	    if (files!=null&& files.size() > 0) {
	    	for (int i = 0; i < files.size(); i++) {
	    		  sbMd5.append(MD5Util.getFileMD5Code(files.get(i)));
	    		  if (i!=files.size()-1) {
	    			sbMd5.append(",");
				}
			}

		} 
	    url += "&filemd5="+sbMd5;
	    url += "&contenttype="+contenttype;
	    try {
	    	url += "&watermark="+URLEncoder.encode(watermark,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    try {
	    	url += "&urls="+URLEncoder.encode(urls,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url += "&version="+Constant.VersionCode;
		url += "&channel="+AppContext.appContext.getCHANNEL();
		
		try {
			url += "&phonemodel="+URLEncoder.encode(AppContext.appContext.getPhonemodel(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int paltform = 1;
		url+="&platform="+paltform;
		// Example: device id D, hashes "h1,h2" and key U give the input D + "h1,h2" + U +
		// AUTH_CODE, which is MD5-hashed into the sign parameter.
		String sign = AppContext.appContext.getIMEI()+sbMd5+uuid+AUTH_CODE;
		url+= "&sign="+MD5Util.GetMD5Code(sign);

		MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (onRequestListener!=null) {
					onRequestListener.onError(arg0);
				}
			}
		}, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// Success needs result "0" and a non-empty url; otherwise descr is shown and
					// onError gets an empty VolleyError, and a missing key throws JSONException,
					// which the catch below also turns into onError.
					if (!jsonObject.getString("result").equals("0") || jsonObject.getString("url").equals("")) {
						ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
						if (onRequestListener!=null) {
							onRequestListener.onError(new VolleyError());
						}
						return;
					}
					if (onRequestListener!=null) {
						onRequestListener.onSuccess(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (onRequestListener!=null) {
						onRequestListener.onError(new VolleyError());
					}
				}
			}
		}, localPath, files, null);
		
		appContext.addRequest(multipartRequest);
	}

	/**
	 * @param appContext
	 *            : 调用的Context
	 * @param baseUrl
	 *            : 接口地址
	 * @param method
	 *            : 调用接口的方法
	 * @param jsonObject
	 *            : 调用接口的参数
	 * @param respListener
	 *            : 成功监听器
	 * @param errorListener
	 *            : 失败监听器
	 */
	public static void postVolleyJsonRequest(AppContext appContext,String baseUrl, String method,
			JSONObject jsonObject, Response.Listener<JSONObject> respListener,
			Response.ErrorListener errorListener) {

		// "meta" is put into the caller's own JSONObject, so it stays there after the call and
		// replaces any existing "meta" value.
		try {
			jsonObject.put("meta", getCommonJson());
			} catch (JSONException e) {
			e.printStackTrace();
			}

		String params = jsonObject.toString();
		ZjLog.d("params", params);

		// url + v + key + sign(加密params+key+auth_code)
		String url = _MakePostUrl(appContext,baseUrl,method ,params);
		ZjLog.d("url====", url);
		
		// The body is encrypted here separately from the encryption inside _MakePostUrl, whose
		// output feeds the sign.
		String jsonObjectStr = AES128Util.encrypt(params);
		ZjLog.d("jsonObjectStr====", jsonObjectStr);

		
			NewJsonObjectRequest jsonObjectRequest = new NewJsonObjectRequest(
					Request.Method.POST, url, jsonObjectStr, respListener,
					errorListener) {
				/**
				 * Passing some request headers 
				 * */
				@Override
				public Map<String, String> getHeaders() {
					// The override returns a new map with only the Accept header.
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					return headers;
				}
			};
			appContext.addRequest(jsonObjectRequest);
	
		}

	/**
	 * @param activity : 调用的Activity
	 * @param baseUrl : 接口地址
	 * @param map : 调用接口的参数
	 * @param onRequestListener : 结果监听器
	 */
	public static void postVolleyJsonRequest(final Activity activity,String baseUrl,HashMap<String, Object> map, final OnRequestListener onRequestListener){


		// Same mutation as the JSONObject overload: the caller's map keeps the cached common map
		// under "meta".
		map.put("meta",getCommonMap());
		String params = MyJsonUtils.objectToJson(map);

		// This overload adds no method segment, so baseUrl must already be the full endpoint.
		String url = _MakePostUrl(baseUrl ,params);

		String jsonObjectStr = AES128Util.encrypt(params);
		NewJsonObjectRequest jsonObjectRequest = new NewJsonObjectRequest(Request.Method.POST, url, jsonObjectStr,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (TextUtils.isEmpty(response.toString())) {
								return;
							}
							// Result "107" shows descr, calls ZjUtils.ExitAndtoLogin and then
							// onError; any other value except "0" shows descr and calls onError;
							// "0" passes the whole response to onSuccess.
							String result = response.getString("result");
							if (result.equals("107")) {
								ToastUtil.showMessage(activity, response.getString("descr"));
								ZjUtils.ExitAndtoLogin(activity);
								if (onRequestListener!=null) {
									onRequestListener.onError(new VolleyError());
								}

							} else if (!result.equals("0")) {
								ToastUtil.showMessage(activity, response.getString("descr"));
								if (onRequestListener!=null) {
									onRequestListener.onError(new VolleyError());
								}
							}else {
								if (onRequestListener!=null) {
									onRequestListener.onSuccess(response);
								}
							}

						} catch (Exception e) {
							// A missing result or descr key lands here: the toast is shown, but
							// the listener receives neither callback.
							ToastUtil.showMessage(activity,"网络异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures notify the listener first, then show the generic
						// toast.
						if (onRequestListener!=null) {
							onRequestListener.onError(error);
						}
						ToastUtil.showMessage(activity, "网络异常");
					}
				}){
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				return headers;
			}
		};

		((AppContext)(activity.getApplicationContext())).addRequest(jsonObjectRequest);
	}


	/**
	 * 返回url串
	 */
	private static String _MakePostUrl(AppContext appContext, String baseUrl, String method,String params) {
		// Sign is the URL-encoded MD5 of encrypt(params) + uuid + AUTH_CODE; e.g. baseUrl B,
		// method m, key U and sign S give B/m?v=1&key=U&sign=S.
		String uuid = AppContext.appContext.getUUID();
		String jsonObjectStr = AES128Util.encrypt(params);
		String toMd5 = jsonObjectStr+uuid+AUTH_CODE;
		try {
			toMd5 = URLEncoder.encode(MD5Util.GetMD5Code(toMd5),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return baseUrl+"/"+method+"?v="+"1"+"&key="+uuid+"&sign="+toMd5;
	}

	/**
	 * 返回url串
	 */
	private static String _MakePostUrl(String baseUrl,String params) {
		// Same signing as the four-argument overload but without the method segment, giving
		// B?v=1&key=U&sign=S.
		String uuid = AppContext.appContext.getUUID();
		String jsonObjectStr = AES128Util.encrypt(params);
		String toMd5 = jsonObjectStr+uuid+AUTH_CODE;
		try {
			toMd5 = URLEncoder.encode(MD5Util.GetMD5Code(toMd5),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return baseUrl+"?v="+"1"+"&key="+uuid+"&sign="+toMd5;
	}

	/** 单个文件上传 */
	public static void postVolleyUploadfile(String authToken,
			AppContext appContext, String baseUrl, String method,byte[] path,
			String watermark1,String watermark2,String watermark3,
			final Response.Listener<JSONObject> respListener, Response.ErrorListener errorListener) {
		
		// The returned URL already carries a query, so the watermark is appended with "&".
		String url = _MakePosUploadfiletUrl(authToken,appContext,baseUrl,method);
		// Watermark is sent only when watermark1 is non-empty, otherwise watermark2 and watermark3
		// are ignored; e.g. "A", "B", "C" become A, a full-width space, B, a backslash and n, then
		// C, before URL encoding.
		if (watermark1!=null&&watermark1.length()>0) {
			if (watermark2!=null&&watermark2.length()>0) {
				watermark1 = watermark1+"　"+watermark2;
			}
			if (watermark3!=null&&watermark3.length()>0) {
				watermark1 = watermark1+"\\n"+watermark3;
			}
			try {
				watermark1 = URLEncoder.encode(watermark1,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url += "&watermark="+watermark1;
		}
		
		// The byte array is the request body; getHeaders supplies only a Charset header.
		NewBytetRequest bytetRequest = new NewBytetRequest(Request.Method.POST, url, path, respListener, errorListener){

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Charset", "UTF-8");
				return headers;
			}
		};
		appContext.addRequest(bytetRequest);
		
	}

	/** 只提交水印参数的上传请求 */
	public static void postVolleyUploadfile2(String authToken,
			AppContext appContext, String baseUrl, String method,String watermark1,
			String watermark2,String watermark3,String orgcode,
			final Response.Listener<JSONObject> respListener, Response.ErrorListener errorListener) {
		
		String url = _MakePosUploadfiletUrl(authToken,appContext,baseUrl,method);
		// Body stays the empty object "{}", so every value travels in the URL.
		JSONObject jsonObject = new JSONObject();
		if (watermark1!=null&&watermark1.length()>0) {
			if (watermark2!=null&&watermark2.length()>0) {
				watermark1 = watermark1+"　"+watermark2;
			}
			if (watermark3!=null&&watermark3.length()>0) {
				watermark1 = watermark1+"\\n"+watermark3;
			}
			try {
				watermark1 = URLEncoder.encode(watermark1,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url += "&watermark="+watermark1;
			// topwatermark is added only when both watermark1 and orgcode are non-empty.
			if (orgcode!=null&&orgcode.length()>0) {
				try {
					url += "&topwatermark="+URLEncoder.encode(orgcode,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
		}
		NewJsonObjectRequest jsonObjectRequest = new NewJsonObjectRequest(Request.Method.POST, url, jsonObject.toString(),  respListener,
				errorListener) {
				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					return headers;
				}
			};
			appContext.addRequest(jsonObjectRequest);
		
	}

	/** 带扩展名的文件上传 */
	public static void postVolleyUploadfile(String authToken,
			AppContext appContext, String baseUrl, String method,byte[] path, String ext,
			String watermark1,String watermark2,String watermark3,String orgCode ,
			final Response.Listener<JSONObject> respListener, Response.ErrorListener errorListener) {
		
		// ext decides both the v value and the ext query parameter.
		String url = _MakePosUploadfiletUrl(authToken,appContext,baseUrl,method,ext);
		if (watermark1!=null&&watermark1.length()>0) {
			if (watermark2!=null&&watermark2.length()>0) {
				watermark1 = watermark1+"　"+watermark2;
			}
			if (watermark3!=null&&watermark3.length()>0) {
				watermark1 = watermark1+"\\n"+watermark3;
			}
			try {
				watermark1 = URLEncoder.encode(watermark1,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url += "&watermark="+watermark1;
			if (orgCode!=null&&orgCode.length()>0) {
				try {
					url += "&topwatermark="+URLEncoder.encode(orgCode,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
		}
		NewBytetRequest bytetRequest = new NewBytetRequest(Request.Method.POST, url, path, respListener, errorListener){

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Charset", "UTF-8");
				return headers;
			}
		};
		appContext.addRequest(bytetRequest);
	}
	
	/**
	 * 生成上传文件的url
	 */
	private static String _MakePosUploadfiletUrl(String authToken,AppContext appContext,String baseUrl, String method) {
		//生成key
		String uuid = AppContext.appContext.getUUID();
		// The sign depends only on uuid and AUTH_CODE, not on the uploaded data; getCommonStr()
		// fixes ext to ".jpg".
		return baseUrl+"/"+method+"?v="+"1"+"&key="+uuid+"&sign="+MD5Util.GetMD5Code(uuid+AUTH_CODE)+"&authtoken="+authToken+getCommonStr();
	}
	
	/**
	 * 生成上传文件的url，.amr文件的v取版本号
	 */
	private static String _MakePosUploadfiletUrl(String authToken,AppContext appContext,String baseUrl, String method,String ext) {
		// ext must be non-null; the match is exact and case-sensitive, so ".amr" gets VersionCode
		// while ".AMR" gets "1".
		String version = ext.equals(".amr") ? Constant.VersionCode : "1";
		//生成key
		String uuid = AppContext.appContext.getUUID();
		return baseUrl+"/"+method+"?v="+version+"&key="+uuid+"&sign="+MD5Util.GetMD5Code(uuid+AUTH_CODE)
				+"&authtoken="+authToken
				+getCommonStr(ext);
	}

	/* 设置上传文件的公共参数Str */
	private static final String getCommonStr() {
		StringBuilder builder = new StringBuilder();
		builder.append("&f=1");
		// devid and channel are appended unencoded; only phonemodel goes through URLEncoder.
		builder.append("&devid="+AppContext.appContext.getIMEI());
		builder.append("&version="+Constant.VersionCode);
		builder.append("&channel="+AppContext.appContext.getCHANNEL());
		try {
			builder.append("&phonemodel="+URLEncoder.encode(AppContext.appContext.getPhonemodel(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
		int platform = 1;
		builder.append("&platform="+platform);
		// The no-argument overload always sends ext .jpg and filetype 0.
		builder.append("&ext="+".jpg");
		builder.append("&filetype="+"0");
		mCommonStr = builder.toString();
		return mCommonStr;
	}
	/* 设置上传文件的公共参数Str */
	private static final String getCommonStr(String ext) {
		StringBuilder builder = new StringBuilder();
		builder.append("&f=1");
		builder.append("&devid="+AppContext.appContext.getIMEI());
		builder.append("&version="+Constant.VersionCode);
		builder.append("&channel="+AppContext.appContext.getCHANNEL());
		try {
			builder.append("&phonemodel="+URLEncoder.encode(AppContext.appContext.getPhonemodel(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
		int platform = 1;
		builder.append("&platform="+platform);

		// Caller's extension is appended unencoded.
		builder.append("&ext="+ext);
		
		builder.append("&filetype="+"0");
		mCommonStr = builder.toString();
		return mCommonStr;
	}

	/***
	  * 下载图片
	  * @param strImgUrl 图片下载路径
	  * @return
	  */
	public static Bitmap httpImg(String strImgUrl) {
	   // Runs on the calling thread and blocks until the response arrives; only a 5000 ms connect
	   // timeout is set, no read timeout.
	   Bitmap bitmap = null;
	   HttpURLConnection con = null;
	   try{
	    URL url = new URL(strImgUrl);
	    con = (HttpURLConnection)url.openConnection();
	    
	    
	    con.setDoInput(true);
	    con.setRequestMethod("GET");
	    con.setConnectTimeout(5000);
	    // Any status other than 200 leaves bitmap null; decodeStream also yields null when the
	    // data is not a decodable image.
	    if(con.getResponseCode() == HttpURLConnection.HTTP_OK){  
	     bitmap = BitmapFactory.decodeStream(con.getInputStream());
	    
	    }
	   }catch(MalformedURLException e){
	    // Both caught failures are only logged, so the caller sees null.
	    Log.e("_AD_PICTURE_", e.getMessage());
	   }
	   catch(IOException e){
	    Log.e("_AD_PICTURE_", e.getMessage());
	   }finally{
	    // The connection is released on every path, including after errors.
	    if(con!=null)
	     con.disconnect();
	   }
	   
	   return bitmap;
	}

}
