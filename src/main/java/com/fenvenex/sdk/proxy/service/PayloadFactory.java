/*
 * Contract for turning a notification into an APNS payload string.
 */
package com.fenvenex.sdk.proxy.service;

import com.fenvenex.sdk.proxy.dto.NotificationDto;

public interface PayloadFactory {

    String apnsPayload(NotificationDto notification);

}
