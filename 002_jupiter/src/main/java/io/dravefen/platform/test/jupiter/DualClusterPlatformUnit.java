/*
 * Sets up a platform with two clusters for Jupiter tests and exposes them as clusterA and
 * clusterB. These map to cluster indexes 0 and 1, the order in which each constructor fills its
 * arrays.
 */
package io.dravefen.platform.test.jupiter;

import io.dravefen.common.annotation.InterfaceStability;
import io.dravefen.platform.test.core.ClusterUnit;
import io.dravefen.platform.test.core.ClusterUnitConfig;
import io.dravefen.platform.test.core.InstanceUnitConfig;
import io.dravefen.platform.test.core.PlatformUnit;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;

@InterfaceStability.Evolving
public class DualClusterPlatformUnit extends BasePlatformUnit<DualClusterPlatformUnit> implements BeforeEachCallback, AfterEachCallback {
    /**
     * Two clusters with distribution turned off, the same as passing false to the boolean
     * constructor.
     */
    public DualClusterPlatformUnit() {
        super(new PlatformUnit(2, false));
    }

    public DualClusterPlatformUnit(boolean enableDistribution) {
        super(new PlatformUnit(2, enableDistribution));
    }

    public DualClusterPlatformUnit(InstanceUnitConfig instanceConfig, ClusterUnitConfig clusterA, ClusterUnitConfig clusterB) {
        super(new PlatformUnit(instanceConfig, new ClusterUnitConfig[]{clusterA, clusterB}));
    }

    /**
     * Topic and group patterns are paired by position: topicPatternA and groupPatternA both land
     * at index 0, the same index clusterA reads.
     */
    public DualClusterPlatformUnit(String topicPatternA, String topicPatternB, String groupPatternA, String groupPatternB) {
        super(new PlatformUnit(new String[]{topicPatternA, topicPatternB}, new String[]{groupPatternA, groupPatternB}));
    }

    public ClusterUnit clusterA() {
        return platform().getCluster(0);
    }

    public ClusterUnit clusterB() {
        return platform().getCluster(1);
    }
}
