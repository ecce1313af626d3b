/*
 * Models the actions a data integration request can carry as a sealed hierarchy in which each
 * subtype passes its own ActionType to the base constructor, so callers can branch on either the
 * Kotlin type or the enum. Actions that carry data hold per-entity maps, either of records to
 * persist or of record IDs to delete, together with option objects whose all-default instances are
 * shared as DEFAULT. Checks run only in constructors: CreateLoadAndSubmit and
 * PersistOptions.EntityPersistOptions throw IllegalStateException on conflicting fields, so such
 * combinations cannot be built. PersistRecord instances come only from fromMap, which passes the
 * input through MapUtil.immutableCopy.
 */
package com.drarara.mdm.api.rest.data.integration.requests

import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.drarara.commons.util.collections.MapUtil
import com.drarara.mdm.api.domain.query.QueryExpressionSet
import com.drarara.mdm.api.rest.data.commons.requests.Enrichers
import com.drarara.mdm.api.rest.data.commons.requests.MatchRules
import com.drarara.mdm.api.rest.data.commons.requests.Validations
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.datahub.dataaccess.RecordID
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

sealed class DataIntegrationAction(val action: ActionType) {

	/**
	 * There is exactly one constant per subtype below, and no two subtypes share a constant.
	 */
	enum class ActionType {
		CANCEL,
		CREATE_LOAD,
		CREATE_LOAD_AND_SUBMIT,
		DELETE_DATA,
		KILL,
		MASS_UPDATE_DATA,
		PERSIST_DATA,
		RESUME,
		SUBMIT,
		SUSPEND,
	}

	data class CreateLoad(
		val programName: String,
		val loadDescription: String,
	) : DataIntegrationAction(ActionType.CREATE_LOAD)

	/**
	 * Leaving submitAs out gives null.
	 */
	data class Submit(
		val jobName: IntegrationJobName,
		val submitAs: String? = null,
	) : DataIntegrationAction(ActionType.SUBMIT)

	/**
	 * These four actions carry no data, so each is a singleton object and every Cancel reference
	 * is the same instance.
	 */
	object Cancel : DataIntegrationAction(ActionType.CANCEL)

	object Suspend : DataIntegrationAction(ActionType.SUSPEND)

	object Resume : DataIntegrationAction(ActionType.RESUME)

	object Kill : DataIntegrationAction(ActionType.KILL)

	data class PersistData(
		val persistOptions: PersistOptions,
		val persistRecords: ImmutableMap<EntityName, ImmutableList<PersistRecord>>,
	) : DataIntegrationAction(ActionType.PERSIST_DATA)

	data class MassUpdateData(
		val massUpdateOptions: MassUpdateOptions,
	) : DataIntegrationAction(ActionType.MASS_UPDATE_DATA)

	data class DeleteData(
		val deleteOptions: DeleteOptions,
		val deleteRecords: ImmutableMap<EntityName, ImmutableList<RecordID>>,
	) : DataIntegrationAction(ActionType.DELETE_DATA)

	data class CreateLoadAndSubmit(
		val programName: String,
		val loadDescription: String,
		val jobName: IntegrationJobName,
		val submitAs: String? = null,
		val persistOptions: PersistOptions? = null,
		val persistRecords: ImmutableMap<EntityName, ImmutableList<PersistRecord>>? = null,
		val deleteOptions: DeleteOptions? = null,
		val deleteRecords: ImmutableMap<EntityName, ImmutableList<RecordID>>? = null,
	) : DataIntegrationAction(ActionType.CREATE_LOAD_AND_SUBMIT) {
		/**
		 * Together these checks require at least one record map and matching options for each map
		 * given. For example, deleteOptions = DeleteOptions.DEFAULT with a deleteRecords map and
		 * both persist fields null passes all three. A persistRecords map without persistOptions
		 * fails the first check. Options supplied without their records are accepted.
		 */
		init {
			if (persistOptions == null && persistRecords != null) {
				throw IllegalStateException("Persist options missing")
			}

			if (deleteOptions == null && deleteRecords != null) {
				throw IllegalStateException("Delete options missing")
			}

			// Only null counts as missing here, so an empty map passes this check.
			if (persistRecords == null && deleteRecords == null) {
				throw IllegalStateException("Persist or delete records missing")
			}
		}
	}

