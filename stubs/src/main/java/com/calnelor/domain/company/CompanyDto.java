package com.calnelor.domain.company;

import lombok.Data;

/**
 * 替身（stubs）：代替用户中心的公司信息。
 */
@Data
public class CompanyDto {

    private Long companyId;

    private String companyName;

    private String taxNum;
}
