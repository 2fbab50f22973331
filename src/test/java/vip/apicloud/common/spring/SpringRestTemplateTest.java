/*
 * Starts a real NettyHttpServer on a free port and drives it with a RestTemplate from
 * SpringRestTemplate.build. It checks a normal reply, the default exception for a 404, the 404
 * that comes back as a response once SpringResponseErrorHandler is set, and the failure to start
 * on a port that is taken. A second test checks how a Content-Type charset, or its absence, picks
 * the decoding of reply bytes.
 */
package vip.apicloud.common.spring;

import static io.netty.handler.codec.http.HttpResponseStatus.NOT_FOUND;
import static io.netty.handler.codec.http.HttpResponseStatus.OK;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import java.net.ServerSocket;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import vip.apicloud.common.netty.NettyHttpServer;
import vip.apicloud.common.spring.web.SpringResponseErrorHandler;

class SpringRestTemplateTest {

    /**
     * Parses raw bytes into HTTP messages and gathers each request into one FullHttpRequest of at
     * most 65536 bytes, which the handler below needs because it accepts only full requests.
     */
    private static final ChannelInitializer<SocketChannel> CODEC = new ChannelInitializer<SocketChannel>() {
        @Override
        protected void initChannel(SocketChannel ch) {
            ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536));
        }
    };

    // after CODEC: answers "hello " + uri as text, 404 for /missing
    private static final ChannelInitializer<SocketChannel> HELLO = new ChannelInitializer<SocketChannel>() {
        @Override
        protected void initChannel(SocketChannel ch) {
            // A new handler is made for each channel, because this anonymous
            // SimpleChannelInboundHandler is not marked sharable and can't join more than one
            // pipeline.
            ch.pipeline().addLast(new SimpleChannelInboundHandler<FullHttpRequest>() {
                @Override
                protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
                    FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                        request.uri().equals("/missing") ? NOT_FOUND : OK,
                        Unpooled.copiedBuffer("hello " + request.uri(), UTF_8));
                    // Setting Content-Length lets the client find the end of the body while the
                    // connection stays open.
                    response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8")
                        .setInt(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
                    // SimpleChannelInboundHandler releases the request after channelRead0 returns,
                    // and the write takes care of the response buffer.
                    ctx.writeAndFlush(response);
                }
            });
        }
    };

    @Test
    void nettyServerAnswersRestTemplate() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port. The socket is closed right away so that the server
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new NettyHttpServer(port, CODEC).childHandler(HELLO).start();
        String url = "http://localhost:" + port;

        // The customizer sets a 5-second read timeout on the request factory, so a silent server
        // fails the test instead of hanging it.
        RestTemplate restTemplate = SpringRestTemplate.build(factory -> factory.setReadTimeout(5000));
        assertEquals("hello /x", restTemplate.getForObject(url + "/x", String.class));
        // RestTemplate's default error handler throws on a 4xx, here the NotFound subclass.
        assertThrows(HttpClientErrorException.NotFound.class, () -> restTemplate.getForEntity(url + "/missing", String.class));
        restTemplate.setErrorHandler(new SpringResponseErrorHandler());
        // With the custom handler the same call returns the reply, and its status is 404.
        assertEquals(404, restTemplate.getForEntity(url + "/missing", String.class).getStatusCodeValue());

        // The first server still holds the port, so a second start on it fails with this message.
        RuntimeException busy = assertThrows(RuntimeException.class, () -> new NettyHttpServer(port, CODEC, HELLO).start());
        assertEquals("Could not start http server", busy.getMessage());
    }

    @Test
    void charsetFromContentType() {
        MediaType latin = MediaType.parseMediaType("text/plain;charset=ISO-8859-1");
        assertEquals(ISO_8859_1, SpringRestTemplate.getContentTypeCharset(latin));
        // 0xE9 is é in ISO-8859-1, so the declared charset must decide the decoding.
        assertEquals("é", SpringRestTemplate.bytesToString(new byte[]{(byte) 0xE9}, latin));
        // With no charset parameter, application/json falls back to UTF-8.
        assertEquals(UTF_8, SpringRestTemplate.getContentTypeCharset(MediaType.APPLICATION_JSON));
        // text/plain without a charset also decodes as UTF-8, so the two UTF-8 bytes of é give one
        // character.
        assertEquals("é", SpringRestTemplate.bytesToString("é".getBytes(UTF_8), MediaType.TEXT_PLAIN));
    }
}
