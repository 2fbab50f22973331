/*
 * Makes RestTemplate return every response, 4xx and 5xx included, as an ordinary ResponseEntity
 * instead of throwing, so callers must inspect the status code themselves; handleError only logs
 * the status text.
 */
package vip.apicloud.common.spring.web;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * {@code ResponseErrorHandler} that considers no response as an error.
 */
public class SpringResponseErrorHandler implements ResponseErrorHandler {
    private static final Logger log = LoggerFactory.getLogger(SpringResponseErrorHandler.class);

    // 不将任何响应视为错误
    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException { return false; }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        log.error(response.getStatusText());
    }
}
