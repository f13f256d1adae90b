/*
 * Builds the APNS JSON payload for a message notification. The alert text names the sender when a
 * user is present and shows either the message text or the attachment's name. The badge carries
 * the unread count.
 */
package com.fenvenex.sdk.proxy.service;

import com.fenvenex.sdk.proxy.dto.MessageDto;
import com.fenvenex.sdk.proxy.dto.NotificationDto;
import com.fenvenex.sdk.proxy.dto.UserDto;
import com.notnoop.apns.APNS;

import javax.validation.constraints.NotNull;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component("messagePayloadFactory")
public class MessagePayloadFactory implements PayloadFactory {

    @Override
    public String apnsPayload(@NotNull NotificationDto notification) {
        MessageDto message = notification.getMessage();
        UserDto user = message.getFrom().getUser();
        // A null user gives an empty suffix, so the alert reads e.g. "New message received: hi"
        // without naming a sender.
        String from = user == null ? "" : " from " + user.getFullName();
        String alertBody;

        if (!StringUtils.isEmpty(message.getText())) {
            alertBody = String.format("New message received%s: %s",
                                      from,
                                      message.getText());
        } else {
            // Reached when the text is null or empty, as for a file-only message.
            MessageDto.AttachmentDto attachment = message.getAttachment();
            alertBody = String.format("New file received%s: %s",
                                      from,
                                      attachment.getName());
        }

        // The badge is set to the unread count rather than incremented, and a custom "type" field
        // is added to the payload beside the alert.
        return APNS.newPayload()
                .badge(notification.getUnreadMessagesCount())
                .customField("type", "fenvenex_message")
                .alertBody(alertBody)
                .build();
    }

}
