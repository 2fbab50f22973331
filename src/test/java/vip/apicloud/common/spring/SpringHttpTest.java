/*
 * Checks MIME lookup by file extension: png maps to image/png both as text and as a MediaType, and
 * an unknown extension or a name without one gives null.
 */
package vip.apicloud.common.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class SpringHttpTest {

    @Test
    void mimeTypeFromExtension() {
        assertEquals("image/png", SpringBoot.getMimeType("a/b.png"));
        assertNull(SpringBoot.getMimeType("b.nosuchext"));
        assertNull(SpringBoot.getMimeType("noext"));
        assertEquals(MediaType.IMAGE_PNG, SpringHttp.getMediaType("b.png"));
        assertNull(SpringHttp.getMediaType("b.nosuchext"));
        assertEquals("image/png", SpringHttp.getMimeType("b.png"));
        assertNull(SpringHttp.getMimeType("b.nosuchext"));
    }
}
