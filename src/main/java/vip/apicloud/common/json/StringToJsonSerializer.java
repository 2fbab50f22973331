/*
 * Serializes a field whose string value holds JSON as nested JSON rather than as a quoted string.
 * Text wrapped in braces is parsed as an object, text wrapped in brackets as an array, and any
 * other value is written unchanged.
 */
package vip.apicloud.common.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 将字符串转换json对象
 *
 */
public class StringToJsonSerializer implements ObjectSerializer {

    @Override
    public void write(JSONSerializer jsonSerializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        // 序列化
        if (object != null) {
            // 判断 字符串 是否是 对象
            if (object.toString().startsWith("{") && object.toString().endsWith("}")) {
                // Only the first and last characters are checked; the parse itself throws on text
                // inside that is not valid JSON.
                jsonSerializer.write(JSON.parseObject(object.toString()));
            } else
                // 判断 字符串 是否是 数组
                if (object.toString().startsWith("[") && object.toString().endsWith("]")) {
                    jsonSerializer.write(JSON.parseArray(object.toString()));
                } else {
                    jsonSerializer.write(object);
                }
        } else {
            // A null value is written as the JSON literal null.
            jsonSerializer.writeNull();
        }
    }
}
