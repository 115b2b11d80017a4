/*
 * Holds a verification record as one validated object, adding the callback-side fields to those
 * inherited from VerifyInDto. Tax number, verification time, result and channel are required; the
 * finish time and the invoice fields may be absent.
 */
package com.calnelor.billing.data.api.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calnelor.billing.data.api.dto.integration.VerifyInDto;
import com.calnelor.billing.data.api.enums.InvoiceType;
import com.calnelor.billing.data.api.enums.VerifiedChannel;
import com.calnelor.billing.data.api.enums.VerifiedResult;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 查验业务数据（首次上传与回调合并后的内容：首次上传的字段加上回调的字段）
 *
 **/
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "查验业务数据", description = "查验业务数据")
public class VerifyDto extends VerifyInDto {

    @ApiModelProperty("公司名称")
    private String companyName;

    @ApiModelProperty("税号")
    @NotEmpty(message = "税号不能为空")
    private String taxNum;

    /**
     * Uses "yyyy-MM-dd HH:mm:ss" in GMT+8 for JSON and form binding; verifiedFinishTime below
     * shares the format but may be null.
     */
    @ApiModelProperty("验真时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @NotNull(message = "验真时间不能为空")
    private Date verifiedTime;

    @ApiModelProperty("验真完成时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date verifiedFinishTime;

    @ApiModelProperty("验真结果")
    @NotNull(message = "验真结果不能为空")
    private VerifiedResult verifiedResult;

    /**
     * Required; the ingestion test expects a SCAN channel to be billed as SCAN_VERIFY_TIMES and
     * SCAN_VERIFY_INVOICE_PIECES.
     */
    @ApiModelProperty("验真渠道")
    @NotNull(message = "验真渠道不能为空")
    private VerifiedChannel verifiedChannel;

    @ApiModelProperty("发票类型")
    private InvoiceType invoiceType;

    @ApiModelProperty("发票代码")
    private String invoiceCode;

    @ApiModelProperty("发票号码")
    private String invoiceNo;

}
