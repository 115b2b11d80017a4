package com.calnelor.billing.data.api.dto.integration;

import com.calnelor.billing.data.api.enums.SourceCode;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 认证数据传输类
 *
 **/
@Data
@ApiModel(value = "集成平台认证首次上传业务数据",description = "集成平台认证首次上传业务数据")
public class AuthInDto {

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
     * 租户名称
     */
    @ApiModelProperty("租户名称")
    private String tenantName;

    /**
     * 租户编码
     */
    @ApiModelProperty("租户编码")
    private String tenantCode;

    /**
     * 数据来源
     **/
    @ApiModelProperty("数据来源")
    @NotNull(message = "数据来源不能为空")
    private SourceCode sourceCode = SourceCode.INTEGRATION;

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

}
