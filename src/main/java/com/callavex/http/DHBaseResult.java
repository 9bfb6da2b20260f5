package com.callavex.http;

/**
 * Reply of a doorbell-cloud request that returns no data.
 */
public class DHBaseResult {
}
