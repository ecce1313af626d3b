package com.drarara.commons.mda.objmgr.xml;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Builds detached objects from property values, and converts property values to and from their
 * XML text.
 */
public class MetaModelHelper {

	private final MetaModel mMetaModel;

	public MetaModelHelper(MetaModel pMetaModel) {
		mMetaModel = pMetaModel;
	}

	public ObjInst buildObjInst(Class<?> pClass, Map<String, Object> pPropValues) {
		return buildObjInst(pClass, pPropValues, Map.of());
	}

	/** @param pRefValues the referenced IDs by reference name */
	public ObjInst buildObjInst(Class<?> pClass, Map<String, Object> pPropValues, Map<String, IDValue> pRefValues) {
		Map<PropDef, Object> id = new HashMap<>();
		for (PropDef idProp : mMetaModel.getIDDef(pClass).getPropDefs()) {
			id.put(idProp, pPropValues.get(idProp.getName()));
		}
		Map<String, Object> props = new LinkedHashMap<>();
		for (PropDef propDef : mMetaModel.getPropDefs(pClass)) {
			props.put(propDef.getName(), pPropValues.get(propDef.getName()));
		}
		return new ObjInst(pClass, new IDValue(id), props, pRefValues);
	}

	/** @return the text of a value, as {@link #fromString} reads it back. */
	public static String toString(Object pValue) {
		if (pValue instanceof Date date) {
			return Long.toString(date.getTime());
		}
		if (pValue instanceof byte[] bytes) {
			return Base64.getEncoder().encodeToString(bytes);
		}
		if (pValue instanceof Enum<?> value) {
			return value.name();
		}
		if (pValue instanceof Locale locale) {
			return locale.toLanguageTag();
		}
		return pValue.toString();
	}

	/** @return the value of the Java class for a text written by {@link #toString(Object)}. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object fromString(Class<?> pClass, String pText) {
		if (pClass == String.class || pClass == Object.class) {
			return pText;
		}
		if (pClass == Integer.class || pClass == int.class) {
			return Integer.valueOf(pText);
		}
		if (pClass == Long.class || pClass == long.class) {
			return Long.valueOf(pText);
		}
		if (pClass == Boolean.class || pClass == boolean.class) {
			return Boolean.valueOf(pText);
		}
		if (pClass == Double.class || pClass == double.class) {
			return Double.valueOf(pText);
		}
		if (pClass == BigDecimal.class) {
			return new BigDecimal(pText);
		}
		if (pClass == Date.class) {
			return new Date(Long.parseLong(pText));
		}
		if (pClass == UUID.class) {
			return UUID.fromString(pText);
		}
		if (pClass == Locale.class) {
			return Locale.forLanguageTag(pText);
		}
		if (pClass == byte[].class) {
			return Base64.getDecoder().decode(pText);
		}
		if (pClass.isEnum()) {
			return Enum.valueOf((Class<Enum>) pClass, pText);
		}
		throw new IllegalArgumentException("Cannot read a " + pClass.getName() + " from XML");
	}

	/** @return the class named by the type attribute written for a value of an Object property. */
	static Class<?> typeClass(String pType) {
		return switch (pType) {
		case "Integer" -> Integer.class;
		case "Long" -> Long.class;
		case "Boolean" -> Boolean.class;
		case "Double" -> Double.class;
		case "BigDecimal" -> BigDecimal.class;
		case "Date" -> Date.class;
		case "UUID" -> UUID.class;
		default -> String.class;
		};
	}
}
