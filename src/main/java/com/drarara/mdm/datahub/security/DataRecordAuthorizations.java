/*
 * Carries one record's precomputed permission outcomes and turns them into denials. Each outcome
 * is a flag plus the row scope it was judged under. A builder collects the export, create,
 * checkout and read privileges, plus per-attribute write entries and per-expression read entries
 * keyed by their name. The check methods look up an entry and, when its flag is false, throw a
 * DataPermissionDeniedException carrying the query's data access context, the scope and the record
 * id. Write checks require that every attribute asked about was put in the map at build time.
 */
package com.drarara.mdm.datahub.security;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.runtime.model.security.RowScope;

/**
 * Holder for all authorizations data for a specific data/golden record existing in the
 * datahub.
 *
 * <p/>
 * Provides methods to do various checks against this stored data (e.g. "can user
 * update attribute X").
 */
@AutoValue
public abstract class DataRecordAuthorizations {

	@AutoValue
	public static abstract class RecordAttributeWriteAuthz {
		public abstract String attributeName();
		public abstract RowScope authorizedScope();
		public abstract boolean authorized();

		/**
		 * The name is trimmed before storage and becomes the map key; a null name fails here with
		 * a NullPointerException, and later lookups by an untrimmed name such as " price " will
		 * not find the entry.
		 */
		public static RecordAttributeWriteAuthz create(String attributeName, RowScope authorizedScope, boolean authorized) {
			return new AutoValue_DataRecordAuthorizations_RecordAttributeWriteAuthz(attributeName.trim(), authorizedScope, authorized);
		}
	}

	@AutoValue
	public static abstract class RecordExpressionReadAuthz {
		public abstract String expression();
		public abstract RowScope authorizedScope();
		public abstract boolean authorized();

		/**
		 * Unlike the write entry, the expression is stored exactly as given and used unchanged as
		 * its map key.
		 */
		public static RecordExpressionReadAuthz create(String expression, RowScope authorizedScope, boolean authorized) {
			return new AutoValue_DataRecordAuthorizations_RecordExpressionReadAuthz(expression, authorizedScope, authorized);
		}
	}

	/**
	 * Outcome of a record-level privilege: whether it is granted and under which row scope it was
	 * evaluated.
	 */
	@AutoValue
	public static abstract class RecordPrivAuthorization {
		public abstract RowScope authorizedScope();
		public abstract boolean authorized();

		public static RecordPrivAuthorization create(RowScope authorizedScope, boolean authorized) {
			return new AutoValue_DataRecordAuthorizations_RecordPrivAuthorization(authorizedScope, authorized);
		}
	}

	public abstract QueryContext queryContext();

	public abstract RecordID recordId();

	public abstract RecordPrivAuthorization export();

	public abstract RecordPrivAuthorization create();

	public abstract RecordPrivAuthorization checkout();

	public abstract RecordPrivAuthorization read();

	/**
	 * Both maps are keyed by the entry's own attribute name or expression; when the builder
	 * neither sets nor adds to one, AutoValue leaves it empty.
	 */
	public abstract ImmutableMap<String, RecordAttributeWriteAuthz> writeAuthorizations();
	public abstract ImmutableMap<String, RecordExpressionReadAuthz> readAuthorizations();

	public static Builder builder() {
		return new AutoValue_DataRecordAuthorizations.Builder();
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder queryContext(QueryContext queryContext);

		public abstract Builder recordId(RecordID recordId);

		public abstract Builder export(RecordPrivAuthorization export);

		public abstract Builder create(RecordPrivAuthorization create);

		public abstract Builder checkout(RecordPrivAuthorization checkout);

		public abstract Builder read(RecordPrivAuthorization read);

		abstract ImmutableMap.Builder<String, RecordAttributeWriteAuthz> writeAuthorizationsBuilder();
		abstract Builder writeAuthorizations(ImmutableMap<String, RecordAttributeWriteAuthz> writeAuthorizations);
		/**
		 * Indexes entries by attribute name; two entries with the same name make Maps.uniqueIndex
		 * throw IllegalArgumentException instead of keeping one of them.
		 */
		public Builder writeAuthorizations(Iterable<RecordAttributeWriteAuthz> writeAuthorizations) {
			return writeAuthorizations(
				Maps.uniqueIndex(writeAuthorizations, RecordAttributeWriteAuthz::attributeName)
			);
		}
		/**
		 * Adds one entry through the collection builder; a repeated attribute name is only
		 * detected when build() creates the ImmutableMap, which then rejects the duplicate key.
		 */
		public Builder addAttributeWriteAuthorization(RecordAttributeWriteAuthz writeAuthorization) {
			writeAuthorizationsBuilder().put(writeAuthorization.attributeName(), writeAuthorization);
			return this;
		}

		abstract ImmutableMap.Builder<String, RecordExpressionReadAuthz> readAuthorizationsBuilder();
		abstract Builder readAuthorizations(ImmutableMap<String, RecordExpressionReadAuthz> readAuthorizations);
		public Builder readAuthorizations(Iterable<RecordExpressionReadAuthz> readAuthorizations) {
			return readAuthorizations(
				Maps.uniqueIndex(readAuthorizations, RecordExpressionReadAuthz::expression)
			);
		}
		public Builder addExpressionReadAuthorization(RecordExpressionReadAuthz expressionReadAuthorization) {
			readAuthorizationsBuilder().put(expressionReadAuthorization.expression(), expressionReadAuthorization);
			return this;
		}

		public abstract DataRecordAuthorizations build();

	}

	/**
	 * Throws rather than returning false, so callers continue only on the granted path; the
	 * exception carries the scope under which the create privilege was evaluated.
	 */
	public void checkCreateAuthorized() {
		if (!create().authorized()) {
			throw DataPermissionDeniedException.createDeniedForRecord(
				queryContext().getDataAccessContext(),
				create().authorizedScope(),
				recordId()
			);
		}
	}

	public void checkWriteAuthorized(String attributeName) {
		RecordAttributeWriteAuthz writeAuthorization = writeAuthorization(attributeName);
		if (!writeAuthorization.authorized()) {
			throw DataPermissionDeniedException.attributeWriteDeniedForRecord(
				queryContext().getDataAccessContext(),
				attributeName,
				writeAuthorization.authorizedScope(),
				recordId()
			);
		}
	}

	/**
	 * Checks each expression in turn; the first denied or missing attribute throws, and the
	 * remaining ones are not checked.
	 */
	public void checkWriteAuthorized(ExpressionSet attributeExpressions) {
		attributeExpressions.forEach(this::checkWriteAuthorized);
	}

	/**
	 * A missing entry raises IllegalArgumentException, which keeps "never computed" apart from a
	 * real denial; with a map holding only "name", asking for "code" fails here.
	 */
	private RecordAttributeWriteAuthz writeAuthorization(String attributeName) {
		Preconditions.checkArgument(writeAuthorizations().containsKey(attributeName), "write authorization not computed for attribute %s", attributeName);
		return writeAuthorizations().get(attributeName);
	}
}
