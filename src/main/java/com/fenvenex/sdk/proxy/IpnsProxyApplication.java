package com.fenvenex.sdk.proxy;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Spring Boot main class. It simulates having Tomcat installed and the application deployed on a web application context.
 *
 */
@SpringBootApplication
public class IpnsProxyApplication {

    public static void main(String[] args) {
        // Starts the embedded server. A war deployment starts from ServletInitializer, which names
        // this same class.
        SpringApplication.run(IpnsProxyApplication.class, args);
    }
}
