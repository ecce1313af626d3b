package com.drarara.mdm.dataui.domain.authoring;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Contains data about the context in which a direct authoring action can start.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class AuthoringContext {

	/**
	 * The builder starts with an empty authoredRecords list, so build() succeeds without records.
	 * parentRecordHandle may stay unset (null). authorName, dataAccessContext and applicationName
	 * must be set, or build() throws IllegalStateException.
	 */
	public static Builder builder() {
		return new AutoValue_AuthoringContext.Builder()
				.authoredRecords(ImmutableList.of());
	}
	
	/**
	 * @return The parent to duplicate. Null if no parent
	 */
	@Nullable
	public abstract ParentRecordHandle getParentRecordHandle();
	
	/**
	 * @return The data access context to use within the stepper.
	 */
	public abstract DataAccessContext getDataAccessContext();
	
	
	/**
	 * @return the applicationName onto which the authoring is done
	 */
	public abstract ApplicationName getApplicationName();

	/**
	 * @return The list of authored records. This list is used to move / copy records from parent to child entities.
	 */
	public abstract ImmutableList<RecordID> getAuthoredRecords();

	/**
	 * @return the name of the user submitting the stepper instance that is created from this context.
	 */
	public abstract String getAuthorName();
	
	/**
	 * AuthoringContext builder.
	 */
	@AutoValue.Builder
	public static abstract class Builder {
		
		/**
		 * Optional: leaving it unset or passing null gives a context without a parent.
		 */
		public abstract Builder parentRecordHandle(ParentRecordHandle parentRecordHandle);
		public abstract Builder authorName(String authorName);
		public abstract Builder dataAccessContext(DataAccessContext dataAccessContext);
		public abstract Builder applicationName(ApplicationName applicationName);
		/**
		 * Any List is accepted and copied into an ImmutableList, so later changes to the caller's
		 * list do not reach the context.
		 */
		public abstract Builder authoredRecords(List<RecordID> authoredRecords);
		public abstract AuthoringContext build();
	}
}
