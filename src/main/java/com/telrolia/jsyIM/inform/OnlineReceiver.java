/*
 * Keeps the department and user lists of the online contacts directory together, storing the
 * references passed to the constructor in package-private fields.
 */
package com.telrolia.jsyIM.inform;

import com.telrolia.jsyIM.onlinecontacts.Departments;
import com.telrolia.jsyIM.onlinecontacts.Users;

import java.util.List;

/**
 * 在线通讯录的部门和用户
 */
public class OnlineReceiver {
     List<Departments> departmentses;
     List<Users> users;

    public OnlineReceiver(List<Departments> departmentses, List<Users> users) {
        this.departmentses = departmentses;
        this.users = users;
    }
}
