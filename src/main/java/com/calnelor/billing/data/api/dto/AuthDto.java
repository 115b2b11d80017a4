/*
 * Carries a certificate (auth) record as one validated object, adding the callback-side check and
 * auth fields to those inherited from AuthInDto. Bean Validation rejects a missing tax number,
 * check time, check result, auth time or auth result, and equals and hashCode include the
 * inherited fields too.
 */
package com.calnelor.billing.data.api.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calnelor.billing.data.api.dto.integration.AuthInDto;
import com.calnelor.billing.data.api.enums.AuthResult;
import com.calnelor.billing.data.api.enums.CheckedResult;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 认证业务数据（首次上传与回调合并后的内容：首次上传的字段加上回调的字段）
 *
 **/
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "认证业务数据", description = "认证业务数据")
public class AuthDto extends AuthInDto {

    @ApiModelProperty("公司名称")
    private String companyName;

    @ApiModelProperty("税号")
    @NotEmpty(message = "税号不能为空")
    private String taxNum;

    /**
     * Read and written as "yyyy-MM-dd HH:mm:ss" in GMT+8 for both JSON and form binding, so
     * "10:00:00" in a body is the instant 02:00:00 UTC.
     */
    @ApiModelProperty("勾选时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @NotNull(message = "勾选时间不能不能为空")
    private Date checkedTime;

    @ApiModelProperty("勾选结果")
    @NotNull(message = "勾选结果不能为空")
    private CheckedResult checkedResult;

    @ApiModelProperty("认证完成时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @NotNull(message = "认证完成时间不能为空")
    private Date authTime;

    @ApiModelProperty("认证结果")
    @NotNull(message = "认证结果不能为空")
    private AuthResult authResult;

}
