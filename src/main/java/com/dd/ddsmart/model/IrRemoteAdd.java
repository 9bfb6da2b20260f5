package com.dd.ddsmart.model;

/**
 * Reply of adding a remote; nothing reads its content.
 */
public class IrRemoteAdd {


}
