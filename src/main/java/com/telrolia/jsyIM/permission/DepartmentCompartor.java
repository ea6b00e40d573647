/*
 * Orders departments by ascending level, so shallower departments sort before deeper ones.
 */
package com.telrolia.jsyIM.permission;

import com.telrolia.jsyIM.onlinecontacts.Department;

import java.util.Comparator;

public class DepartmentCompartor implements Comparator<Department> {

	@Override
	public int compare(Department o1, Department o2) {
		return o1.getLevel() - o2.getLevel();
	}

}
