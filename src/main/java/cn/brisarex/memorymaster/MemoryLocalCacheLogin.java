package cn.brisarex.memorymaster;

import android.app.Activity;

public class MemoryLocalCacheLogin {

	private Activity activity;
	private MemoryLocalCache memoryLocalCache;

	private static final String TAG = MemoryLocalCacheLogin.class.getName();

	public MemoryLocalCacheLogin(Activity activity) {
		this.activity = activity;
		this.memoryLocalCache = new MemoryLocalCache(activity);
	}

	/**
	 * params is stored as the user id and messages as the icon URL.
	 */
	public void setMessage(String params, String messages, String nickname, String maxLevel) {
		memoryLocalCache.setUser(params);// 设置用户
		memoryLocalCache.setNickname(nickname);// 昵称
		memoryLocalCache.setUserIconUrl(messages);
	}

	public void loginUser(String userID, String userNickname, String nickname, String sign_ID, String token) {
		// Each setter commits on its own, so these five values are not written atomically.
		memoryLocalCache.setToken(token);// 请求token
		memoryLocalCache.setCustomerID(sign_ID);
		memoryLocalCache.setUser(userID);// 设置用户
		memoryLocalCache.setNickname(nickname);// 昵称
		// userNickname is stored as the icon URL.
		memoryLocalCache.setUserIconUrl(userNickname);
	}


}
