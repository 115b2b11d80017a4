package com.calnelor.billing.data.biz.clean.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.billing.data.api.enums.CertificatedResult;
import com.calnelor.billing.data.api.enums.CheckedResult;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * (Certificate)实体类
 *
 */
@ApiModel(value = "CertificateRecord对象", description = "认证业务数据表")
public class CertificateRecord extends BaseRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 勾选时间
     */
    @ApiModelProperty("勾选时间")
    private Date checkedTime;

    /**
     * 勾选结果
     */
    @ApiModelProperty("勾选结果")
    private CheckedResult checkedResult;

    /**
     * 认证完成时间
     */
    @ApiModelProperty("认证完成时间")
    private Date certificatedTime;

    /**
     * 认证结果
     */
    @ApiModelProperty("认证结果")
    private CertificatedResult certificatedResult;

    /**
     * 征期
     */
    @ApiModelProperty("征期")
    private String levyPeriod;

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

    public Date getCheckedTime() {
        return checkedTime;
    }

    public CheckedResult getCheckedResult() {
        return checkedResult;
    }

    public Date getCertificatedTime() {
        return certificatedTime;
    }

    public CertificatedResult getCertificatedResult() {
        return certificatedResult;
    }

    public String getLevyPeriod() {
        return levyPeriod;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public CertificateRecord setId(final Long id) {
        this.id = id;
        return this;
    }

    public CertificateRecord setCheckedTime(final Date checkedTime) {
        this.checkedTime = checkedTime;
        return this;
    }

    public CertificateRecord setCheckedResult(final CheckedResult checkedResult) {
        this.checkedResult = checkedResult;
        return this;
    }

    public CertificateRecord setCertificatedTime(final Date certificatedTime) {
        this.certificatedTime = certificatedTime;
        return this;
    }

    public CertificateRecord setCertificatedResult(final CertificatedResult certificatedResult) {
        this.certificatedResult = certificatedResult;
        return this;
    }

    public CertificateRecord setLevyPeriod(final String levyPeriod) {
        this.levyPeriod = levyPeriod;
        return this;
    }

    public CertificateRecord setInvoiceCode(final String invoiceCode) {
        this.invoiceCode = invoiceCode;
        return this;
    }

    public CertificateRecord setInvoiceNo(final String invoiceNo) {
        this.invoiceNo = invoiceNo;
        return this;
    }

    public String toString() {
        return "CertificateRecord(id=" + this.getId() + ", checkedTime=" + this.getCheckedTime() + ", checkedResult=" + this.getCheckedResult() + ", certificatedTime=" + this.getCertificatedTime() + ", certificatedResult=" + this.getCertificatedResult() + ", levyPeriod=" + this.getLevyPeriod() + ", invoiceCode=" + this.getInvoiceCode() + ", invoiceNo=" + this.getInvoiceNo() + ")";
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CertificateRecord)) return false;
        final CertificateRecord other = (CertificateRecord) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$checkedTime = this.getCheckedTime();
        final Object other$checkedTime = other.getCheckedTime();
        if (this$checkedTime == null ? other$checkedTime != null : !this$checkedTime.equals(other$checkedTime))
            return false;
        final Object this$checkedResult = this.getCheckedResult();
        final Object other$checkedResult = other.getCheckedResult();
        if (this$checkedResult == null ? other$checkedResult != null : !this$checkedResult.equals(other$checkedResult))
            return false;
        final Object this$certificatedTime = this.getCertificatedTime();
        final Object other$certificatedTime = other.getCertificatedTime();
        if (this$certificatedTime == null ? other$certificatedTime != null : !this$certificatedTime.equals(other$certificatedTime))
            return false;
        final Object this$certificatedResult = this.getCertificatedResult();
        final Object other$certificatedResult = other.getCertificatedResult();
        if (this$certificatedResult == null ? other$certificatedResult != null : !this$certificatedResult.equals(other$certificatedResult))
            return false;
        final Object this$levyPeriod = this.getLevyPeriod();
        final Object other$levyPeriod = other.getLevyPeriod();
        if (this$levyPeriod == null ? other$levyPeriod != null : !this$levyPeriod.equals(other$levyPeriod))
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
        return other instanceof CertificateRecord;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $checkedTime = this.getCheckedTime();
        result = result * PRIME + ($checkedTime == null ? 43 : $checkedTime.hashCode());
        final Object $checkedResult = this.getCheckedResult();
        result = result * PRIME + ($checkedResult == null ? 43 : $checkedResult.hashCode());
        final Object $certificatedTime = this.getCertificatedTime();
        result = result * PRIME + ($certificatedTime == null ? 43 : $certificatedTime.hashCode());
        final Object $certificatedResult = this.getCertificatedResult();
        result = result * PRIME + ($certificatedResult == null ? 43 : $certificatedResult.hashCode());
        final Object $levyPeriod = this.getLevyPeriod();
        result = result * PRIME + ($levyPeriod == null ? 43 : $levyPeriod.hashCode());
        final Object $invoiceCode = this.getInvoiceCode();
        result = result * PRIME + ($invoiceCode == null ? 43 : $invoiceCode.hashCode());
        final Object $invoiceNo = this.getInvoiceNo();
        result = result * PRIME + ($invoiceNo == null ? 43 : $invoiceNo.hashCode());
        return result;
    }
}
