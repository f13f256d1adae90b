/*
 * Carries one push notification request as posted to the notifications endpoint, and is checked by
 * @Valid before it reaches the service. Type, unread count, date and customer are required, and
 * the class-level constraint ties the message field to the message type.
 */
package com.fenvenex.sdk.proxy.dto;

import com.fenvenex.sdk.proxy.validator.NotNullIfTypeIs;

import java.time.OffsetDateTime;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * DTO object mapping the {@code notification} model.
 *
 */
@NotNullIfTypeIs(field = "message", value = NotificationType.message)
public class NotificationDto {

    @NotNull private NotificationType type;
    @NotNull
    @Min(0)
    private Integer unreadMessagesCount;
    @NotNull private OffsetDateTime date;
    @NotNull
    @Valid private CustomerDto customer;
    @Valid private MessageDto message;

    public static class CustomerDto {

        @NotBlank private String id;

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "CustomerDto{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    public NotificationType getType() {
        return type;
    }

    /**
     * Unboxes the field, so call it only on a validated instance; a null count would throw
     * NullPointerException.
     */
    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public OffsetDateTime getDate() {
        return date;
    }

    public CustomerDto getCustomer() {
        return customer;
    }

    public MessageDto getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "NotificationDto{" +
                "type='" + type + '\'' +
                ", unreadMessagesCount=" + unreadMessagesCount +
                ", date=" + date +
                ", customer=" + customer +
                ", message=" + message +
                '}';
    }
}
