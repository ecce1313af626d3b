/*
 * Converts one row of a UM data access view into a UmRecord. It reads the publisher and source
 * IDs, the original and current golden ID, exclusion group and confirmation status, and the dups
 * operation ID from the row's data map. The constructor accepts only a view whose type is UM, and
 * that view also supplies the golden ID attribute names.
 */
package com.drarara.mdm.datahub.dups.mgmt.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.dups.ExclusionGroupId;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Mapper from UM view rows to a {@link UmRecord}.
 */
public class UmRecordMapper {

	private final IView umView;

	public UmRecordMapper(IView umView) {
		this.umView = Preconditions.checkNotNull(umView);
		Preconditions.checkArgument(umView.getDataAccessViewType() == DataAccessViewType.UM, "umView must be UM");
	}

	/**
	 * Column values are cast directly, so a row whose PublisherID or SourceID is not a String
	 * fails with a ClassCastException. A missing golden ID, original or current, fails in
	 * toGoldenId.
	 */
	public UmRecord map(DataRow row) {
		Preconditions.checkNotNull(row);
		return new UmRecord(//
				(String) row.dataMap().get("PublisherID"), //
				(String) row.dataMap().get("SourceID"), //
				MergeInfo.builder()//
						.targetGoldenId(toGoldenId(row.dataMap().get(AttributeNames.originalGoldenIdName(umView))))//
						.exclusionGroupId(toExclusionGroupId(row.dataMap().get("OriginalExclusionGroupID")))//
						.confirmed(isMergeConfirmed(row.dataMap().get("OriginalConfirmationStatus")))//
						.build(),
				MergeInfo.builder()//
						.targetGoldenId(toGoldenId(row.dataMap().get(AttributeNames.goldenIdName(umView))))//
						.exclusionGroupId(toExclusionGroupId(row.dataMap().get("ExclusionGroupID")))//
						.confirmed(isMergeConfirmed(row.dataMap().get("ConfirmationStatus")))//
						.build(), //
				toDupsOperationId(row.dataMap().get("DupsOperationID")));
	}

	@Nullable
	private DupsOperationId toDupsOperationId(Object id) {
		return DupsOperationId.fromNullable((Number) id);
	}

	private RecordID toGoldenId(Object id) {
		Preconditions.checkNotNull(id);
		// Both the original and the current golden IDs are keyed under the current golden ID
		// attribute name.
		return RecordID.create(AttributeNames.goldenIdName(umView), id);
	}

	@Nullable
	private ExclusionGroupId toExclusionGroupId(Object id) {
		if (id == null) {
			return null;
		}
		return ExclusionGroupId.fromInternalId((UUID) id);
	}

	private boolean isMergeConfirmed(Object status) {
		// Only the exact string CONFIRMED counts as confirmed; null or any other status gives
		// false.
		return "CONFIRMED".equals(status);
	}
}
