/*
 * XML enum of physical column data types; fromValue uses valueOf, so any string that is not an
 * exact constant name throws IllegalArgumentException.
 */
package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "DataType")
@XmlEnum
public enum DataType {

    BLOB,
    BOOLEAN,
    CLOB,
    DATE,
    NUMBER,
    UUID,
    TIMESTAMP,
    VARCHAR;

    public String value() {
        return name();
    }

    public static DataType fromValue(String v) {
        return valueOf(v);
    }

}
