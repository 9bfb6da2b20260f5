/*
 * Adds nothing to HttpResult, so the error code is all it holds.
 */
package com.cydara.entity;

public class CheckPhoneVKeyResult extends HttpResult {
}
