package com.fenvenex.sdk.proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.servlet.configuration.EnableWebMvcSecurity;

/**
 * Class that takes care of the configure a web security context.
 *
 */
@Configuration
@EnableWebMvcSecurity
public class SecurityConfiguration extends WebSecurityConfigurerAdapter {

    private final static Logger logger = LoggerFactory.getLogger(SecurityConfiguration.class);

    @Value("${authentication.user}")
    private String user;
    @Value("${authentication.password}")
    private String password;

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // Every request, including the status endpoint, needs HTTP Basic credentials. CSRF is
        // disabled because otherwise JSON POSTs from API clients without a CSRF token would be
        // rejected.
        http.authorizeRequests().anyRequest().authenticated().and()
                .httpBasic().and()
                .csrf().disable();
     }

    @Autowired
    public void configureGlobal(AuthenticationManagerBuilder auth) throws Exception {
        // Only the user name is logged here. The password stays out of the log.
        logger.info("Enabling security with [user: {}]", user);
        logger.info("To change the security credentials, set the values for properties 'authentication.user' and 'authentication.password'");
        // Sets up a single in-memory account with role USER. Both values come from properties, which
        // have no defaults: the service does not start without them.
        auth.inMemoryAuthentication().withUser(user).password(password).roles("USER");
    }
}
