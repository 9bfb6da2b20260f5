/*
 * Adds nothing to HttpResult, so only the error code is kept.
 */
package com.cydara.entity;

public class FeedbackInfoResult extends HttpResult {
}
