/*
 * Static helpers that decode URL text as UTF-8 and write a byte array to a named file, either
 * under a given folder or under the JVM's temporary directory.
 */
package vip.apicloud.common;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** 工具类
 *
 **/
public class CommonUtil {

    /**
     * URL解码(UTF-8)
     */
    public static String decodeURL(String url) {
        // Besides %XX escapes, a '+' also decodes to a space.
        return URLDecoder.decode(url, StandardCharsets.UTF_8);
    }

    /**
     * 字节数组写入文件 outPath/filename, 目录不存在时创建
     */
    public static File bytesToFile(byte[] bytes, String outPath, String filename) throws IOException {
        // Creates the folder and any missing parents, and succeeds if the folder already exists.
        File dir = Files.createDirectories(new File(outPath).toPath()).toFile();
        File file = new File(dir, filename);
        // Creates the file, or truncates and replaces an existing file of that name.
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * 字节数组写入系统临时目录下的文件
     */
    public static File bytesToFile(byte[] bytes, String filename) throws IOException {
        return bytesToFile(bytes, System.getProperty("java.io.tmpdir"), filename);
    }
}
