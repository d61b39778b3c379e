/*
 * Checks that TopicPatternResolver fills names from the pattern and context, reads the topic and
 * context back out, and rejects names that do not fit.
 */
package io.dravefen.common.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TopicPatternResolverTest {
    private final TopicResolver resolver = new TopicPatternResolver();

    @BeforeEach
    void configure() {
        // Environment is left out of the context, so unresolving reads it from the name.
        resolver.configure(Map.of("topic.pattern", "{tenant}-{instance}-{environment}-{topic}", "tenant", "acme", "instance", "shop"));
    }

    @Test
    void resolvesTheTopicAndTheContextIntoThePattern() {
        resolver.configure(Map.of("topic.pattern", "{tenant}.{environment}.{topic}", "tenant", "acme", "environment", "dev"));

        assertEquals("acme.dev.orders", resolver.resolveTopic("orders"));
    }

    @Test
    void unresolvesTheTopicAndTheContextFromAName() {
        // Environment matches lazily up to the first dash, so it takes dev and the topic keeps the
        // rest, my-orders.
        assertEquals("my-orders", resolver.unresolveTopic("acme-shop-dev-my-orders"));
        assertEquals(Map.of("tenant", "acme", "instance", "shop", "environment", "dev"),
                resolver.unresolveContext("acme-shop-dev-my-orders"));
    }

    @Test
    void refusesNamesThatDoNotFit() {
        // Tenant other does not match the context value acme.
        assertThrows(IllegalArgumentException.class, () -> resolver.unresolveTopic("other-shop-dev-orders"));
        assertThrows(IllegalArgumentException.class, () -> resolver.unresolveContext("acme-shop"));
    }
}
