package io.dravefen.platform.test.core;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Settings of one cluster; a port of 0 means a free port is picked at every start.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ClusterUnitConfig {
    private String name = "cluster1";
    private String topicPattern = "{tenant}-{instance}-{environment}-{topic}";
    private String groupPattern = "{tenant}-{instance}-{environment}-{group}";
    private int brokerPort = 0;
    private int zookeeperPort = 0;
}
