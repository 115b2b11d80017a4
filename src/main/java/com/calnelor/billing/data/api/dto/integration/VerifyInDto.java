/*
 * Holds the first upload of verification data; javax validation rejects a missing serial number or
 * tenant ID, and Lombok @Data supplies accessors, equals and toString.
 */
package com.calnelor.billing.data.api.dto.integration;

import com.calnelor.billing.data.api.enums.SourceCode;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@ApiModel(value = "集成平台查验业务首次上传数据", description = "集成平台查验业务首次上传数据")
public class VerifyInDto {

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

    @ApiModelProperty("数据来源")
    @NotNull(message = "数据来源不能为空")
    private SourceCode sourceCode = SourceCode.INTEGRATION;

}
