/*
 * Checks that CommonUUID ids rise strictly. The first constructor argument sits in id bits 12–16
 * and the second in bits 17–21, and build fills these slots with hashes of the server IP and the
 * given name. Values of 32 or more are refused.
 */
package vip.apicloud.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommonUUIDTest {

    @Test
    void idsRiseAndHoldWorkerAndDataCenter() {
        CommonUUID uuid = new CommonUUID(3, 7, CommonUUID.DEFAULT_INIT_TIMESTAMP);
        long last = -1;
        // more than 4096 ids, so the sequence wraps within a millisecond
        for (int i = 0; i < 10000; i++) {
            long id = uuid.nextId();
            assertTrue(id > last);
            // Shifting by 12 and masking with 31 isolates five bits, so 3 reads back from bits
            // 12–16.
            assertEquals(3, (id >> 12) & 31);
            assertEquals(7, (id >> 17) & 31);
            last = id;
        }
    }

    @Test
    void buildHashesThisMachineAndName() {
        long id = CommonUUID.build("app").nextId();
        assertEquals(CommonUUID.getHashCodeId(CommonHttp.getServerIp()), (id >> 12) & 31);
        assertEquals(CommonUUID.getHashCodeId("app"), (id >> 17) & 31);
    }

    @Test
    void refusesIdsOutOfFiveBits() {
        // 32 needs six bits, so either slot rejects it.
        assertThrows(IllegalArgumentException.class, () -> new CommonUUID(32, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> new CommonUUID(0, 32, 0));
    }
}
