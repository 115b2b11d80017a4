/*
 * Service contract for records parsed by OCR that adds paged listing and id-based find, add,
 * update and delete to the generic CRUD inherited from MyBatis-Plus IService.
 */
package com.calnelor.billing.data.biz.clean.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.billing.data.biz.clean.entity.OcrRecord;

/**
 *<p>
 * ocr解析后的数据 服务类
 * </p>
 *
 */
public interface IOcrRecordService extends IService<OcrRecord> {

    IPage<OcrRecord> findListByPage(Integer pageNum, Integer pageSize);

    int add(OcrRecord ocrRecord);

    int delete(Long id);

    int updateData(OcrRecord ocrRecord);

    OcrRecord findById(Long id);
}
