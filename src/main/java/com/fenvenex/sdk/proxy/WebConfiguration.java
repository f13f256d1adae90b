/*
 * Declares the beans the proxy relies on. Spring Boot registers the two Jackson modules on its
 * ObjectMapper, so java.time values such as the OffsetDateTime fields in the DTOs can be read and
 * written as JSON; the third bean is the APNs client, built from properties.
 */
package com.fenvenex.sdk.proxy;

import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JSR310Module;
import com.notnoop.apns.APNS;
import com.notnoop.apns.ApnsService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Additional Spring beans configuration.
 *
 */
@Configuration
public class WebConfiguration {

    @Bean
    public Jdk8Module jdk8Module() {
        return new Jdk8Module();
    }

    @Bean
    public JSR310Module jsr310Module() {
        return new JSR310Module();
    }

    @Bean
    public ApnsService apnsService(@Value("${apns.certificate:apns-dev.p12}") String certificate,
                                   @Value("${apns.password:APNS_CERT_PASSWORD}") String password,
                                   @Value("${apns.isProduction:false}") boolean isProduction) {

        // Loads the PKCS#12 certificate file at the given path with the given password;
        // isProduction selects Apple's production gateway instead of the sandbox.
        return APNS.newService()
                .withCert(certificate, password)
                .withAppleDestination(isProduction)
                .build();
    }
}
