package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour TplDbType.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;simpleType name="TplDbType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="ORACLE"/&gt;
 *     &lt;enumeration value="POSTGRESQL"/&gt;
 *     &lt;enumeration value="SQLSERVER"/&gt;
 *     &lt;enumeration value="SNOWFLAKE"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "TplDbType")
@XmlEnum
public enum TplDbType {

	ORACLE,
	POSTGRESQL,
	SQLSERVER,
	SNOWFLAKE;

	/**
	 * Names equal the XML values. fromValue is case-sensitive, throws IllegalArgumentException on
	 * unknown text and NullPointerException on null. AbstractTaskTpl.getDbType returns null when
	 * the attribute is absent, so none of these is a default.
	 */
	public String value() {
		return name();
	}

	public static TplDbType fromValue(String v) {
		return valueOf(v);
	}

}
