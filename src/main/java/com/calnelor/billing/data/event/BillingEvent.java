/*
 * Holds one billing record: who is billed (tenant, tax number, company), for which product line
 * and business type, and how much, as a quantity and an amount. Instances come from Builder, whose
 * build method checks the required fields and then passes itself to the private constructor, which
 * copies them across. Each instance gets a 32-character hex id from a UUID with its dashes
 * removed, and the current time as its billing date. That date is formatted as yyyy-MM-dd HH:mm:ss
 * for both fastjson and Jackson, with Jackson using GMT+8. Setters return this so calls can be
 * chained.
 */
package com.calnelor.billing.data.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Event 计费.
 */
@Getter
@ToString
@EqualsAndHashCode
public class BillingEvent implements Serializable {
    /**
     * 计费消息唯一id.
     */
    private String eventId = UUID.randomUUID().toString().replace("-", "");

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
    private Integer quantity = 1;

    /**
     * 金额.
     */
    private BigDecimal amount = BigDecimal.ZERO;

    /**
     * 计费时间.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date billingDate = new Date();

    /**
     * Field initializers run before this body, so eventId, billingDate, quantity 1 and amount zero
     * are already set when the builder's values are copied in through the chained setters.
     */
    private BillingEvent(Builder builder) {
        this.setTenantCode(builder.tenantCode)
            .setTaxNum(builder.taxNum)
            .setCompanyName(builder.companyName)
            .setAppId(builder.appId)
            .setBizType(builder.bizType);
        // A null builder quantity keeps the default of 1, so a builder given only amount(10)
        // yields quantity 1 and amount 10.
        if (null != builder.quantity) {
            this.setQuantity(builder.quantity);
        }
        // A null builder amount likewise keeps BigDecimal.ZERO, so quantity(5) alone gives
        // quantity 5 and amount 0.
        if (null != builder.amount) {
            this.setAmount(builder.amount);
        }
    }
    
    /**
     * The Builder constructor is private, so this is the only way outside code can obtain a
     * builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 设置租户代码.
     *
     * @param tenantCode tenantCode
     * @return
     */
    public BillingEvent setTenantCode(final String tenantCode) {
        this.tenantCode = tenantCode;
        return this;
    }

    /**
     * 设置税号.
     *
     * @param taxNum taxNum
     * @return
     */
    public BillingEvent setTaxNum(final String taxNum) {
        this.taxNum = taxNum;
        return this;
    }

    /**
     * 设置公司名称.
     *
     * @param companyName companyName
     * @return
     */
    public BillingEvent setCompanyName(final String companyName) {
        this.companyName = companyName;
        return this;
    }

    /**
     * 设置产品线id.
     *
     * @param appId appId
     * @return
     */
    public BillingEvent setAppId(final Long appId) {
        this.appId = appId;
        return this;
    }

    /**
     * 设置业务类型.
     *
     * @param bizType bizType
     * @return
     */
    public BillingEvent setBizType(final BizType bizType) {
        this.bizType = bizType;
        return this;
    }

    /**
     * 设置计费量.
     *
     * @param quantity quantity
     * @return
     */
    public BillingEvent setQuantity(final Integer quantity) {
        this.quantity = quantity;
        return this;
    }

    /**
     * 设置金额.
     *
     * @param amount amount
     * @return
     */
    public BillingEvent setAmount(final BigDecimal amount) {
        this.amount = amount;
        return this;
    }
    
    /**
     * Has no defaults of its own: a null field means unset, and the event constructor relies on
     * that to keep its quantity and amount defaults.
     */
    public static final class Builder {
        private String tenantCode;
        private String taxNum;
        private String companyName;
        private Long appId;
        private BizType bizType;
        private Integer quantity;
        private BigDecimal amount;
        
        private Builder() {
        }
        
        public Builder tenantCode(final String tenantCode) {
            this.tenantCode = tenantCode;
            return this;
        }
        
        public Builder taxNum(final String taxNum) {
            this.taxNum = taxNum;
            return this;
        }
        
        public Builder companyName(final String companyName) {
            this.companyName = companyName;
            return this;
        }
        
        public Builder appId(final Long appId) {
            this.appId = appId;
            return this;
        }
        
        public Builder bizType(final BizType bizType) {
            this.bizType = bizType;
            return this;
        }
        
        public Builder quantity(final Integer quantity) {
            this.quantity = quantity;
            return this;
        }
        
        public Builder amount(final BigDecimal amount) {
            this.amount = amount;
            return this;
        }
        
        /**
         * Checks run in this order, and the first failure throws IllegalArgumentException: taxNum
         * and tenantCode must be non-blank, and appId and bizType must be non-null.
         */
        public BillingEvent build() {
            if (StringUtils.isBlank(this.taxNum)) {
                throw new IllegalArgumentException("【taxNum】必须设置！");
            }
            if (StringUtils.isBlank(this.tenantCode)) {
                throw new IllegalArgumentException("【tenantCode】必须设置！");
            }
            if (null == this.appId) {
                throw new IllegalArgumentException("【appId】必须设置！");
            }
            if (null == this.bizType) {
                throw new IllegalArgumentException("【bizType】必须设置！");
            }
            // At least one of quantity or amount is required; whichever is left null falls back to
            // the event's default.
            if (null == this.amount && null == this.quantity) {
                throw new IllegalArgumentException("【quantity】或者【amount】必须设置一个！");
            }
            // Zero is accepted and -1 is rejected; amount has no range check here.
            if (null != this.quantity && this.quantity < 0) {
                throw new IllegalArgumentException("quantity 数量不能小于0！");
            }
            return new BillingEvent(this);
        }
    }
}
