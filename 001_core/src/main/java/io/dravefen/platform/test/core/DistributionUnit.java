/*
 * Mirrors Kafka records among all the listed clusters, so that topics matching one cluster's topic
 * pattern are copied to every other cluster. start builds one byte-array producer per cluster and
 * then submits one task per cluster. Each task consumes its source topics by regex and sends each
 * record, through the shared producer map, to all the other clusters. Copies carry a marker header
 * so that the receiving cluster's task does not send them back. pause and resume flip a volatile
 * flag that the polling loops read, and stop waits for the tasks before it closes the producers.
 */
package io.dravefen.platform.test.core;

import io.dravefen.common.exception.ClientException;
import io.dravefen.common.resolver.TopicPatternResolver;
import io.dravefen.common.resolver.TopicResolver;
import io.dravefen.common.tools.ExecutorUtil;
import io.dravefen.common.tools.KafkaUtil;
import io.dravefen.common.tools.SleepUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRebalanceListener;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.InterruptException;
import org.apache.kafka.common.header.internals.RecordHeader;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DistributionUnit {
    private static final Logger LOG = LoggerFactory.getLogger(DistributionUnit.class);
    /**
     * The presence of this header, whose value is an empty byte array, marks a record as a copy
     * made by this class.
     */
    private static final String COPY_FLAG_HEADER = "DistributionUnitCopyFlag";

    /**
     * Filled by start and then read concurrently by every task's distributeMessage; it is closed
     * and cleared only in stop, after the tasks have ended.
     */
    private final Map<ClusterUnit, Producer<byte[], byte[]>> producers = new HashMap<>();
    private final List<ClusterUnit> clusters;
    private final List<Future<?>> futures = new ArrayList<>();
    /**
     * The caller's entries are copied here, and each task copies this map again before adding its
     * own keys.
     */
    private final Map<String, Object> context = new HashMap<>();
    /**
     * A cached pool adds threads as needed, so every cluster's task runs at the same time instead
     * of queuing.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * These flags are written by the caller's thread and read by the task threads on each loop
     * pass, which is why they are volatile.
     */
    private volatile boolean stop = false;
    private volatile boolean paused = false;

    public DistributionUnit(List<ClusterUnit> clusters, Map<String, Object> context) {
        this.clusters = clusters;
        this.context.putAll(context);
    }

    public void start() {
        for (ClusterUnit cluster : clusters) {
            Map<String, Object> props = KafkaUtil.getKafkaConfigs(SslUnit.getDefaultSslConfig());
            props.put("bootstrap.servers", cluster.getBootstrapServer());
            props.put("key.serializer", ByteArraySerializer.class);
            props.put("value.serializer", ByteArraySerializer.class);
            producers.put(cluster, new KafkaProducer<>(props));
        }
        // Every producer is in the map before the first task runs, so no task finds a target
        // without one.
        for (ClusterUnit cluster : clusters) {
            // Example: with clusters A, B and C, the task for A targets {B, C}. A single cluster
            // gets an empty target set and copies nothing.
            Set<ClusterUnit> targetClusters = new HashSet<>(clusters);
            targetClusters.remove(cluster);
            futures.add(executor.submit(new DistributionTask(cluster, targetClusters)));
        }
    }

    /**
     * The tasks are told to finish and ended before the producers are closed, so no task that is
     * still copying hits a closed producer.
     */
    public void stop() {
        stop = true;
        for (var future : futures) {
            // cancel(false) does not interrupt a running task, so a loop that is polling ends by
            // reading the stop flag set above.
            while (!future.isDone()) {
                future.cancel(false);
            }
        }
        // Waits at most ten seconds for the task threads, so stop cannot block forever on a task
        // that is stuck.
        ExecutorUtil.terminateExecutor(executor, Duration.ofSeconds(10));
        for (var entry : producers.entrySet()) {
            entry.getValue().close();
        }
        producers.clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Owns one consumer on its source cluster and forwards records through the outer producers; it
     * exits when stop is set.
     */
    private class DistributionTask implements Runnable {
        private final ClusterUnit sourceCluster;
        private final TopicResolver sourceResolver;
        private final String topicRegex;
        private final Map<ClusterUnit, TopicResolver> targetResolvers = new HashMap<>();
        private Set<ClusterUnit> targetClusters;

        DistributionTask(ClusterUnit sourceCluster, Set<ClusterUnit> targetClusters) {
            this.sourceCluster = sourceCluster;
            this.targetClusters = targetClusters;
            sourceResolver = new TopicPatternResolver();
            // Resolving ".*" with environment set to ".*" turns the source topic pattern into the
            // regex used for the subscription. The resolver is then reconfigured without that
            // entry before it is used to unresolve real topic names.
            Map<String, Object> config = new HashMap<>(context);
            config.put("topic.pattern", sourceCluster.getTopicPattern());
            config.put("environment", ".*");
            sourceResolver.configure(config);
            topicRegex = sourceResolver.resolveTopic(".*");
            config.remove("environment");
            sourceResolver.configure(config);

            // The target resolvers start unconfigured; distributeMessage configures each one for
            // every record before resolving a topic.
            for (ClusterUnit target : targetClusters) {
                TopicResolver resolver = new TopicPatternResolver();
                targetResolvers.put(target, resolver);
            }
        }

        @Override
        public void run() {
            try {
                Map<String, Object> props = KafkaUtil.getKafkaConfigs(SslUnit.getDefaultSslConfig());
                props.put("bootstrap.servers", sourceCluster.getBootstrapServer());
                // A random group id gives each run a new group with no committed offsets, so with
                // earliest reset it reads every matching partition from its start.
                props.put("group.id", "distributor-unit-" + UUID.randomUUID().toString());
                props.put("key.deserializer", ByteArrayDeserializer.class);
                props.put("value.deserializer", ByteArrayDeserializer.class);
                props.put("auto.offset.reset", "earliest");
                try (var consumer = new KafkaConsumer<byte[], byte[]>(props)) {
                    // Subscribing by pattern also picks up matching topics that are created later;
                    // the listener only logs assignment changes.
                    consumer.subscribe(Pattern.compile(topicRegex), new ConsumerRebalanceListener() {
                        @Override
                        public void onPartitionsRevoked(Collection<TopicPartition> partitions) {
                            LOG.info("Partitions revoked on Cluster {}:", sourceCluster.getName());
                            for (TopicPartition partition : partitions) {
                                LOG.info("  {} / {} ", partition.topic(), partition.partition());
                            }
                        }

                        @Override
                        public void onPartitionsAssigned(Collection<TopicPartition> partitions) {
                            LOG.info("Partitions assigned on Cluster {}:", sourceCluster.getName());
                            for (TopicPartition partition : partitions) {
                                LOG.info("  {} / {} ", partition.topic(), partition.partition());
                            }
                        }
                    });
                    while (!stop) {
                        if (paused) {
                            // While paused the task does not poll, so records pile up on the
                            // source and are read after resume.
                            SleepUtil.sleepInterruptibly(Duration.ofMillis(100), () -> stop);
                        } else {
                            pollOnce(consumer);
                        }
                    }
                }
            } catch (InterruptException e) {
                LOG.info("Distribution interrupted");
            } catch (Exception e) {
                throw new ClientException("Distribution task exited with exception", e);
            }
        }

        private void pollOnce(Consumer<byte[], byte[]> consumer) {
            ConsumerRecords<byte[], byte[]> records = consumer.poll(Duration.ofMillis(100));
            for (var record : records) {
                // Records with null headers are neither copied nor logged.
                if (record.headers() == null) {
                    continue;
                }
                // Records carrying the copy flag were already distributed; skip them to avoid copying back
                if (record.headers().lastHeader(COPY_FLAG_HEADER) == null) {
                    distributeMessage(record);
                } else if (LOG.isDebugEnabled()) {
                    LOG.debug("Skipping message from {} (partition {}, offset {}) on {}",
                            record.topic(), record.partition(), record.offset(), sourceCluster.getName());
                }
            }
        }

        /**
         * Turns the source topic back into its unresolved name and context, then re-resolves that
         * name with each target's topic pattern.
         */
        private void distributeMessage(ConsumerRecord<byte[], byte[]> record) {
            // A mutable copy is made because topic.pattern is overwritten for each target on the
            // same map.
            Map<String, Object> contextSnapshot = new HashMap<>(sourceResolver.unresolveContext(record.topic()));
            String unresolvedTopicName = sourceResolver.unresolveTopic(record.topic());
            for (ClusterUnit targetCluster : targetClusters) {
                // The flag goes onto the source record's own headers, which the copy reuses, so
                // the target cluster's task finds it and skips the record.
                record.headers().add(new RecordHeader(COPY_FLAG_HEADER, new byte[0]));

                TopicResolver targetResolver = targetResolvers.get(targetCluster);
                contextSnapshot.put("topic.pattern", targetCluster.getTopicPattern());
                targetResolver.configure(contextSnapshot);
                // The copy keeps the source partition number and timestamp, so the target topic
                // needs at least that many partitions.
                ProducerRecord<byte[], byte[]> copiedRecord = new ProducerRecord<>(
                        targetResolver.resolveTopic(unresolvedTopicName),
                        record.partition(),
                        record.timestamp(),
                        record.key(),
                        record.value(),
                        record.headers());
                // send is asynchronous and its result is never checked, so a failed copy is not
                // reported here.
                producers.get(targetCluster).send(copiedRecord);
                if (LOG.isInfoEnabled()) {
                    LOG.info("Copied message from {} (partition {}, offset {}) on {} to {}",
                            unresolvedTopicName, record.partition(), record.offset(), sourceCluster.getName(), targetCluster.getName());
                }
            }
        }
    }
}
