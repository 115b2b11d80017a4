/*
 * Receives business data reported by the integration platform for four kinds of work: certificate
 * authentication, invoicing, OCR recognition and verification. Each kind has a report endpoint and
 * a callback endpoint. Every handler logs its validated body as JSON and then picks one of two
 * paths. When method is 2, it queues a DataEvent through BillingSender. Otherwise it serializes
 * the DTO to JSON and hands it to the cleaner that CleanFactory returns for the matching Type.
 */
package com.calnelor.billing.data.web.controller;

import com.alibaba.fastjson.JSON;
import com.calnelor.bill.core.util.R;
import com.calnelor.billing.data.api.dto.integration.AuthInDto;
import com.calnelor.billing.data.api.dto.integration.InvoiceInDto;
import com.calnelor.billing.data.api.dto.integration.OcrInDto;
import com.calnelor.billing.data.api.dto.integration.VerifyInDto;
import com.calnelor.billing.data.api.dto.integration.callback.AuthCallbackDto;
import com.calnelor.billing.data.api.dto.integration.callback.InvoiceCallbackDto;
import com.calnelor.billing.data.api.dto.integration.callback.OcrCallbackDto;
import com.calnelor.billing.data.api.dto.integration.callback.VerifyCallbackDto;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.DataEvent;
import com.calnelor.billing.data.biz.clean.CleanFactory;
import com.calnelor.billing.data.sender.BillingSender;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 集成平台业务数据上报
 */
@Api(tags = "集成平台数据上报")
@RestController
public class IntegrationDataController {

    private static final Logger log = LoggerFactory.getLogger(IntegrationDataController.class);

    /**
     * Supplies the cleaner for each Type on the direct path; the handlers call it synchronously
     * within the request.
     */
    @Autowired
    private CleanFactory cleanFactory;

    /**
     * Used only on the queued path (method 2), where the DTO object itself is wrapped in an event
     * rather than its JSON.
     */
    @Autowired
    private BillingSender sender;

    @ApiOperation("集成平台上报认证业务数据")
    @PostMapping("/{tenantId}/bill-data/v1/integration/certificate")
    public R addCertificateData(@PathVariable Long tenantId, @RequestBody @Valid AuthInDto authInDto,
                                @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer method){
        // The payload is serialized once for the log and again on the direct path, so the logged
        // text matches what the cleaner receives.
        log.info("收到集成平台认证事件{}，方法为{}", JSON.toJSONString(authInDto), method);
        // The null check runs first so the Integer is never unboxed when absent; null, 1 or any
        // other value such as 3 all fall through to direct insertion.
        if (method != null && method == 2) {
            // On this path nothing is written during the request; the response only means the
            // event was handed to the sender.
            sender.addEvent(DataEvent.i_auth(authInDto));
        } else {
            // The cleaner takes a JSON string, not the DTO, so every report type reaches it in the
            // same form.
            cleanFactory.get(Type.CERTIFICATE).insertAndClean(JSON.toJSONString(authInDto));
        }
        // Both paths end in the same success result, and no outcome from the cleaner or sender is
        // passed back to the caller.
        return R.ok();
    }

    @ApiOperation("集成平台上报认证业务数据回调")
    @PostMapping("/{tenantId}/bill-data/v1/integration/certificate/callback")
    public R addCertificateDataCallback(@PathVariable Long tenantId, @RequestBody @Valid AuthCallbackDto authCallbackDto,
                                @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer method){
        log.info("收到集成平台认证回调事件{}，方法为{}", JSON.toJSONString(authCallbackDto), method);
        if (method != null && method == 2) {
            // Callbacks get their own event factory method, so a queue consumer can tell a
            // callback apart from the original report.
            sender.addEvent(DataEvent.i_auth_callback(authCallbackDto));
        } else {
            // On the direct path the callback uses the same CERTIFICATE cleaner as the report, so
            // that cleaner receives JSON of both DTO shapes.
            cleanFactory.get(Type.CERTIFICATE).insertAndClean(JSON.toJSONString(authCallbackDto));
        }
        return R.ok();
    }

