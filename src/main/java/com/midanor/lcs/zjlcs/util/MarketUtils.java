package com.midanor.lcs.zjlcs.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.midanor.lcs.zjlcs.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转应用商店的类
 * 
 */
public class MarketUtils {

	/**
	 * 查询当前已安装的市场包名
	 * @param context
	 * @return
	 */
	public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
		ArrayList<String> pkgs = new ArrayList<String>();
		if (context == null)
			return pkgs;

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MARKET);

		PackageManager pManager = context.getPackageManager();
		// Flags 0 asks for every matching activity, and nothing is de-duplicated, so a store with
		// two matching activities is added twice.
		List<ResolveInfo> mApps = pManager.queryIntentActivities(intent, 0);
		if (mApps == null || mApps.size() == 0) {
			return pkgs;
		}
		int count = mApps.size();

		for (int i = 0; i < count; i++) {
			// Starting from an empty string means a failed lookup leaves pkgName empty, and the
			// isEmpty check below then skips it.
			String pkgName = "";
			try {
				pkgName = mApps.get(i).activityInfo.packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(pkgName)) {
				pkgs.add(pkgName);
			}
		}
		return pkgs;
	}
	/**
	 * 筛选已安装+需要上传的包名
	 * @param context
	 * @param serverPkgs
	 * @return
	 */
	public static ArrayList<String> filterInstalledPkgs(Context context,
			ArrayList<String> serverPkgs) {
		ArrayList<String> pkgs = new ArrayList<String>();
		if (context == null || serverPkgs == null || serverPkgs.size() == 0)
			return pkgs;

		// 得到系统安装的所有程序包的PackageInfo对象
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
		int count = packageInfos.size();
		int serverSize = serverPkgs.size();
		// Looping over serverPkgs first keeps the result in server order, and the break stops
		// after the first match. Duplicates are kept: serverPkgs [a, b, a] with only a installed
		// gives [a, a].
		for (int i = 0; i < serverSize; i++) {
			for (int j = 0; j < count; j++) {
				String pkgName = "";
				String filterPkg = serverPkgs.get(i);
				try {
					pkgName = packageInfos.get(j).applicationInfo.packageName;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(pkgName) && pkgName.equals(filterPkg)) {
					pkgs.add(pkgName);
					break;
				}
			}
		}
		return pkgs;
	}

	/**
	 * 跳转应用商店　
	 * 
	 * @param pkgName   要跳转的应用的包名
	 * @param marketPkg　商店的包名，为空的话就提示选择
	 */
	public static void launchAppDetail(String pkgName,String marketPkg) {
		try {
			if (TextUtils.isEmpty(pkgName)) {
				return;
			}
			Uri uri = Uri.parse("market://details?id=" + pkgName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			// With no store package set, the system picks among all handlers and may show a
			// chooser.
			if (!TextUtils.isEmpty(marketPkg)) {
				intent.setPackage(marketPkg);
			}
			// Needed because startActivity is called on the application context, not an Activity;
			// without it Android throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getAppContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void toAppWeb(String pkgName){

		// The argument is parsed as a full URI. There is no try/catch, so a missing handler's
		// exception reaches the caller.
		Uri uri = Uri.parse(pkgName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getAppContext().startActivity(intent);
	}
}
