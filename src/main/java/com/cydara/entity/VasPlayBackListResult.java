/*
 * Declares no fields and extends nothing, so instances hold no data.
 */
package com.cydara.entity;

public class VasPlayBackListResult {
}
