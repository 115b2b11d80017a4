/*
 * Callback payload carrying an authentication outcome; validation requires the serial number, tax
 * number, both timestamps and both result enums, while company name is optional and a fixed flag
 * marks the object as a callback.
 */
package com.calnelor.billing.data.api.dto.integration.callback;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.calnelor.billing.data.api.enums.AuthResult;
import com.calnelor.billing.data.api.enums.CheckedResult;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@ApiModel(value = "认证业务集成平台回调数据", description = "认证业务集成平台回调数据")
public class AuthCallbackDto {
    @ApiModelProperty("业务流水号，业务方需要保证唯一性")
    @NotEmpty(message = "业务流水号不能为空")
    private String bizSn;

    @ApiModelProperty("公司名称")
    private String companyName;

    @ApiModelProperty("税号")
    @NotEmpty(message = "税号不能为空")
    private String taxNum;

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

    public final Boolean isCallback = true;

    /**
     * Round-trips an empty instance through fastjson to text and back into a generic JSON object;
     * the parsed result is discarded and only a blank line is printed.
     */
    public static void main(String[] args)
    {

        AuthCallbackDto dto = new AuthCallbackDto();
        String json = JSON.toJSONString(dto);

        JSON.parseObject(json);

        System.out.println();
    }

}
