/*
 * Looks up a MIME type from a path's extension in Spring Boot's default MimeMappings; a path with
 * no extension yields null.
 */
package vip.apicloud.common.spring;

import org.springframework.boot.web.server.MimeMappings;
import org.springframework.util.StringUtils;

public class SpringBoot {
    /**
     * 获取文件mime类型
     */
    @Deprecated
    public static String getMimeType(String filepath) {
        String ext = StringUtils.getFilenameExtension(filepath);
        if (ext != null) {
            return MimeMappings.DEFAULT.get(ext);
        }
        return null;
    }
}
