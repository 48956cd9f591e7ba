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

	public void setMessage(String userID, String userIconUrl, String nickname, String maxLevel) {
		memoryLocalCache.setUser(userID);// 设置用户
		memoryLocalCache.setNickname(nickname);// 昵称
		memoryLocalCache.setUserIconUrl(userIconUrl);
	}

	public void loginUser(String userID, String userIconUrl, String nickname, String sign_ID, String token) {
		// Each setter commits on its own, so these five values are not written atomically.
		memoryLocalCache.setToken(token);// 请求token
		memoryLocalCache.setCustomerID(sign_ID);
		memoryLocalCache.setUser(userID);// 设置用户
		memoryLocalCache.setNickname(nickname);// 昵称
		memoryLocalCache.setUserIconUrl(userIconUrl);
	}


}
