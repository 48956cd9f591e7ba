package cn.brisarex.memorymaster;

import cn.brisarex.common.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录user
 */
public class LoginUser {
	private String token;// 请求数据的唯一标识
	private String CustomerID;// 单用户id
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
		
	/** 解析Json数据，赋值到实体对象中 */
	public static LoginUser parse(JSONObject jObject) {
		LoginUser loginUser = null;
		JSONObject loginUserJson;
		try {
			loginUserJson = jObject.getJSONObject("LoginUser");
			loginUser = JSONUtil.parseJson(loginUserJson, LoginUser.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginUser;
	}
}