	data class PersistOptions(
		val responsePayload: PersistResultType = PersistResultType.RECORDS,
		val defaultPublisherId: String? = null,
		val optionsPerEntity: ImmutableMap<EntityName, EntityPersistOptions> = ImmutableMap.of(),
		val missingIdBehavior: MissingIdBehavior = MissingIdBehavior.GENERATE,
		val persistMode: PersistMode = PersistMode.IF_NO_ERROR_OR_MATCH,
	) {
		enum class MissingIdBehavior {
			GENERATE,
			FAIL,
		}

		data class EntityPersistOptions(
			val enrichers: Enrichers = Enrichers.NONE,
			val validations: Validations = Validations.NONE,
			val queryPotentialMatches: Boolean? = null,
			val queryPotentialMatchesRules: MatchRules = MatchRules.NONE,
			val queryPotentialMatchesHighestScoreOnly: Boolean = true,
			val queryPotentialMatchesBaseExpressions: QueryExpressionSet.BaseExpressionSet = QueryExpressionSet.BaseExpressionSet.USER_ATTRS,
			val queryPotentialMatchesExpressions: ImmutableMap<String, String> = ImmutableMap.of(),
			val responsePayloadRecordsBaseExpressions: QueryExpressionSet.BaseExpressionSet = QueryExpressionSet.BaseExpressionSet.USER_ATTRS,
			val responsePayloadRecordsExpressions: ImmutableMap<String, String> = ImmutableMap.of()
		) {
			init {
				// A null queryPotentialMatches means the flag is unset. So queryPotentialMatches =
				// false with rules left at MatchRules.NONE passes, but false combined with any
				// other rules throws.
				if (this.queryPotentialMatches != null && this.queryPotentialMatchesRules != MatchRules.NONE) {
					throw IllegalStateException("queryPotentialMatches and queryPotentialMatchesRules cannot be set simultaneously")
				}
			}

			companion object {
				@JvmField
				val DEFAULT = EntityPersistOptions()
			}
		}

		companion object {
			@JvmField
			val DEFAULT = PersistOptions()
		}
	}

	data class MassUpdateOptions(
		val responsePayload: PersistResultType = PersistResultType.RECORDS,
		val persistMode: PersistMode = PersistMode.IF_NO_ERROR_OR_MATCH,
		val optionsPerEntity: ImmutableMap<EntityName, EntityPersistOptions> = ImmutableMap.of(),
	) {
		/**
		 * updateCondition has no default, so every entry must supply one, while updateValues and
		 * updateExpressions may each be left null.
		 */
		data class EntityPersistOptions(
			val updateCondition: String,
			val updateValues: ImmutableMap<String, String>? = null,
			val updateExpressions: ImmutableMap<String, String>? = null,
			val enrichers: Enrichers = Enrichers.NONE,
			val validations: Validations = Validations.NONE,
			val queryPotentialMatches: Boolean? = null,
			val queryPotentialMatchesRules: MatchRules = MatchRules.NONE,
			val queryPotentialMatchesHighestScoreOnly: Boolean = true,
			val queryPotentialMatchesBaseExpressions: QueryExpressionSet.BaseExpressionSet = QueryExpressionSet.BaseExpressionSet.USER_ATTRS,
			val queryPotentialMatchesExpressions: ImmutableMap<String, String> = ImmutableMap.of(),
			val responsePayloadRecordsBaseExpressions: QueryExpressionSet.BaseExpressionSet = QueryExpressionSet.BaseExpressionSet.USER_ATTRS,
			val responsePayloadRecordsExpressions: ImmutableMap<String, String> = ImmutableMap.of()
		)
	}

	data class DeleteOptions(
		val responsePayload: PersistResultType = PersistResultType.RECORDS,
		val deleteType: DeleteType = DeleteType.SOFT_DELETE,
		val recordType: RecordType = RecordType.GOLDEN,
	) {
		enum class DeleteType {
			HARD_DELETE,
			SOFT_DELETE,
		}

		/**
		 * Each record type names one view type for the hub and one for the load, so a delete can
		 * choose its view from recordType alone.
		 */
		enum class RecordType(val hubViewType: DataAccessViewType, val loadViewType: DataAccessViewType) {
			GOLDEN(
				hubViewType = DataAccessViewType.GD,
				loadViewType = DataAccessViewType.SA4L,
			),
			MASTER(
				hubViewType = DataAccessViewType.MD,
				loadViewType = DataAccessViewType.SD4L,
			),
		}

		companion object {
			@JvmField
			val DEFAULT = DeleteOptions()
		}
	}

	/**
	 * Because the constructor is private, fromMap is the only way to build a record from outside
	 * this class.
	 */
	class PersistRecord private constructor(
		val map: Map<String, Any?>
	) {
		companion object {
			@JvmStatic
			fun fromMap(map: Map<String, Any?>): PersistRecord {
				return PersistRecord(
					map = MapUtil.immutableCopy(map),
				)
			}
		}
	}
}
