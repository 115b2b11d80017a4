/*
 * Receives the recognition callback from the integration platform as a standalone object keyed by
 * bizSn and checked with Bean Validation. Its fields match the ones OcrDto adds to OcrInDto; only
 * bizSn, the tax number and the recognition time are required.
 */
package com.calnelor.billing.data.api.dto.integration.callback;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calnelor.billing.data.api.enums.InvoiceType;
import com.calnelor.billing.data.api.enums.OcrChannel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@ApiModel(value = "识别业务集成平台回调数据", description = "识别业务集成平台回调数据")
public class OcrCallbackDto {

    @ApiModelProperty("业务流水号，业务方需要保证唯一性")
    @NotEmpty(message = "业务流水号不能为空")
    private String bizSn;

    @ApiModelProperty("公司名称")
    private String companyName;

    @ApiModelProperty("税号")
    @NotEmpty(message = "税号不能为空")
    private String taxNum;

    /**
     * Parsed as "yyyy-MM-dd HH:mm:ss" in GMT+8 for JSON and form binding.
     */
    @ApiModelProperty("识别时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @NotNull(message = "识别时间不能为空")
    private Date ocrTime;

    @ApiModelProperty("识别完成时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date ocrFinishTime;

    @ApiModelProperty("发票类型")
    private InvoiceType invoiceType;

    @ApiModelProperty("发票代码")
    private String invoiceCode;

    @ApiModelProperty("发票号码")
    private String invoiceNo;

    @ApiModelProperty("识别渠道，不传默认为API")
    private OcrChannel ocrChannel;

    /**
     * Final and set to true at construction, so every instance reports true and Lombok generates
     * no setter; being public, it is also picked up by JSON serializers.
     */
    public final Boolean isCallback = true;

}
