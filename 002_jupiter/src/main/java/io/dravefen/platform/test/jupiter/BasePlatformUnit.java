/*
 * Wraps one PlatformUnit as a JUnit Jupiter extension: start is called before each test method and
 * stop after it. Subclasses choose the cluster layout by handing a configured PlatformUnit to the
 * package-private constructor, and tests reach it through platform or instance.
 */
package io.dravefen.platform.test.jupiter;

import io.dravefen.common.annotation.InterfaceStability;
import io.dravefen.platform.test.core.InstanceUnit;
import io.dravefen.platform.test.core.PlatformUnit;
import io.dravefen.platform.test.core.StreamConfig;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

@InterfaceStability.Evolving
public class BasePlatformUnit<T extends BasePlatformUnit> implements BeforeEachCallback, AfterEachCallback {
    private final PlatformUnit platform;

    BasePlatformUnit(PlatformUnit platform) {
        this.platform = platform;
    }

    @Override
    public void beforeEach(ExtensionContext context) {
        platform.start();
    }

    @Override
    public void afterEach(ExtensionContext context) {
        platform.stop();
    }

    public PlatformUnit platform() {
        return platform;
    }

    public InstanceUnit instance() {
        return platform.getInstance();
    }

    /**
     * Returns this cast to the subclass type T so calls chain, e.g.
     * unit.addStream(a).addStream(b); the cast is unchecked.
     */
    public T addStream(StreamConfig streamConfig) {
        platform().addStream(streamConfig);
        return (T) this;
    }
}
