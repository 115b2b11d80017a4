package com.calnelor.billing.data.biz.clean.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.bill.core.util.BeanUtil;
import com.calnelor.billing.data.api.dto.VerifyDto;
import com.calnelor.billing.data.api.enums.BizType;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.ICleanService;
import com.calnelor.billing.data.biz.clean.entity.VerifyRecord;
import com.calnelor.billing.data.biz.clean.mapper.VerifyRecordMapper;
import com.calnelor.billing.data.biz.clean.service.IVerifyRecordService;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class VerifyRecordServiceImpl extends ServiceImpl<VerifyRecordMapper, VerifyRecord> implements IVerifyRecordService, ICleanService<VerifyRecord> {

    @Autowired
    private BillingProcessor billingProcessor;

    @Override
    public IPage<VerifyRecord> findListByPage(Integer page, Integer pageCount) {
        IPage<VerifyRecord> wherePage = new Page<>(page, pageCount);
        VerifyRecord where = new VerifyRecord();
        return baseMapper.selectPage(wherePage, Wrappers.query(where));
    }

    @Override
    public int add(VerifyRecord verifyRecord) {
        return baseMapper.insert(verifyRecord);
    }

    @Override
    public int delete(Long id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int updateData(VerifyRecord verifyRecord) {
        return baseMapper.updateById(verifyRecord);
    }

    @Override
    public VerifyRecord findById(Long id) {
        return baseMapper.selectById(id);
    }

    @Override
    public Type getType() {
        return Type.VERIFY;
    }

    @Override
    public VerifyRecord insert(String dtoStr) {
        VerifyRecord v = BeanUtil.convert(JSON.parseObject(dtoStr, VerifyDto.class), VerifyRecord.class);
        AppUtil.fillData(v, getType());
        baseMapper.insert(v);
        return v;
    }

    @Override
    public VerifyRecord distinct(VerifyRecord verifyRecord) {
        VerifyRecord ss = new VerifyRecord();
        ss.setTaxNum(verifyRecord.getTaxNum());
        ss.setInvoiceCode(verifyRecord.getInvoiceCode());
        ss.setInvoiceNo(verifyRecord.getInvoiceNo());
        List<VerifyRecord> re = baseMapper.selectList(Wrappers.query(ss));
        re = re.stream().filter(t -> t.getId().longValue() != verifyRecord.getId().longValue()).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(re)) {
            verifyRecord.setPiecesCleanFlag(3);
            verifyRecord.setPiecesCleanTime(new Date());
            verifyRecord.setPiecesCleanFailReason("重复数据");
            baseMapper.updateById(verifyRecord);
        }
        return verifyRecord;
    }

    @Override
    public void clean(VerifyRecord verifyRecord) {
        AppUtil.clean(verifyRecord, billingProcessor, getTimesEvent(verifyRecord), getPiecesEvent(verifyRecord), getBaseMapper(), getType());
    }

    @Override
    public BillingEvent getTimesEvent(VerifyRecord verifyRecord) {
        if (verifyRecord.timesNeedClean()) {
            BillingEvent billingEventTimes = verifyRecord.getBaseEvent();
            // eventId 不变
            billingEventTimes.setQuantity(1);
            billingEventTimes.setBillingDate(verifyRecord.getVerifiedTime());
            billingEventTimes.setBizType(BizType.valueOf(verifyRecord.getVerifiedChannel() + "_VERIFY_TIMES"));
            return billingEventTimes;
        }
        return null;
    }

    @Override
    public BillingEvent getPiecesEvent(VerifyRecord verifyRecord) {
        if (verifyRecord.piecesNeedClean()) {
            BillingEvent billingEventPieces = verifyRecord.getBaseEvent();
            billingEventPieces.setEventId(billingEventPieces.getEventId() + "_P");
            billingEventPieces.setQuantity(1);
            billingEventPieces.setBillingDate(verifyRecord.getVerifiedTime());
            billingEventPieces.setBizType(BizType.valueOf(verifyRecord.getVerifiedChannel() + "_VERIFY_INVOICE_PIECES"));
            return billingEventPieces;
        }
        return null;
    }
}
