package com.calnelor.domain.company;

/**
 * 替身（stubs）：代替用户中心的公司信息。本程序只把它作为 IUserCenterService 的返回类型，不读取其属性。
 */
public class CompanyDto {
}
