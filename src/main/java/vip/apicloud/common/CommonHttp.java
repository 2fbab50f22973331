/*
 * Returns this machine's address from the local host lookup, rethrowing a lookup failure as an
 * unchecked CommonException that keeps only the message.
 */
package vip.apicloud.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** 网络工具类
 *
 **/
public class CommonHttp {

    /**
     * 获得服务器IP地址
     */
    public static String getServerIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            throw new CommonException(e.getMessage());
        }
    }
}
