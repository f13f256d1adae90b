package com.fenvenex.sdk.proxy.dto;

/**
 * Enumeration of all possible notification types.
 *
 */
public enum NotificationType {
    /**
     * Jackson matches the JSON type value against this exact name, so renaming it changes the
     * accepted input.
     */
    message
}
