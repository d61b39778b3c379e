/*
 * A stream whose topic is created on each cluster: name, environment value and partition count.
 */
package io.dravefen.platform.test.core;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class StreamConfig {
    private final String name;
    private final String environment;
    private final int partitions;
}
