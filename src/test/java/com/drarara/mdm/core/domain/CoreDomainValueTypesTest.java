/*
 * Checks the value behaviour of the core domain's identifier types and the rules on the view type
 * enum, through plain calls with no setup or database. Identifiers are made through static
 * factories that validate or parse their input, and they compare by value. The enum tests fix
 * which view types apply to which entity types and flag combinations, which ids a view needs, and
 * which views count as error views.
 */
package com.drarara.mdm.core.domain;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CoreDomainValueTypesTest {

	@Test
	void namesAreComparedByTheirExactString() {
		// Equality and hash code follow the exact text, so case matters, and two different name
		// classes never compare equal even with the same text.
		assertEquals(DataLocationName.valueOf("CustomerHub"), DataLocationName.valueOf("CustomerHub"));
		assertEquals(EntityName.valueOf("Customer").hashCode(), EntityName.valueOf("Customer").hashCode());
		assertNotEquals(EntityName.valueOf("Customer"), EntityName.valueOf("customer"));
		assertNotEquals(EntityName.valueOf("Customer"), ApplicationName.valueOf("Customer"));
		assertEquals("CustomerHub", DataLocationName.valueOf("CustomerHub").nameString());
		assertEquals("Customer", EntityName.valueOf("Customer").toString());
	}

	@Test
	void aNameMustNotBeNullOrEmpty() {
		// Empty and null text both raise IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> DataLocationName.valueOf(""));
		assertThrows(IllegalArgumentException.class, () -> EntityName.valueOf(null));
		assertThrows(IllegalArgumentException.class, () -> IntegrationJobName.valueOf(""));
		assertThrows(IllegalArgumentException.class, () -> PublisherId.valueOf(""));
	}

	@Test
	void loadAndBatchIdsParseNumbersAndRejectOtherText() {
		// Text is trimmed before it is parsed, so " 42 " gives the same id as 42L, and a
		// BigDecimal 42 does too.
		assertEquals(LoadId.valueOf(42L), LoadId.valueOf(" 42 "));
		assertEquals(LoadId.valueOf(42L), LoadId.valueOf(new BigDecimal("42")));
		assertEquals(7L, BatchId.valueOf("7").longValue());
		// Text that isn't a number raises NumberFormatException from parsing.
		assertThrows(NumberFormatException.class, () -> LoadId.valueOf("myLoad"));
		// ofNullable maps null to null and an Integer to the same id as the equal long.
		assertNull(LoadId.ofNullable(null));
		assertEquals(LoadId.valueOf(3L), LoadId.ofNullable(3));
		// The constant sorts below the first numbered batch.
		assertTrue(BatchId.BIL_BATCH_ID.longValue() < BatchId.valueOf(1L).longValue());
	}

	@Test
	void validationIdsAreEqualByTypeAndName() {
		// Equality needs both the constraint type and the name to match. A null type raises
		// NullPointerException, unlike names, which raise IllegalArgumentException.
		final ValidationId mandatoryName = ValidationId.create(ValidationId.ConstraintType.MANDATORY, "Name");
		assertEquals(mandatoryName, ValidationId.create(ValidationId.ConstraintType.MANDATORY, "Name"));
		assertNotEquals(mandatoryName, ValidationId.create(ValidationId.ConstraintType.LOV, "Name"));
		assertEquals(ValidationId.ConstraintType.DETECT_DUPS, ValidationId.DUPS_COLLISION.constraintType());
		assertThrows(NullPointerException.class, () -> ValidationId.create(null, "Name"));
	}

	@Test
	void modelEditionIdsCarryTheirBranch() {
		// The edition id carries its branch, so the model name and branch number are read through
		// it, and the same edition number on another branch is a different id.
		final ModelEditionId edition = ModelEditionId.create(ModelBranchId.create(ModelName.valueOf("CustomerModel"), 0), 3);
		assertEquals("CustomerModel", edition.modelName().nameString());
		assertEquals(0, edition.branchNumber());
		assertEquals(3, edition.editionNumber());
		assertEquals(edition, ModelEditionId.create(ModelBranchId.create(ModelName.valueOf("CustomerModel"), 0), 3));
		assertNotEquals(edition, ModelEditionId.create(ModelBranchId.create(ModelName.valueOf("CustomerModel"), 1), 3));
	}

	@Test
	void viewTypesDependOnTheEntityTypeAndItsOptions() {
		assertTrue(DataAccessViewType.GD.isSupportedFor(EntityType.BASIC));
		assertFalse(DataAccessViewType.MD.isSupportedFor(EntityType.BASIC));
		assertTrue(DataAccessViewType.DU.isSupportedFor(EntityType.FUZZY_MATCHED));
		assertFalse(DataAccessViewType.DU.isSupportedFor(EntityType.ID_MATCHED));
		// The three flags change the answer: GH on a basic entity is supported only when the
		// second flag is true, and GX on an ID-matched entity is not supported even with the
		// second and third flags true.
		assertFalse(DataAccessViewType.GH.isSupportedFor(EntityType.BASIC, false, false, false));
		assertTrue(DataAccessViewType.GH.isSupportedFor(EntityType.BASIC, false, true, false));
		assertFalse(DataAccessViewType.GX.isSupportedFor(EntityType.ID_MATCHED, false, true, true));
		assertTrue(DataAccessViewType.SD4L.isRequiringLoadId());
		assertTrue(DataAccessViewType.GH4B.isRequiringBatchId());
		assertFalse(DataAccessViewType.GD.isRequiringLoadId());
		assertTrue(DataAccessViewType.MH.isOneOf(DataAccessViewType.GH, DataAccessViewType.MH));
		// The lowercase text "sa4l" resolves to SA4L, and unknown text raises
		// IllegalArgumentException.
		assertSame(DataAccessViewType.SA4L, DataAccessViewType.valueOfWithDeprecatedAliases("sa4l"));
		assertThrows(IllegalArgumentException.class, () -> DataAccessViewType.valueOfWithDeprecatedAliases("XX"));
		assertFalse(DataAccessViewType.publiclyQueryableViewTypes().contains(DataAccessViewType.JOB_MATCHING));
		assertTrue(EntityType.FUZZY_MATCHED.isMultiPub());
		assertFalse(EntityType.BASIC.isMultiPub());
		assertEquals(DataAccessViewType.SA4L, SourceDataType.AUTHORING_DATA.getWorkingViewType());
	}

	@Test
	void errorViewsAndRecordsWithErrorsAreTold() {
		// SDWE is a record-with-error view and not an error view, so the two checks are separate;
		// GD is neither.
		assertTrue(DataAccessViewType.SE.isErrorViewType());
		assertTrue(DataAccessViewType.GE.isErrorViewType());
		assertFalse(DataAccessViewType.SDWE.isErrorViewType());
		assertTrue(DataAccessViewType.SDWE.isRecordWithErrorViewType());
		assertFalse(DataAccessViewType.AE.isRecordWithErrorViewType());
		assertFalse(DataAccessViewType.GD.isErrorViewType() || DataAccessViewType.GD.isRecordWithErrorViewType());
	}

	@Test
	void batchIdsSortByNumber() {
		// Comparison is by number, so 9 sorts before 10, the reverse of comparing their text; "12"
		// and 12L compare equal.
		assertTrue(BatchId.valueOf(9).compareTo(BatchId.valueOf(10)) < 0);
		assertEquals(0, BatchId.valueOf("12").compareTo(BatchId.valueOf(12L)));
	}
}
