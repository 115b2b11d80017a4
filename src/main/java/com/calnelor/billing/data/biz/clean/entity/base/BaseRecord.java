/*
 * Common columns of the business record tables, plus helpers that build the shared part of a
 * BillingEvent and report whether each clean flag still needs work. Times and pieces are cleaned
 * separately, each with its own flag, time and failure reason.
 */
package com.calnelor.billing.data.biz.clean.entity.base;

import com.calnelor.billing.data.api.enums.SourceCode;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 业务数据表的公共字段（字段不设默认值：记录会作为查询条件使用）
 */
@Data
public class BaseRecord {

    @ApiModelProperty("业务流水号")
    private String bizSn;

    @ApiModelProperty("租户ID")
    private Long tenantId;

    @ApiModelProperty("租户编码")
    private String tenantCode;

    @ApiModelProperty("租户名称")
    private String tenantName;

    @ApiModelProperty("数据来源")
    private SourceCode sourceCode;

    @ApiModelProperty("业务类型")
    private Type type;

    @ApiModelProperty("税号")
    private String taxNum;

    @ApiModelProperty("公司名称")
    private String companyName;

    @ApiModelProperty("产品线ID")
    private Long appId;

    @ApiModelProperty("产品线名称")
    private String appName;

    /**
     * The tests expect compensation to retry a flag of 2 and set it to 1 on success.
     */
    @ApiModelProperty("次数清洗标志：0 未清洗，1 成功，2 失败，3 重复或不需要，4 不计费")
    private Integer timesCleanFlag;

    @ApiModelProperty("次数清洗时间")
    private Date timesCleanTime;

    @ApiModelProperty("次数清洗失败原因")
    private String timesCleanFailReason;

    @ApiModelProperty("张数清洗标志：0 未清洗，1 成功，2 失败，3 重复或不需要，4 不计费")
    private Integer piecesCleanFlag;

    @ApiModelProperty("张数清洗时间")
    private Date piecesCleanTime;

    @ApiModelProperty("张数清洗失败原因")
    private String piecesCleanFailReason;

    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty("创建人")
    private String createBy;

    /**
     * 次数事件的eventId为业务流水号，张数事件为业务流水号 + "_P"
     */
    public String getEventId() {
        // The base returns bizSn unchanged; the tests expect certificate and verify pieces events
        // under bizSn + "_P", while invoice pieces events use bizSn.
        return bizSn;
    }

    /**
     * 事件模版：填好eventId、租户、税号、公司和产品线
     */
    public BillingEvent getBaseEvent() {
        BillingEvent billingEvent = new BillingEvent();
        // Calls getEventId() instead of reading bizSn, so a subclass that overrides it gets its
        // own id in the event.
        billingEvent.setEventId(getEventId());
        billingEvent.setTenantCode(tenantCode);
        billingEvent.setTaxNum(taxNum);
        billingEvent.setCompanyName(companyName);
        billingEvent.setAppId(appId);
        // The type, quantity, amount, billing date and timestamp are left null for the caller to
        // fill.
        return billingEvent;
    }

    public boolean timesNeedClean() {
        return AppUtil.NEED_FIX_FLAGS.contains(timesCleanFlag);
    }

    public boolean piecesNeedClean() {
        return AppUtil.NEED_FIX_FLAGS.contains(piecesCleanFlag);
    }
}
