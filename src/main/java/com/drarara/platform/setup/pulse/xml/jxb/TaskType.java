package com.drarara.platform.setup.pulse.xml.jxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskType.
 * <p>
 * Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;simpleType name="TaskType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="LOAD"/>
 *     &lt;enumeration value="TRG"/>
 *     &lt;enumeration value="SRC"/>
 *     &lt;enumeration value="VREFRESH"/>
 *     &lt;enumeration value="FUNCTION_CALL"/>
 *     &lt;enumeration value="PROCEDURE_CALL"/>
 *     &lt;enumeration value="OPERATING_SYSTEM"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "TaskType")
@XmlEnum
public enum TaskType {

    /**
     * The accepted attribute text is the constant name, so renaming a constant changes which task
     * types a document may use.
     */
    LOAD,
    TRG,
    SRC,
    VREFRESH,
    FUNCTION_CALL,
    PROCEDURE_CALL,
    OPERATING_SYSTEM;

    public String value() {
        return name();
    }

    /**
     * Exact, case-sensitive constant name; an unknown name throws IllegalArgumentException and
     * null throws NullPointerException.
     */
    public static TaskType fromValue(String v) {
        return valueOf(v);
    }

}
