package com.calnelor.billing.data.biz.clean.mapper;

import com.calnelor.bill.common.data.mapper.CommonMapper;
import com.calnelor.billing.data.biz.clean.entity.OcrRecord;

/**
 *<p>
 * ocr解析后的数据 Mapper 接口
 *</p>
 *
 */
public interface OcrRecordMapper extends CommonMapper<OcrRecord> {

}
