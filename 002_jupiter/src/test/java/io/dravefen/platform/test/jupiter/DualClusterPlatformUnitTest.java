/*
 * Checks two clusters with the default topic pattern: without distribution a record stays on the
 * cluster it was produced to; with distribution it is copied to the other cluster, marked with a
 * header, and not copied back.
 */
package io.dravefen.platform.test.jupiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import io.dravefen.platform.test.core.StreamConfig;

import java.time.Duration;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class DualClusterPlatformUnitTest {

    @Nested
    class WithoutDistribution {
        @RegisterExtension
        DualClusterPlatformUnit platform = new DualClusterPlatformUnit().addStream(new StreamConfig("orders", "test", 1));

        @Test
        void keepsTheClustersApart() throws Exception {
            String topic = "tenant-instance-test-orders";
            Records.produce(platform.clusterA(), topic, "order-1");

            // Reading for the full five seconds and finding nothing shows no copy was made.
            assertEquals(0, Records.read(platform.clusterB(), topic, 1, Duration.ofSeconds(5)).size());
        }
    }

    @Nested
    class WithDistribution {
        @RegisterExtension
        DualClusterPlatformUnit platform = new DualClusterPlatformUnit(true).addStream(new StreamConfig("orders", "test", 1));

        @Test
        void copiesOnceToTheOtherClusterAndNotBack() throws Exception {
            String topic = "tenant-instance-test-orders";
            Records.produce(platform.clusterA(), topic, "order-1");

            var copies = Records.read(platform.clusterB(), topic, 1, Duration.ofSeconds(30));
            assertEquals("order-1", copies.get(0).value());
            assertNotNull(copies.get(0).headers().lastHeader("DistributionUnitCopyFlag"));
            // Asking for two records but finding one shows the copy on B was not sent back to A.
            assertEquals(1, Records.read(platform.clusterA(), topic, 2, Duration.ofSeconds(5)).size());
        }
    }
}
