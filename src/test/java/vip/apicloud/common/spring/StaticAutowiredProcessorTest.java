/*
 * Starts small Spring Boot contexts to show static-field injection. A placeholder value, a default
 * used when the property is absent, a bean, and an optional bean left null all land in Holder's
 * statics. A required bean that is missing stops startup, with NoSuchBeanDefinitionException at
 * the root cause.
 */
package vip.apicloud.common.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;

class StaticAutowiredProcessorTest {

    static class Dependency {
    }

    // no bean of this type exists
    static class Missing {
    }

    /**
     * Holder is imported as a bean, so the processor scans its class and fills its statics while
     * that bean is created.
     */
    static class Holder {
        @StaticValue("${test.name}")
        private static String name;
        /**
         * test.count is never set, so the default 7 applies, converted to int.
         */
        @StaticValue("${test.count:7}")
        private static int count;
        @StaticAutowired
        private static Dependency dependency;
        /**
         * required = false makes the absent Missing bean resolve to null instead of failing.
         */
        @StaticAutowired(required = false)
        private static Missing optional;
    }

    /**
     * Needy's one field requires a bean that doesn't exist, so creating Needy fails.
     */
    static class Needy {
        @StaticAutowired
        private static Missing missing;
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import({Holder.class, Dependency.class})
    static class App {
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import(Needy.class)
    static class NeedyApp {
    }

    @Test
    void injectsValuesAndBeansIntoStaticFields() {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class)
            .web(WebApplicationType.NONE).properties("test.name=apicloud").run()) {
            assertEquals("apicloud", Holder.name);
            assertEquals(7, Holder.count);
            // assertSame shows the field holds the context's own bean and not a copy.
            assertSame(context.getBean(Dependency.class), Holder.dependency);
            assertNull(Holder.optional);
        }
    }

    @Test
    void requiredMissingBeanFailsTheStart() {
        // Spring wraps the failed resolution in BeanCreationException, and getMostSpecificCause
        // digs down to the root cause.
        BeanCreationException e = assertThrows(BeanCreationException.class,
            () -> new SpringApplicationBuilder(NeedyApp.class).web(WebApplicationType.NONE).run());
        assertInstanceOf(NoSuchBeanDefinitionException.class, e.getMostSpecificCause());
    }
}
