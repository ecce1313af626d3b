/*
 * Exposes a JAX-RS POST endpoint that runs one record through certification for a given data
 * location and entity. The handler checks readiness and converts the JSON record into a
 * LoadDataRecord through the entity's landing view. It then maps each REST-level option type
 * (enrichers, validations, match rules, expressions) to its service-level counterpart and calls
 * DataCertificationService once. The service result is converted back into REST shapes: the
 * enriched record only on request, the failed validations, the steps that ran, and any potential
 * matches.
 */
package com.drarara.mdm.api.rest.data.certif

import com.drarara.mdm.api.domain.certif.DataCertificationService
import com.drarara.mdm.api.domain.query.AliasedExpressionSet
import com.drarara.mdm.api.domain.query.QueryExpressionSet
import com.drarara.mdm.api.domain.query.RecordData
import com.drarara.mdm.api.infra.DataModelService
import com.drarara.mdm.api.rest.data.AbstractDataController
import com.drarara.mdm.api.rest.data.certif.requests.RecordCertificationRequest
import com.drarara.mdm.api.rest.data.certif.results.RecordCertificationResult
import com.drarara.mdm.api.rest.data.commons.requests.Enrichers
import com.drarara.mdm.api.rest.data.commons.requests.MatchRules
import com.drarara.mdm.api.rest.data.commons.requests.Validations
import com.drarara.mdm.api.rest.data.integration.RestApiDataConverter
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.services.enrich.EnrichService
import com.drarara.mdm.datahub.services.match.MatchService
import com.drarara.mdm.datahub.services.persist.LoadDataRecord
import com.drarara.mdm.datahub.services.validate.ValidateService
import com.drarara.platform.setup.IPlatformManager
import jakarta.ws.rs.HeaderParam
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.HttpHeaders

private const val DLOC_NAME = "dlocName"

private const val ENTITY_NAME = "entityName"

