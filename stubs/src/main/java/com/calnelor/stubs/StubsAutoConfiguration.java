package com.calnelor.stubs;

import com.calnelor.usercenter.ConfiguredUserCenterService;
import com.calnelor.xplat.aws.spring.SQSListenerContainer;
import com.calnelor.xplat.aws.sqs.SqsService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 替身（stubs）：像 starter 一样注册替身 bean（由 META-INF/spring.factories 引入）：
 * 内存 SQS、SQS 监听容器、用户中心。
 */
@Configuration(proxyBeanMethods = false)
public class StubsAutoConfiguration {

    @Bean
    public SqsService sqsService() {
        return new SqsService();
    }

    @Bean
    public SQSListenerContainer sqsListenerContainer(ApplicationContext applicationContext, SqsService sqsService,
                                                     @Value("${xplat.aws.sqs.s3.bucketName.prefix}") String queuePrefix) {
        return new SQSListenerContainer(applicationContext, sqsService, queuePrefix);
    }

    @Bean
    @ConfigurationProperties(prefix = "user-center")
    public ConfiguredUserCenterService userCenterService() {
        return new ConfiguredUserCenterService();
    }
}
