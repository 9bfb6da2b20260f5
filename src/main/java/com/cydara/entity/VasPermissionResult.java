/*
 * Declares no fields and extends nothing, so instances carry no data.
 */
package com.cydara.entity;

public class VasPermissionResult {
}
