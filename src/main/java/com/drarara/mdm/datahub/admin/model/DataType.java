/*
 * Enumerates six basic data types, from BOOLEAN through UUID.
 */
package com.drarara.mdm.datahub.admin.model;

public enum DataType {
    BOOLEAN,
    DATE,
    NUMBER,
    STRING,
    TIMESTAMP,
    UUID,
}
