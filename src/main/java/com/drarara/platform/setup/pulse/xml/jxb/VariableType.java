package com.drarara.platform.setup.pulse.xml.jxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VariableType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;simpleType name="VariableType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="JDBC_DATE"/>
 *     &lt;enumeration value="JDBC_INTEGER"/>
 *     &lt;enumeration value="JDBC_VARCHAR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "VariableType")
@XmlEnum
public enum VariableType {

    /**
     * Attribute text must equal a constant name exactly, e.g. variableType="JDBC_DATE".
     */
    JDBC_DATE,
    JDBC_INTEGER,
    JDBC_VARCHAR;

    public String value() {
        return name();
    }

    /**
     * An unknown name throws IllegalArgumentException; null throws NullPointerException.
     */
    public static VariableType fromValue(String v) {
        return valueOf(v);
    }

}
