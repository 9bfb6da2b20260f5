/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.dd.ddsmart.model;

public interface BaseCamera {
}
