/*
 * Holds one page of rows and the total row count across all pages. json wraps a page in a
 * successful ApiJson, and offset turns a 1-based page number into a row offset.
 */
package vip.apicloud.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页插件
 *
 **/
@SuppressWarnings(value = {"all"})
public class ApiPage<T> implements Serializable {

    /**
     * 业务结果列表
     */
    private List<T> list;

    /**
     * 分页总条数
     */
    private long total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    // The primitive total is boxed on return, so this getter never returns null.
    public Long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public ApiPage() {
    }

    public ApiPage(List<T> list, long total) {
        this.list = list;
        this.total = total;
    }

    /**
     * 返回类赋值
     *
     * @param list
     * @param total
     * @return
     */
    public static <T> ApiPage<T> of(List<T> list, long total) {
        ApiPage<T> apiPage = new ApiPage<>(list, total);
        return apiPage;
    }

    /**
     * 计算分页
     *
     * @param current
     * @param size
     * @return
     */
    public static long offset(int current, int size) {
        // Page numbers start at 1: page 3 with size 20 gives (3 - 1) * 20 = 40, and page 1 gives
        // 0.
        return (current - 1) * size;
    }

    /**
     * 返回给前台的数据
     *
     * @param list
     * @param total
     * @return
     */
    public static <T> ApiJson json(List<T> list, long total) {
        // Same result as ApiJson.page(list, total).
        ApiPage<T> data = of(list, total);
        return ApiJson.ok(data);
    }

    /**
     * 返回给前台的数据
     *
     * @param apiPage
     * @return
     */
    public static <T> ApiJson json(ApiPage<T> apiPage) {
        return ApiJson.ok(apiPage);
    }

}
