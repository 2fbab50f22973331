/*
 * Tests OssFileClient against an OssServer run in the same JVM. One server and one Spring context
 * serve all tests, and the server-url property is what makes the client bean exist. Each upload
 * form (a stream with its length, a multipart file, a plain file) must come back with the same
 * bytes and name through every download method. Further tests check the T flag of temp uploads,
 * reading the reply's url, and that no client bean exists without the property.
 */
package vip.apicloud.oss.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javafx.util.Pair;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockMultipartFile;
import oss.OssServer;
import vip.apicloud.common.spring.web.SpringByteArrayResource;
import vip.apicloud.oss.common.OssFileObject;

class OssFileClientTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    // a space and Chinese characters, so the name must survive the header encodings
    private static final String NAME = "年 报 v1.txt";
    /**
     * The content holds UTF-8 Chinese bytes, so any lossy text conversion of the body would make
     * the byte comparisons fail.
     */
    private static final byte[] BYTES = "hello 你好".getBytes(UTF_8);

    private static OssServer server;
    private static ConfigurableApplicationContext context;
    private static OssFileClient client;

    @BeforeAll
    static void start() throws IOException {
        // Port 0 makes the server take a free port. The context starts after it, so the URL
        // carries the real port.
        server = new OssServer(0);
        context = new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE)
            .properties("apicloud.oss.server-url=http://localhost:" + server.port()).run();
        // All tests share this client and the server's in-memory files.
        client = context.getBean(OssFileClient.class);
    }

    @AfterAll
    static void stop() {
        context.close();
        server.stop();
    }

    /**
     * Runs every download form for one object: bytes and name as a Pair, a byte-array resource, a
     * file in a given folder and a file from the one-argument call. Each must return BYTES and
     * carry the name NAME.
     */
    private static void assertDownloads(OssFileObject object, Path dir) throws IOException {
        Pair<byte[], String> pair = client.downloadById(object.getId());
        assertArrayEquals(BYTES, pair.getKey());
        assertEquals(NAME, pair.getValue());
        SpringByteArrayResource resource = client.download(object.getId());
        assertArrayEquals(BYTES, resource.getByteArray());
        assertEquals(NAME, resource.getFilename());
        // Both files must be named exactly NAME, although the server sends the name URL-encoded,
        // with + for each space.
        for (File file : new File[]{client.downloadFile(object.getId(), dir.resolve("out").toString()), client.downloadFile(object.getId())}) {
            assertEquals(NAME, file.getName());
            assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    void eachUploadComesBackWhole(@TempDir Path dir) throws IOException {
        assertDownloads(client.upload(new ByteArrayInputStream(BYTES), BYTES.length, NAME), dir);
        assertDownloads(client.upload(new MockMultipartFile("any", NAME, "text/plain", BYTES)), dir);
        // Files.write returns the path, so the file exists under NAME before it is uploaded.
        assertDownloads(client.upload(Files.write(dir.resolve(NAME), BYTES).toFile()), dir);
        // The server answers 404 for an unknown id, and downloadById turns that into null.
        assertNull(client.downloadById("missing"));
    }

    @Test
    void onlyUploadTempSendsFlagT() {
        OssFileObject temp = client.uploadTemp(new ByteArrayInputStream(BYTES), BYTES.length, NAME);
        // The server keeps the flag field as sent, and the value here is T.
        assertEquals("T", server.files.get(temp.getId()).flag());
        OssFileObject plain = client.upload(new ByteArrayInputStream(BYTES), BYTES.length, NAME);
        // A plain upload sends no flag field, so the server stores null.
        assertNull(server.files.get(plain.getId()).flag());
    }

    @Test
    void resourceReadsTheReplyUrl() throws Exception {
        OssFileObject object = client.upload(new ByteArrayInputStream(BYTES), BYTES.length, NAME);
        // The reply's url is the path /oss/resource/{id}, not a full URL. Both reads must still
        // return the uploaded bytes.
        try (InputStream in = client.resource(object.getUrl()).getInputStream()) {
            assertArrayEquals(BYTES, in.readAllBytes());
        }
        try (InputStream in = client.resourceInputStream(object.getUrl())) {
            assertArrayEquals(BYTES, in.readAllBytes());
        }
    }

    @Test
    void noClientWithoutServerUrl() {
        // Without apicloud.oss.server-url the context still starts but defines no OssFileClient.
        try (ConfigurableApplicationContext bare = new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE).run()) {
            assertTrue(bare.getBeansOfType(OssFileClient.class).isEmpty());
        }
    }
}
