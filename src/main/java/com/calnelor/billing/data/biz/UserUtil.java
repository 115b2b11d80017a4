/*
 * Returns the user held in UserInfoHolder or, when none is held, a SYSTEM user with tenant ID 0;
 * the default is built on every call, even when it is not returned.
 */
package com.calnelor.billing.data.biz;

import com.calnelor.tenant.security.core.context.UserInfoHolder;
import com.calnelor.tenant.security.core.domain.AuthorizedUser;
import com.calnelor.tenant.security.core.domain.IAuthorizedUser;

import java.util.Optional;

public class UserUtil {
    public static IAuthorizedUser getUserInfo() {
        IAuthorizedUser authorizedUser = UserInfoHolder.get();
        AuthorizedUser defaultUser = new AuthorizedUser();
        defaultUser.setTenantId(0L);
        defaultUser.setUserName("SYSTEM");
        defaultUser.setUserCode("SYSTEM");
        defaultUser.setUsername("SYSTEM");
        return Optional.ofNullable(authorizedUser).orElse(defaultUser);
    }

}
