/*
 * Fixed table of status codes with the messages that ApiJson copies into responses; get looks up
 * an entry by its number.
 */
package vip.apicloud.common.model;

/**
 * 状态码及消息
 *
 **/
public enum HttpStatusCodeEnum {

    SC200(200, "操作成功"),
    SC201(201, "保存成功"),
    SC202(202, "接受异步处理"),
    SC204(204, "删除成功"),
    SC400(400, "请求有误"),
    SC401(401, "没有权限"),
    SC402(402, "令牌过期"),
    SC403(403, "禁止访问"),
    SC404(404, "请求的资源不存在"),
    SC500(500, "操作失败"),
    SC502(502, "网关错误"),
    SC503(503, "服务不可用, 服务器故障暂时过载或维护"),
    SC504(504, "网关超时");

    private final Integer code;
    private final String msg;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    HttpStatusCodeEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static HttpStatusCodeEnum get(int code) {
        HttpStatusCodeEnum[] httpStatusCodes = HttpStatusCodeEnum.values();
        for (int i = 0; i < httpStatusCodes.length; i++) {
            // getCode's Integer is unboxed for the comparison with the int, so values compare
            // numerically. The scan returns the first match, or null when nothing matches, e.g.
            // get(418).
            if (httpStatusCodes[i].getCode() == code) {
                return httpStatusCodes[i];
            }
        }
        return null;
    }
}