    @ApiOperation("集成平台上报开票业务数据")
    @PostMapping("/{tenantId}/bill-data/v1/integration/invoice")
    public R addInvoiceData(@PathVariable Long tenantId,@RequestBody @Valid InvoiceInDto invoiceInDto,
                            @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer method){
        log.info("收到集成平台发票事件{}，方法为{}", JSON.toJSONString(invoiceInDto), method);
        if (method != null && method == 2) {
            sender.addEvent(DataEvent.i_invoice(invoiceInDto));
        } else {
            // Report and callback invoice data both go through the INVOICE cleaner.
            cleanFactory.get(Type.INVOICE).insertAndClean(JSON.toJSONString(invoiceInDto));
        }
        return R.ok();
    }

    @ApiOperation("集成平台上报开票业务数据回调")
    @PostMapping("/{tenantId}/bill-data/v1/integration/invoice/callback")
    public R addInvoiceDataCallback(@PathVariable Long tenantId,@RequestBody @Valid InvoiceCallbackDto invoiceCallbackDto,
                            @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer method){
        log.info("收到集成平台发票回调事件{}，方法为{}", JSON.toJSONString(invoiceCallbackDto), method);
        if (method != null && method == 2) {
            sender.addEvent(DataEvent.i_invoice_callback(invoiceCallbackDto));
        } else {
            // The callback JSON has a different shape from the InvoiceInDto JSON sent to the same
            // cleaner.
            cleanFactory.get(Type.INVOICE).insertAndClean(JSON.toJSONString(invoiceCallbackDto));
        }
        return R.ok();
    }

    @ApiOperation("集成平台上报识别业务数据")
    @PostMapping("/{tenantId}/bill-data/v1/integration/ocr")
    public R addOcrData(@PathVariable Long tenantId, @RequestBody @Valid OcrInDto ocrInDto, @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer method){
        log.info("收到集成平台识别事件{}，方法为{}", JSON.toJSONString(ocrInDto), method);
        if (method != null && method == 2) {
            sender.addEvent(DataEvent.i_ocr(ocrInDto));
        } else {
            // OCR reports and their callbacks share the OCR cleaner on the direct path.
            cleanFactory.get(Type.OCR).insertAndClean(JSON.toJSONString(ocrInDto));
        }
        return R.ok();
    }

    @ApiOperation("集成平台上报识别业务数据回调")
    @PostMapping("/{tenantId}/bill-data/v1/integration/ocr/callback")
    public R addOcrDataCallback(@PathVariable Long tenantId, @RequestBody @Valid OcrCallbackDto ocrCallbackDto, @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer method){
        log.info("收到集成平台识别回调事件{}，方法为{}", JSON.toJSONString(ocrCallbackDto), method);
        if (method != null && method == 2) {
            sender.addEvent(DataEvent.i_ocr_callback(ocrCallbackDto));
        } else {
            cleanFactory.get(Type.OCR).insertAndClean(JSON.toJSONString(ocrCallbackDto));
        }
        return R.ok();
    }

    @ApiOperation("集成平台上报查验业务数据数据")
    @PostMapping("/{tenantId}/bill-data/v1/integration/verify")
    public R addVerifyData(@PathVariable Long tenantId, @RequestBody @Valid VerifyInDto verifyInDto,
                           @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer method){
        log.info("收到集成平台验真事件{}，方法为{}", JSON.toJSONString(verifyInDto), method);
        if (method != null && method == 2) {
            sender.addEvent(DataEvent.i_verify(verifyInDto));
        } else {
            // Verification reports are cleaned by the VERIFY cleaner.
            cleanFactory.get(Type.VERIFY).insertAndClean(JSON.toJSONString(verifyInDto));
        }
        return R.ok();
    }

    @ApiOperation("上报查验业务数据数据回调")
    @PostMapping("/{tenantId}/bill-data/v1/integration/verify/callback")
    public R addVerifyDataCallback(@PathVariable Long tenantId, @RequestBody @Valid VerifyCallbackDto verifyCallbackDto,
                                   @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer method){
        log.info("收到验真回调事件{}，方法为{}", JSON.toJSONString(verifyCallbackDto), method);
        if (method != null && method == 2) {
            sender.addEvent(DataEvent.i_verify_callback(verifyCallbackDto));
        } else {
            // The verify callback shares the VERIFY cleaner, and like every handler here it
            // returns success regardless of the path taken.
            cleanFactory.get(Type.VERIFY).insertAndClean(JSON.toJSONString(verifyCallbackDto));
        }
        return R.ok();
    }

}
