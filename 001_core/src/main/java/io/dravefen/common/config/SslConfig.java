/*
 * Paths and passwords of one key store and one trust store that together set up SSL connections.
 */
package io.dravefen.common.config;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class SslConfig {
    private final String keyStoreLocation;
    private final String keyStorePassword;
    private final String trustStoreLocation;
    private final String trustStorePassword;
}
