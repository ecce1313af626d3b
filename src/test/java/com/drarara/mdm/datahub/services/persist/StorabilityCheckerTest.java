/*
 * Checks that StorabilityChecker.checkValueStorable reports a StorabilityResult whose storable()
 * is true for a value that fits, and whose subtype names the reason when the value does not fit
 * the column's type, precision, scale or length.
 */
package com.drarara.mdm.datahub.services.persist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The checks a record's values go through before they are stored in a data-location column.
 */
class StorabilityCheckerTest {

	private final StorabilityChecker checker = new StorabilityChecker();
	/**
	 * With precision 5 and scale 2, a value may have at most 5 - 2 = 3 integer digits and 2
	 * fraction digits, so the largest value that fits is 999.99.
	 */
	private final DataTypeInfo decimal52 = new DataTypeInfo(LogicalDataType.DECIMAL, null, 5, 2);

	@Test
	void decimalsAreCheckedAgainstPrecisionAndScale() {
		// 123.4 has 3 integer digits and 1 fraction digit, so it fits within precision 5 and scale
		// 2.
		assertTrue(checker.checkValueStorable(new BigDecimal("123.4"), decimal52).storable());
		// 1234.5 has 4 integer digits, one more than the 3 the type allows, so it overflows.
		assertInstanceOf(StorabilityChecker.StorabilityResult.DecimalOverflow.class,
				checker.checkValueStorable(new BigDecimal("1234.5"), decimal52));
		// 0.125 has three fraction digits, one more than scale 2 allows, so it can only be stored
		// after rounding.
		final StorabilityChecker.StorabilityResult rounded = checker.checkValueStorable(new BigDecimal("0.125"), decimal52);
		assertFalse(rounded.storable());
		// The suggested value is 0.12, not 0.13, so the checker does not round half up.
		assertEquals(new BigDecimal("0.12"), ((StorabilityChecker.StorabilityResult.RoundingNecessary) rounded).getRounded());
	}

	@Test
	void integersStringsAndTypesAreChecked() {
		final DataTypeInfo byteType = new DataTypeInfo(LogicalDataType.BYTE_INTEGER, null, null, null);
		// 127 is the largest signed byte value; 128, one past it, is reported out of range.
		assertTrue(checker.checkValueStorable(127, byteType).storable());
		assertInstanceOf(StorabilityChecker.StorabilityResult.OutOfRange.class, checker.checkValueStorable(128, byteType));
		// A double with a fraction is reported as out of range for INTEGER, not as the wrong data
		// type.
		assertInstanceOf(StorabilityChecker.StorabilityResult.OutOfRange.class,
				checker.checkValueStorable(1.5, new DataTypeInfo(LogicalDataType.INTEGER, null, null, null)));
		assertInstanceOf(StorabilityChecker.StorabilityResult.ExceededLength.class,
				checker.checkValueStorable("abcd", DataTypeInfo.stringTypeInfo(3)));
		// A numeric-looking string is not converted to a number; it is rejected as the wrong type.
		assertInstanceOf(StorabilityChecker.StorabilityResult.InvalidDataType.class,
				checker.checkValueStorable("12", byteType));
		// A null value is storable.
		assertTrue(checker.checkValueStorable(null, byteType).storable());
	}
}
