package vip.apicloud.common.spring.web;

import org.springframework.core.io.ByteArrayResource;

/**
 * Resource implementation for a given array of bytes, with a filename.
 *
 * @see org.springframework.core.io.ByteArrayResource
 */

public class SpringByteArrayResource extends ByteArrayResource {
    private final String filename;

    public SpringByteArrayResource(byte[] byteArray, String filename) {
        super(byteArray);
        this.filename = filename;
    }

    /**
     * ByteArrayResource reports no filename. Supplying one lets a multipart part carry a filename.
     */
    public String getFilename() {
        return this.filename;
    }

}
