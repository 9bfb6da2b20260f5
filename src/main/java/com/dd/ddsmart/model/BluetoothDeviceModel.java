package com.dd.ddsmart.model;

/**
 * The Bluetooth (mesh) light being controlled (LightManager); nothing reads its content yet.
 */
public class BluetoothDeviceModel {
}
