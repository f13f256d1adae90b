/*
 * Sends push notifications for a customer. It loads the customer's registered devices and keeps
 * those of type "apns". For message notifications only, it builds one payload and pushes it to
 * each of those devices in parallel. Other notification types and non-APNS devices receive
 * nothing.
 */
package com.fenvenex.sdk.proxy.service;

import com.fenvenex.sdk.proxy.dto.NotificationDto;
import com.fenvenex.sdk.proxy.dto.NotificationType;
import com.fenvenex.sdk.proxy.entity.Device;
import com.fenvenex.sdk.proxy.repository.DeviceRepository;
import com.notnoop.apns.ApnsService;
import com.notnoop.apns.EnhancedApnsNotification;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PushNotificationService {

    private static final Logger logger = LoggerFactory.getLogger(PushNotificationService.class);

    private static final String APNS_TYPE = "apns";

    @Autowired
    private ApnsService apnsService;

    @Autowired
    private MessagePayloadFactory messagePayloadFactory;

    @Autowired
    private DeviceRepository deviceRepository;

    public void sendPushNotification(NotificationDto notification) {
        List<Device> devices = deviceRepository.findAllByCustomerId(notification.getCustomer().getId());

        // With no devices the method returns before building any payload, and it logs only at info
        // level.
        if (devices.isEmpty()) {
            logger.info("No device found for customer {}, not sending any push notification",
                        notification.getCustomer().getId());
            return;
        }

        List<Device> iosDevices = devices.stream()
                .filter(device -> APNS_TYPE.equals(device.getType()))
                .collect(Collectors.toList());

        // The payload is built once and shared by every device, and any other notification type
        // sends nothing here.
        if (notification.getType() == NotificationType.message && !iosDevices.isEmpty()) {
            sendApnsNotification(iosDevices, messagePayloadFactory.apnsPayload(notification));
        }
    }

    private void sendApnsNotification(List<Device> devices, String payload) {
        // Each device gets its own push on the common fork-join pool, so the order of sends is not
        // fixed.
        devices.parallelStream().forEach(device -> {
            // A fresh id per push lets the enhanced APNS protocol report an error against that
            // specific notification.
            int notificationId = EnhancedApnsNotification.INCREMENT_ID();
            logger.debug("Sending enhanced APNS notification [notificationId: {}, token: {}, payload: {}]",
                         notificationId,
                         device.getToken(),
                         payload);
            // Expiry is an absolute epoch-second value, cast to int for the constructor.
            apnsService.push(new EnhancedApnsNotification(notificationId,
                                                          (int) Instant.now().plusSeconds(3600L).getEpochSecond(), //expire in 1 hour
                                                          device.getToken(),
                                                          payload));
        });
    }

}
