package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour InterprerterType.
 * 
 * <p>Le fragment de sch√©ma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>
 * &lt;simpleType name="InterprerterType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="template"/&gt;
 *     &lt;enumeration value="script"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "InterprerterType")
@XmlEnum
public enum InterprerterType {

	/**
	 * The XML values are lowercase and differ from the constant names. Convert with value() and
	 * fromValue, not name() and valueOf.
	 */
	@XmlEnumValue("template")
	TEMPLATE("template"),
	@XmlEnumValue("script")
	SCRIPT("script");
	private final String value;

	InterprerterType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * This is an exact, case-sensitive match on the XML value. Null or unknown text throws
	 * IllegalArgumentException carrying the given text.
	 */
	public static InterprerterType fromValue(String v) {
		for (InterprerterType c: InterprerterType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
