package com.calnelor.billing.data.biz.clean.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.bill.core.util.BeanUtil;
import com.calnelor.billing.data.api.dto.AuthDto;
import com.calnelor.billing.data.api.enums.BizType;
import com.calnelor.billing.data.api.enums.CertificatedResult;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.ICleanService;
import com.calnelor.billing.data.biz.clean.entity.CertificateRecord;
import com.calnelor.billing.data.biz.clean.mapper.CertificateRecordMapper;
import com.calnelor.billing.data.biz.clean.service.ICertificateRecordService;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CertificateRecordServiceImpl extends ServiceImpl<CertificateRecordMapper, CertificateRecord>  implements ICertificateRecordService, ICleanService<CertificateRecord> {

    @Autowired
    private BillingProcessor billingProcessor;

    @Override
    public IPage<CertificateRecord> findListByPage(Integer page, Integer pageCount) {
        IPage<CertificateRecord> wherePage = new Page<>(page, pageCount);
        CertificateRecord where = new CertificateRecord();
        return baseMapper.selectPage(wherePage, Wrappers.query(where));
    }

    @Override
    public int add(CertificateRecord certificateRecord) {
        return baseMapper.insert(certificateRecord);
    }

    @Override
    public int delete(Long id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int updateData(CertificateRecord certificateRecord) {
        return baseMapper.updateById(certificateRecord);
    }

    @Override
    public CertificateRecord findById(Long id) {
        return baseMapper.selectById(id);
    }

    @Override
    public Type getType() {
        return Type.CERTIFICATE;
    }

    @Override
    public CertificateRecord insert(String dtoStr) {
        CertificateRecord c = BeanUtil.convert(JSON.parseObject(dtoStr, AuthDto.class), CertificateRecord.class);
        AppUtil.fillData(c, getType());
        baseMapper.insert(c);
        return c;
    }

    @Override
    public CertificateRecord distinct(CertificateRecord certificateRecord) {
        CertificateRecord ss = new CertificateRecord();
        if (certificateRecord.getCertificatedResult() == CertificatedResult.CERTIFICATED) {
            ss.setTaxNum(certificateRecord.getTaxNum());
            ss.setInvoiceCode(certificateRecord.getInvoiceCode());
            ss.setInvoiceNo(certificateRecord.getInvoiceNo());
            ss.setCertificatedResult(CertificatedResult.CERTIFICATED);
            List<CertificateRecord> re = baseMapper.selectList(Wrappers.query(ss));
            re = re.stream().filter(t -> t.getId().longValue() != certificateRecord.getId().longValue()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(re)) {
                certificateRecord.setPiecesCleanFlag(3);
                certificateRecord.setPiecesCleanTime(new Date());
                certificateRecord.setPiecesCleanFailReason("重复数据");
                baseMapper.updateById(certificateRecord);
            }
        } else {
            certificateRecord.setPiecesCleanFlag(3);
            certificateRecord.setPiecesCleanTime(new Date());
            certificateRecord.setPiecesCleanFailReason("未认证，不需要清洗");
            baseMapper.updateById(certificateRecord);
        }
        return certificateRecord;
    }

    @Override
    public void clean(CertificateRecord certificateRecord) {
        AppUtil.clean(certificateRecord, billingProcessor, getTimesEvent(certificateRecord), getPiecesEvent(certificateRecord), getBaseMapper(), getType());
    }

    @Override
    public BillingEvent getTimesEvent(CertificateRecord certificateRecord) {
        if (certificateRecord.timesNeedClean()) {
            BillingEvent billingEventTimes = certificateRecord.getBaseEvent();
            // eventId 不变
            billingEventTimes.setQuantity(1);
            billingEventTimes.setBillingDate(certificateRecord.getCertificatedTime());
            billingEventTimes.setBizType(BizType.CERTIFICATION_TIMES);
            return billingEventTimes;
        }
        return null;
    }

    @Override
    public BillingEvent getPiecesEvent(CertificateRecord certificateRecord) {
        if (certificateRecord.piecesNeedClean() && certificateRecord.getCertificatedResult() == CertificatedResult.CERTIFICATED) {
            BillingEvent billingEventPieces = certificateRecord.getBaseEvent();
            billingEventPieces.setEventId(billingEventPieces.getEventId() + "_P");
            billingEventPieces.setQuantity(1);
            billingEventPieces.setBillingDate(certificateRecord.getCertificatedTime());
            billingEventPieces.setBizType(BizType.CERTIFICATE_INVOICE_PIECES);
            return billingEventPieces;
        }
        return null;
    }
}
