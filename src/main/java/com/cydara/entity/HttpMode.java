package com.cydara.entity;

/**
 * RELEASE sends each request to the service address chosen for it; DEBUG sends all to one host.
 */
public enum HttpMode {
    RELEASE, DEBUG
}
