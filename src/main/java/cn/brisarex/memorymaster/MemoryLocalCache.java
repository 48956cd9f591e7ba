package cn.brisarex.memorymaster;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings kept in the "MEMORY_APP_INFO" preferences file, with a per-instance soft-reference
 * cache in front of reads. QQ values live in a separate "QQ_INFO" file and bypass this cache.
 */
public class MemoryLocalCache {
	private Context context;
	public static final String NO_LOGIN_USER = "_NO_LOGIN_USER_";
	private final String LOGIN_USER_KEY = "LOGIN_USER_KEY";
	/**
	 * The collector may clear soft references under memory pressure; a cleared entry falls back to
	 * reading preferences. Each instance has its own map, so a save through another instance is
	 * not seen while this one's reference survives.
	 */
	private Map<String, SoftReference<String>> cacheKey=new HashMap<String, SoftReference<String>>();

	public MemoryLocalCache(Context context) {
		this.context = context;
	}

	/**
	 * 是否是第一次启动 初始化一个值，为将来服务
	 * @return
	 */
	public boolean isFirstStart() {
		// The first call stores "false" and returns true. Every later call finds a value and
		// returns false.
		if(getValue("IS_FIRST_START") == null){
			save("IS_FIRST_START", "false");
			return true;
		}
		return false;
	}

	public boolean isYK() {
		// True only when the stored user is exactly NO_LOGIN_USER; a null user gives false.
		if (NO_LOGIN_USER.equals(getUser())) {
			return true;
		}
		return false;
	}


	public boolean isKeyguardRestrictedInputMode() {
		 KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);  
		 return  km.inKeyguardRestrictedInputMode();
	}
	public int getUserMaxLevel() {
		// The key carries the current user as a suffix. For example, user "u1" reads
		// "CURRENT_LEVEL_u1", and with no user set the key becomes "CURRENT_LEVEL_null".
		String result = getValue("CURRENT_LEVEL_" + getUser());

		if (TextUtils.isEmpty(result)) {
			return 1;
		}
		// Throws NumberFormatException if the stored text is not an integer.
		return Integer.valueOf(result);

	}


	public int getScore() {
		// Unlike level and difficulty, this key is shared by every user.
		String result = getValue("CURRENT_SCORE");

		if (TextUtils.isEmpty(result)) {
			return 0;
		}
		return Integer.valueOf(result);

	}

	public String getAppVersionName() {
		// Returns an empty string if the package cannot be found.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 设置音效
	 * 
	 * @param onff
	 *            , true开 false关
	 */
	public void setMusiceffect(boolean onff) {
		save("MUSIC_EFFECT_ON_OFF", onff ? "on" : "off");
	}


	/**
	 * 获取音效
	 * 
	 * @return
	 */
	public boolean isMusiceeffect() {
		String result = getValue("MUSIC_EFFECT_ON_OFF");

		// A missing value counts as on, so sound stays enabled until it is explicitly turned off.
		if (result == null) {
			return true;
		} else if (result.equals("on")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置背景音乐
	 * 
	 * @param onff
	 *            , true开 false关
	 */
	public void setMusicOnOff(boolean onff) {
		save("MUSIC_ON_OFF", onff ? "on" : "off");
	}

	/**
	 * 获取音乐
	 * 
	 * @return
	 */
	public boolean isMusicOn() {
		String result = getValue("MUSIC_ON_OFF");

		if (result == null) {
			return true;
		} else if (result.equals("on")) {
			return true;
		} else {
			return false;
		}
	}

	public void save(String key, String value) {
		SharedPreferences sharedPreference = getSharedPreference();
		Editor editor = sharedPreference.edit();
		editor.putString(key, value);
		// The memory cache is updated before the commit. The commit writes synchronously, and its
		// boolean result is ignored.
		cacheKey.put(key, new SoftReference<String>(value));
		editor.commit();// 提交编辑器
	}

	public String getValue(String key) {
		SoftReference<String> obj=cacheKey.get(key);
		// A cached value is used only while its reference is uncleared. A cached null counts as
		// cleared and rereads preferences.
		if(obj!=null){
			String cached=obj.get();
			if(cached!=null){
				return cached;
			}
		}
		SharedPreferences sharedPreference = getSharedPreference();
		String str = sharedPreference.getString(key, null);
		// A missing key caches a null reference, so the next call reads preferences again.
		cacheKey.put(key, new SoftReference<String>(str));
		return str;
	}
	
	/**
	 * 单用户ID
	 * @param customerID
	 */
	public void setCustomerID(String customerID) {
		save("CustomerID", customerID);
	}

	public String getCustomerID() {
		return getValue("CustomerID");
	}
	
	/**
	 * token请求
	 * @param token
	 */
	public void setToken(String token) {
		save("MEMORY_LOCAL_USER_TOKEN", token);
	}

	public String getToken() {
		return getValue("MEMORY_LOCAL_USER_TOKEN");
	}
	
	/**
	 * 保存用户
	 * 
	 * @param userId
	 * 
	 */
	public void setUser(String userId) {
		save(this.LOGIN_USER_KEY, userId);

	}

	/**
	 * 用户头像地址
	 * 
	 * @param userIconUrl
	 * 
	 */
	public void setUserIconUrl(String userIconUrl) {
		save("USER_ICON_URL", userIconUrl);

	}

	public String getUserIconUrl() {
		return getValue("USER_ICON_URL");
	}

	public void setNickname(String nickname) {
		save("USER_NICKNAME", nickname);
	}

	public String getNickname() {
		return getValue("USER_NICKNAME");
	}

	public String getUser() {
		return getValue(this.LOGIN_USER_KEY);
	}

	public String getTx() {
		String tx = "";
		int diff = getCurrentDiff();
		// A difficulty outside 1 to 4 yields an empty string.
		if (diff == 1) {
			tx = "小学生";
		} else if (diff == 2) {
			tx = "中学生";
		} else if (diff == 3) {
			tx = "大学生";
		} else if (diff == 4) {
			tx = "天才";
		}

		return tx;
	}

	/** 当前难度 */
	public int getCurrentDiff() {
		String result = getValue("CURRENT_DIFF_" + getUser());
		if (TextUtils.isEmpty(result)) {
			return 1;
		}
		return Integer.valueOf(result);
	}

	public void setCurrentDiff(int diff) {
		// Uses the same per-user key scheme as getUserMaxLevel and stores the value as decimal
		// text.
		save("CURRENT_DIFF_" + getUser(), diff + "");

	}

	public void setUserMaxLevel(int maxLevel) {
		save("CURRENT_LEVEL_" + getUser(), maxLevel + "");

	}

	/** openId */
	public String getQQOpenId() {
		return getSharedQQ("openid");
	}

	public void putQQOpenId(String openId) {
		saveQQInfo("openid", openId);
	}

	public void saveQQInfo(String key, String value) {
		SharedPreferences sharedPreference = this.context.getSharedPreferences(
				"QQ_INFO", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(key, value);
		editor.commit();// 提交编辑器
	}

	private String getSharedQQ(String key) {
		SharedPreferences sharedPreference = context.getSharedPreferences(
				"QQ_INFO", Context.MODE_PRIVATE);
		return sharedPreference.getString(key, null);
	}

	private SharedPreferences getSharedPreference() {
		return context.getSharedPreferences(
				"MEMORY_APP_INFO", Context.MODE_PRIVATE);
	}
}
