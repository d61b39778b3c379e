package io.dravefen.common.resolver;

import java.util.Map;

/**
 * Turns a topic name as the application knows it into the full name on the cluster, and back.
 */
public interface TopicResolver {
    void configure(Map<String, ?> configs);

    String resolveTopic(String topic);

    String unresolveTopic(String topic);

    Map<String, String> unresolveContext(String topic);
}
