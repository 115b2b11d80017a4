/*
 * Service contract for certificate records that adds paged listing and id-based find, add, update
 * and delete to the generic CRUD inherited from MyBatis-Plus IService.
 */
package com.calnelor.billing.data.biz.clean.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.billing.data.biz.clean.entity.CertificateRecord;

/**
 *<p>
 *  服务类
 * </p>
 *
 */
public interface ICertificateRecordService extends IService<CertificateRecord> {

    /**
     * The result is a MyBatis-Plus IPage, which carries the page's records together with its
     * paging details.
     */
    IPage<CertificateRecord> findListByPage(Integer pageNum, Integer pageSize);

    int add(CertificateRecord certificateRecord);

    int delete(Long id);

    int updateData(CertificateRecord certificateRecord);

    CertificateRecord findById(Long id);
}
