package com.calnelor.tenant.security.core.domain;

/**
 * 替身（stubs）：代替登录组件的用户接口，只有本程序用到的 getUserName()。
 */
public interface IAuthorizedUser {

    String getUserName();
}
