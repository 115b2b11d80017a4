/*
 * Service contract for invoice business records that adds paged listing and id-based find, add,
 * update and delete to the generic CRUD inherited from MyBatis-Plus IService.
 */
package com.calnelor.billing.data.biz.clean.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.billing.data.biz.clean.entity.InvoiceRecord;

/**
 *<p>
 * 发票业务数据表 服务类
 * </p>
 *
 */
public interface IInvoiceRecordService extends IService<InvoiceRecord> {

    IPage<InvoiceRecord> findListByPage(Integer pageNum, Integer pageSize);

    int add(InvoiceRecord invoiceRecord);

    int delete(Long id);

    int updateData(InvoiceRecord invoiceRecord);

    InvoiceRecord findById(Long id);
}
