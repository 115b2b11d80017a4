/*
 * Looks up a tenant by its code or id, and a company by its id or by a named column and value,
 * returning tenant and company DTOs.
 */
package com.calnelor.billing.data.biz.clean.service;

import com.calnelor.domain.company.CompanyDto;
import com.calnelor.domain.tenant.TenantDto;

/**
 *<p>
 * 租户与公司查询 服务类
 * </p>
 *
 */
public interface IUserCenterService {

    TenantDto findTenantByCode(String tenantCode);

    TenantDto findTenantById(Long tenantId);

    CompanyDto findCompanyById(Long companyId);

    CompanyDto findCompanyBy(String columnName, String value);

}
