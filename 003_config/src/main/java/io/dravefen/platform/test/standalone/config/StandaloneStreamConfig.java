/*
 * Holds the settings for one stream: its name, environment, optional key and value class names,
 * partition count and a raw-topic flag.
 */
package io.dravefen.platform.test.standalone.config;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Positive;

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
public class StandaloneStreamConfig {

    @NotBlank
    private String name;

    @NotBlank
    private String environment = "local";

    private String keyClass = null;

    private String valueClass = null;

    /**
     * Defaults to one partition; zero or negative values fail validation.
     */
    @Positive(message = "At least one partition is required")
    private int partitions = 1;

    private Boolean isRawTopic = Boolean.FALSE;
}
