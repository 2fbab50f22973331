/*
 * Starts a Netty server on one port, using native epoll event loops when available and NIO
 * otherwise. Handlers come from the constructor or from childHandler and are added, in order, to
 * every accepted connection's pipeline. start builds the bootstrap lazily, binds, blocks until the
 * bind completes, then returns and leaves the server running on its event loops. An optional
 * BootstrapInterface adjusts the bootstrap after the defaults are set. Nothing here adds HTTP
 * codecs; the supplied handlers decide the protocol.
 */
package vip.apicloud.common.netty;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollServerSocketChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Netty服务启动类
 *
 **/
public class NettyHttpServer {

    private static final Logger log = LoggerFactory.getLogger(NettyHttpServer.class);

    private int port;
    /**
     * Null until build runs, and set back to null by start after a failed bind.
     */
    private ServerBootstrap bootstrap;
    private List<ChannelHandler> childHandlers = new ArrayList<>();

    public NettyHttpServer(int port) {
        this.port = port;
    }

    public NettyHttpServer(int port, ChannelHandler... childHandler) {
        this.port = port;
        // Copied into a growable list because Arrays.asList is fixed-size and childHandler appends
        // later.
        this.childHandlers = new ArrayList<>(Arrays.asList(childHandler));
    }

    public void start() {
        start(null);
    }

    /**
     * The bootstrap is built on the first call and again after a failed bind; after an earlier
     * build call, the bootstrapInterface passed here is ignored.
     */
    public void start(BootstrapInterface bootstrapInterface) {

        if (bootstrap == null) {
            build(bootstrapInterface);
        }

        //启动服务并同步等待服务绑定指定端口
        final ChannelFuture future = bootstrap.bind(this.port).awaitUninterruptibly();

        // awaitUninterruptibly blocks until the bind finishes; a failed bind, such as a port
        // already in use, shows up as this cause. Its event loop groups are shut down then, and the
        // next start builds new ones.
        final Throwable cause = future.cause();
        if (null != cause) {
            bootstrap.config().group().shutdownGracefully();
            bootstrap.config().childGroup().shutdownGracefully();
            bootstrap = null;
            throw new RuntimeException("Could not start http server", cause);
        }
        log.debug("[APICLOUD] bootstrap run!");
    }

    public NettyHttpServer build(BootstrapInterface bootstrapInterface) {
        bootstrap = new ServerBootstrap();
        //用于服务的建立
        EventLoopGroup bossGroup;
        //用于客户端的连接读写
        EventLoopGroup workGroup;

        // Each branch pairs its event loop groups with the channel class of the same transport;
        // epoll requires the native library to be loadable.
        if (Epoll.isAvailable()) {
            bossGroup = new EpollEventLoopGroup();
            workGroup = new EpollEventLoopGroup();
            bootstrap.group(bossGroup, workGroup).channel(EpollServerSocketChannel.class);
        } else {
            bossGroup = new NioEventLoopGroup();
            workGroup = new NioEventLoopGroup();
            bootstrap.group(bossGroup, workGroup).channel(NioServerSocketChannel.class);
        }

        //设置用户连接通道的配置
        bootstrap.childOption(ChannelOption.SO_KEEPALIVE, true) //用来设置TCP的Keep-Alive, 保持连接不断开
                .childOption(ChannelOption.TCP_NODELAY, true);//用来禁用Nagle 算法, 参数true表示禁用
        //设置通道的输出日志格式
        bootstrap.handler(new LoggingHandler(LogLevel.INFO));
        //绑定客户端连接时候的处理类, 按顺序全部加入每个连接的pipeline
        if (!childHandlers.isEmpty()) {
            // The handler list is captured here, so childHandler calls made after build do not
            // reach this bootstrap. With no handlers, childHandler is never set and Netty's bind
            // validation fails.
            final ChannelHandler[] handlers = childHandlers.toArray(new ChannelHandler[0]);
            bootstrap.childHandler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel ch) {
                    // The same instances go into every connection's pipeline, so each must be
                    // marked @Sharable, or Netty refuses to add it a second time.
                    ch.pipeline().addLast(handlers);
                }
            });
        }

        // Runs after the defaults, so it can override options, the logging handler or the child
        // handler.
        if (bootstrapInterface != null) {
            bootstrapInterface.apply(bootstrap);
        }
        return this;
    }

    /**
     * Takes effect only if called before build runs.
     */
    public NettyHttpServer childHandler(ChannelHandler childHandler) {
        childHandlers.add(childHandler);
        return this;
    }

    public int getPort() {
        return port;
    }

    public ServerBootstrap getBootstrap() {
        return bootstrap;
    }

    @FunctionalInterface
    public interface BootstrapInterface {

        void apply(ServerBootstrap bootstrap);

    }


}
