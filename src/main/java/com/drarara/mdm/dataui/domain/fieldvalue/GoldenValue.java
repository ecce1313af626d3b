/*
 * Immutable golden value of a form field: the data row, who last updated it and when (both
 * optional), and how the value came to be. builder() supplies AutoValue_GoldenValue.Builder, whose
 * build rejects a missing row or status.
 */
package com.drarara.mdm.dataui.domain.fieldvalue;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataRow;

import java.util.Date;

import javax.annotation.Nullable;

@AutoValue
public abstract class GoldenValue {
	/**
	 * Tells where a displayed value comes from. DefaultFieldGoldenValueProvider picks exactly one
	 * of these per field.
	 */
	public enum GoldenValueStatus {
		AUTHORED_FROM_MDM, OVERRIDDEN, CONSOLIDATED, CALCULATED, HISTORIZED
	}
	
	public static Builder builder() {
		return new AutoValue_GoldenValue.Builder();
	}

	public abstract DataRow getDataRow();
	@Nullable public abstract String getUpdator();
	@Nullable public abstract Date getUpdateDate();
	public abstract GoldenValueStatus getStatus();
	
	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder dataRow(DataRow dataRow);
		public abstract Builder updator(@Nullable String updator);
		public abstract Builder updateDate(@Nullable Date updateDate);
		public abstract Builder status(GoldenValueStatus status);
		public abstract GoldenValue build();
	}
}
