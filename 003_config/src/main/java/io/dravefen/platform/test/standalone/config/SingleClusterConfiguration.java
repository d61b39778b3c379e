/*
 * Binds the "standalone" properties into a validated Spring bean for one cluster, adding cluster
 * name, ports, name patterns and flags to inherited instance settings.
 */
package io.dravefen.platform.test.standalone.config;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Positive;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

/**
 * Created only when standalone.type is "single" or unset; equals and hashCode ignore inherited
 * fields, though toString prints them.
 */
@Component
@Validated
@ConfigurationProperties(value = "standalone")
@ConditionalOnProperty(name = "standalone.type", havingValue = "single", matchIfMissing = true)
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class SingleClusterConfiguration extends InstanceConfig {

    @NotBlank
    private String clusterName = "cluster1";

    @Positive(message = "The schema registry port is required, and must be a number greater than 0")
    private int schemaRegistryPort;

    @Positive(message = "The zookeeper port is required, and must be a number greater than 0")
    private int zookeeperPort;

    @Positive(message = "The broker port is required, and must be a number greater than 0")
    private int brokerPort;

    @NotBlank
    private String topicPattern = "{tenant}-{instance}-{environment}-{topic}";

    @NotBlank
    private String groupIdPattern = "{tenant}-{instance}-{environment}-{group}";

    private String transactionalIdPattern = "{tenant}-{environment}-{app.id}-{transactional.id}";

    private boolean useAdvancedAcl = false;

    private boolean useValueHeaders = false;

}
