/*
 * Response envelope of a numeric code, a message and a payload, built mostly through static
 * factories. The ok variants use SC200's code and the error variants SC500's, keeping the enum's
 * message unless one is passed. Setters return this so calls can be chained. page wraps a list and
 * total in ApiPage before handing it to ok.
 */
package vip.apicloud.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 响应到前端的实体类
 *
 **/
@SuppressWarnings(value = {"all"})
public class ApiJson<T> implements Serializable {

    private Integer code;
    private String msg;
    private T data;

    public Integer getCode() {
        return code;
    }

    // Returns a raw ApiJson, so a chain that starts with setCode loses the type parameter before
    // setData.
    public ApiJson setCode(Integer code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public ApiJson setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public T getData() {
        return data;
    }

    public ApiJson<T> setData(T data) {
        this.data = data;
        return this;
    }

    public ApiJson() {
    }

    // Copies the enum's code and message; data stays null.
    public ApiJson(HttpStatusCodeEnum httpStatusCodeEnum) {
        this.code = httpStatusCodeEnum.getCode();
        this.msg = httpStatusCodeEnum.getMsg();
    }

    public ApiJson(HttpStatusCodeEnum httpStatusCodeEnum, T data) {
        this.code = httpStatusCodeEnum.getCode();
        this.msg = httpStatusCodeEnum.getMsg();
        this.data = data;
    }

    public ApiJson(Integer code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static ApiJson of(int code, String msg, Object data) {
        return new ApiJson<Object>(code, msg, data);
    }

    /**
     * 操作正常
     *
     * @return
     */
    public static ApiJson ok() {
        return new ApiJson<>(HttpStatusCodeEnum.SC200);
    }

    public static ApiJson ok(String msg) {
        // Keeps SC200's code but replaces its message, with no data. A call such as ok("saved")
        // binds here rather than to ok(T data), because String is the more specific overload, so
        // the text becomes the message.
        return new ApiJson(HttpStatusCodeEnum.SC200.getCode(), msg, null);
    }

    public static <T> ApiJson<T> ok(T data) {
        return new ApiJson<>(HttpStatusCodeEnum.SC200, data);
    }

    public static <T> ApiJson<T> ok(String msg, T data) {
        return new ApiJson<>(HttpStatusCodeEnum.SC200.getCode(), msg, data);
    }

    /**
     * 操作错误
     *
     * @return
     */
    public static ApiJson error() {
        return new ApiJson<>(HttpStatusCodeEnum.SC500);
    }

    public static ApiJson error(String msg) {
        return new ApiJson(HttpStatusCodeEnum.SC500.getCode(), msg, null);
    }

    // Any code is accepted, without checking it against HttpStatusCodeEnum.
    public static ApiJson error(Integer code, String msg) {
        return new ApiJson(code, msg, null);
    }

    // error("x") binds to error(String msg), so a String payload needs error(msg, data).
    public static <T> ApiJson<T> error(T data) {
        return new ApiJson<>(HttpStatusCodeEnum.SC500, data);
    }

    public static <T> ApiJson<T> error(String msg, T data) {
        return new ApiJson<>(HttpStatusCodeEnum.SC500.getCode(), msg, data);
    }

    // Gives the same result as ApiPage.json(list, total).
    public static <T> ApiJson page(List<T> list, long total) {
        return ApiJson.ok(new ApiPage<>(list, total));
    }

    public static <T> ApiJson page(ApiPage<T> apiPage) {
        return ApiJson.ok(apiPage);
    }
}
