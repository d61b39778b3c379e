/*
 * Runs one single-node Kafka cluster for tests. Start makes a new temporary directory, starts
 * ZooKeeper in it, then starts a broker that connects to ZooKeeper's bound port and keeps its logs
 * in the same directory. The broker's bound port is read back after startup, so a configured port
 * of 0 works, but getBootstrapServer and createTopic only give a usable address after start. Stop
 * runs in the reverse order and deletes the directory, so each start begins with no topics.
 */
package io.dravefen.platform.test.core;

import io.dravefen.common.exception.ClientException;
import io.dravefen.common.tools.KafkaUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServer;
import org.apache.kafka.clients.admin.Admin;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.common.network.ListenerName;
import org.apache.kafka.common.security.auth.SecurityProtocol;
import org.apache.kafka.common.utils.Time;
import org.apache.kafka.common.utils.Utils;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import scala.Option;

/**
 * One cluster: an embedded ZooKeeper and a Kafka broker with only an SSL listener on localhost
 * that requires client certificates. Every start runs on fresh temporary data, deleted at stop.
 */
public class ClusterUnit {
    private final ClusterUnitConfig config;
    private File dataDir;
    private ZooKeeperServer zookeeper;
    private ServerCnxnFactory zookeeperFactory;
    private KafkaServer broker;
    private int brokerPort;

    public ClusterUnit(ClusterUnitConfig config) {
        this.config = config;
    }

    public void start() {
        try {
            dataDir = Files.createTempDirectory("cluster-unit-").toFile();
            File zookeeperDir = new File(dataDir, "zookeeper");
            // Snapshots and transaction logs share one directory; the last argument is the tick
            // time in milliseconds.
            zookeeper = new ZooKeeperServer(zookeeperDir, zookeeperDir, 500);
            zookeeperFactory = ServerCnxnFactory.createFactory(new InetSocketAddress("localhost", config.getZookeeperPort()), 100);
            zookeeperFactory.startup(zookeeper);
        } catch (IOException | InterruptedException e) {
            throw new ClientException("Could not start ZooKeeper of " + getName(), e);
        }
        Properties props = new Properties();
        props.putAll(KafkaUtil.getKafkaConfigs(SslUnit.getDefaultSslConfig()));
        props.put("broker.id", "0");
        // Uses the port ZooKeeper actually bound rather than the configured one, which may be 0.
        props.put("zookeeper.connect", "localhost:" + zookeeperFactory.getLocalPort());
        props.put("listeners", "SSL://localhost:" + config.getBrokerPort());
        props.put("security.inter.broker.protocol", "SSL");
        // Clients must present a certificate; the shared store from SslUnit serves for that.
        props.put("ssl.client.auth", "required");
        props.put("log.dirs", new File(dataDir, "kafka").getPath());
        // With a single broker the offsets topic can hold only one replica, so consumer groups
        // could not start otherwise.
        props.put("offsets.topic.replication.factor", "1");
        // Lets a consumer group start at once instead of waiting for more members to join.
        props.put("group.initial.rebalance.delay.ms", "0");
        broker = new KafkaServer(KafkaConfig.fromProps(props), Time.SYSTEM, Option.empty(), false);
        broker.startup();
        brokerPort = broker.boundPort(ListenerName.forSecurityProtocol(SecurityProtocol.SSL));
    }

    public void stop() {
        // The broker is stopped and awaited before ZooKeeper so it can still reach ZooKeeper while
        // it shuts down; the data is deleted last, once neither holds its files.
        broker.shutdown();
        broker.awaitShutdown();
        zookeeperFactory.shutdown();
        zookeeper.shutdown();
        try {
            Utils.delete(dataDir);
        } catch (IOException e) {
            throw new ClientException("Could not delete the data of " + getName(), e);
        }
    }

    public void createTopic(String topic, int partitions) {
        Map<String, Object> props = KafkaUtil.getKafkaConfigs(SslUnit.getDefaultSslConfig());
        props.put("bootstrap.servers", getBootstrapServer());
        try (Admin admin = Admin.create(props)) {
            // Waits for the broker's answer; a failure such as an existing topic arrives as
            // ExecutionException and is rethrown as ClientException.
            admin.createTopics(List.of(new NewTopic(topic, partitions, (short) 1))).all().get();
        } catch (ExecutionException | InterruptedException e) {
            throw new ClientException("Could not create topic " + topic + " on " + getName(), e);
        }
    }

    public String getName() {
        return config.getName();
    }

    public String getTopicPattern() {
        return config.getTopicPattern();
    }

    public String getGroupPattern() {
        return config.getGroupPattern();
    }

    public String getBootstrapServer() {
        return "localhost:" + brokerPort;
    }
}
