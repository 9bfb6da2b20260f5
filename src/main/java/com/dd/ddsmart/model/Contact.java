/*
 * Immutable pair of a contact's name and phone number, both set once in the constructor and
 * exposed only through getters.
 */
package com.dd.ddsmart.model;

/**
 * A phone book contact: name and number.
 */
public class Contact {
    private String name;
    private String number;

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
