/*
 * Holds the row scopes granted on one entity for read, write, export, create, checkout, remove and
 * delete, plus a flag for duplicate handling, as an immutable AutoValue value. Instances come from
 * the builder, and toBuilder lets callers derive a changed copy.
 */
package com.drarara.mdm.runtime.model.security;

import com.google.auto.value.AutoValue;

/**
 * An <code>EntityAuthorization</code> provides the row scopes authorized on an entity.
 */
@AutoValue
public abstract class EntityAuthorization {
	
	/**
	 * Built from allScopes, so each of the seven scopes is ALL_ROWS and duplicates are authorized.
	 */
	static final EntityAuthorization FULL_ACCESS = builder()
			.allScopes(RowScope.ALL_ROWS)
			.dupsAuthorized(true)
			.build();
	
	public abstract RowScope getReadAuthorizedScope();

	public abstract RowScope getWriteAuthorizedScope();

	public abstract RowScope getExportAuthorizedScope();

	public abstract RowScope getCreateAuthorizedScope();

	public abstract RowScope getCheckoutAuthorizedScope();

	public abstract RowScope getRemoveAuthorizedScope();

	public abstract RowScope getDeleteAuthorizationScope();
	
	public abstract boolean isDupsAuthorized();
	
	public abstract Builder toBuilder();

	public static Builder builder() {
		// Every scope starts at NO_ROWS and duplicates are denied, so anything a caller does not
		// set stays denied.
		return new AutoValue_EntityAuthorization.Builder()
				.allScopes(RowScope.NO_ROWS)
				.dupsAuthorized(false);
	}

	@AutoValue.Builder
	public abstract static class Builder {
		/**
		 * Sets all seven scopes to the same value. A setter called afterwards overrides one scope,
		 * e.g. allScopes(ALL_ROWS) then deleteAuthorizationScope(NO_ROWS) leaves only delete
		 * denied.
		 */
		Builder allScopes(final RowScope scope) {
			return this
					.readAuthorizedScope(scope)
					.writeAuthorizedScope(scope)
					.exportAuthorizedScope(scope)
					.createAuthorizedScope(scope)
					.checkoutAuthorizedScope(scope)
					.removeAuthorizedScope(scope)
					.deleteAuthorizationScope(scope);
		}
		public abstract Builder readAuthorizedScope(RowScope scope); 
		public abstract Builder writeAuthorizedScope(RowScope scope); 
		public abstract Builder exportAuthorizedScope(RowScope scope); 
		public abstract Builder createAuthorizedScope(RowScope scope); 
		public abstract Builder checkoutAuthorizedScope(RowScope scope); 
		public abstract Builder removeAuthorizedScope(RowScope scope); 
		public abstract Builder deleteAuthorizationScope(RowScope scope);
		public abstract Builder dupsAuthorized(boolean authorized);
		public abstract EntityAuthorization build();
	}
}
