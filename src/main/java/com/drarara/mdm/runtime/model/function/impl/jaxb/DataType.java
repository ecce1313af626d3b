package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour DataType.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;simpleType name="DataType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="BLOB"/>
 *     &lt;enumeration value="BOOLEAN"/>
 *     &lt;enumeration value="CLOB"/>
 *     &lt;enumeration value="DATE"/>
 *     &lt;enumeration value="NUMBER"/>
 *     &lt;enumeration value="UUID"/>
 *     &lt;enumeration value="TIMESTAMP"/>
 *     &lt;enumeration value="VARCHAR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DataType")
@XmlEnum
public enum DataType
{
    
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
    
    /**
     * Delegates to valueOf, so the text must equal a constant name exactly, including case. Other
     * text throws IllegalArgumentException and null throws NullPointerException.
     */
    public static DataType fromValue(String v) {
        return valueOf(v);
    }
    
}
