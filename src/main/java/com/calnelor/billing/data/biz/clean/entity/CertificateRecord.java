/*
 * Maps one row of certification business data: when an invoice, identified by its code and number,
 * was checked and certified, the result of each step, and the levy period, on top of the fields
 * inherited from BaseRecord.
 */
package com.calnelor.billing.data.biz.clean.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.billing.data.api.enums.AuthResult;
import com.calnelor.billing.data.api.enums.CheckedResult;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates the accessors, and chain = true makes each setter return this so several values
 * can be set in one expression; equals, hashCode and toString cover only the fields declared here,
 * not the inherited ones.
 */
@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@ApiModel(value = "CertificateRecord对象", description = "认证业务数据表")
public class CertificateRecord extends BaseRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("勾选时间")
    private Date checkedTime;

    @ApiModelProperty("勾选结果")
    private CheckedResult checkedResult;

    @ApiModelProperty("认证完成时间")
    private Date certificatedTime;

    @ApiModelProperty("认证结果")
    private AuthResult certificatedResult;

    @ApiModelProperty("征期")
    private String levyPeriod;

    @ApiModelProperty("发票代码")
    private String invoiceCode;

    @ApiModelProperty("发票号码")
    private String invoiceNo;

}
