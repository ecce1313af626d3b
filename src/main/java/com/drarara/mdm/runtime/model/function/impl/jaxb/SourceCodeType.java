package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour SourceCodeType.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;simpleType name="SourceCodeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="FUNCTION"/>
 *     &lt;enumeration value="PROCEDURE"/>
 *     &lt;enumeration value="PACKAGE"/>
 *     &lt;enumeration value="PACKAGE_BODY"/>
 *     &lt;enumeration value="TYPE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SourceCodeType", namespace = "http://www.drarara.com/xml/functionSchema")
@XmlEnum
public enum SourceCodeType {

    FUNCTION,
    PROCEDURE,
    PACKAGE,
    PACKAGE_BODY,
    TYPE;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so the text must match a constant name exactly, PACKAGE_BODY included. Unknown
     * text throws IllegalArgumentException and null throws NullPointerException.
     */
    public static SourceCodeType fromValue(String v) {
        return valueOf(v);
    }

}
