/*
 * Adds nothing to HttpResult; a reply keeps only its error code.
 */
package com.cydara.entity;

public class DeviceVersionUpdateInfoResult extends HttpResult {
}
