package example;

import java.io.File;
import java.io.IOException;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import vip.apicloud.common.json.JsonUtil;
import vip.apicloud.common.model.ApiJson;
import vip.apicloud.common.spring.StaticAutowired;
import vip.apicloud.common.spring.StaticValue;
import vip.apicloud.oss.client.OssFileClient;
import vip.apicloud.oss.common.OssFileObject;

/**
 * README example: uploads each file named on the command line to the OSS server, downloads it back
 * by its id into the folder named first, and prints the reply and the downloaded file's path.
 * Arguments: OUT_DIR FILE...
 */
@SpringBootApplication
public class ExampleApplication {

    @StaticAutowired
    private static OssFileClient ossFileClient;

    @StaticValue("${apicloud.oss.server-url}")
    private static String serverUrl;

    public static void main(String[] args) throws IOException {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
            .web(WebApplicationType.NONE)
            .properties("apicloud.oss.server-url=http://localhost:8090")
            .run()) {
            System.out.println("OSS server: " + serverUrl);
            for (int i = 1; i < args.length; i++) {
                OssFileObject fileObject = ossFileClient.upload(new File(args[i]));
                System.out.println(JsonUtil.toJSONString(ApiJson.ok(fileObject)));
                System.out.println(ossFileClient.downloadFile(fileObject.getId(), args[0]).getPath());
            }
        }
    }
}