@Path(
  "/certify/{" + DLOC_NAME + "}/{" + ENTITY_NAME + "}"
)
open class DataCertificationController(
  @Context
  platformManager: IPlatformManager,
  @Context
  dataLocationAdminService: DataLocationAdminService,
  @Context
  private val dataModelService: DataModelService,
  @Context
  private val dataCertificationService: DataCertificationService
): AbstractDataController(
  platformManager,
  dataLocationAdminService
) {
  private val apiDataConverter = RestApiDataConverter(dataModelService)

  @POST
  fun certifyRecord(
    @HeaderParam(HttpHeaders.ACCEPT_LANGUAGE)
    acceptLanguagesHeader: String?,
    @PathParam(DLOC_NAME)
    dataLocationName: DataLocationName,
    @PathParam(ENTITY_NAME)
    entityName: EntityName,
    payload: RecordCertificationRequest
  ): RecordCertificationResult {
    // Both readiness checks run before any conversion, so a platform or location that is not ready
    // fails before the payload is touched.
    checkPlatformReady()
    checkDataLocationReady(dataLocationName)

    // The view type chosen by entityLandingView decides which view the record map is converted
    // against.
    val context = DataAccessContext.getContext(
      dataLocationName,
      entityName,
      entityLandingView(dataLocationName, entityName)
    )

    val record = payload.record
    val record1 = LoadDataRecord.create(
      entityName,
      apiDataConverter.convertDataMap(record, context)
    )

    val enrichers_enrichers = payload.options.enrichers

    // Because this when is an expression with no else branch, it must cover every Enrichers
    // subtype, so a new REST subtype fails compilation here until it is mapped.
    val enrichers: EnrichService.Enrichers = when(val enrichers_enrichers = enrichers_enrichers) {
      is Enrichers.All -> {
        EnrichService.Enrichers.All
      }
      is Enrichers.JobPreConso -> {
        EnrichService.Enrichers.JobPreConso
      }
      is Enrichers.FromSet -> {
        EnrichService.Enrichers.EnricherSet(
          enrichers_enrichers.set
        )
      }
    }

    val validations_validations = payload.options.validations

    // Each FromSet entry becomes a ValidationId built from its type and name; toSet collapses
    // entries whose ValidationId values are equal, e.g. two identical type/name pairs yield one.
    val validations: ValidateService.Validations = when(val validations_validations = validations_validations) {
      is Validations.All -> {
        ValidateService.Validations.All
      }
      is Validations.JobPreConso -> {
        ValidateService.Validations.JobPreConso
      }
      is Validations.FromSet -> {
        ValidateService.Validations.ValidationSet(
          validations_validations.set.map {
            ValidationId.create(
              it.validationType,
              it.validationName
            )
          }.toSet()
        )
      }
    }

    val queryPotentialMatchesRules_queryPotentialMatchesRules = payload.options.queryPotentialMatchesRules

    // Match rules have only All and FromSet variants; there is no JobPreConso case here, unlike
    // enrichers and validations.
    val queryPotentialMatchesRules: MatchService.MatchRules = when(val queryPotentialMatchesRules_queryPotentialMatchesRules = queryPotentialMatchesRules_queryPotentialMatchesRules) {
      is MatchRules.All -> {
        MatchService.MatchRules.All
      }
      is MatchRules.FromSet -> {
        MatchService.MatchRules.MatchRuleSet(
          queryPotentialMatchesRules_queryPotentialMatchesRules.set
        )
      }
    }

    val queryPotentialMatchesHighestScoreOnly =
      payload.options.queryPotentialMatchesHighestScoreOnly

    val queryPotentialMatchesBaseExpressions =
      payload.options.queryPotentialMatchesBaseExpressions

    val queryPotentialMatchesExpressions =
      payload.options.queryPotentialMatchesExpressions

    // Base expressions pass through unchanged; only the aliased expressions are wrapped by
    // AliasedExpressionSet.from.
    val transformedQueryPotentialMatchesBaseExpressions =
      queryPotentialMatchesBaseExpressions

    val transformedQueryPotentialMatchesExpressions =
      AliasedExpressionSet.from(queryPotentialMatchesExpressions)

    // Both expression sets are combined into one QueryExpressionSet, which the certification
    // options carry for the potential-match query.
    val queryExpressionSet = QueryExpressionSet.builder()
      .baseExpressionSet(transformedQueryPotentialMatchesBaseExpressions)
      .aliasedExpressionSet(transformedQueryPotentialMatchesExpressions)
      .build()

    val options = DataCertificationService.RecordCertificationOptions(
      enrichers,
      validations,
      queryPotentialMatchesRules,
      queryPotentialMatchesHighestScoreOnly,
      queryExpressionSet
    )

    // The Accept-Language header may be null; it is handed as is to locale(), which produces the
    // locale for this call.
    val certificationResult = dataCertificationService.certifyRecord(
      dataLocationName,
      record1,
      options,
      locale(acceptLanguagesHeader)
    )

    // With returnEnrichedRecord false, the response carries no record data even though enrichment
    // still ran.
    val data = if (payload.options.returnEnrichedRecord) {
      RecordData.fromMap(certificationResult.enrichedRecord)
    } else {
      null
    }

    // Each failed validation splits its ValidationId back into constraint type and name, keeping
    // the error message.
    val failedValidations = certificationResult.failedValidations.map {
      RecordCertificationResult.FailedValidation(
        it.validationId.constraintType(),
        it.validationId.constraintName(),
        it.errorMessage
      )
    }

    val certificationSteps_certificationSteps = certificationResult.certificationSteps

    // Enrichers and match rules are copied as returned; only validations are converted, and toSet
    // removes duplicate type/name pairs.
    val certificationSteps = RecordCertificationResult.CertificationSteps (
      enrichers = certificationSteps_certificationSteps.enrichers,
      validations = certificationSteps_certificationSteps.validations.map {
        RecordCertificationResult.CertificationSteps.Validation(
          it.constraintType(),
          it.constraintName()
        )
      }.toSet(),
      matchRules = certificationSteps_certificationSteps.matchRules
    )

    // The safe call keeps a null match list null in the response rather than turning it into an
    // empty list.
    val potentialMatches = certificationResult.potentialMatches?.map {
      RecordCertificationResult.MatchedRecord(
        matchRuleName = it.matchRuleName,
        matchScore = it
          .matchScore,
        matchedRecordLocation = it.matchedRecordLocation,
        matchedRecordId = it.matchedRecordId,
        matchedRecordData = RecordData.fromMap(it.matchedRecordData)
      )
    }

    return RecordCertificationResult(
      data,
      failedValidations,
      certificationSteps,
      potentialMatches
    )
  }

  /**
   * Basic entities are read through SA4L, all others through SD4L; the result is only used to
   * build the data access context above.
   */
  private fun entityLandingView(dataLocationName: DataLocationName, entityName: EntityName) =
    if (dataModelService.isBasicEntity(dataLocationName, entityName)) {
      DataAccessViewType.SA4L
    } else {
      DataAccessViewType.SD4L
    }
}
