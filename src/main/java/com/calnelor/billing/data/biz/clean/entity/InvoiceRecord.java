/*
 * Maps one row of invoicing business data: which store issued an invoice and when, its type and
 * status, its code and number, and its pre-tax amount, alongside the fields inherited from
 * BaseRecord.
 */
package com.calnelor.billing.data.biz.clean.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.billing.data.api.enums.InvoiceStatus;
import com.calnelor.billing.data.api.enums.InvoiceType;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@ApiModel(value = "InvoiceRecord对象", description = "开票业务数据表")
public class InvoiceRecord extends BaseRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this value on insert, so it stays null on a new object until
     * MyBatis-Plus saves it and writes the generated key back.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("门店编号")
    private String storeCode;

    @ApiModelProperty("开票时间")
    private Date invoiceTime;

    @ApiModelProperty("发票状态，已开具/已红冲/已作废")
    private InvoiceStatus invoiceStatus;

    @ApiModelProperty("发票类型")
    private InvoiceType invoiceType;

    @ApiModelProperty("发票代码")
    private String invoiceCode;

    @ApiModelProperty("发票号码")
    private String invoiceNo;

    /**
     * Kept as text, unlike the Date in invoiceTime, so no parsing or format check is applied to it
     * here.
     */
    @ApiModelProperty("开票日期")
    private String paperDrewDate;

    /**
     * BigDecimal keeps the amount exact, without the rounding that float or double would
     * introduce.
     */
    @ApiModelProperty("不含税金额")
    private BigDecimal amountWithoutTax;

}
