package com.calnelor.billing.data.biz.clean.mapper;

import com.calnelor.bill.common.data.mapper.CommonMapper;
import com.calnelor.billing.data.biz.clean.entity.TempRecord;

/**
 *<p>
 * 临时数据表 Mapper 接口
 *</p>
 *
 */
public interface TempRecordMapper extends CommonMapper<TempRecord> {

}
