/*
 * Pins how JsonUtil writes and reads JSON: Longs as strings, dates as yyyy-MM-dd HH:mm:ss, byte
 * and pretty forms that match the plain form, parsing back into beans and arrays, and
 * StringToJsonSerializer, which inlines JSON text.
 */
package vip.apicloud.common.json;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;
import vip.apicloud.common.model.ApiJson;

class JsonUtilTest {

    public static class Bean {
        public Long id;
        public Date time;
        @JSONField(serializeUsing = StringToJsonSerializer.class)
        public String extra;
    }

    @Test
    void writesLongAsStringAndDateFormattedAndReadsBack() throws Exception {
        Bean bean = new Bean();
        // 9007199254740993 is 2^53+1, the first integer a JavaScript number can't hold exactly, so
        // it has to travel as a string.
        bean.id = 9007199254740993L;
        bean.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05");
        String line = JsonUtil.toJSONString(bean);
        assertTrue(line.contains("\"id\":\"9007199254740993\""), line);
        assertTrue(line.contains("\"time\":\"2024-01-02 03:04:05\""), line);
        // The byte form must be exactly the UTF-8 encoding of the string form.
        assertArrayEquals(line.getBytes(StandardCharsets.UTF_8), JsonUtil.toJSONBytes(bean));

        String pretty = JsonUtil.toJSONStringFormat(bean);
        assertTrue(pretty.contains("\n"), pretty);
        // The parsed trees are equal, so the pretty form adds only whitespace.
        assertEquals(JsonUtil.parse(line), JsonUtil.parse(pretty));
        // The id parses back as a String and not a number, which shows that it was quoted.
        assertEquals("9007199254740993", ((JSONObject) JsonUtil.parse(line)).get("id"));

        Bean back = JsonUtil.parseObject(line, Bean.class);
        assertEquals(bean.id, back.id);
        assertEquals(bean.time, back.time);
        assertEquals(bean.time, JsonUtil.parseObject(line.getBytes(StandardCharsets.UTF_8), Bean.class).time);
        assertEquals(bean.id, JsonUtil.parseArray("[" + line + "]", Bean.class).get(0).id);

        // The long total inside a page is stringified too, so 5 is written as "5".
        assertTrue(JsonUtil.toJSONString(ApiJson.page(List.of("a"), 5)).contains("\"total\":\"5\""));
    }

    @Test
    void stringToJsonNestsObjectsAndArraysOnly() {
        Bean bean = new Bean();
        bean.extra = "{\"a\":1}";
        // Text that parses as an object is inlined as real JSON and not as a quoted string.
        assertTrue(JsonUtil.toJSONString(bean).contains("\"extra\":{\"a\":1}"));
        bean.extra = "[1,2]";
        assertTrue(JsonUtil.toJSONString(bean).contains("\"extra\":[1,2]"));
        bean.extra = "{text";
        // "{text" does not parse, so it stays a plain quoted string.
        assertTrue(JsonUtil.toJSONString(bean).contains("\"extra\":\"{text\""));
    }
}
