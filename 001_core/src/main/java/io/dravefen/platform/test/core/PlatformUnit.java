/*
 * Builds one InstanceUnit and one ClusterUnit per cluster config and runs them together. Start
 * brings up every cluster, then creates each added stream's topic on each cluster under that
 * cluster's own pattern, then, when enabled, a DistributionUnit over all clusters; stop undoes
 * this in reverse. Streams must be added before start, since topics are only created there.
 */
package io.dravefen.platform.test.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance with its clusters: starts the clusters, then every added stream's topic on every
 * cluster, then, when enabled, the distribution between the clusters.
 */
public class PlatformUnit {
    private final InstanceUnit instance;
    private final List<ClusterUnit> clusters = new ArrayList<>();
    private final List<StreamConfig> streams = new ArrayList<>();
    private final boolean enableDistribution;
    private DistributionUnit distribution;

    public PlatformUnit(int clusterCount, boolean enableDistribution) {
        // Arrays of nulls give default patterns, so a count of 2 yields cluster1 and cluster2 with
        // the default topic and group patterns.
        this(new InstanceUnitConfig(), clusterConfigs(new String[clusterCount], new String[clusterCount]), enableDistribution);
    }

    public PlatformUnit(InstanceUnitConfig instanceConfig, ClusterUnitConfig[] clusterConfigs) {
        this(instanceConfig, clusterConfigs, false);
    }

    /**
     * Topic and group patterns pair by index, one cluster each.
     */
    public PlatformUnit(String[] topicPatterns, String[] groupPatterns) {
        this(new InstanceUnitConfig(), clusterConfigs(topicPatterns, groupPatterns), false);
    }

    private PlatformUnit(InstanceUnitConfig instanceConfig, ClusterUnitConfig[] clusterConfigs, boolean enableDistribution) {
        this.instance = new InstanceUnit(instanceConfig);
        for (ClusterUnitConfig clusterConfig : clusterConfigs) {
            clusters.add(new ClusterUnit(clusterConfig));
        }
        this.enableDistribution = enableDistribution;
    }

    /**
     * Default clusters are named cluster1, cluster2, ...; a null pattern keeps the default.
     */
    private static ClusterUnitConfig[] clusterConfigs(String[] topicPatterns, String[] groupPatterns) {
        // The cluster count comes from topicPatterns, so groupPatterns needs at least as many
        // entries.
        ClusterUnitConfig[] configs = new ClusterUnitConfig[topicPatterns.length];
        for (int i = 0; i < configs.length; i++) {
            configs[i] = new ClusterUnitConfig();
            configs[i].setName("cluster" + (i + 1));
            if (topicPatterns[i] != null) {
                configs[i].setTopicPattern(topicPatterns[i]);
            }
            if (groupPatterns[i] != null) {
                configs[i].setGroupPattern(groupPatterns[i]);
            }
        }
        return configs;
    }

    public void start() {
        for (ClusterUnit cluster : clusters) {
            cluster.start();
        }
        for (StreamConfig stream : streams) {
            for (ClusterUnit cluster : clusters) {
                // Resolved per cluster, so one stream can have a different topic name on each
                // cluster; with the default instance, stream orders in environment test becomes
                // tenant-instance-test-orders.
                cluster.createTopic(instance.resolveTopic(cluster, stream), stream.getPartitions());
            }
        }
        if (enableDistribution) {
            // Created only after the clusters and topics exist, and given the instance context for
            // resolving names.
            distribution = new DistributionUnit(clusters, instance.getContext());
            distribution.start();
        }
    }

    public void stop() {
        // Distribution is absent when disabled or not started; clearing it keeps a second stop
        // from stopping it again.
        if (distribution != null) {
            distribution.stop();
            distribution = null;
        }
        for (ClusterUnit cluster : clusters) {
            cluster.stop();
        }
    }

    public InstanceUnit getInstance() {
        return instance;
    }

    public ClusterUnit getCluster(int index) {
        return clusters.get(index);
    }

    public void addStream(StreamConfig stream) {
        streams.add(stream);
    }
}
