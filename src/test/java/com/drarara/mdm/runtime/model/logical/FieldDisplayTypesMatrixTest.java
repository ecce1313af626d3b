/*
 * Checks FieldDisplayTypesMatrix.validDisplayTypes, which maps a DataTypeInfo to the ordered list
 * of display types a form field may use. Assertions on get(0) check the default, and contains
 * checks check membership.
 */
package com.drarara.mdm.runtime.model.logical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.impl.LovImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

/** The display types a form field may use, by the data type of its value; the default comes first. */
class FieldDisplayTypesMatrixTest {

	@Test
	void listsOfValuesUseTheLovDisplayTypes() {
		// A list of values needs an owning model. The model id and database type here only satisfy
		// the constructors.
		final LovImpl lov = new LovImpl(new ModelImpl("M", new ModelIDImpl(UUID.randomUUID(), 0, 1), DBType.POSTGRESQL), "Colors");
		assertEquals(FieldDisplayType.LOV_COMBO, FieldDisplayTypesMatrix.validDisplayTypes(DataTypeInfo.lovTypeInfo(lov)).get(0));
		assertEquals(FieldDisplayType.LOV_MULTI,
				FieldDisplayTypesMatrix.validDisplayTypes(DataTypeInfo.multilovTypeInfo(lov, 200, ",")).get(0));
		assertFalse(FieldDisplayTypesMatrix.validDisplayTypes(DataTypeInfo.multilovTypeInfo(lov, 200, ","))
				.contains(FieldDisplayType.LOV_COMBO));
	}

	@Test
	void scalarTypesGetTheirOwnDisplayTypes() {
		assertEquals(FieldDisplayType.CHECKBOX, FieldDisplayTypesMatrix.validDisplayTypes(DataTypeInfo.booleanTypeInfo()).get(0));
		assertEquals(FieldDisplayType.DATE, FieldDisplayTypesMatrix
				.validDisplayTypes(new DataTypeInfo(LogicalDataType.TIMESTAMP, null, 3, null)).get(0));
		// A string of length 255 defaults to TEXT but may also be shown as a hyperlink.
		assertTrue(FieldDisplayTypesMatrix.validDisplayTypes(DataTypeInfo.stringTypeInfo(255)).contains(FieldDisplayType.HYPERLINK));
		assertEquals(FieldDisplayType.TEXT, FieldDisplayTypesMatrix.validDisplayTypes(DataTypeInfo.stringTypeInfo(255)).get(0));
		// IMAGE is offered for BINARY but not for INTEGER.
		assertFalse(FieldDisplayTypesMatrix.validDisplayTypes(DataTypeInfo.integerTypeInfo()).contains(FieldDisplayType.IMAGE));
		assertTrue(FieldDisplayTypesMatrix.validDisplayTypes(new DataTypeInfo(LogicalDataType.BINARY, null, null, null))
				.contains(FieldDisplayType.IMAGE));
	}
}
