package io.dravefen.platform.test.core;

import io.dravefen.common.config.SslConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * The platform's own SSL material: one PKCS12 store with a self-signed certificate for localhost,
 * used as key store and trust store by brokers and clients alike.
 */
public final class SslUnit {
    private static final String STORE_RESOURCE = "/platform.p12";
    private static final String STORE_PASSWORD = "platform";

    private static SslConfig defaultSslConfig;

    private SslUnit() {
    }

    /**
     * Kafka reads stores from a file path, so the store is copied once to a temporary file.
     */
    public static synchronized SslConfig getDefaultSslConfig() {
        if (defaultSslConfig == null) {
            try (InputStream store = SslUnit.class.getResourceAsStream(STORE_RESOURCE)) {
                Path file = Files.createTempFile("platform", ".p12");
                file.toFile().deleteOnExit();
                Files.copy(store, file, StandardCopyOption.REPLACE_EXISTING);
                defaultSslConfig = new SslConfig(file.toString(), STORE_PASSWORD, file.toString(), STORE_PASSWORD);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return defaultSslConfig;
    }
}
