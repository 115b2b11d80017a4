package com.calnelor.billing.data.api.dto.integration;

import com.calnelor.billing.data.api.enums.InvoiceType;
import com.calnelor.billing.data.api.enums.SourceCode;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 纸票数据传输类
 *
 **/
@Data
@ApiModel(value = "集成平台开票首次上传业务数据", description = "集成平台开票首次上传业务数据")
public class InvoiceInDto {

    /**
     * 业务流水号
     */
    @ApiModelProperty("业务流水号，业务方需要保证唯一性")
    @NotEmpty(message = "业务流水号不能为空")
    private String bizSn;

    /**
     * 租户id
     */
    @ApiModelProperty("租户ID")
    @NotNull(message = "租户ID不能为空")
    private Long tenantId;

    /**
     * 中心租户名称
     */
    @ApiModelProperty("中心租户名称")
    private String tenantName;

    /**
     * 中心租户编码
     */
    @ApiModelProperty("中心租户编码")
    private String tenantCode;

    /**
     * 公司名称
     */
    @ApiModelProperty("公司名称")
    private String companyName;

    /**
     * 税号
     */
    @ApiModelProperty("税号")
    private String taxNum;

    /**
     * 门店编码
     */
    @ApiModelProperty("门店编号")
    private String storeCode;

    /**
     * 数据来源
     **/
    @ApiModelProperty("数据来源")
    @NotNull(message = "数据来源不能为空")
    private SourceCode sourceCode = SourceCode.INTEGRATION;

    /**
     * 发票类型
     */
    @ApiModelProperty("发票类型")
    @NotNull(message = "发票类型不能为空")
    private InvoiceType invoiceType;

    /**
     * 发票代码
     */
    @ApiModelProperty("发票代码")
    private String invoiceCode;

    /**
     * 发票号码
     */
    @ApiModelProperty("发票号码")
    @NotEmpty(message = "发票号码不能为空")
    private String invoiceNo;

    /**
     * 不含税金额
     */
    @ApiModelProperty("不含税金额")
    @NotNull(message = "不含税金额不能为空")
    private BigDecimal amountWithoutTax;

    /**
     * 开票日期YYYYMMDD
     */
    @ApiModelProperty(value = "开票日期(YYYYMMDD)", example = "20210802")
    @NotEmpty(message = "开票日期不能为空")
    private String paperDrewDate;

}
