/*
 * Service contract for temporary file records that adds paged listing and id-based find, add,
 * update and delete to the generic CRUD inherited from MyBatis-Plus IService.
 */
package com.calnelor.billing.data.biz.clean.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.billing.data.biz.clean.entity.FileRecord;

/**
 *<p>
 * 文件数据临时表 服务类
 * </p>
 *
 */
public interface IFileRecordService extends IService<FileRecord> {

    IPage<FileRecord> findListByPage(Integer pageNum, Integer pageSize);

    int add(FileRecord fileRecord);

    int delete(Long id);

    int updateData(FileRecord fileRecord);

    FileRecord findById(Long id);
}
