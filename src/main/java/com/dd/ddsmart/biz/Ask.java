package com.dd.ddsmart.biz;

/**
 * The question the voice assistant is waiting to have answered.
 */
public enum Ask {
    SIMILAR_DEVICE,     //是否操作类似的设备
    OPERATE_DETAIL      //操作的细节
}
