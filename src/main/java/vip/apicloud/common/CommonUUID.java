/*
 * Generates 64-bit ids by packing the milliseconds since an offset, a 5-bit data center id, a
 * 5-bit worker id and a 12-bit per-millisecond counter into one long. nextId is synchronized and
 * keeps sequence and lastTimestamp across calls, so ids are distinct only among those drawn from
 * one shared instance. The static helpers reduce a string's hash to 0..31. build uses the server
 * IP's bucket as the worker id and the application name's bucket as the data center id.
 */
package vip.apicloud.common;

public class CommonUUID {
    //时间初始偏移量
    private long initTimestamp = 0; //默认偏移量

    //数据中心(机房)id所占的位数
    private final long dataCenterIdBits = 5L;

    //数据中心id最大值31
    private final long maxDataCenterId = -1L ^ (-1L << dataCenterIdBits);

    //工作机器id所占的位数
    private final long workerIdBits = 5L;

    //机器id最大值31
    private final long maxWorkerId = -1L ^ (-1L << workerIdBits);

    //个毫秒内产生的ID序列所占的位数
    private final long sequenceBits = 12L;

    //用于与运算，
    // 解释：
    // 例如: 4095 & 4095 == 4095
    // 例如: 4096 & 4095 == 0
    // 例如: 4097 & 4095 == 1
    // 所以，当一毫秒内的id达到4096时，计算结果为0，这时候需要等待下一毫秒。
    private final long sequenceMask = -1L ^ (-1L << sequenceBits);

    //工作机器id左移位数
    private long workerIdShift = sequenceBits;

    //数据标识向左移17位(12+5)
    private long dataCenterIdShift = sequenceBits + workerIdBits;

    //时间毫秒左移int位
    private long timestampLeftShift = sequenceBits + workerIdBits + dataCenterIdBits;//22

    //数据中心id(机房)
    private long dataCenterId;

    //工作机器id
    private long workerId;

    //毫秒内序列
    private long sequence = 0L;

    //上次生产id时间戳
    private long lastTimestamp = -1L;

    //默认偏移量
    public static final long DEFAULT_INIT_TIMESTAMP = 1262275200000L;

    /**
     * 构造函数
     *
     * @param workerId      工作ID (0~31)
     * @param dataCenterId  数据中心(机房)ID (0~31)
     * @param initTimestamp 默认偏移量
     */
    public CommonUUID(long workerId, long dataCenterId, long initTimestamp) {
        // Both ids must fit 5 bits: maxWorkerId is -1 ^ (-1 << 5) = 31, so 0..31 pass and 32
        // throws.
        if (workerId > maxWorkerId || workerId < 0) {
            throw new IllegalArgumentException(String.format("worker Id can't be greater than %d or less than 0", maxWorkerId));
        }
        if (dataCenterId > maxDataCenterId || dataCenterId < 0) {
            throw new IllegalArgumentException(String.format("dataCenter Id can't be greater than %d or less than 0", maxDataCenterId));
        }
        this.workerId = workerId;
        this.dataCenterId = dataCenterId;
        this.initTimestamp = initTimestamp;
    }

    /**
     * 获得下一个ID
     *
     * @return
     */
    public synchronized long nextId() {
        // 这儿就是获取当前时间戳，单位是毫秒
        long timestamp = System.currentTimeMillis();
        // If the clock stepped back, a repeated millisecond could reuse sequence values, so
        // generation fails instead of waiting; the message gives the gap in milliseconds.
        if (timestamp < lastTimestamp) {
            throw new RuntimeException(String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds", lastTimestamp - timestamp));
        }

        //记录毫秒内序列
        if (lastTimestamp == timestamp) {
            // 这个意思是说一个毫秒内最多只能有4096个数字，无论你传递多少进来，
            //这个位运算保证始终就是在4096这个范围内，避免你自己传递个sequence超过了4096这个范围
            sequence = (sequence + 1) & sequenceMask;
            // After 4096 ids in one millisecond the counter wraps (4095 + 1 = 4096, 4096 & 4095 =
            // 0), and spinning to the next millisecond keeps this id from repeating the first one
            // of the current millisecond.
            if (sequence == 0) {
                timestamp = tilNextMillis(lastTimestamp);
            }
        } else {
            // A new millisecond restarts the counter, so the first id in each millisecond has
            // sequence 0.
            sequence = 0L;
        }

        // Stored after any wait, so the next call compares against the millisecond this id
        // actually used.
        lastTimestamp = timestamp;

        // 这儿就是最核心的二进制位运算操作，生成一个64bit的id
        // 先将时间戳与偏移量之差左移22位
        // 然后将workerId左移12位
        // 最后拼接起来成一个64bit的二进制数字，转换成10进制就是个long型
        // 毫秒级时间戳（41位） << 22 | 数据中心位 （5位）<< (12+5) | 机器标识 （5位）<< 12 | 机器中毫秒内自增长id （12位）

        //移位并通过或运算拼到一起组成生成的id
        return (timestamp - initTimestamp) << timestampLeftShift |
                (dataCenterId << dataCenterIdShift) |
                (workerId << workerIdShift) | sequence;
    }

    /**
     * 等待下一个毫秒的到来, 保证返回的毫秒数在参数之后
     */
    private long tilNextMillis(long lastTimestamp) {
        long timestamp = System.currentTimeMillis();
        // Busy-waits without sleeping and returns the first reading strictly greater than
        // lastTimestamp.
        while (timestamp <= lastTimestamp) {
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }

    public static void main(String[] args) {
        // Ids printed within the same millisecond differ only in their low 12 sequence bits.
        CommonUUID worker = new CommonUUID(1, 1, CommonUUID.DEFAULT_INIT_TIMESTAMP);
        for (int i = 0; i < 16; i++) {
            System.out.println(worker.nextId());
        }
    }

    /**
     * 根据name的哈希值, 获得0~31的值.
     *
     * @param name
     * @return 返回0~31的数字
     */
    public static long getHashCodeId(String name) {
        // A negative hash is made positive before % 32, e.g. hash -37 becomes 37 and 37 % 32 = 5.
        // A null name throws NullPointerException.
        int hashCode = Math.abs(name.hashCode());
        return hashCode % 32;
    }

    /**
     * 获得服务器IP地址的hashid
     *
     * @return 返回0~31的数字
     */
    public static long getWorkerId() {
        // The worker id is fixed by whatever address CommonHttp.getServerIp returns, reduced to
        // one of 32 buckets.
        String serverIp = CommonHttp.getServerIp();
        return getHashCodeId(serverIp);
    }

    /**
     * 获得应用名称的hash码, 可以确定在同一机房中, 不会重复的工作ID.
     *
     * @param applicationName
     * @return 返回0~31的数字
     */
    public static long getDataCenterId(String applicationName) {
        return getHashCodeId(applicationName);
    }

    /**
     * 使用服务器IP的hash数字作为workerId, 使用应用名称的hash数字作为dataCenterId
     *
     * @param applicationName 应用名称
     * @return 返回默认偏移量为 DEFAULT_INIT_TIMESTAMP 的 CommonUUID 对象
     */
    public static CommonUUID build(String applicationName) {
        // Both hash buckets fall in 0..31, so the constructor's range checks pass, and the offset
        // is DEFAULT_INIT_TIMESTAMP.
        return new CommonUUID(getWorkerId(), getDataCenterId(applicationName), DEFAULT_INIT_TIMESTAMP);
    }

}
