package vip.apicloud.common.spring.web;

import java.io.InputStream;

import org.springframework.core.io.InputStreamResource;

/**
 * A {@link org.springframework.core.io.Resource} implementation for a given {@link InputStream},
 * with a known length and filename.
 *
 * @see org.springframework.core.io.InputStreamResource
 */
public class SpringInputStreamResource extends InputStreamResource {
    private long length;
    private String filename;

    /**
     * Create a new InputStreamResource.
     *
     * @param inputStream the InputStream to use
     * @param length the content length
     * @param filename the filename
     */
    public SpringInputStreamResource(InputStream inputStream, long length, String filename) {
        super(inputStream);
        this.length = length;
        this.filename = filename;
    }

    /**
     * Without a filename, the multipart part's Content-Disposition carries no filename.
     */
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Returns the given length; a length of 0 is reported as 1.
     */
    @Override
    public long contentLength() {
        // The length comes from the constructor. The inherited version would count bytes by
        // reading the stream, and an input stream can be read only once.
        long estimate =  this.length;
        return estimate==0?1:estimate;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
