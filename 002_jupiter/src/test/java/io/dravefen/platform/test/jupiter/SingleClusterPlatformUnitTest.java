/*
 * Checks a single-cluster platform three ways: plain produce and read over SSL on the default
 * setup, a stream topic created under custom patterns, and an explicit instance, cluster name,
 * patterns and ports.
 */
package io.dravefen.platform.test.jupiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dravefen.platform.test.core.ClusterUnitConfig;
import io.dravefen.platform.test.core.InstanceUnitConfig;
import io.dravefen.platform.test.core.StreamConfig;

import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class SingleClusterPlatformUnitTest {

    @Nested
    class DefaultCluster {
        @RegisterExtension
        SingleClusterPlatformUnit platform = new SingleClusterPlatformUnit();

        @Test
        void producesAndConsumesOverSsl() throws Exception {
            Records.produce(platform.cluster(), "events", "hello");

            var records = Records.read(platform.cluster(), "events", 1, Duration.ofSeconds(30));

            assertEquals(1, records.size());
            assertEquals("hello", records.get(0).value());
        }
    }

    @Nested
    class Patterns {
        /**
         * Declared before platform so it is set when addStream runs, since field initializers run
         * in order.
         */
        StreamConfig stream = new StreamConfig("orders", "test", 2);

        @RegisterExtension
        SingleClusterPlatformUnit platform = new SingleClusterPlatformUnit("{environment}.{tenant}.{instance}.{topic}", "{environment}.{group}")
                .addStream(stream);

        @Test
        void createsTheStreamTopicUnderTheClusterPattern() throws Exception {
            assertEquals("{environment}.{tenant}.{instance}.{topic}", platform.cluster().getTopicPattern());
            assertEquals("{environment}.{group}", platform.cluster().getGroupPattern());
            // Environment test from the stream and the default tenant and instance fill the
            // pattern.
            assertEquals("test.tenant.instance.orders", platform.instance().resolveTopic(platform.cluster(), stream));
            assertTrue(Records.topics(platform.cluster()).contains("test.tenant.instance.orders"));
        }
    }

    @Nested
    class Configured {
        /**
         * Ports are picked before the platform field is initialized, which needs them.
         */
        int brokerPort = Records.freePort();
        int zookeeperPort = Records.freePort();

        @RegisterExtension
        SingleClusterPlatformUnit platform = new SingleClusterPlatformUnit(new InstanceUnitConfig("acme", "shop"),
                new ClusterUnitConfig("main", "{tenant}_{instance}_{environment}_{topic}", "{tenant}_{group}", brokerPort, zookeeperPort))
                .addStream(new StreamConfig("orders", "dev", 1));

        /**
         * Declares Exception because the field initializers call freePort, and initializers may
         * throw checked exceptions only when every constructor declares them.
         */
        Configured() throws Exception {
        }

        @Test
        void usesTheGivenNamesPatternsAndPorts() throws Exception {
            assertEquals("main", platform.cluster().getName());
            assertEquals("localhost:" + brokerPort, platform.cluster().getBootstrapServer());
            // Tenant acme, instance shop and environment dev fill the underscore pattern.
            assertTrue(Records.topics(platform.cluster()).contains("acme_shop_dev_orders"));
            // Connecting succeeds only if ZooKeeper listens on the given port.
            new Socket("localhost", zookeeperPort).close();
        }
    }
}
