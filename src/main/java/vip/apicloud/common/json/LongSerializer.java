/*
 * A shared fastjson serializer that writes each value it handles as a JSON string.
 */
package vip.apicloud.common.json;

import com.alibaba.fastjson.serializer.ToStringSerializer;

/**
 * 将Long类型的转成字符串, 由fastjson的ToStringSerializer完成
 */
public class LongSerializer extends ToStringSerializer {
    public static final LongSerializer instance = new LongSerializer();
}
