/*
 * Wraps a validated request or callback DTO in a type-tagged envelope whose content is that DTO
 * serialized to JSON. Each factory method validates its argument, serializes it with fastjson and
 * pairs it with a Type. Consumers read the type first, then parse content into the matching DTO
 * class, as main shows.
 */
package com.calnelor.billing.data.api.event;

import com.alibaba.fastjson.JSON;
import com.calnelor.billing.data.api.dto.AuthDto;
import com.calnelor.billing.data.api.dto.InvoiceDto;
import com.calnelor.billing.data.api.dto.OcrDto;
import com.calnelor.billing.data.api.dto.VerifyDto;
import com.calnelor.billing.data.api.dto.integration.AuthInDto;
import com.calnelor.billing.data.api.dto.integration.InvoiceInDto;
import com.calnelor.billing.data.api.dto.integration.OcrInDto;
import com.calnelor.billing.data.api.dto.integration.VerifyInDto;
import com.calnelor.billing.data.api.dto.integration.callback.AuthCallbackDto;
import com.calnelor.billing.data.api.dto.integration.callback.InvoiceCallbackDto;
import com.calnelor.billing.data.api.dto.integration.callback.OcrCallbackDto;
import com.calnelor.billing.data.api.dto.integration.callback.VerifyCallbackDto;
import com.calnelor.billing.data.api.enums.SourceCode;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.util.ValidationUtil;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok adds getters, setters and a public no-argument constructor, which let JSON.parseObject
 * rebuild an event from its JSON form.
 */
@Data
@NoArgsConstructor
public class DataEvent {
    /**
     * Tells a reader which DTO class content holds, but the same value is shared by the plain,
     * integration and callback DTO of each kind.
     */
    private Type type;
    /**
     * Stored as a JSON string, so serializing the whole event nests this JSON inside the outer
     * JSON as an escaped string.
     */
    private String content;


    /**
     * Private, so code outside the class builds events through the static factories, which
     * validate first.
     */
    private DataEvent(Type type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * Validation runs before serialization, so an event is built only after validate returns for
     * the given DTO.
     */
    public static DataEvent auth(AuthDto authDto) {
        ValidationUtil.validate(authDto);

        // Auth DTOs are tagged CERTIFICATE, not a type named after auth.
        return new DataEvent(Type.CERTIFICATE, JSON.toJSONString(authDto));
    }

    public static DataEvent ocr(OcrDto ocrDto) {
        ValidationUtil.validate(ocrDto);
        return new DataEvent(Type.OCR, JSON.toJSONString(ocrDto));
    }

    public static DataEvent invoice(InvoiceDto invoiceDto) {
        ValidationUtil.validate(invoiceDto);
        return new DataEvent(Type.INVOICE, JSON.toJSONString(invoiceDto));
    }

    public static DataEvent verify(VerifyDto verifyDto) {
        ValidationUtil.validate(verifyDto);
        return new DataEvent(Type.VERIFY, JSON.toJSONString(verifyDto));
    }


    /**
     * Integration variants reuse the same four types as the plain factories, so type alone cannot
     * tell AuthInDto content from AuthDto content.
     */
    public static DataEvent i_auth(AuthInDto authDto) {
        ValidationUtil.validate(authDto);
        return new DataEvent(Type.CERTIFICATE, JSON.toJSONString(authDto));
    }

    public static DataEvent i_ocr(OcrInDto ocrDto) {
        ValidationUtil.validate(ocrDto);
        return new DataEvent(Type.OCR, JSON.toJSONString(ocrDto));
    }

    public static DataEvent i_invoice(InvoiceInDto invoiceDto) {
        ValidationUtil.validate(invoiceDto);
        return new DataEvent(Type.INVOICE, JSON.toJSONString(invoiceDto));
    }

    public static DataEvent i_verify(VerifyInDto verifyDto) {
        ValidationUtil.validate(verifyDto);
        return new DataEvent(Type.VERIFY, JSON.toJSONString(verifyDto));
    }

    /**
     * Callback DTOs also share those types, so a consumer needs some other signal to pick the
     * callback class when parsing.
     */
    public static DataEvent i_auth_callback(AuthCallbackDto authDto) {
        ValidationUtil.validate(authDto);
        return new DataEvent(Type.CERTIFICATE, JSON.toJSONString(authDto));
    }

    public static DataEvent i_ocr_callback(OcrCallbackDto ocrDto) {
        ValidationUtil.validate(ocrDto);
        return new DataEvent(Type.OCR, JSON.toJSONString(ocrDto));
    }

    public static DataEvent i_invoice_callback(InvoiceCallbackDto invoiceDto) {
        ValidationUtil.validate(invoiceDto);
        return new DataEvent(Type.INVOICE, JSON.toJSONString(invoiceDto));
    }

    public static DataEvent i_verify_callback(VerifyCallbackDto verifyDto) {
        ValidationUtil.validate(verifyDto);
        return new DataEvent(Type.VERIFY, JSON.toJSONString(verifyDto));
    }

    /**
     * Round trip: build an auth event, serialize it, parse it back, then use the type to choose
     * the class for content.
     */
    public static void main(String[] args) {

        AuthDto authDto = new AuthDto();

        authDto.setSourceCode(SourceCode.A_2);

        DataEvent dataEvent = DataEvent.auth(authDto);

        String json = JSON.toJSONString(dataEvent);
        System.out.println(json);


        DataEvent parsed = JSON.parseObject(json, DataEvent.class);

        if (parsed.getType() == Type.CERTIFICATE) {
            // Content is parsed separately because the envelope only carries it as a string.
            AuthDto parsedAuthDto = JSON.parseObject(parsed.getContent(), AuthDto.class);
            System.out.println(parsedAuthDto.getSourceCode());
        }


    }
}
