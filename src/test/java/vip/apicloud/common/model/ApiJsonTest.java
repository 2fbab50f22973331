/*
 * Fixes the codes, default messages and data that ApiJson's factories fill in, along with ApiPage
 * construction and offsets, status lookup by number, and ApiPair accessors.
 */
package vip.apicloud.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import org.junit.jupiter.api.Test;

class ApiJsonTest {

    private static void assertJson(ApiJson json, int code, String msg, Object data) {
        assertEquals(code, json.getCode());
        assertEquals(msg, json.getMsg());
        assertEquals(data, json.getData());
    }

    @Test
    void factoriesFillCodeMsgAndData() {
        assertJson(ApiJson.ok(), 200, "操作成功", null);
        // A lone String argument becomes the message, while a lone non-String such as 5 on the
        // next line becomes the data.
        assertJson(ApiJson.ok("done"), 200, "done", null);
        assertJson(ApiJson.ok(5), 200, "操作成功", 5);
        assertJson(ApiJson.ok("done", "x"), 200, "done", "x");
        assertJson(ApiJson.error(), 500, "操作失败", null);
        assertJson(ApiJson.error("bad"), 500, "bad", null);
        // The same overload split holds for error: 5 is data, and the message stays the default
        // failure text.
        assertJson(ApiJson.error(5), 500, "操作失败", 5);
        assertJson(ApiJson.error("bad", "x"), 500, "bad", "x");
        assertJson(ApiJson.error(404, "gone"), 404, "gone", null);
        assertJson(ApiJson.of(201, "m", "d"), 201, "m", "d");
    }

    @Test
    void pagesWrapListAndTotal() {
        // The cast is unchecked because getData returns the ApiPage as Object.
        ApiPage<String> page = (ApiPage<String>) ApiJson.page(List.of("a"), 7).getData();
        assertEquals(List.of("a"), page.getList());
        // The int 7 is widened, so the total compares equal to 7L.
        assertEquals(7L, page.getTotal());
        assertEquals(7L, ((ApiPage<?>) ApiPage.json(List.of("a"), 7).getData()).getTotal());
        assertEquals(page, ApiPage.json(page).getData());
        assertEquals(page, ApiJson.page(page).getData());
        // The offset is (page − 1) × size: page 1 gives 0, and page 3 with size 10 gives 20.
        assertEquals(0, ApiPage.offset(1, 10));
        assertEquals(20, ApiPage.offset(3, 10));
    }

    @Test
    void statusCodesAndPairs() {
        assertEquals(HttpStatusCodeEnum.SC404, HttpStatusCodeEnum.get(404));
        // A code with no matching constant gives null instead of throwing.
        assertNull(HttpStatusCodeEnum.get(999));
        ApiPair<String, Integer> pair = ApiPair.of("k", 1);
        assertEquals("k", pair.getKey());
        assertEquals(1, pair.getValue());
    }
}
