/*
 * Stores and reads single values and lists in one private SharedPreferences file named by CONFIG.
 * The file is opened lazily into the shared static sp on the first call that needs it. A list
 * under key k is kept as an int count at k + "size" plus one entry per index at k + "0", k + "1"
 * and so on. Each put...ListValue clears the old entries with removeStrList, then writes the count
 * and the items; each get...ListValue reads the count and then that many entries. Every write
 * commits at once with commit(), so a list of n items costs n + 1 separate commits.
 */
package com.obnovio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SPUtils {
	public static final String CONFIG = "config";
	/**
	 * Cached preferences handle used by every method except remove, which fetches the file each
	 * time; it is bound on first use from whichever Context is passed in.
	 */
	public static SharedPreferences sp;

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		if (sp == null)
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	/**
	 * Indexes within the stored count that have no entry come back as 0f. Example: stored "wsize"
	 * = 2 with only "w0" = 1.5 yields [1.5, 0.0]; no stored count yields an empty list.
	 */
	public static List<Float> getFloListValue(Context context, String key) {
		List<Float> sOut = new ArrayList<Float>();
		int len = getInt(context, key + "size", 0);
		for (int i = 0; i < len; i++) {
			sOut.add(getFloat(context, key + i, 0f));
		}
		return sOut;
	}

	public static float getFloat(Context context, String key, float defValue) {
		if (sp == null)
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return sp.getFloat(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		if (sp == null)
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static List<Integer> getIntListValue(Context context, String key) {
		List<Integer> sOut = new ArrayList<Integer>();
		int len = getInt(context, key + "size", 0);
		for (int i = 0; i < len; i++) {
			sOut.add(getInt(context, key + i, 0));
		}
		return sOut;
	}

	/**
	 * Same as getStrListValue but typed as ArrayList; an index with no stored string adds null, so
	 * the result may hold nulls.
	 */
	public static ArrayList<String> getStrArrListValue(Context context,
			String key) {
		ArrayList<String> sOut = new ArrayList<String>();
		int len = getInt(context, key + "size", 0);
		for (int i = 0; i < len; i++) {
			sOut.add(getString(context, key + i, null));
		}
		return sOut;
	}

	public static List<String> getStrListValue(Context context, String key) {
		List<String> sOut = new ArrayList<String>();
		int len = getInt(context, key + "size", 0);
		for (int i = 0; i < len; i++) {
			sOut.add(getString(context, key + i, null));
		}
		return sOut;
	}

	public static String getString(Context context, String key, String defValue) {
		if (sp == null)
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		if (sp == null)
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * A null list leaves stored data untouched, while an empty list clears the old entries and
	 * stores a count of 0. Old entries are cleared first so a shorter list leaves no stale items
	 * past its end; replacing 3 items with 2 drops key + "2".
	 */
	public static void putFloListValue(Context context, String key,
			List<Float> sInput) {
		if (sInput != null) {
			removeStrList(context, key);
			int len = sInput.size();
			putInt(context, key + "size", len);
			for (int i = 0; i < len; i++) {
				putFloat(context, key + i, sInput.get(i));
			}
		}
	}

	public static void putFloat(Context context, String key, float value) {
		if (sp == null)
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		sp.edit().putFloat(key, value).commit();
	}

	public static void putInt(Context context, String key, int value) {
		if (sp == null)
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	public static void putIntListValue(Context context, String key,
			List<Integer> sInput) {
		if (sInput != null) {
			removeStrList(context, key);
			int len = sInput.size();
			putInt(context, key + "size", len);
			for (int i = 0; i < len; i++) {
				putInt(context, key + i, sInput.get(i));
			}
		}
	}

	public static void putStrArrListValue(Context context, String key,
			ArrayList<String> sInput) {
		if (sInput != null) {
			removeStrList(context, key);
			int len = sInput.size();
			putInt(context, key + "size", len);
			for (int i = 0; i < len; i++) {
				putString(context, key + i, sInput.get(i));
			}
		}
	}

	public static void putStrListValue(Context context, String key,
			List<String> sInput) {
		if (sInput != null) {
			removeStrList(context, key);
			int len = sInput.size();
			putInt(context, key + "size", len);
			for (int i = 0; i < len; i++) {
				putString(context, key + i, sInput.get(i));
			}
		}
	}

	public static void putString(Context context, String key, String value) {
		if (sp == null)
			sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * Uses the CONFIG file directly rather than the cached sp, so it works even before any other
	 * call has opened it.
	 */
	public static void remove(Context context, String key) {
		SharedPreferences e = context.getSharedPreferences(CONFIG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = e.edit();
		edit.remove(key);
		edit.commit();
	}

	/**
	 * Works for lists of any element type, since it only touches the count key and the indexed
	 * keys. With a count of 2 under "a", it removes "asize", "a0" and "a1"; other keys sharing the
	 * prefix stay.
	 */
	public static void removeStrList(Context context, String key) {
		int len = getInt(context, key + "size", 0);// 获取文件目录中存的集合长度
		if (len == 0) {
			return;// 如果为0说明根本就没有保存过任何数据,直接返回
		} else {
			remove(context, key + "size");// 如果不为0，肯定有元素需要删除
		}
		for (int i = 0; i < len; i++) {// 将里面的值删除,可以直接循环
			remove(context, key + i);
		}
	}

}
