package vip.apicloud.common.spring.web;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.AbstractResource;
import org.springframework.web.multipart.MultipartFile;

/**
 * A {@link org.springframework.core.io.Resource} implementation for a given {@link MultipartFile},
 * with its original filename and size.
 */
public class SpringMultipartFileResource extends AbstractResource {
    private final MultipartFile multipartFile;

    public SpringMultipartFileResource(MultipartFile multipartFile) {
        this.multipartFile = multipartFile;
    }

    /**
     * The original filename, so the multipart part carries it.
     */
    @Override
    public String getFilename() {
        return multipartFile.getOriginalFilename();
    }

    @Override
    public long contentLength() {
        return multipartFile.getSize();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return multipartFile.getInputStream();
    }

    @Override
    public String getDescription() {
        return "MultipartFile resource [" + multipartFile.getName() + "]";
    }
}
