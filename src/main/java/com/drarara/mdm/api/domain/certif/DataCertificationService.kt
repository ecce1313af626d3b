/*
 * Certifies one incoming record against its data location inside a single transaction. It resolves
 * any stored version of the record, overlays the incoming values on it, runs the requested
 * enrichers, then validates the enriched values and turns failures into localized messages. Unless
 * match rules are explicitly empty, it also queries potential matches and loads each match's ID
 * and requested attribute values. Whether the entity is basic sets the source data type, which
 * picks the ID kind used for lookup and the landing view. One data manager serves both the
 * stored-record lookup and the match row queries.
 */
package com.drarara.mdm.api.domain.certif

import com.drarara.commons.util.lang.executeNonNull
import com.drarara.mdm.api.domain.ValidationErrorMessageProvider
import com.drarara.mdm.api.domain.query.QueryExpressionSet
import com.drarara.mdm.api.domain.utils.AttributeVisibilitySupport
import com.drarara.mdm.api.domain.utils.PotentialMatchSorter
import com.drarara.mdm.api.domain.utils.RecordIDExtractor
import com.drarara.mdm.api.domain.utils.RecordQueryBuilder
import com.drarara.mdm.api.infra.DataModelService
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider
import com.drarara.mdm.datahub.services.enrich.EnrichService
import com.drarara.mdm.datahub.services.match.MatchService
import com.drarara.mdm.datahub.services.persist.LoadDataRecord
import com.drarara.mdm.datahub.services.query.datamgr.DataManagerFactory
import com.drarara.mdm.datahub.services.query.datamgr.IDataManager
import com.drarara.mdm.datahub.services.validate.ValidateService
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider

import java.util.Locale

import org.springframework.transaction.support.TransactionTemplate

/**
 * This service provides record-level certification capabilities.
 */
