package com.calnelor.domain.tenant;

import lombok.Data;

/**
 * 替身（stubs）：代替用户中心的租户信息。
 */
@Data
public class TenantDto {

    private String tenantCode;

    private String tenantName;
}
