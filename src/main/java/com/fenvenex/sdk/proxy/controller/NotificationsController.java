package com.fenvenex.sdk.proxy.controller;

import com.fenvenex.sdk.proxy.dto.NotificationDto;
import com.fenvenex.sdk.proxy.dto.StatusDto;
import com.fenvenex.sdk.proxy.service.PushNotificationService;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;
import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static org.springframework.web.bind.annotation.RequestMethod.HEAD;
import static org.springframework.web.bind.annotation.RequestMethod.POST;

/**
 * Controller collecting all endpoints defined inside the "/notifications" path.
 *
 */
@RestController
@RequestMapping(value = "/notifications")
public class NotificationsController {

    private static final Logger logger = LoggerFactory.getLogger(NotificationsController.class);

    @Autowired
    private PushNotificationService pushNotificationService;

    /**
     * Endpoint that allows to check whether the server is alive or not.
     *
     * @return a DTO object containing the current UTC timestamp
     */
    @RequestMapping(method = {GET, HEAD}, produces = APPLICATION_JSON_VALUE)
    public StatusDto status() {
        // A new DTO per call means the timestamp is the moment of the request. HEAD gets the same
        // headers with no body.
        return new StatusDto();
    }

    /**
     * Endpoint that allows to send an Apple's push notification to the specified customer taking the device token
     * from the data included in the request.
     *
     * @param notification the notification the proxy will process
     */
    @RequestMapping(method = POST, consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE, headers = "ipns-version=1")
    public void sendPushNotification(@RequestBody @Valid NotificationDto notification) {
        // Only requests with header ipns-version=1 map to this method. Validation has already run
        // at this point, so customer is non-null. Failures go to handleMethodArgumentNotValid.
        logger.debug("Received push notification request [type: {}, customer: {}]", notification.getType(), notification.getCustomer().getId());
        // The method returns void, so a successful call answers 200 with an empty body.
        pushNotificationService.sendPushNotification(notification);
    }
}
