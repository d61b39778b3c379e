/*
 * Checks that with distribution on, a record produced on the second of three clusters is copied to
 * both the first and the third under the same topic name.
 */
package io.dravefen.platform.test.jupiter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.dravefen.platform.test.core.StreamConfig;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class TripleClusterPlatformUnitTest {
    @RegisterExtension
    TripleClusterPlatformUnit platform = new TripleClusterPlatformUnit(true).addStream(new StreamConfig("orders", "test", 1));

    @Test
    void copiesToBothOtherClusters() throws Exception {
        String topic = "tenant-instance-test-orders";
        // Producing on the middle cluster shows that copying does not only start from the first.
        Records.produce(platform.clusterB(), topic, "order-1");

        assertEquals(1, Records.read(platform.clusterA(), topic, 1, Duration.ofSeconds(30)).size());
        assertEquals(1, Records.read(platform.clusterC(), topic, 1, Duration.ofSeconds(30)).size());
    }
}
