/*
 * Builds the Kafka settings for SSL from an SslConfig; the broker and every test client in this
 * code start from this map.
 */
package io.dravefen.common.tools;

import io.dravefen.common.config.SslConfig;

import java.util.HashMap;
import java.util.Map;

public final class KafkaUtil {
    private KafkaUtil() {
    }

    /**
     * A new, mutable map of the client settings that connect over SSL with the given stores.
     */
    public static Map<String, Object> getKafkaConfigs(SslConfig sslConfig) {
        Map<String, Object> configs = new HashMap<>();
        configs.put("security.protocol", "SSL");
        configs.put("ssl.keystore.location", sslConfig.getKeyStoreLocation());
        configs.put("ssl.keystore.password", sslConfig.getKeyStorePassword());
        // No separate key password is kept, so the key inside the key store must use the store's
        // own password.
        configs.put("ssl.key.password", sslConfig.getKeyStorePassword());
        configs.put("ssl.truststore.location", sslConfig.getTrustStoreLocation());
        configs.put("ssl.truststore.password", sslConfig.getTrustStorePassword());
        return configs;
    }
}
