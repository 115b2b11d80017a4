package com.calnelor.billing.data.biz.clean.mapper;

import com.calnelor.bill.common.data.mapper.CommonMapper;
import com.calnelor.billing.data.biz.clean.entity.VerifyRecord;

/**
 *<p>
 * 查验业务数据表 Mapper 接口
 *</p>
 *
 */
public interface VerifyRecordMapper extends CommonMapper<VerifyRecord> {

}
