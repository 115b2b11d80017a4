package com.calnelor.bill.core.util;

import org.springframework.beans.BeanUtils;

/**
 * 替身（stubs）：代替 bill-core 的 BeanUtil，按属性名复制同名属性（交给 Spring BeanUtils）。
 */
public class BeanUtil {

    public static <T> T convert(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
