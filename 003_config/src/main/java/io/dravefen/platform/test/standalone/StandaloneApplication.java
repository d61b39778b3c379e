/*
 * Spring Boot entry point whose one bean builds a single-cluster PlatformUnit from the standalone
 * settings, with no distribution, and adds each configured stream. Spring calls start once the
 * bean exists and stop when the context closes, so the cluster runs for the context's lifetime.
 */
package io.dravefen.platform.test.standalone;

import io.dravefen.platform.test.core.ClusterUnitConfig;
import io.dravefen.platform.test.core.InstanceUnitConfig;
import io.dravefen.platform.test.core.PlatformUnit;
import io.dravefen.platform.test.core.StreamConfig;
import io.dravefen.platform.test.standalone.config.SingleClusterConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Runs one cluster from the {@code standalone.*} settings until the application is stopped.
 */
@SpringBootApplication
public class StandaloneApplication {
    public static void main(String[] args) {
        SpringApplication.run(StandaloneApplication.class, args);
    }

    @Bean(initMethod = "start", destroyMethod = "stop")
    public PlatformUnit platform(SingleClusterConfiguration config) {
        PlatformUnit platform = new PlatformUnit(new InstanceUnitConfig(config.getTenant(), config.getInstance()),
                new ClusterUnitConfig[]{new ClusterUnitConfig(config.getClusterName(), config.getTopicPattern(),
                        config.getGroupIdPattern(), config.getBrokerPort(), config.getZookeeperPort())});
        // Streams are added here, before Spring calls start, so their topics are created at
        // startup.
        config.getStreams().forEach(stream ->
                platform.addStream(new StreamConfig(stream.getName(), stream.getEnvironment(), stream.getPartitions())));
        return platform;
    }
}
