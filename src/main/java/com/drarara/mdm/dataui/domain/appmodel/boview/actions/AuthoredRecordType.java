package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.SourceDataType;

@ParametersAndReturnValuesAreNonnullByDefault
public enum AuthoredRecordType {
	MASTER,
	GOLDEN;

	/**
	 * @return the couple of view type to use by default as target.
	 */
	public DataAccessViewType getTargetViewType() {
		// Each switch has no default, so adding a record type fails compilation until every
		// mapping here covers it.
		return switch (this) {
		case MASTER -> DataAccessViewType.MD;
		case GOLDEN -> DataAccessViewType.GD;
		};
	}

	/**
	 * @return the couple of view type to use by default for working.
	 */
	public DataAccessViewType getWorkingViewType() {
		return switch (this) {
		case MASTER -> DataAccessViewType.SD4L;
		case GOLDEN -> DataAccessViewType.SA4L;
		};
	}

	/**
	 * @return the couple of view type to use by default for lookup.
	 */
	public DataAccessViewType getLookupViewType() {
		return switch (this) {
		case MASTER -> DataAccessViewType.SD4LK;
		case GOLDEN -> DataAccessViewType.SA4LK;
		};
	}

	/**
	 * @return the source data type to use for data creation.
	 */
	public SourceDataType getSourceDataType() {
		// MASTER records are created as external data and GOLDEN records as authoring data.
		return switch (this) {
		case MASTER -> SourceDataType.EXTERNAL_DATA;
		case GOLDEN -> SourceDataType.AUTHORING_DATA;
		};
	}

}
