package com.calnelor.tenant.security.core.domain;

/**
 * 替身（stubs）：代替登录组件的用户实体，只有本程序用到的属性。
 */
public class AuthorizedUser implements IAuthorizedUser {

    private Long tenantId;

    private String userName;

    private String userCode;

    private String username;

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
