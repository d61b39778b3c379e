package io.dravefen.common.annotation;

import java.lang.annotation.Documented;

/**
 * Markers that tell users how much an API may still change.
 */
public final class InterfaceStability {
    private InterfaceStability() {
    }

    /**
     * The API may change between minor releases.
     */
    @Documented
    public @interface Evolving {
    }
}
