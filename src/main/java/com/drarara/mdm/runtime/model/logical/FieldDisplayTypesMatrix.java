package com.drarara.mdm.runtime.model.logical;

import java.util.List;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

/**
 * Which field display types a form field may use, by the data type of what it shows. The first
 * type of each list is the default one. Ids, complex attributes and references have their own
 * display types (ID, COMPLEX, REF_PICKER), told by the requires... methods.
 */
public final class FieldDisplayTypesMatrix {

	private static final List<FieldDisplayType> LOV = ImmutableList.of(FieldDisplayType.LOV_COMBO, FieldDisplayType.LOV_LIST);
	private static final List<FieldDisplayType> MULTI_LOV = ImmutableList.of(FieldDisplayType.LOV_MULTI,
			FieldDisplayType.LOV_MULTI_LIST);
	private static final List<FieldDisplayType> BOOLEAN = ImmutableList.of(FieldDisplayType.CHECKBOX, FieldDisplayType.TEXT);
	private static final List<FieldDisplayType> DATE = ImmutableList.of(FieldDisplayType.DATE, FieldDisplayType.TEXT);
	private static final List<FieldDisplayType> BINARY = ImmutableList.of(FieldDisplayType.BINARY,
			FieldDisplayType.BINARY_POPUP, FieldDisplayType.IMAGE, FieldDisplayType.IMAGE_POPUP);
	private static final List<FieldDisplayType> LONG_TEXT = ImmutableList.of(FieldDisplayType.LONG_TEXT, FieldDisplayType.TEXT,
			FieldDisplayType.EMBEDDED_TEXT, FieldDisplayType.EMBEDDED_TEXT_POPUP);
	private static final List<FieldDisplayType> STRING = ImmutableList.of(FieldDisplayType.TEXT, FieldDisplayType.LONG_TEXT,
			FieldDisplayType.HYPERLINK, FieldDisplayType.EMBEDDED_URL, FieldDisplayType.EMBEDDED_TEXT,
			FieldDisplayType.EMBEDDED_TEXT_POPUP, FieldDisplayType.IMAGE_URL, FieldDisplayType.IMAGE_URL_POPUP);
	private static final List<FieldDisplayType> TEXT_ONLY = ImmutableList.of(FieldDisplayType.TEXT);

	private FieldDisplayTypesMatrix() {
	}

	/**
	 * The display types valid for a value of this data type, the default one first. A list of
	 * values (LOV) type gets the LOV display types, single or multi valued.
	 */
	public static List<FieldDisplayType> validDisplayTypes(DataTypeInfo pDataTypeInfo) {
		if (pDataTypeInfo.getLov() != null) {
			return pDataTypeInfo.isMultiValued() ? MULTI_LOV : LOV;
		}
		switch (pDataTypeInfo.getLogicalType()) {
		case BOOLEAN:
			return BOOLEAN;
		case DATE:
		case TIMESTAMP:
			return DATE;
		case BINARY:
			return BINARY;
		case LONG_TEXT:
			return LONG_TEXT;
		case STRING:
			return STRING;
		default:
			return TEXT_ONLY;
		}
	}

	/** The view's record id or primary key attribute: shown with an id display type. */
	public static boolean requiresIdFieldDisplayType(IViewAttribute<?> pViewAttribute) {
		return pViewAttribute != null && (pViewAttribute instanceof IPkViewAttribute
				|| AttributeNames.idAttribute(pViewAttribute.getView()).equals(pViewAttribute.getName()));
	}

	/** A complex attribute: shown with the COMPLEX display type. */
	public static boolean requiresComplexFieldDisplayType(IViewAttribute<?> pViewAttribute) {
		return pViewAttribute instanceof IComplexViewAttribute;
	}

	/** A reference (foreign) attribute: shown with the REF_PICKER display type. */
	public static boolean requiresReferenceFieldDisplayType(IViewAttribute<?> pViewAttribute) {
		return pViewAttribute instanceof IForeignViewAttribute;
	}
}
