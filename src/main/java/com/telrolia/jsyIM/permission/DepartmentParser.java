/*
 * Turns backend department records into Department beans, reduces a department list to its topmost
 * entries, and caches the user's departments as JSON. parserDepartment reads a nested pointer from
 * each record, while parserAVDepartment converts each record directly; both call initLevel on
 * every bean they keep. rootMerge sorts with DepartmentCompartor, then repeatedly keeps the
 * shallowest remaining entry and lets removeSon drop the entries it covers. saveMyDepartment and
 * readMyDepartment build their key from the value stored under "mechainsmid", so a save and a read
 * meet only while that value is unchanged.
 */
package com.telrolia.jsyIM.permission;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avos.avoscloud.AVObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class DepartmentParser {
	private static final String TAG = DepartmentParser.class.getSimpleName();
	/**
	 * Lazily created by getInstance with double-checked locking; the class has no other state in
	 * use.
	 */
	private static DepartmentParser mSingleInstance;
	private  SharedPreferences mPreferences;
	private static String PREFERENCE_PERMISSION = "preference_permission";
	private DepartmentParser() {

	};

	public static DepartmentParser getInstance() {
		if (mSingleInstance == null) {
			synchronized (DepartmentParser.class) {
				if (mSingleInstance == null) {
					mSingleInstance = new DepartmentParser();
				}
			}
		}
		return mSingleInstance;
	}

	/**
	 * Sorts the caller's list in place and empties it; the returned list is new. Example: entries
	 * (level 1, "1"), (2, "1-2"), (2, "3-4") sort as given; "1" is kept and removes "1-2", then
	 * "3-4" is kept, giving ["1", "3-4"].
	 */
	public LinkedList<Department> rootMerge(LinkedList<Department> list) {
		// Sorting first makes a parent leave the queue before its children; without it, a child
		// polled first would be kept alongside its parent.
		Collections.sort(list, new DepartmentCompartor());
		System.out.println("排序后：" + list.toString());
		LinkedList<Department> dstList = new LinkedList<Department>();
		while (!list.isEmpty()) {
			Department dep = list.poll();
			if (dep != null) {
				dstList.add(dep);
				// Drops duplicates and deeper departments under this one; e.g. kept path "1-2" at
				// level 2 removes "1-2-5" at level 3.
				this.removeSon(dep, list);
			}
		}

		return dstList;
	}

	/**
	 * Removes from list every entry with the same path, and every deeper entry whose path starts
	 * with dep's path followed by a dash.
	 */
	private void removeSon(Department dep, LinkedList<Department> list) {
		LinkedList<Department> removeList = new LinkedList<Department>();
		for (Department department : list) {
			String departIndex = department.getDepartmentPath();
			// An identical path is dropped whatever its level, so duplicates of a kept department
			// never reach dstList.
			if (departIndex.equals(dep.getDepartmentPath())) {

				removeList.add(department);
			} else if (departIndex.startsWith(dep.getDepartmentPath() + "-")) {
				// The dash in the prefix test stops "1-2" from matching a sibling such as "1-20";
				// the level check keeps only strictly deeper entries in scope.
				if (department.getLevel() > dep.getLevel()) {
					removeList.add(department);
				}
			}
		}
		list.removeAll(removeList);
	}

	/**
	 * Each record must carry a pointer field named "contactsDepartment" followed by orgid; records
	 * without it are logged and skipped, so the result can be shorter than avList.
	 */
	public ArrayList<Department> parserDepartment(List<AVObject> avList,String orgid) {
		ArrayList<Department> departList = new ArrayList<Department>();
		for (AVObject avObject : avList) {
			JSONObject departJson = null;
			AVObject obj = avObject
					.getAVObject("contactsDepartment"+orgid);
			if (obj != null) {

				departJson = obj.toJSONObject();
			}
			if (departJson == null) {
				LogUtils.d(TAG, "parserDepartment() departJson=null");
				continue;
			}
			Gson gson = new GsonBuilder().serializeNulls().create();
			Department bean = gson.fromJson(departJson.toString(),
					Department.class);
			bean.initLevel();
			departList.add(bean);
		}
		return departList;
	}
	/**
	 * Converts each record itself rather than a nested pointer; the JSON is logged before
	 * conversion.
	 */
	public ArrayList<Department> parserAVDepartment(List<AVObject> avList) {
		ArrayList<Department> departList = new ArrayList<Department>();
		for (AVObject avObject : avList) {
			JSONObject departJson = avObject.toJSONObject();
			if (departJson == null) {
				LogUtils.d(TAG, "parserDepartment() departJson=null");
				continue;
			}
			LogUtils.d(TAG, "parserDepartment() departJson="+departJson.toString());
			Gson gson = new GsonBuilder().serializeNulls().create();
			Department bean = gson.fromJson(departJson.toString(),
					Department.class);
			bean.initLevel();
			departList.add(bean);
		}
		return departList;
	}
	/**
	 * Overwrites any earlier cache for the current org id with the whole list serialized as a JSON
	 * array.
	 */
	public void saveMyDepartment(ArrayList<Department> departList) {
		String cach = SharePreferenceUtil.getInstance().getString(
				"mechainsmid", "");
		
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(departList);
		SharePreferenceUtil.getInstance().setValue(
				"My_Departments_" + cach, json);
		LogUtils.d(TAG, "saveMyDepartment() json保存："+"="+json.toString());
		
	}

	/**
	 * Returns an empty list when nothing has been saved for the current org id.
	 */
	public List<Department> readMyDepartment() {
		String cach = SharePreferenceUtil.getInstance().getString(
				"mechainsmid", "");
		List<Department> departList = new ArrayList<Department>();
		String json = SharePreferenceUtil.getInstance().getString(
				"My_Departments_" + cach, "");
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type dataListType = new TypeToken<List<Department>>() {
			}.getType();
			departList = gson.fromJson(json, dataListType);
		}
		LogUtils.d(TAG, "readMyDepartment() ：length ="+departList.size());
		return departList;
	}

}
