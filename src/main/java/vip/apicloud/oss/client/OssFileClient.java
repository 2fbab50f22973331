/*
 * Talks to an OSS file server over HTTP. Uploads of streams, multipart files and local files are
 * wrapped as Spring resources and funnelled into one multipart POST to the server's upload URL,
 * optionally with a form field named flag (uploadTemp sends T). Downloads fetch bytes by id, keep
 * them only when the response is an attachment, and reduce the offered filename to a bare name;
 * the byte-array and file variants build on downloadById. Error statuses produce null instead of
 * exceptions.
 */
package vip.apicloud.oss.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javafx.util.Pair;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

import vip.apicloud.common.CommonUtil;
import vip.apicloud.common.spring.web.SpringByteArrayResource;
import vip.apicloud.common.spring.web.SpringInputStreamResource;
import vip.apicloud.common.spring.web.SpringMultipartFileResource;
import vip.apicloud.common.spring.web.SpringResponseErrorHandler;
import vip.apicloud.oss.common.OssFileObject;

/**
 * The client bean exists only when apicloud.oss.server-url is set, and its OssProperties, bound
 * from the apicloud.oss prefix, arrive through the constructor.
 */
@Configuration
@ConditionalOnProperty("apicloud.oss.server-url")
@EnableConfigurationProperties(OssProperties.class)
public class OssFileClient {
    private RestTemplate restTemplate = new RestTemplate();
    private OssProperties ossProperties;

    public OssFileClient(OssProperties ossProperties) {
        this.ossProperties = ossProperties;
    }

    // 正常上传
    public OssFileObject upload(InputStream inputStream, long length, String filename) {
        // The resource supplies the filename the multipart writer puts on the file part and the
        // length it reports; the stream is consumed when the request is sent.
        InputStreamResource resource = new SpringInputStreamResource(inputStream, length, filename);
        return upload(resource, null);
    }

    public OssFileObject upload(MultipartFile multipartFile) {
        AbstractResource resource = new SpringMultipartFileResource(multipartFile);
        return upload(resource, null);
    }

    public OssFileObject upload(File file) {
        FileSystemResource resource = new FileSystemResource(file);
        return upload(resource, null);
    }

    // 临时上传
    public OssFileObject uploadTemp(InputStream inputStream, long length, String filename) {
        InputStreamResource resource = new SpringInputStreamResource(inputStream, length, filename);
        // The literal T travels as the form field flag next to the file; its meaning is left to
        // the server.
        return uploadFlag(resource, "T");
    }

    public OssFileObject uploadTemp(MultipartFile multipartFile) {
        AbstractResource resource = new SpringMultipartFileResource(multipartFile);
        return uploadFlag(resource, "T");
    }

    public OssFileObject uploadTemp(File file) {
        FileSystemResource resource = new FileSystemResource(file);
        return uploadFlag(resource, "T");
    }

    // 临时标记
    public OssFileObject uploadFlag(AbstractResource resource, String flag) {
        Map<String, Object> params = new HashMap<>();
        params.put("flag", flag);
        return upload(resource, params);
    }


    public OssFileObject upload(AbstractResource resource, Map<String, Object> params) {
        // A fresh template per call keeps RestTemplate's default converters, whose form converter
        // writes the MultiValueMap below as multipart parts.
        RestTemplate restTemplate = new RestTemplate();
        // 4xx/5xx 不抛异常, 由下面的 isError 返回 null
        restTemplate.setErrorHandler(new SpringResponseErrorHandler());

        // 设置请求头
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);

        // 设置请求体
        MultiValueMap<String, Object> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("file", resource);

        // 附加上传参数
        if (params != null) {
            // Each entry becomes its own form part after the file; a null map adds nothing.
            params.forEach((k, v) -> requestBody.add(k, v));
        }

        // 上传文件
        HttpEntity<MultiValueMap> requestEntity = new HttpEntity<>(requestBody, requestHeaders);
        ResponseEntity<OssFileObject> responseEntity = restTemplate.postForEntity(
            ossProperties.uploadUrl(),
            requestEntity,
            OssFileObject.class
        );

