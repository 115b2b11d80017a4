package com.calnelor.billing.data.api.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.calnelor.billing.data.api.enums.BizType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 计费事件（服务端），与 data.event.BillingEvent 的 JSON 结构一致.
 */
@Data
@NoArgsConstructor
public class BillingEvent implements Serializable {

    /**
     * 计费消息唯一id.
     */
    private String eventId;

    /**
     * 租户代码.
     */
    private String tenantCode;

    /**
     * 税号.
     */
    private String taxNum;

    /**
     * 公司名称.
     */
    private String companyName;

    /**
     * 产品线id.
     */
    private Long appId;

    /**
     * 业务类型.
     */
    private BizType bizType;

    /**
     * 计费量.
     */
    private Integer quantity;

    /**
     * 金额.
     */
    private BigDecimal amount;

    /**
     * 计费时间.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date billingDate;

    /**
     * 处理时间.
     */
    private Date timestamp;
}
