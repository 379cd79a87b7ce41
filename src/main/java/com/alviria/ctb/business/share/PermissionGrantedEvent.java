package com.alviria.ctb.business.share;

/**
 * Posted once the permissions asked for at start are granted.
 */
public class PermissionGrantedEvent {
}