class DataCertificationService(
  private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider,
  private val dataAccessModelProvider: DataAccessModelProvider,
  modelAuthorizationsProvider: ModelAuthorizationsProvider,
  private val dataModelService: DataModelService,
  private val enrichService: EnrichService,
  private val validateService: ValidateService,
  private val validationErrorMessageProvider: ValidationErrorMessageProvider,
  private val matchService: MatchService,
  private val dataManagerFactory: DataManagerFactory
) {
  /** Options for the certification operation. */
  data class RecordCertificationOptions(
    val enrichers: EnrichService.Enrichers,
    val validations: ValidateService.Validations,
    val matchRules: MatchService.MatchRules,
    val highestScoreOnly: Boolean,
    val potentialMatchesExpressions: QueryExpressionSet
  )

  /** Result of the certification operation. */
  data class RecordCertificationResult(
    val enrichedRecord: Map<String, Any?>,
    val failedValidations: Set<FailedValidation>,
    val certificationSteps: CertificationSteps,
    val potentialMatches: List<MatchedRecord>? = null
  ) {
    /**
     * Pairs a failed validation ID with its message, resolved for the caller's locale.
     */
    data class FailedValidation(
      val validationId: ValidationId,
      val errorMessage: String
    )

    /**
     * Reports what actually ran, as returned by the enrich, validate and match services;
     * matchRules is empty when matching was skipped.
     */
    data class CertificationSteps(
      val enrichers: List<String>,
      val validations: Set<ValidationId>,
      val matchRules: Set<String>
    )
  }

  /**
   * These helpers are built once from the constructor dependencies and reused by every
   * certification call.
   */
  private val recordIDExtractor = RecordIDExtractor(dataModelService)
  private val recordQueryBuilder = RecordQueryBuilder(dataAccessModelProvider)
  private val attributeVisibilitySupport =
    AttributeVisibilitySupport(dataAccessModelProvider, modelAuthorizationsProvider)

  /** Certify a record. */
  fun certifyRecord(
    dataLocationName: DataLocationName,
    record: LoadDataRecord,
    options: RecordCertificationOptions,
    locale: Locale
  ): RecordCertificationResult {
    // A new template is built for each call from the transaction manager of the target location,
    // so all lookups, enrichment, validation and match queries for this record share one
    // transaction.
    val transactionTemplate =
      TransactionTemplate(
        dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName)
      )

    // The value of the last expression in this block, certificationResult, becomes the method's
    // result.
    return transactionTemplate.executeNonNull {
      // The source data type is derived here and again inside recordAttributes; both derive it
      // from the same entity lookup.
      val sourceDataType = sourceDataType(dataLocationName, record.entityName())
      val dataAccessContext =
        DataAccessContext.getContext(dataLocationName, record.entityName(), sourceDataType.landingViewType)
      val dataManager = dataManagerFactory.createDataManager(dataLocationName)

      // Make sure record has all attributes
      val recordAttributes = recordAttributes(dataLocationName, record, dataManager)

      // Enrich the record attributes
      val enrichResult =
        enrichService.enrichDataMap(
          dataLocationName,
          record.entityName(),
          sourceDataType,
          recordAttributes,
          options.enrichers
        )
      // Keys come from the attributes visible in this access context, not from the enriched data.
      // Enriched attributes that are not visible are dropped, and a visible attribute missing from
      // the enriched data maps to null because null is the default passed to get.
      val enrichedRecord =
        attributeVisibilitySupport.visibleAttributeNames(dataAccessContext).associateWith {
          enrichResult.enrichedData.get<Any?>(it, null)
        }

      // Validate the enriched data
      val validationResult =
        validateService.validateDataMap(
          dataLocationName,
          record.entityName(),
          sourceDataType,
          options.validations,
          enrichResult.enrichedData
        )

      // Each failed validation ID is mapped to a message for the requested locale; toSet removes
      // pairs that are equal.
      val failedValidations =
        validationResult.failedValidations
          .map { validationId ->
            RecordCertificationResult.FailedValidation(
              validationId,
              validationErrorMessageProvider.validationErrorMessage(
                dataLocationName,
                record.entityName(),
                validationId,
                locale
              )
            )
          }
          .toSet()

      val certificationResult =
        when {
          // If there are no match rules, skip potential matches
          options.matchRules.isExplicitlyEmpty() ->
            RecordCertificationResult(
              enrichedRecord = enrichedRecord,
              failedValidations = failedValidations,
              certificationSteps =
                RecordCertificationResult.CertificationSteps(
                  enrichers = enrichResult.executedEnrichers,
                  validations = validationResult.executedValidations,
                  matchRules = setOf()
                )
            )
          else -> {
            // Get potential matches of the enriched record
            val matchResult =
              matchService.queryPotentialMatches(
                dataLocationName,
                record.entityName(),
                sourceDataType,
                enrichResult.enrichedData,
                MatchService.QueryMatchOptions.DEFAULT.withRulesPerMatch(
                    when {
                      // With highestScoreOnly, each match reports only its highest-scoring rule;
                      // otherwise every rule that matched is reported.
                      options.highestScoreOnly -> MatchService.RulesPerMatch.HIGHEST_SCORE_RULE
                      else -> MatchService.RulesPerMatch.ALL_MATCHING_RULES
                    }
                  )
                  .withMatchRules(options.matchRules)
              )

            // Matches are sorted before their data is loaded, so the order of potentialMatches in
            // the result follows the sorter.
            val potentialMatches = PotentialMatchSorter.sort(matchResult.matches)

            // Resolve requested potential matches attributes
            val aliasedExpressions =
              dataModelService.resolveExpressionsToQuery(
                dataAccessContext,
                options.potentialMatchesExpressions
              )
            val idExpressions = dataModelService.getIdExpressions(dataAccessContext)
            // The ID expressions and the requested expressions are joined so that a single row
            // query per match returns both the identifiers and the requested values.
            val allExpressions = idExpressions.withSet(aliasedExpressions.toExpressionSet())

            val potentialMatchesWithData =
              potentialMatches.map { potentialMatch ->
                val query =
                  recordQueryBuilder.buildQuery(
                    dataLocationName,
                    record.entityName(),
                    potentialMatch,
                    allExpressions
                  )
                // This runs one row query per potential match, so ten matches cost ten queries
                // within the transaction.
                val dataRow = dataManager.queryRow(query)

                MatchedRecord(
                  matchRuleName = potentialMatch.matchRuleName(),
                  matchScore = potentialMatch.matchScore(),
                  matchedRecordLocation = potentialMatch.potentialMatchLocation().dataAccessViewType,
                  matchedRecordId =
                    idExpressions.associateWith {
                      // Each ID expression becomes a key of matchedRecordId, with the value read
                      // from the fetched row.
                      dataRow.getValue(it)
                    },
                  matchedRecordData =
                    aliasedExpressions.associate {
                      // Requested values are keyed by their alias, not by the resolved expression,
                      // so callers see the names they asked for.
                      it.alias to dataRow.getValue(it.expression)
                    }
                )
              }

            RecordCertificationResult(
              enrichedRecord = enrichedRecord,
              failedValidations = failedValidations,
              certificationSteps =
                RecordCertificationResult.CertificationSteps(
                  enrichers = enrichResult.executedEnrichers,
                  validations = validationResult.executedValidations,
                  matchRules = matchResult.matchRules
                ),
              potentialMatches = potentialMatchesWithData
            )
          }
        }
      certificationResult
    }
  }

  /**
   * Get the record attributes. Query existing record if one matches.
   *
   * @param dataLocationName target data location
   * @param record record to query for
   * @param dataManager data manager used to query the existing record
   * @return existing version of the [record], defaulting to its current values.
   */
  private fun recordAttributes(
    dataLocationName: DataLocationName,
    record: LoadDataRecord,
    dataManager: IDataManager
  ): DataMap {
    // The incoming values are the starting point and remain the result when no stored record is
    // found.
    var dataMap: DataMap = DataMap.create(record.recordValues())

    val sourceDataType = sourceDataType(dataLocationName, record.entityName())

    val optionalRecordId =
      when (sourceDataType) {
        // Basic entities are treated as authoring data and looked up by golden ID; all other
        // entities are looked up by master ID.
        SourceDataType.AUTHORING_DATA ->
          recordIDExtractor.extractGoldenID(dataLocationName, record.entityName(), dataMap)
        SourceDataType.EXTERNAL_DATA ->
          recordIDExtractor.extractMasterID(dataLocationName, record.entityName(), dataMap)
      }

    optionalRecordId.ifPresent { recordID ->
      val query =
        recordQueryBuilder.buildQuery(
          dataLocationName,
          record.entityName(),
          sourceDataType.landingViewType,
          recordID
        )
      val queriedRow = dataManager.queryRow(query)

      if (queriedRow != null) {
        // The stored row becomes the base map and the incoming values are applied on top of it
        // with withValues, so attributes the incoming record omits can still come from the stored
        // version before enrichment.
        dataMap = DataMap.create(queriedRow.valueMap()).withValues(dataMap)
      }
    }

    // This returns the incoming values alone when no ID could be extracted or no stored row was
    // found.
    return dataMap
  }

  private fun sourceDataType(
    dataLocationName: DataLocationName,
    entityName: EntityName
  ): SourceDataType =
    when {
      // The entity definition is read from the location's data access model; isBasic alone decides
      // between authoring and external data.
      dataAccessModel(dataLocationName).model.getEntity(entityName).isBasic -> SourceDataType.AUTHORING_DATA
      else -> SourceDataType.EXTERNAL_DATA
    }

  /**
   * The model is fetched from the provider on each call and is not cached in this class.
   */
  private fun dataAccessModel(dataLocationName: DataLocationName): IDataAccessModel =
    dataAccessModelProvider.getDataModel(dataLocationName)
}
