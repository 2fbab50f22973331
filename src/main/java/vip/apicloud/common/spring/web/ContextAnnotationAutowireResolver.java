/*
 * Extends Spring's autowire candidate resolver so that a field or parameter without @Value can
 * take its expression from @StaticValue instead; the string found is returned to the container as
 * the value to resolve.
 */
package vip.apicloud.common.spring.web;

import java.lang.annotation.Annotation;

import org.springframework.context.annotation.ContextAnnotationAutowireCandidateResolver;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.annotation.AnnotationAttributes;

import vip.apicloud.common.spring.StaticValue;

// Gets the 'value' annotation value
public class ContextAnnotationAutowireResolver extends ContextAnnotationAutowireCandidateResolver {
    private Class<? extends Annotation> staticValueAnnotationType = StaticValue.class;

    @Override
    protected Object findValue(Annotation[] annotationsToSearch) {
        // 获取@Value里面的默认值
        Object value = super.findValue(annotationsToSearch);
        // @Value wins when both annotations are present.
        if (value != null) {
            return value;
        }

        // 获取@StaticValue里面的默认值
        if (annotationsToSearch.length > 0) {
            // forAnnotations wraps the array as an annotated element, so the merged lookup also
            // finds annotations that are meta-annotated with @StaticValue.
            AnnotationAttributes attr = AnnotatedElementUtils.getMergedAnnotationAttributes(
                AnnotatedElementUtils.forAnnotations(annotationsToSearch), this.staticValueAnnotationType);
            if (attr != null) {
                return extractValue(attr);
            }
        }

        return null;
    }
}
