/*
 * Holds a user's full name bound from request JSON; @NotBlank makes validation reject it when
 * null, empty or only whitespace.
 */
package com.fenvenex.sdk.proxy.dto;

import org.hibernate.validator.constraints.NotBlank;

/**
 * DTO object mapping the {@code user} model.
 *
 */
public class UserDto {

    /**
     * Shown in the push alert as the sender's name.
     */
    @NotBlank private String fullName;

    public String getFullName() {
        return fullName;
    }

    @Override
    public String toString() {
        return "UserDto{" +
                "fullName='" + fullName + '\'' +
                '}';
    }
}
