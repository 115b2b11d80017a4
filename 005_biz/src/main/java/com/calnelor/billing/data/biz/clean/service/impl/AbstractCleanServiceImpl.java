package com.calnelor.billing.data.biz.clean.service.impl;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.billing.data.api.enums.SourceCode;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.clean.DataProcessor;
import com.calnelor.billing.data.biz.clean.ICleanService;
import com.calnelor.billing.data.biz.clean.entity.TempRecord;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;
import com.calnelor.billing.data.biz.clean.mapper.TempRecordMapper;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractCleanServiceImpl<M extends BaseMapper<T>, T extends BaseRecord>
    extends ServiceImpl<M, T> implements ICleanService<T> {

    private static final Logger log = LoggerFactory.getLogger(AbstractCleanServiceImpl.class);

    @Autowired
    protected TempRecordMapper tempRecordMapper;

    @Autowired
    protected BillingProcessor billingProcessor;

    @Override
    public void clean(T baseRecord) {
        BillingEvent timesEvent = getTimesEvent(baseRecord);
        BillingEvent piecesEvent = getPiecesEvent(baseRecord);
        if (baseRecord == null) {
            return;
        }
        DataProcessor.executorService.execute(() -> {
            if (timesEvent != null) {
                try {
                    billingProcessor.process(timesEvent);
                    baseRecord.setTimesCleanFlag(Integer.valueOf(1));
                } catch (Exception e) {
                    log.error(getType().getDescription() + "清洗次数出现错误", e);
                    baseRecord.setTimesCleanFlag(Integer.valueOf(2));
                    baseRecord.setTimesCleanFailReason(ExceptionUtil.stacktraceToString(e));
                }
                baseRecord.setTimesCleanTime(new Date());
            }
            if (piecesEvent != null) {
                try {
                    billingProcessor.process(piecesEvent);
                    baseRecord.setPiecesCleanFlag(Integer.valueOf(1));
                } catch (Exception e) {
                    log.error(getType().getDescription() + "清洗张数出现错误", e);
                    baseRecord.setPiecesCleanFlag(Integer.valueOf(2));
                    baseRecord.setPiecesCleanFailReason(ExceptionUtil.stacktraceToString(e));
                }
                baseRecord.setPiecesCleanTime(new Date());
            }
            baseMapper.updateById(baseRecord);
        });
    }

    @Override
    public void insertAndClean(String dtoStr) {
        JSONObject jsonObject = JSON.parseObject(dtoStr);
        if (jsonObject.getBoolean("isCallback") != null) {
            String bizSn = jsonObject.getString("bizSn");
            TempRecord search = new TempRecord();
            search.setBizSn(bizSn);
            TempRecord tempRecord = tempRecordMapper.selectOne(Wrappers.query(search));
            if (tempRecord == null) {
                log.error("根据业务流水号{}找不到记录", bizSn);
            } else {
                tempRecord.setCallbackContent(dtoStr);
                tempRecord.setStatus(1);
                tempRecordMapper.updateById(tempRecord);
                JSONObject first = JSON.parseObject(tempRecord.getContent());
                jsonObject.entrySet().stream().forEach(t -> first.put(t.getKey(), t.getValue()));
                clean(distinct(insert(JSON.toJSONString(first))));
            }
        } else if (jsonObject.getString("sourceCode").equalsIgnoreCase(SourceCode.INTEGRATION.name())) {
            log.info("集成平台过来的数据，暂时不清洗{}", dtoStr);
            TempRecord tempRecord = new TempRecord();
            tempRecord.setContent(dtoStr);
            tempRecord.setBizSn(jsonObject.getString("bizSn"));
            tempRecord.setCreateTime(new Date());
            tempRecord.setUpdateTime(new Date());
            tempRecord.setType(getType());
            tempRecord.setStatus(0);
            tempRecordMapper.insert(tempRecord);
        } else {
            clean(distinct(insert(dtoStr)));
        }
    }
}
