/*
 * Service contract for temporary data records that adds paged listing and id-based find, add,
 * update and delete to the generic CRUD inherited from MyBatis-Plus IService.
 */
package com.calnelor.billing.data.biz.clean.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.billing.data.biz.clean.entity.TempRecord;

/**
 *<p>
 * 临时数据表 服务类
 * </p>
 *
 */
public interface ITempRecordService extends IService<TempRecord> {

    IPage<TempRecord> findListByPage(Integer pageNum, Integer pageSize);

    int add(TempRecord tempRecord);

    int delete(Long id);

    int updateData(TempRecord tempRecord);

    TempRecord findById(Long id);
}
