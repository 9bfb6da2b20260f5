/*
 * Inherits everything from WifiDevice and adds nothing of its own.
 */
package com.dd.ddsmart.model;

public class WifiSocket extends WifiDevice
{
}
