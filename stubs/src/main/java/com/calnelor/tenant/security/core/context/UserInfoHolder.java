package com.calnelor.tenant.security.core.context;

import com.calnelor.tenant.security.core.domain.IAuthorizedUser;

/**
 * 替身（stubs）：代替登录组件的当前用户持有者。本替身没有登录用户，get() 总是返回 null，
 * UserUtil 因此使用 SYSTEM 用户。
 */
public class UserInfoHolder {

    public static IAuthorizedUser get() {
        return null;
    }
}
