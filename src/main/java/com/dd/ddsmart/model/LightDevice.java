package com.dd.ddsmart.model;

/**
 * The colour light being controlled (LightColorManager); nothing reads its content yet.
 */
public class LightDevice {
}
