/*
 * Contract for items whose selected state can be read and set.
 */
package com.dd.ddsmart.biz;

public interface Selectable {
    boolean isSelect();

    void setSelect(boolean select);
}
