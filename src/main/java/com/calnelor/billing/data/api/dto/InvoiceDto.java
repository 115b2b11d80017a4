/*
 * Holds an invoice record as one validated object: the callback-side issue time and status on top
 * of the fields inherited from InvoiceInDto, both required by Bean Validation.
 */
package com.calnelor.billing.data.api.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calnelor.billing.data.api.dto.integration.InvoiceInDto;
import com.calnelor.billing.data.api.enums.InvoiceStatus;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 开票业务数据（首次上传与回调合并后的内容：首次上传的字段加上回调的字段）
 *
 **/
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "开票业务数据", description = "开票业务数据")
public class InvoiceDto extends InvoiceInDto {

    /**
     * Uses the "yyyy-MM-dd HH:mm:ss" GMT+8 format for JSON and form binding alike; a missing value
     * fails validation.
     */
    @ApiModelProperty("开票时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @NotNull(message = "开票时间不能为空")
    private Date invoiceTime;

    @ApiModelProperty("发票状态，已开具/已红冲/已作废")
    @NotNull(message = "发票状态不能为空")
    private InvoiceStatus invoiceStatus;

}
