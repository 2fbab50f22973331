/*
 * Wraps fastjson with one shared serializer setup: the static block registers LongSerializer for
 * Long values, and dates are written with the date-format feature. Every serialize method passes
 * SERIALIZE_CONFIG. The parse methods call fastjson with its defaults, so this config has no
 * effect on reading.
 */
package vip.apicloud.common.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

    /**
     * 序列化配置
     */
    public static final SerializeConfig SERIALIZE_CONFIG;
    /**
     * Shared by toJSONBytes and toJSONString; toJSONStringFormat passes its own feature list
     * instead.
     */
    public static final SerializerFeature[] features;

    static {
        // 配置序列化
        SERIALIZE_CONFIG = new SerializeConfig();
        // 将Long类型的转成字符串,解决js浏览器数字过长精度损失
        SERIALIZE_CONFIG.put(Long.class, LongSerializer.instance);
        features = new SerializerFeature[]{
                // 时间按照 yyyy-MM-dd HH:mm:ss 格式化输出
                SerializerFeature.WriteDateUseDateFormat
        };
    }

    /**
     * 对象转json字节数组
     *
     * @param object
     * @return
     */
    public static byte[] toJSONBytes(Object object) {
        return JSON.toJSONBytes(object, SERIALIZE_CONFIG, features);
    }

    /**
     * 对象转json字符串(一行)
     *
     * @param object
     * @return
     */
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object, SERIALIZE_CONFIG, features);
    }

    /**
     * 对象转json字符串(多行)
     *
     * @param object
     * @return
     */
    public static String toJSONStringFormat(Object object) {
        // WriteDateUseDateFormat is repeated because features listed here replace the shared
        // array. PrettyFormat adds line breaks and indentation.
        return JSON.toJSONString(object, SERIALIZE_CONFIG, SerializerFeature.WriteDateUseDateFormat, SerializerFeature.PrettyFormat);
    }

    /**
     * 解析字符串，获得Java对象
     *
     * @param text
     * @return
     */
    public static Object parse(String text) {
        // With no target type, fastjson returns its generic form, such as a JSONObject or
        // JSONArray.
        return JSON.parse(text);
    }

    /**
     * 解析字符串，获得Java对象
     *
     * @param json
     * @param type
     * @return
     */
    public static <T> T parseObject(String json, Type type) {
        // Takes a Type rather than a Class, so a generic target such as a ParameterizedType for
        // List<Foo> keeps its element type.
        return JSON.parseObject(json, type);
    }

    /**
     * 将byte[]字符串，转成指定对象
     *
     * @param bytes
     * @param clazz
     * @return
     */
    public static <T> T parseObject(byte[] bytes, Class<T> clazz) {
        return JSON.parseObject(bytes, clazz);
    }

    /**
     * 将String字符串，转成指定对象列表
     *
     * @param text
     * @param clazz
     * @return
     */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

}
