/*
 * Unchecked exception with an optional message; callers need not declare it.
 */
package vip.apicloud.common;

/** 异常类
 *
 **/
public class CommonException extends RuntimeException {

    public CommonException() {
    }

    public CommonException(String message) {
        super(message);
    }

}
