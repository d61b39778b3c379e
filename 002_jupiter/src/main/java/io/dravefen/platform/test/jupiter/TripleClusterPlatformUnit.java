/*
 * Sets up a platform with three clusters for Jupiter tests, reached through clusterA, clusterB and
 * clusterC at indexes 0, 1 and 2. Per-cluster arguments are listed in A, B, C order and go into
 * the arrays in that order.
 */
package io.dravefen.platform.test.jupiter;

import io.dravefen.common.annotation.InterfaceStability;
import io.dravefen.platform.test.core.ClusterUnit;
import io.dravefen.platform.test.core.ClusterUnitConfig;
import io.dravefen.platform.test.core.InstanceUnitConfig;
import io.dravefen.platform.test.core.PlatformUnit;

@InterfaceStability.Evolving
public class TripleClusterPlatformUnit extends BasePlatformUnit<TripleClusterPlatformUnit> {
    /**
     * Three clusters with distribution turned off; the boolean constructor passes its flag through
     * instead.
     */
    public TripleClusterPlatformUnit() {
        super(new PlatformUnit(3, false));
    }

    public TripleClusterPlatformUnit(boolean enableDistribution) {
        super(new PlatformUnit(3, enableDistribution));
    }

    public TripleClusterPlatformUnit(InstanceUnitConfig instanceConfig, ClusterUnitConfig clusterA, ClusterUnitConfig clusterB, ClusterUnitConfig clusterC) {
        super(new PlatformUnit(instanceConfig, new ClusterUnitConfig[]{clusterA, clusterB, clusterC}));
    }

    /**
     * All topic patterns come before all group patterns; topicPatternC and groupPatternC both end
     * up at index 2, the index clusterC reads.
     */
    public TripleClusterPlatformUnit(String topicPatternA, String topicPatternB, String topicPatternC, String groupPatternA, String groupPatternB, String groupPatternC) {
        super(new PlatformUnit(new String[]{topicPatternA, topicPatternB, topicPatternC}, new String[]{groupPatternA, groupPatternB, groupPatternC}));
    }

    public ClusterUnit clusterA() {
        return platform().getCluster(0);
    }

    public ClusterUnit clusterB() {
        return platform().getCluster(1);
    }

    public ClusterUnit clusterC() {
        return platform().getCluster(2);
    }
}
