package com.calnelor.billing.data.biz.clean.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.bill.core.util.BeanUtil;
import com.calnelor.billing.data.api.dto.OcrDto;
import com.calnelor.billing.data.api.enums.BizType;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.ICleanService;
import com.calnelor.billing.data.biz.clean.entity.OcrRecord;
import com.calnelor.billing.data.biz.clean.mapper.OcrRecordMapper;
import com.calnelor.billing.data.biz.clean.service.IOcrRecordService;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OcrRecordServiceImpl extends ServiceImpl<OcrRecordMapper, OcrRecord> implements IOcrRecordService, ICleanService<OcrRecord> {

    @Autowired
    private BillingProcessor billingProcessor;


    @Override
    public IPage<OcrRecord> findListByPage(Integer page, Integer pageCount) {
        IPage<OcrRecord> wherePage = new Page<>(page, pageCount);
        OcrRecord where = new OcrRecord();
        return baseMapper.selectPage(wherePage, Wrappers.query(where));
    }

    @Override
    public int add(OcrRecord ocrRecord) {
        return baseMapper.insert(ocrRecord);
    }

    @Override
    public int delete(Long id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int updateData(OcrRecord ocrRecord) {
        return baseMapper.updateById(ocrRecord);
    }

    @Override
    public OcrRecord findById(Long id) {
        return baseMapper.selectById(id);
    }

    @Override
    public Type getType() {
        return Type.OCR;
    }

    @Override
    public OcrRecord insert(String dtoStr) {
        OcrRecord o = BeanUtil.convert(JSON.parseObject(dtoStr, OcrDto.class), OcrRecord.class);
        AppUtil.fillData(o, getType());
        baseMapper.insert(o);
        return o;
    }

    @Override
    public OcrRecord distinct(OcrRecord ocrRecord) {
        ocrRecord.setPiecesCleanFlag(4);
        baseMapper.updateById(ocrRecord);
        return ocrRecord;
    }

    @Override
    public void clean(OcrRecord ocrRecord) {
        AppUtil.clean(ocrRecord, billingProcessor, getTimesEvent(ocrRecord), getPiecesEvent(ocrRecord), getBaseMapper(), getType());
    }

    @Override
    public BillingEvent getTimesEvent(OcrRecord ocrRecord) {
        if (ocrRecord.timesNeedClean()) {
            BillingEvent billingEventTimes = ocrRecord.getBaseEvent();
            // eventId 不变
            billingEventTimes.setQuantity(1);
            billingEventTimes.setBillingDate(ocrRecord.getOcrTime());
            billingEventTimes.setBizType(BizType.OCR_TIMES);
            return billingEventTimes;
        }
        return null;
    }
}
