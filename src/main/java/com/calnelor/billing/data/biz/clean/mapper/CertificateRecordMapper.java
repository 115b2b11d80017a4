package com.calnelor.billing.data.biz.clean.mapper;

import com.calnelor.bill.common.data.mapper.CommonMapper;
import com.calnelor.billing.data.biz.clean.entity.CertificateRecord;

/**
 *<p>
 *  Mapper 接口
 *</p>
 *
 */
public interface CertificateRecordMapper extends CommonMapper<CertificateRecord> {

}
