/*
 * Builds RestTemplate instances and decodes HTTP bodies by their content-type charset. A static
 * block prepares a shared converter list (bytes, UTF-8 strings, resources) and a preconfigured
 * factory. build(FactoryInterface) pairs that shared list with a fresh request factory that the
 * caller may tune through the callback. build(SimpleClientHttpRequestFactory) keeps RestTemplate's
 * default converters but switches their string converter to UTF-8. bytesToString relies on
 * getContentTypeCharset, which falls back to UTF-8.
 */
package vip.apicloud.common.spring;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.Assert;
import org.springframework.web.client.RestTemplate;

public class SpringRestTemplate {
    // Logger
    private static final Logger log = LoggerFactory.getLogger(SpringRestTemplate.class);

    /**
     * the default charset used by the converter
     */
    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private static final String TEMP_PATH = System.getProperty("java.io.tmpdir") + File.separator;
    private static SimpleClientHttpRequestFactory FACTORY = new SimpleClientHttpRequestFactory();
    private static List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();

    static {
        // Connect timeout is 3000 ms; 300*100 on the next line makes the read timeout 30000 ms.
        FACTORY.setConnectTimeout(3000);
        FACTORY.setReadTimeout(300*100);
        // With buffering off, request bodies are streamed to the connection instead of being held
        // in memory first.
        FACTORY.setBufferRequestBody(false);

        // Order matters: RestTemplate uses the first converter in the list that can handle a type,
        // so byte arrays are claimed before strings and resources.
        messageConverters.add(new ByteArrayHttpMessageConverter());

        // Spring Boot 有默认的字符串解析
        messageConverters.add(new StringHttpMessageConverter(StandardCharsets.UTF_8));

        // Passing false turns off read streaming, so a Resource response body is read fully into
        // memory rather than exposed as a live stream.
        messageConverters.add(new ResourceHttpMessageConverter(false));
    }


    /**
     * Each call returns a new factory with library defaults; none of the static FACTORY settings
     * are applied to it.
     */
    public static SimpleClientHttpRequestFactory factory() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();

        return factory;
    }

    public static RestTemplate build(FactoryInterface factoryInterface) {
        RestTemplate restTemplate = new RestTemplate(messageConverters);

        SimpleClientHttpRequestFactory factory = factory();
        if (factoryInterface != null) {
            // The callback runs before the factory is attached, so timeouts or buffering set here
            // take effect for this template.
            factoryInterface.setFactory(factory);
        }
        restTemplate.setRequestFactory(factory);

        return restTemplate;
    }

    public static RestTemplate build(SimpleClientHttpRequestFactory factory) {
        // RestTemplate默认注入
        // ByteArrayHttpMessageConverter, StringHttpMessageConverter, ResourceHttpMessageConverter,
        // SourceHttpMessageConverter, AllEncompassingFormHttpMessageConverter

        // 以及默认的请求链接工厂SimpleClientHttpRequestFactory
        RestTemplate restTemplate = new RestTemplate();

        // 替换StringHttpMessageConverter默认ISO_8859_1字符集为UTF-8，StringHttpMessageConverter默认不会使用meddiaType上的字符集信息进行字符串编码
        List<HttpMessageConverter<?>> httpMessageConverters = restTemplate.getMessageConverters();
        httpMessageConverters.forEach(httpMessageConverter -> {
            if (httpMessageConverter instanceof StringHttpMessageConverter) {
                StringHttpMessageConverter messageConverter = (StringHttpMessageConverter) httpMessageConverter;
                messageConverter.setDefaultCharset(Charset.forName("UTF-8"));
            }
        });

        // A null factory leaves RestTemplate's own default request factory in place.
        if (factory != null) {
            restTemplate.setRequestFactory(factory);
        }

        return restTemplate;
    }


    public static String bytesToString(byte[] bytes, MediaType contentType) {
        Charset charset = getContentTypeCharset(contentType);
        return charset.decode(ByteBuffer.wrap(bytes)).toString();
    }

    /**
     * Returns the character set used for writing HTTP bodies.
     *
     * @param contentType the content type to examine
     * @return the character set to use for writing
     */
    public static Charset getContentTypeCharset(MediaType contentType) {
        // Examples: text/plain;charset=ISO-8859-1 gives ISO-8859-1, application/json with no
        // charset gives UTF-8, and text/plain or a null type falls through to the UTF-8 default.
        if (contentType != null) {
            Charset charset = contentType.getCharset();
            if (charset != null) {
                return charset;
            }
            else if (contentType.isCompatibleWith(MediaType.APPLICATION_JSON)) {
                // Matching to AbstractJackson2HttpMessageConverter#DEFAULT_CHARSET
                return StandardCharsets.UTF_8;
            }
        }
        Charset charset = getDefaultCharset();
        Assert.state(charset != null, "No default charset");
        return charset;
    }

    /**
     * Return the default character set.
     * <p>This implementation returns {@code StandardCharsets.UTF_8}.
     *
     * @return the default charset
     */
    public static Charset getDefaultCharset() {
        return DEFAULT_CHARSET;
    }


    /**
     * RestTemplate 请求工厂配置
     */
    @FunctionalInterface
    public interface FactoryInterface {
        void setFactory(SimpleClientHttpRequestFactory factory);
    }
}
