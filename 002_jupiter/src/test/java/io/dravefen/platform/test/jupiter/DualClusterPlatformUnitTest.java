package io.dravefen.platform.test.jupiter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.dravefen.platform.test.core.StreamConfig;

import java.time.Duration;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class DualClusterPlatformUnitTest {

    @Nested
    class WithoutDistribution {
        StreamConfig stream = new StreamConfig("orders", "test", 1);

        @RegisterExtension
        DualClusterPlatformUnit platform = new DualClusterPlatformUnit().addStream(stream);

        @Test
        void keepsTheClustersApart() throws Exception {
            Records.produce(platform.clusterA(), platform.instance().resolveTopic(platform.clusterA(), stream), "order-1");

            String topicB = platform.instance().resolveTopic(platform.clusterB(), stream);
            assertEquals(0, Records.read(platform.clusterB(), topicB, 1, Duration.ofSeconds(5)).size());
        }
    }
}
