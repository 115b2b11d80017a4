/*
 * Holds one invoice verification record: when it started and finished, its result and channel, and
 * the type, code and number of the invoice checked. MyBatis-Plus maps it to a table, and Lombok
 * generates the accessors, with setters that return this so calls can be chained.
 */
package com.calnelor.billing.data.biz.clean.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.billing.data.api.enums.InvoiceType;
import com.calnelor.billing.data.api.enums.VerifiedChannel;
import com.calnelor.billing.data.api.enums.VerifiedResult;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 *<p>
 * 查验业务数据表
 *</p>
 *
 */
@Data
@Accessors(chain = true)
@ApiModel(value="VerifyRecord对象", description="查验业务数据表")
public class VerifyRecord extends BaseRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key on insert (IdType.AUTO), so new records should leave it unset.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("验真时间")
    private Date verifiedTime;

    @ApiModelProperty("验真完成时间")
    private Date verifiedFinishTime;

    @ApiModelProperty("验真结果")
    private VerifiedResult verifiedResult;

    @ApiModelProperty("验真渠道")
    private VerifiedChannel verifiedChannel;

    @ApiModelProperty("发票类型")
    private InvoiceType invoiceType;

    @ApiModelProperty("发票代码")
    private String invoiceCode;

    @ApiModelProperty("发票号码")
    private String invoiceNo;


}
