/*
 * Registry mapping each Type to the ICleanService bean that reports it, filled once when Spring
 * supplies the application context; DataProcessor looks services up here, and a Type with no bean
 * gives null.
 */
package com.calnelor.billing.data.biz.clean;

import com.calnelor.billing.data.api.enums.Type;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service
public class CleanFactory implements ApplicationContextAware {

    public Map<Type, ICleanService> map = new HashMap<>();


    public ICleanService get(Type type) {
        return map.get(type);
    }


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        Map<String, ICleanService> cleanServices = applicationContext.getBeansOfType(ICleanService.class);
        // Two beans reporting the same Type collide silently: the last one put replaces the
        // earlier.
        cleanServices.entrySet().stream().forEach(t -> map.put(t.getValue().getType(), t.getValue()));
    }

}
