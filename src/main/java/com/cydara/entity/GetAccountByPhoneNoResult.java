/*
 * Adds nothing to HttpResult; only its error code is carried.
 */
package com.cydara.entity;

public class GetAccountByPhoneNoResult extends HttpResult {
}
