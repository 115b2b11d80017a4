package com.calnelor.billing.data.api.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calnelor.billing.data.api.enums.InvoiceStatus;
import com.calnelor.billing.data.api.enums.InvoiceType;
import com.calnelor.billing.data.api.enums.SourceCode;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 开票业务数据（首次上传与回调合并后的内容）
 *
 **/
@Data
@ApiModel(value = "开票业务数据", description = "开票业务数据")
public class InvoiceDto {

    @ApiModelProperty("业务流水号，业务方需要保证唯一性")
    @NotEmpty(message = "业务流水号不能为空")
    private String bizSn;

    @ApiModelProperty("租户ID")
    @NotNull(message = "租户ID不能为空")
    private Long tenantId;

    @ApiModelProperty("中心租户名称")
    private String tenantName;

    @ApiModelProperty("中心租户编码")
    private String tenantCode;

    @ApiModelProperty("公司名称")
    private String companyName;

    @ApiModelProperty("税号")
    private String taxNum;

    @ApiModelProperty("门店编号")
    private String storeCode;

    @ApiModelProperty("数据来源")
    @NotNull(message = "数据来源不能为空")
    private SourceCode sourceCode = SourceCode.INTEGRATION;

    @ApiModelProperty("发票类型")
    @NotNull(message = "发票类型不能为空")
    private InvoiceType invoiceType;

    @ApiModelProperty("发票代码")
    private String invoiceCode;

    @ApiModelProperty("发票号码")
    @NotEmpty(message = "发票号码不能为空")
    private String invoiceNo;

    @ApiModelProperty("不含税金额")
    @NotNull(message = "不含税金额不能为空")
    private BigDecimal amountWithoutTax;

    @ApiModelProperty(value = "开票日期(YYYYMMDD)", example = "20210802")
    @NotEmpty(message = "开票日期不能为空")
    private String paperDrewDate;

    @ApiModelProperty("开票时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @NotNull(message = "开票时间不能为空")
    private Date invoiceTime;

    @ApiModelProperty("发票状态，已开具/已红冲/已作废")
    @NotNull(message = "发票状态不能为空")
    private InvoiceStatus invoiceStatus;

}
