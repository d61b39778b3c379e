/*
 * Runs a DistributionUnit between two clusters with different topic patterns and checks that a
 * record is copied under the target's name, held back while paused and delivered after resume.
 */
package io.dravefen.platform.test.jupiter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.dravefen.platform.test.core.DistributionUnit;
import io.dravefen.platform.test.core.StreamConfig;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class DistributionUnitTest {
    @RegisterExtension
    DualClusterPlatformUnit platform = new DualClusterPlatformUnit("{tenant}-{instance}-{environment}-{topic}",
            "{environment}.{instance}.{tenant}.{topic}", "{group}", "{group}").addStream(new StreamConfig("orders", "test", 1));

    @Test
    void copiesUnderTheTargetPatternAndHoldsWhilePaused() throws Exception {
        var distribution = new DistributionUnit(List.of(platform.clusterA(), platform.clusterB()), platform.instance().getContext());
        distribution.start();
        try {
            Records.produce(platform.clusterA(), "tenant-instance-test-orders", "order-1");
            // The same stream resolves to tenant-instance-test-orders on A and to
            // test.instance.tenant.orders on B.
            assertEquals(1, Records.read(platform.clusterB(), "test.instance.tenant.orders", 1, Duration.ofSeconds(30)).size());

            distribution.pause();
            // Lets a poll that is under way end before the next record comes.
            Thread.sleep(500);
            Records.produce(platform.clusterA(), "tenant-instance-test-orders", "order-2");
            // Asking for two records but getting one within five seconds shows the second was held
            // while paused.
            assertEquals(1, Records.read(platform.clusterB(), "test.instance.tenant.orders", 2, Duration.ofSeconds(5)).size());

            distribution.resume();
            // Each read starts from the topic's beginning, so both records count.
            assertEquals(2, Records.read(platform.clusterB(), "test.instance.tenant.orders", 2, Duration.ofSeconds(30)).size());
        } finally {
            // Stopped in finally so the distribution does not keep running after a failed
            // assertion.
            distribution.stop();
        }
    }
}
