/*
 * Defines the HTTP contract for reporting usage data per tenant through six POST endpoints, one
 * each for certification, invoicing, OCR, verification, file and SMS. Every endpoint takes the
 * tenant id from the path, a JSON body checked by bean validation, and an optional mode query
 * parameter. Each returns the shared R wrapper. Spring mapping annotations sit on the interface
 * methods, so implementations inherit the paths.
 */
package com.calnelor.billing.data.api.feign;

import com.calnelor.bill.core.util.R;
import com.calnelor.billing.data.api.dto.AuthDto;
import com.calnelor.billing.data.api.dto.FileDto;
import com.calnelor.billing.data.api.dto.InvoiceDto;
import com.calnelor.billing.data.api.dto.OcrDto;
import com.calnelor.billing.data.api.dto.SmsDto;
import com.calnelor.billing.data.api.dto.VerifyDto;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

public interface DataApi {


    @ApiOperation(value = "上报认证业务数据")
    @PostMapping(value = "/{tenantId}/bill-data/v1/certificate", produces = {"application/json"})
    R addCertificateData(@ApiParam(value = "租户id") @PathVariable("tenantId") Long tenantId,
                         @RequestBody @Valid AuthDto data,
                         @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer mode
    );


    /**
     * All six paths share the /{tenantId}/bill-data/v1 prefix and differ only in the last segment,
     * here invoice.
     */
    @ApiOperation(value = "上报开票业务数据")
    @PostMapping(value = "/{tenantId}/bill-data/v1/invoice", produces = {"application/json"})
    R addInvoiceData(@ApiParam(value = "租户id") @PathVariable("tenantId") Long tenantId,
                         @RequestBody @Valid InvoiceDto data,
                     @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer mode
    );
    /**
     * OCR reports follow the same contract, with OcrDto as the body.
     */
    @ApiOperation(value = "上报识别业务数据")
    @PostMapping(value = "/{tenantId}/bill-data/v1/ocr", produces = {"application/json"})
    R addOcrData(@ApiParam(value = "租户id") @PathVariable("tenantId") Long tenantId,
                     @RequestBody @Valid OcrDto data,
                 @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer mode
    );

    /**
     * Verification reports take a VerifyDto body, which is validated before handling.
     */
    @ApiOperation(value = "上报验真业务数据")
    @PostMapping(value = "/{tenantId}/bill-data/v1/verify", produces = {"application/json"})
    R addVerifyData(@ApiParam(value = "租户id") @PathVariable("tenantId") Long tenantId,
                        @RequestBody @Valid VerifyDto data,
                    @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer mode
    );
    /**
     * File-service reports carry a FileDto body and accept the same mode choice.
     */
    @ApiOperation(value = "上报文件业务数据")
    @PostMapping(value = "/{tenantId}/bill-data/v1/file", produces = {"application/json"})
    R addFileData(@ApiParam(value = "租户id") @PathVariable("tenantId") Long tenantId,
                      @RequestBody @Valid FileDto data,
                  @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer mode
    );
    /**
     * SMS reports complete the set, posting an SmsDto to the sms segment.
     */
    @ApiOperation(value = "上报短信业务数据")
    @PostMapping(value = "/{tenantId}/bill-data/v1/sms", produces = {"application/json"})
    R addSmsData(@ApiParam(value = "租户id") @PathVariable("tenantId") Long tenantId,
                     @RequestBody @Valid SmsDto data,
                 @ApiParam("新增方式，1和不传直接入库，2代表通过sqs") @RequestParam(required = false) Integer mode
    );

}
