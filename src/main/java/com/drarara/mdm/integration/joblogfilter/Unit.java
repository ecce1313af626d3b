/*
 * Lists time units by name; value and fromValue convert by constant name, and an unknown name
 * makes fromValue throw IllegalArgumentException.
 */
package com.drarara.mdm.integration.joblogfilter;

public enum Unit {

    NUMBER,
    MONTH,
    WEEK,
    DAY,
    HOUR,
    MINUTE,
    SECOND;

    public String value() {
        return this.name();
    }

    public static Unit fromValue(String v) {
        return valueOf(v);
    }

}
