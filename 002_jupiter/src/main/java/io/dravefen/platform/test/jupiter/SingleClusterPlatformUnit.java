/*
 * Sets up a platform with exactly one cluster for Jupiter tests; each constructor passes a count
 * of 1 or one-element arrays, and cluster returns the cluster at index 0.
 */
package io.dravefen.platform.test.jupiter;

import io.dravefen.common.annotation.InterfaceStability;
import io.dravefen.platform.test.core.ClusterUnit;
import io.dravefen.platform.test.core.ClusterUnitConfig;
import io.dravefen.platform.test.core.InstanceUnitConfig;
import io.dravefen.platform.test.core.PlatformUnit;

@InterfaceStability.Evolving
public class SingleClusterPlatformUnit extends BasePlatformUnit<SingleClusterPlatformUnit> {
    public SingleClusterPlatformUnit() {
        super(new PlatformUnit(1, false));
    }

    public SingleClusterPlatformUnit(InstanceUnitConfig instanceConfig, ClusterUnitConfig clusterConfig) {
        super(new PlatformUnit(instanceConfig, new ClusterUnitConfig[]{clusterConfig}));
    }

    /**
     * Passes each pattern as a one-element array, the same shape the multi-cluster units fill with
     * one entry per cluster.
     */
    public SingleClusterPlatformUnit(String topicPattern, String groupPattern) {
        super(new PlatformUnit(new String[]{topicPattern}, new String[]{groupPattern}));
    }

    public ClusterUnit cluster() {
        return platform().getCluster(0);
    }
}
