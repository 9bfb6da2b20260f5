/*
 * Empty abstract base class: it cannot be instantiated and declares no members.
 */
package com.dd.ddsmart.model;

public abstract class BaseUser {
}
