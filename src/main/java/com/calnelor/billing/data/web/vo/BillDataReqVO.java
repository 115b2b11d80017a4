/*
 * Holds the query filter for bill data: an app id, a tenant code and a begin/end time window. It
 * is a plain serializable bean. The dates stay as strings in the form shown by the examples (date
 * plus time to the second) and are not parsed or checked here.
 */
package com.calnelor.billing.data.web.vo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class BillDataReqVO implements Serializable {

    @ApiModelProperty(value = "APP_ID", dataType = "Long", example = "20")
    private Long appId;

    private String tenantCode;

    /**
     * The example starts at midnight and the end example stops at 23:59:59, so a day-granular
     * range is written inclusively.
     */
    @ApiModelProperty(value = "开始时间", dataType = "String", example = "2021-12-01 00:00:00")
    private String beginDate;

    @ApiModelProperty(value = "结束时间", dataType = "String", example = "2021-12-06 23:59:59")
    private String endDate;

    public Long getAppId() {
        return appId;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setAppId(final Long appId) {
        this.appId = appId;
    }

    public void setTenantCode(final String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public void setBeginDate(final String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(final String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // Lists all four fields through their getters; null fields print as "null".
        return "BillDataReqVO(appId=" + this.getAppId() + ", tenantCode=" + this.getTenantCode() + ", beginDate=" + this.getBeginDate() + ", endDate=" + this.getEndDate() + ")";
    }
}
