package com.fenvenex.sdk.proxy;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.web.SpringBootServletInitializer;

/**
 * Servlet initializer class that allows the application to be deployed on a regular Tomcat installation when
 * building it as war.
 *
 */
public class ServletInitializer extends SpringBootServletInitializer {

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        // Points the war deployment at the class main uses, so both ways start the same
        // configuration.
        return application.sources(IpnsProxyApplication.class);
    }
}
