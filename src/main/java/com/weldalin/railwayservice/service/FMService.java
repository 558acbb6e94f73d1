/*
 * Extends FirebaseMessagingService without overriding anything, so all message handling stays with
 * the base class.
 */
package com.weldalin.railwayservice.service;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FMService extends FirebaseMessagingService {
}
