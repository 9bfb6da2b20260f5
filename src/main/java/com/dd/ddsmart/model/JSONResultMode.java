/*
 * Adds nothing to BaseResult; the type parameter T is used by no member here.
 */
package com.dd.ddsmart.model;

public class JSONResultMode<T> extends BaseResult{
}
