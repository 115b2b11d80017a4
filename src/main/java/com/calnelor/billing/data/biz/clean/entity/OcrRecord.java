/*
 * Maps one row of recognition business data: when recognition of an invoice started and finished,
 * which channel handled it, and the invoice type, code and number it concerns, alongside the
 * fields inherited from BaseRecord.
 */
package com.calnelor.billing.data.biz.clean.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.billing.data.api.enums.InvoiceType;
import com.calnelor.billing.data.api.enums.OcrChannel;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@ApiModel(value = "OcrRecord对象", description = "识别业务数据表")
public class OcrRecord extends BaseRecord implements Serializable {

    /**
     * Fixed so that serialized instances keep the same version identifier when fields change,
     * instead of one computed from the shape of the class.
     */
    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("识别时间")
    private Date ocrTime;

    @ApiModelProperty("识别完成时间")
    private Date ocrFinishTime;

    @ApiModelProperty("发票类型")
    private InvoiceType invoiceType;

    @ApiModelProperty("发票代码")
    private String invoiceCode;

    @ApiModelProperty("发票号码")
    private String invoiceNo;

    @ApiModelProperty("识别渠道")
    private OcrChannel ocrChannel;

}
