/*
 * Starts the standalone application with command-line settings and checks that the stream topic
 * exists on the given broker port, and that startup fails with a clear message when the broker
 * port is missing.
 */
package io.dravefen.platform.test.standalone;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dravefen.common.tools.KafkaUtil;
import io.dravefen.platform.test.core.SslUnit;

import java.net.ServerSocket;
import java.util.Map;

import org.apache.kafka.clients.admin.Admin;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.core.NestedExceptionUtils;

class StandaloneApplicationTest {

    @Test
    void startsTheClusterWithTheStreamsOnTheGivenPorts() throws Exception {
        int brokerPort = freePort();
        // Closing the context stops the platform; the expected name local.acme.orders means the
        // stream's environment falls back to local when not given.
        try (var context = SpringApplication.run(StandaloneApplication.class, "--standalone.broker-port=" + brokerPort,
                "--standalone.zookeeper-port=" + freePort(), "--standalone.schema-registry-port=8081",
                "--standalone.tenant=acme", "--standalone.topic-pattern={environment}.{tenant}.{topic}", "--standalone.streams[0].name=orders")) {
            Map<String, Object> props = KafkaUtil.getKafkaConfigs(SslUnit.getDefaultSslConfig());
            props.put("bootstrap.servers", "localhost:" + brokerPort);
            try (Admin admin = Admin.create(props)) {
                assertTrue(admin.listTopics().names().get().contains("local.acme.orders"));
            }
        }
    }

    @Test
    void refusesAMissingBrokerPort() {
        var e = assertThrows(Exception.class, () -> SpringApplication.run(StandaloneApplication.class,
                "--standalone.zookeeper-port=2181", "--standalone.schema-registry-port=8081"));

        // Spring wraps the binding failure, so the message is read from the innermost cause.
        assertTrue(NestedExceptionUtils.getMostSpecificCause(e).getMessage()
                .contains("The broker port is required, and must be a number greater than 0"));
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The port is released on return and is only likely to stay free.
            return socket.getLocalPort();
        }
    }
}
