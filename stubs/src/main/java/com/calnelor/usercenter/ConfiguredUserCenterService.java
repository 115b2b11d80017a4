package com.calnelor.usercenter;

import com.calnelor.billing.data.biz.clean.service.IUserCenterService;
import com.calnelor.domain.company.CompanyDto;
import com.calnelor.domain.tenant.TenantDto;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 替身（stubs）：代替用户中心服务。租户来自配置 user-center.tenants（按租户ID），找不到时返回 null；
 * 本替身没有公司数据。
 */
@Data
public class ConfiguredUserCenterService implements IUserCenterService {

    private Map<Long, TenantDto> tenants = new HashMap<>();

    @Override
    public TenantDto findTenantByCode(String tenantCode) {
        return tenants.values().stream().filter(t -> tenantCode.equals(t.getTenantCode())).findFirst().orElse(null);
    }

    @Override
    public TenantDto findTenantById(Long tenantId) {
        return tenants.get(tenantId);
    }

    @Override
    public CompanyDto findCompanyById(Long companyId) {
        return null;
    }

    @Override
    public CompanyDto findCompanyBy(String columnName, String value) {
        return null;
    }
}
