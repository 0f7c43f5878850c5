/*
 * Reports device model and brand from Build, and reads channel meta-data and the version code for
 * the package of the stored Context.
 */
package com.jalnolor.papersdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class XAppInfo {

	private Context mContext;

	public XAppInfo(Context ctx) {
		mContext = ctx;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneProducer() {
		return Build.BRAND;
	}

	// 读取清单文件中的渠道名
	public String getChannelName() {
		// Returns null without a context, package manager or meta-data, or on any exception; an
		// absent key yields the text "null", because String.valueOf receives a null object.
		if (mContext == null) {
			return null;
		}
		try {
			PackageManager packageManager = mContext.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					Bundle metaData = applicationInfo.metaData;
					if (metaData != null) {
						return String.valueOf(metaData.get("UMENG_CHANNEL"));
					}
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fixed literal, not read from the package manager, so it can differ from the installed
	 * versionName.
	 */
	public String getVersion() {
		return "1.8.5.7";
	}


	public int getVersionCode() {
		// Returns 0 when there is no context or the package is not found.
		if (mContext == null) {
			return 0;
		}
		int vercode = 0;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			vercode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vercode;
	}
	
	
}
