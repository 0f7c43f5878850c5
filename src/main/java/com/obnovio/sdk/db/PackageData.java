/*
 * Holds monitoring samples in static synchronized integer lists shared by the whole process.
 * combineList pairs each fhr1 entry with the taidong entry at the same index into a ByteEntity.
 * getHeartMovement returns taidong_copy with duplicates dropped, keeping first-seen order.
 */
package com.obnovio.sdk.db;

import cn.garrerix.bluetooth.data.ByteEntity;

import com.obnovio.sdk.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageData {

	public static final List<Integer> fhr1 = Collections
			.synchronizedList(new ArrayList<Integer>());
	public static final List<Integer> taidong_auto = Collections
			.synchronizedList(new ArrayList<Integer>());
	public static final List<Integer> taidong = Collections
			.synchronizedList(new ArrayList<Integer>());
	public static final List<Integer> taidong_copy = Collections
			.synchronizedList(new ArrayList<Integer>());
	public static final List<Integer> taidong_time = Collections
			.synchronizedList(new ArrayList<Integer>());

	public static final List<Integer> toco = Collections
			.synchronizedList(new ArrayList<Integer>());

	/**
	 * 封装实体BeanList
	 */
	public static ArrayList<ByteEntity> combineList() {
		ArrayList<ByteEntity> combine_list = new ArrayList<ByteEntity>();
		// The loop length follows fhr1, so taidong must hold at least as many entries or get(i)
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < fhr1.size(); i++) {
			ByteEntity byteEntity = new ByteEntity();
			byteEntity.setFhr1(fhr1.get(i));
			byteEntity.setTaidong(taidong.get(i));
			combine_list.add(byteEntity);
		}
		return combine_list;
	}

	/**
	 * 获取胎动值的集合（没有重复的）
	 */
	public static List<Integer> getHeartMovement() {
		List<Integer> integers = new ArrayList<Integer>();
		List<Integer> copyIntegers = taidong_copy;
		if (!CommonUtil.isListEmpty(copyIntegers)) {
			// Duplicates are found with contains, so [2, 5, 2, 7] yields [2, 5, 7].
			for (Integer integer : copyIntegers) {
				if (!integers.contains(integer)) {
					integers.add(integer);
				}
			}
		}
		return integers;
	}

}
