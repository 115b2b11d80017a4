/*
 * Validates any annotated object with the default Bean Validation provider and turns all failures
 * into one IllegalArgumentException.
 */
package com.calnelor.billing.data.api.util;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * 参数校验工具类
 */
public class ValidationUtil {

    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * 按对象上的校验注解校验，不通过时抛出 IllegalArgumentException，内容为所有校验信息
     */
    public static void validate(Object object) {
        Set<ConstraintViolation<Object>> violations = VALIDATOR.validate(object);
        if (!violations.isEmpty()) {
            // Messages are sorted before joining with a full-width comma, so the text is the same
            // whatever order the validator reports them in.
            throw new IllegalArgumentException(violations.stream().map(ConstraintViolation::getMessage)
                .sorted().collect(Collectors.joining("，")));
        }
    }
}