        if (responseEntity.getStatusCode().isError()) {
            return null;
        }
        // Non-error statuses return whatever body the converters produced, which is null when the
        // server sent none.
        return responseEntity.getBody();
    }

    /**
     * UrlResource - A {@link org.springframework.core.io.Resource} implementation for {@link java.net.URL}
     * locators.
     *
     * @param url resource url 资源别名+文件id
     * @return the UrlResource for this url
     */
    public UrlResource resource(String url) throws Exception {
        // resourceUrl appends the argument to serverUrl verbatim, so with serverUrl S the argument
        // /a/1 yields S/a/1; a result that is not a valid URL makes UrlResource throw.
        return new UrlResource(ossProperties.resourceUrl(url));
    }

    /**
     * url input stream
     *
     * @param url resource url 资源别名+文件id
     * @return the InputStream for this resource (never {@code null})
     */
    public InputStream resourceInputStream(String url) throws Exception {
        UrlResource resource = new UrlResource(ossProperties.resourceUrl(url));
        // Opens a new connection on each call; the caller owns the returned stream and must close
        // it.
        return resource.getInputStream();
    }

    /**
     * just download
     *
     * @param id file resource id
     * @return Pair<key, value> -> Pair<byte[], filename>
     */
    public Pair<byte[], String> downloadById(String id) {
        RestTemplate restTemplate = new RestTemplate();
        // 4xx/5xx 不抛异常, 由下面的 isError 返回 null
        restTemplate.setErrorHandler(new SpringResponseErrorHandler());
        // The id fills the {id} placeholder of the download URL template.
        ResponseEntity<byte[]> responseEntity = restTemplate.getForEntity(
            ossProperties.downloadUrl(),
            byte[].class,
            id
        );

        if (responseEntity.getStatusCode().isError()) {
            return null;
        }

        // Without a Content-Disposition header Spring returns an empty disposition, which is not
        // an attachment, so the method returns null.
        ContentDisposition file = responseEntity.getHeaders().getContentDisposition();
        if (file.isAttachment()) {
            byte[] bytes = responseEntity.getBody();
            // A header without a filename falls back to the id; otherwise the decoded name is
            // trimmed to its last path segment.
            String filename = file.getFilename() == null
                ? id
                : baseName(CommonUtil.decodeURL(file.getFilename()), id);
            return new Pair<>(bytes, filename);
        }

        return null;
    }

    private static String baseName(String filename, String fallback) {
        if (filename == null) {
            return fallback;
        }
        // Example: a/b\c.txt has its last slash at 1 and its last backslash at 3, so the name
        // starts at 4 and is c.txt; a name with no separator gives -1+1=0 and is kept whole.
        String name = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        // Names such as dir/, . or .. would point at a directory rather than a file, so the id is
        // used instead.
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return fallback;
        }
        return name;
    }

    /**
     * download
     *
     * @param id resource id
     */
    public SpringByteArrayResource download(String id) {
        // Null when the server answers an error status or the download is not an attachment.
        Pair<byte[], String> pair = downloadById(id);
        if (pair != null) {
            return new SpringByteArrayResource(pair.getKey(), pair.getValue());
        }
        return null;
    }

    /**
     * download file
     *
     * @param id resource id
     * @param outPath save file path
     * @return File
     */
    public File downloadFile(String id, String outPath) throws IOException {
        Pair<byte[], String> pair = downloadById(id);
        if (pair != null) {
            // A null pair means an error status or a non-attachment reply, and then no file is
            // written.
            return CommonUtil.bytesToFile(pair.getKey(), outPath, pair.getValue());
        }
        return null;
    }

    /**
     * download file
     *
     * @param id resource id
     * @return File
     */
    public File downloadFile(String id) throws IOException {
        Pair<byte[], String> pair = downloadById(id);
        if (pair != null) {
            return CommonUtil.bytesToFile(pair.getKey(), pair.getValue());
        }
        return null;
    }

}
