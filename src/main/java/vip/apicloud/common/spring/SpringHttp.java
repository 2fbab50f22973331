/*
 * Resolves a filename to a media type through MediaTypeFactory, giving either the MediaType or its
 * string form, with null for both when the extension is not recognised.
 */
package vip.apicloud.common.spring;

import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;

public class SpringHttp {
    public static MediaType getMediaType(String filename) {
        return MediaTypeFactory.getMediaType(filename).orElse(null);
    }

    public static String getMimeType(String filename) {
        MediaType mediaType = MediaTypeFactory.getMediaType(filename).orElse(null);
        if (mediaType != null) {
            return mediaType.toString();
        }
        return null;
    }

}
