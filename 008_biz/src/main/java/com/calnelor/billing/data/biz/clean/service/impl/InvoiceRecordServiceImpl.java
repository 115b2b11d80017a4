package com.calnelor.billing.data.biz.clean.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.bill.core.util.BeanUtil;
import com.calnelor.billing.data.api.dto.InvoiceDto;
import com.calnelor.billing.data.api.enums.BizType;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.ICleanService;
import com.calnelor.billing.data.biz.clean.entity.InvoiceRecord;
import com.calnelor.billing.data.biz.clean.mapper.InvoiceRecordMapper;
import com.calnelor.billing.data.biz.clean.service.IInvoiceRecordService;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class InvoiceRecordServiceImpl extends ServiceImpl<InvoiceRecordMapper, InvoiceRecord> implements IInvoiceRecordService, ICleanService<InvoiceRecord> {

    @Autowired
    private BillingProcessor billingProcessor;

    @Override
    public IPage<InvoiceRecord> findListByPage(Integer page, Integer pageCount) {
        IPage<InvoiceRecord> wherePage = new Page<>(page, pageCount);
        InvoiceRecord where = new InvoiceRecord();
        return baseMapper.selectPage(wherePage, Wrappers.query(where));
    }

    @Override
    public int add(InvoiceRecord invoiceRecord) {
        return baseMapper.insert(invoiceRecord);
    }

    @Override
    public int delete(Long id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int updateData(InvoiceRecord invoiceRecord) {
        return baseMapper.updateById(invoiceRecord);
    }

    @Override
    public InvoiceRecord findById(Long id) {
        return baseMapper.selectById(id);
    }

    @Override
    public Type getType() {
        return Type.INVOICE;
    }

    @Override
    public InvoiceRecord insert(String dtoStr) {
        InvoiceRecord i = BeanUtil.convert(JSON.parseObject(dtoStr, InvoiceDto.class), InvoiceRecord.class);
        AppUtil.fillData(i, getType());
        baseMapper.insert(i);
        return i;
    }

    @Override
    public InvoiceRecord distinct(InvoiceRecord invoiceRecord) {
        InvoiceRecord ss = new InvoiceRecord();
        ss.setTaxNum(invoiceRecord.getTaxNum());
        ss.setInvoiceCode(invoiceRecord.getInvoiceCode());
        ss.setInvoiceNo(invoiceRecord.getInvoiceNo());
        List<InvoiceRecord> re = baseMapper.selectList(Wrappers.query(ss));
        re = re.stream().filter(t -> t.getId().longValue() != invoiceRecord.getId().longValue()).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(re)) {
            invoiceRecord.setPiecesCleanFlag(3);
            invoiceRecord.setPiecesCleanTime(new Date());
            invoiceRecord.setPiecesCleanFailReason("重复数据");
        }
        invoiceRecord.setTimesCleanFlag(4);
        baseMapper.updateById(invoiceRecord);
        return invoiceRecord;
    }

    @Override
    public void clean(InvoiceRecord invoiceRecord) {
        AppUtil.clean(invoiceRecord, billingProcessor, getTimesEvent(invoiceRecord), getPiecesEvent(invoiceRecord), getBaseMapper(), getType());
    }

    @Override
    public BillingEvent getPiecesEvent(InvoiceRecord invoiceRecord) {
        if (invoiceRecord.piecesNeedClean()) {
            BillingEvent billingEventPieces = invoiceRecord.getBaseEvent();
            // eventId 不变
            billingEventPieces.setQuantity(1);
            billingEventPieces.setBillingDate(invoiceRecord.getInvoiceTime());
            billingEventPieces.setBizType(BizType.MAKE_OUT_INVOICE_PIECES);
            return billingEventPieces;
        }
        return null;
    }
}
