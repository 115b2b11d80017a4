package com.calnelor.billing.data.biz.clean.mapper;

import com.calnelor.bill.common.data.mapper.CommonMapper;
import com.calnelor.billing.data.biz.clean.entity.InvoiceRecord;

/**
 *<p>
 * 发票业务数据表 Mapper 接口
 *</p>
 *
 */
public interface InvoiceRecordMapper extends CommonMapper<InvoiceRecord> {

}
