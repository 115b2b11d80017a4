package com.calnelor.billing.data.biz.clean.mapper;

import com.calnelor.bill.common.data.mapper.CommonMapper;
import com.calnelor.billing.data.biz.clean.entity.FileRecord;

/**
 *<p>
 * 文件数据临时表 Mapper 接口
 *</p>
 *
 */
public interface FileRecordMapper extends CommonMapper<FileRecord> {

}
