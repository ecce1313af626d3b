package com.drarara.platform.setup.pulse.xml.jxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DatabaseType.
 * <p>
 * Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;simpleType name="DatabaseType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ORACLE"/>
 *     &lt;enumeration value="STANDARD_JDBC"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "DatabaseType")
@XmlEnum
public enum DatabaseType {

    ORACLE,
    STANDARD_JDBC;

    public String value() {
        return name();
    }

    /**
     * Matches the exact constant name, case included; an unknown name throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static DatabaseType fromValue(String v) {
        return valueOf(v);
    }

}
