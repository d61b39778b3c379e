package io.dravefen.platform.test.core;

import io.dravefen.common.resolver.TopicPatternResolver;
import io.dravefen.common.resolver.TopicResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * The tenant and instance that the platform's topic names are resolved for.
 */
public class InstanceUnit {
    private final InstanceUnitConfig config;

    public InstanceUnit(InstanceUnitConfig config) {
        this.config = config;
    }

    public Map<String, Object> getContext() {
        Map<String, Object> context = new HashMap<>();
        context.put("tenant", config.getTenant());
        context.put("instance", config.getName());
        return context;
    }

    /**
     * The stream's topic name on the cluster, from the cluster's topic pattern.
     */
    public String resolveTopic(ClusterUnit cluster, StreamConfig stream) {
        Map<String, Object> resolverConfig = getContext();
        resolverConfig.put("environment", stream.getEnvironment());
        resolverConfig.put("topic.pattern", cluster.getTopicPattern());
        TopicResolver resolver = new TopicPatternResolver();
        resolver.configure(resolverConfig);
        return resolver.resolveTopic(stream.getName());
    }
}
