package com.lantatro.demo.base;

/**
 * Marks a screen's model (its data calls).
 */
public interface BaseModel {
}
