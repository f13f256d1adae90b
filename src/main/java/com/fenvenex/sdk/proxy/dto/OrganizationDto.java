/*
 * Holds the organization name bound from request JSON; @NotBlank makes validation reject a null,
 * empty or whitespace-only name.
 */
package com.fenvenex.sdk.proxy.dto;

import org.hibernate.validator.constraints.NotBlank;

/**
 * DTO object mapping the {@code organization} model.
 *
 */
public class OrganizationDto {

    @NotBlank private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "OrganizationDto{" +
                "name='" + name + '\'' +
                '}';
    }
}
