/*
 * Callback payload reporting an invoice outcome: a required serial number, invoice time and
 * status, plus a flag fixed at true marking it as a callback.
 */
package com.calnelor.billing.data.api.dto.integration.callback;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calnelor.billing.data.api.enums.InvoiceStatus;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@ApiModel(value = "开票业务集成平台回调数据", description = "开票业务集成平台回调数据")
public class InvoiceCallbackDto {

    @ApiModelProperty("业务流水号，业务方需要保证唯一性")
    @NotEmpty(message = "业务流水号不能为空")
    private String bizSn;

    /**
     * Second-precision pattern, with JSON values read and written in GMT+8.
     */
    @ApiModelProperty("开票时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @NotNull(message = "开票时间不能为空")
    private Date invoiceTime;

    @ApiModelProperty("发票状态，已开具/已红冲/已作废")
    @NotNull(message = "发票状态不能为空")
    private InvoiceStatus invoiceStatus;

    /**
     * Final and initialized to true, so Lombok generates no setter for it.
     */
    public final Boolean isCallback = true;

}
