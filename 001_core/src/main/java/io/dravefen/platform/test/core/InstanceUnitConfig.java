/*
 * Tenant and instance name filled into topic patterns, defaulting to tenant and instance.
 */
package io.dravefen.platform.test.core;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class InstanceUnitConfig {
    private String tenant = "tenant";
    private String name = "instance";
}
