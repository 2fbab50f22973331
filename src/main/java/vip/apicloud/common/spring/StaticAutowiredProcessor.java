/*
 * Lets Spring fill static fields. When the bean factory is ready, the class keeps that factory and
 * installs a resolver that also reads @StaticValue. Then, before each bean initializes, every
 * static field in the bean's class and its superclasses that carries @StaticAutowired or
 * @StaticValue is resolved through the stored factory and written. This relies on Spring calling
 * postProcessBeanFactory before it creates any bean. A class that backs several beans has its
 * static fields set again for each bean.
 */
package vip.apicloud.common.spring;

import java.lang.reflect.Modifier;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.util.ReflectionUtils;

import vip.apicloud.common.spring.web.ContextAnnotationAutowireResolver;

/**
 * 静态字段注入: 安装ContextAnnotationAutowireResolver, 再向每个bean的类(及父类)中
 * 带有@StaticAutowired或@StaticValue的静态字段注入
 */
public class StaticAutowiredProcessor implements BeanFactoryPostProcessor, BeanPostProcessor {
    private ConfigurableListableBeanFactory beanFactory;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
        // 继承Spring自带的解析器, @Value, @Qualifier, @Lazy照常可用, 另外读取@StaticValue的值
        ((DefaultListableBeanFactory) beanFactory).setAutowireCandidateResolver(new ContextAnnotationAutowireResolver());
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        ReflectionUtils.doWithFields(bean.getClass(), field -> {
            StaticAutowired staticAutowired = field.getAnnotation(StaticAutowired.class);
            // Instance fields are skipped even when annotated, and so are static fields that have
            // neither annotation.
            if (!Modifier.isStatic(field.getModifiers())
                || (staticAutowired == null && !field.isAnnotationPresent(StaticValue.class))) {
                return;
            }
            // @StaticValue 总是必需的
            boolean required = staticAutowired == null || staticAutowired.required();
            // With required true, a field that has nothing to inject throws and stops startup. An
            // optional @StaticAutowired field gets null instead.
            Object value = beanFactory.resolveDependency(new DependencyDescriptor(field, required), beanName);
            ReflectionUtils.makeAccessible(field);
            // A null target writes the static field itself. makeAccessible lets private fields be
            // written.
            ReflectionUtils.setField(field, null, value);
        });
        return bean;
    }
}
