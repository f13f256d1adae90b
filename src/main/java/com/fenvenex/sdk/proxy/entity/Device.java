/*
 * JPA entity for a device row. With @Id on a field, the provider uses field access, so rows fill
 * the fields without setters and only type and token are readable.
 */
package com.fenvenex.sdk.proxy.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A customer's registered device, read from the {@code device} table.
 *
 */
@Entity
public class Device {

    @Id private Long id;
    private String customerId;
    /**
     * Only devices of type {@code apns} get push notifications.
     */
    private String type;
    private String token;

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }
}
