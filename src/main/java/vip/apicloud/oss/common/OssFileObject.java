package vip.apicloud.oss.common;

import lombok.Data;

/**
 * OSS服务上传文件后的返回对象
 */
@Data
public class OssFileObject {
    // 文件id
    private String id;
    // 文件名称
    private String filename;
    // 资源别名+文件id
    private String url;
}
