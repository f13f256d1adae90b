/*
 * Reports server liveness by capturing the current instant in UTC at construction, so each new
 * instance carries the time it was built.
 */
package com.fenvenex.sdk.proxy.dto;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * DTO object used to communicate the status of the server.
 *
 */
public class StatusDto {

    private final OffsetDateTime timestamp = Instant.now().atOffset(ZoneOffset.UTC);

    public OffsetDateTime getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Uses ISO_OFFSET_DATE_TIME, so the UTC offset prints as Z.
        return "StatusDto{" +
                "timestamp=" + timestamp.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) +
                '}';
    }
}
