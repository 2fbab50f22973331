package vip.apicloud.common.spring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 静态全局静态类注入, 而@Autowired默认仅能向非静态属性注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface StaticAutowired {
    // Declares whether the annotated dependency is required.
    boolean required() default true;
}
