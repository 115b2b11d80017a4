/*
 * Starts the Spring Boot service, scanning the whole billing data package and the clean mapper
 * package, and defines the executor that the event senders run on.
 */
package com.calnelor.billing.data.web;

import java.util.concurrent.Executor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 计费数据服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.calnelor.billing.data")
@MapperScan("com.calnelor.billing.data.biz.clean.mapper")
public class BillingDataApplication {

    public static void main(String[] args) {
        SpringApplication.run(BillingDataApplication.class, args);
    }

    /**
     * BillingAsyncRunner 和 BillingEventAsyncRunner 各占用一个线程，持续批量发送队列中的事件
     */
    @Bean("billingExecutor")
    public Executor billingExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Two core threads; with the executor's default unbounded queue, extra tasks wait rather
        // than adding threads, and the daemon threads do not keep the JVM alive at shutdown.
        executor.setCorePoolSize(2);
        executor.setThreadNamePrefix("billing-sender-");
        executor.setDaemon(true);
        return executor;
    }
}
