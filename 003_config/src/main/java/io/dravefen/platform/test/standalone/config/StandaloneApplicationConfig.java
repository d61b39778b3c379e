/*
 * Plain value object for one application: an id plus its environment and assigned cluster.
 */
package io.dravefen.platform.test.standalone.config;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class StandaloneApplicationConfig {
    @NotBlank
    @NonNull
    private String applicationId;
    private String environment;
    /**
     * Excluded from equality, so configs with the same id and environment match whatever cluster
     * they are assigned.
     */
    @EqualsAndHashCode.Exclude
    private String assignedCluster;
}
