/*
 * Binds apicloud.oss.server-url to serverUrl and builds the upload URL, the download URL template
 * and resource URLs by appending fixed paths or the caller's path.
 */
package vip.apicloud.oss.client;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "apicloud.oss")
public class OssProperties {
    private String serverUrl;


    public String uploadUrl() {
        return serverUrl + "/oss/upload";
    }

    public String downloadUrl() {
        return serverUrl + "/oss/download/{id}";
    }

    public String resourceUrl(String url) {return serverUrl + url;}
}
