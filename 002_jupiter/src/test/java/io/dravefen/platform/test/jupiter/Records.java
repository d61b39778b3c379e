/*
 * Test helpers that produce, read and list topics on a ClusterUnit, each opening a short-lived
 * client over SSL with the shared store, plus a way to pick a free port.
 */
package io.dravefen.platform.test.jupiter;

import io.dravefen.common.tools.KafkaUtil;
import io.dravefen.platform.test.core.ClusterUnit;
import io.dravefen.platform.test.core.SslUnit;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.kafka.clients.admin.Admin;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;

final class Records {
    static void produce(ClusterUnit cluster, String topic, String value) throws Exception {
        try (var producer = new KafkaProducer<>(props(cluster), new StringSerializer(), new StringSerializer())) {
            // Waiting on the send means the record is acknowledged before a later read looks for
            // it.
            producer.send(new ProducerRecord<>(topic, value)).get();
        }
    }

    /**
     * Reads the topic from its start until the count is reached or the timeout has passed.
     */
    static List<ConsumerRecord<String, String>> read(ClusterUnit cluster, String topic, int count, Duration timeout) {
        Map<String, Object> props = props(cluster);
        // A fresh group has no committed offsets, so with earliest every read starts at the
        // topic's beginning and counts all records so far.
        props.put("group.id", UUID.randomUUID().toString());
        props.put("auto.offset.reset", "earliest");
        List<ConsumerRecord<String, String>> records = new ArrayList<>();
        try (var consumer = new KafkaConsumer<>(props, new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(List.of(topic));
            long deadline = System.nanoTime() + timeout.toNanos();
            // Can return more than count when one poll brings several records, and fewer when the
            // timeout ends first; tests ask for one more than expected to show that nothing else
            // arrived.
            while (records.size() < count && System.nanoTime() < deadline) {
                consumer.poll(Duration.ofMillis(100)).forEach(records::add);
            }
        }
        return records;
    }

    static Set<String> topics(ClusterUnit cluster) throws Exception {
        try (Admin admin = Admin.create(props(cluster))) {
            // Internal topics are left out by the default list options.
            return admin.listTopics().names().get();
        }
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes on return, so the port is free but not reserved when the caller
            // binds it.
            return socket.getLocalPort();
        }
    }

    private static Map<String, Object> props(ClusterUnit cluster) {
        Map<String, Object> props = KafkaUtil.getKafkaConfigs(SslUnit.getDefaultSslConfig());
        props.put("bootstrap.servers", cluster.getBootstrapServer());
        return props;
    }
}
