/*
 * Service contract for invoice verification records that adds paged listing and id-based find,
 * add, update and delete to the generic CRUD inherited from MyBatis-Plus IService.
 */
package com.calnelor.billing.data.biz.clean.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.billing.data.biz.clean.entity.VerifyRecord;

/**
 *<p>
 * 查验业务数据表 服务类
 * </p>
 *
 */
public interface IVerifyRecordService extends IService<VerifyRecord> {

    IPage<VerifyRecord> findListByPage(Integer pageNum, Integer pageSize);

    int add(VerifyRecord verifyRecord);

    int delete(Long id);

    int updateData(VerifyRecord verifyRecord);

    VerifyRecord findById(Long id);
}
