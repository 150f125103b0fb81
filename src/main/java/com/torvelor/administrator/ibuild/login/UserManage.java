/*
 * Saves the signed-in phone and password to the "main" preferences through one lazily created
 * shared instance.
 */
package com.torvelor.administrator.ibuild.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in account in the "main" preferences, under the keys the login screens read.
 */
public class UserManage {

    private static UserManage instance;

    public static UserManage getInstance() {
        if (instance == null) {
            instance = new UserManage();
        }
        return instance;
    }

    public void saveUserInfo(Context context, String id, String pwd) {
        SharedPreferences.Editor edit = context.getSharedPreferences("main", Context.MODE_PRIVATE).edit();
        edit.putString("phone", id);
        edit.putString("password", pwd);
        // commit writes synchronously, so later reads of these keys on the same thread see the new
        // values.
        edit.commit();
    }
}
