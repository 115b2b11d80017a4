package com.calnelor.billing.data.biz.clean.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.billing.data.api.enums.InvoiceType;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * (Ocr)实体类
 *
 */
@ApiModel(value = "OcrRecord对象", description = "识别业务数据表")
public class OcrRecord extends BaseRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 识别时间
     */
    @ApiModelProperty("识别时间")
    private Date ocrTime;

    /**
     * 识别完成时间
     */
    @ApiModelProperty("识别完成时间")
    private Date ocrFinishTime;

    /**
     * 发票类型
     */
    @ApiModelProperty("发票类型")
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
    private String invoiceNo;

    public Long getId() {
        return id;
    }

    public Date getOcrTime() {
        return ocrTime;
    }

    public Date getOcrFinishTime() {
        return ocrFinishTime;
    }

    public InvoiceType getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public OcrRecord setId(final Long id) {
        this.id = id;
        return this;
    }

    public OcrRecord setOcrTime(final Date ocrTime) {
        this.ocrTime = ocrTime;
        return this;
    }

    public OcrRecord setOcrFinishTime(final Date ocrFinishTime) {
        this.ocrFinishTime = ocrFinishTime;
        return this;
    }

    public OcrRecord setInvoiceType(final InvoiceType invoiceType) {
        this.invoiceType = invoiceType;
        return this;
    }

    public OcrRecord setInvoiceCode(final String invoiceCode) {
        this.invoiceCode = invoiceCode;
        return this;
    }

    public OcrRecord setInvoiceNo(final String invoiceNo) {
        this.invoiceNo = invoiceNo;
        return this;
    }

    public String toString() {
        return "OcrRecord(id=" + this.getId() + ", ocrTime=" + this.getOcrTime() + ", ocrFinishTime=" + this.getOcrFinishTime() + ", invoiceType=" + this.getInvoiceType() + ", invoiceCode=" + this.getInvoiceCode() + ", invoiceNo=" + this.getInvoiceNo() + ")";
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OcrRecord)) return false;
        final OcrRecord other = (OcrRecord) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$ocrTime = this.getOcrTime();
        final Object other$ocrTime = other.getOcrTime();
        if (this$ocrTime == null ? other$ocrTime != null : !this$ocrTime.equals(other$ocrTime)) return false;
        final Object this$ocrFinishTime = this.getOcrFinishTime();
        final Object other$ocrFinishTime = other.getOcrFinishTime();
        if (this$ocrFinishTime == null ? other$ocrFinishTime != null : !this$ocrFinishTime.equals(other$ocrFinishTime))
            return false;
        final Object this$invoiceType = this.getInvoiceType();
        final Object other$invoiceType = other.getInvoiceType();
        if (this$invoiceType == null ? other$invoiceType != null : !this$invoiceType.equals(other$invoiceType))
            return false;
        final Object this$invoiceCode = this.getInvoiceCode();
        final Object other$invoiceCode = other.getInvoiceCode();
        if (this$invoiceCode == null ? other$invoiceCode != null : !this$invoiceCode.equals(other$invoiceCode))
            return false;
        final Object this$invoiceNo = this.getInvoiceNo();
        final Object other$invoiceNo = other.getInvoiceNo();
        if (this$invoiceNo == null ? other$invoiceNo != null : !this$invoiceNo.equals(other$invoiceNo)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof OcrRecord;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $ocrTime = this.getOcrTime();
        result = result * PRIME + ($ocrTime == null ? 43 : $ocrTime.hashCode());
        final Object $ocrFinishTime = this.getOcrFinishTime();
        result = result * PRIME + ($ocrFinishTime == null ? 43 : $ocrFinishTime.hashCode());
        final Object $invoiceType = this.getInvoiceType();
        result = result * PRIME + ($invoiceType == null ? 43 : $invoiceType.hashCode());
        final Object $invoiceCode = this.getInvoiceCode();
        result = result * PRIME + ($invoiceCode == null ? 43 : $invoiceCode.hashCode());
        final Object $invoiceNo = this.getInvoiceNo();
        result = result * PRIME + ($invoiceNo == null ? 43 : $invoiceNo.hashCode());
        return result;
    }
}
