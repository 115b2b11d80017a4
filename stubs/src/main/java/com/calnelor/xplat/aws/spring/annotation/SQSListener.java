package com.calnelor.xplat.aws.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 替身（stubs）：代替 xplat 的 SQS 监听注解。标在 BaseSQSListener 的 bean 上，
 * 监听队列 前缀(xplat.aws.sqs.s3.bucketName.prefix) + queueName。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SQSListener {

    String queueName();
}
