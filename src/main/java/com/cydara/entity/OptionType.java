package com.cydara.entity;

/**
 * What a batch device update does to each device it lists.
 */
public enum OptionType {
    ADD, MODIFY, DELETE
}
