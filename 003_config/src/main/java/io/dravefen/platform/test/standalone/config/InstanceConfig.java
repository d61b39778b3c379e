/*
 * Validated tenant and instance names, defaulting to tenant and instance, with the streams to
 * create; blank names are rejected.
 */
package io.dravefen.platform.test.standalone.config;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.validation.annotation.Validated;

@Validated
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class InstanceConfig {

    @NotBlank
    private String tenant = "tenant";

    @NotBlank
    private String instance = "instance";

    /**
     * Validation descends into each stream entry.
     */
    @Valid
    private List<StandaloneStreamConfig> streams = new ArrayList<>();
}
