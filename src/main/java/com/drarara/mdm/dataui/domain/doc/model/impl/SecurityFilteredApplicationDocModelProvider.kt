/*
 * Wraps another documentation model provider and trims its model to what the current user's roles
 * may read, caching one trimmed model per data location, application and role set.
 * getApplicationDocModel reads the roles from the security context and asks a loading cache, whose
 * loader calls secure. secure fetches the unsecured model and the logical model, builds
 * authorizations, and returns the unsecured model unchanged for data admins. For everyone else it
 * copies the model with filtered diagrams, entities, references and LOVs. Invalidation clears the
 * wrapped provider's cache first, when it has one, and then this provider's entries for the same
 * data location.
 */
package com.drarara.mdm.dataui.domain.doc.model.impl

import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.backend.runtime.models.LogicalModelAuthorizationsProvider
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModel
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModelProvider
import com.drarara.mdm.dataui.domain.doc.model.CachingApplicationDocModelProvider
import com.drarara.mdm.dataui.domain.doc.model.DAttribute
import com.drarara.mdm.dataui.domain.doc.model.DEntity
import com.drarara.mdm.dataui.domain.doc.model.DModelDiagram
import com.drarara.mdm.dataui.infra.doc.SemQLAttributeUtils
import com.drarara.mdm.dataui.infra.doc.SemQLParserFactory
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.ICheckValidation
import com.drarara.mdm.runtime.model.logical.IDTDataValidation
import com.drarara.mdm.runtime.model.logical.IDupsDetectionValidation
import com.drarara.mdm.runtime.model.logical.IEnricher
import com.drarara.mdm.runtime.model.logical.IEntityAttribute
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation
import com.drarara.mdm.runtime.model.logical.ILov
import com.drarara.mdm.runtime.model.logical.ILovValidation
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.IPluginEnricher
import com.drarara.mdm.runtime.model.logical.IPluginValidation
import com.drarara.mdm.runtime.model.logical.IReference
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations
import com.drarara.platform.language.semql.parsing.SemQLParser
import org.slf4j.LoggerFactory

class SecurityFilteredApplicationDocModelProvider(
    private val unsecuredApplicationDocModelProvider: ApplicationDocModelProvider,
    private val logicalModelProvider: DataLocationLogicalModelProvider,
    private val semQLParserFactory: SemQLParserFactory
) : ApplicationDocModelProvider, CachingApplicationDocModelProvider {

    private val logger = LoggerFactory.getLogger(SecurityFilteredApplicationDocModelProvider::class.java)

    /**
     * Provider of the LogicalModelAuthorizations, with a default implementation that can be replaced.
     */
    var authorizationsProvider: LogicalModelAuthorizationsProvider = object : LogicalModelAuthorizationsProvider {
        // The default builds authorizations straight from the model and roles; replacing the
        // provider later does not touch models already cached, because the cache key does not
        // include it.
        override fun getLogicalModelAuthorizations(model: IModel, roles: Set<String>): LogicalModelAuthorizations {
            return LogicalModelAuthorizations.createLogicalModelAuthorizations(model, roles)
        }
    }

    /**
     * Equality covers all three fields and uses set equality for roles, so users with the same
     * role set share one entry whatever order their roles came in.
     */
    data class CacheKey(
        val dataLocationName: DataLocationName,
        val applicationName: ApplicationName,
        val roles: Set<String>
    )

    /**
     * The cache spec is read from the named system property, with a builder capped at 50 entries
     * passed as the default. Building with a CacheLoader gives a loading cache, so get computes
     * missing entries.
     */
    private val cache = SystemProperties
        .cacheBuilderSpecProperty("com.drarara.mdm.dataui.domain.doc.model.secured.cachespec",
            CacheBuilder.newBuilder().maximumSize(50L))
        .build(object : CacheLoader<CacheKey, ApplicationDocModel>() {
            // Runs only on a cache miss. An exception thrown outside secure's try block reaches
            // the caller of cache.get, wrapped by Guava, and no entry is stored for that key.
            override fun load(cacheKey: CacheKey): ApplicationDocModel {
                return secure(cacheKey.dataLocationName, cacheKey.applicationName, cacheKey.roles)
            }
        })

    override fun getApplicationDocModel(
        dataLocationName: DataLocationName,
        applicationName: ApplicationName
    ): ApplicationDocModel {
        // The roles come from the calling thread's security context, so this must run on a thread
        // that carries the user's context.
        val userRoles = SecurityContextHolder.getUserRoles()
        return cache.get(CacheKey(dataLocationName, applicationName, userRoles))
    }

    /**
     * The wrapped layer is cleared before the local one so that a reload triggered right after
     * local invalidation does not pick up the inner layer's stale model.
     */
    override fun invalidateApplicationDocModel(dataLocationName: DataLocationName) {
        // Make sure to clear the cache of the unprotected layer if required
        (unsecuredApplicationDocModelProvider as? CachingApplicationDocModelProvider)?.invalidateApplicationDocModel(dataLocationName)

        // Now clear local cache
        cache.invalidateAll(cache.asMap().keys.filter { it.dataLocationName == dataLocationName })
    }

    private fun secure(
        dataLocationName: DataLocationName,
        applicationName: ApplicationName,
        roles: Set<String>
    ): ApplicationDocModel {
        logger.debug("Applying security pass to documentation model (data location $dataLocationName and application $applicationName) for roles ${roles.joinToString(", ")}")

        // The unsecured model is fetched before the admin check, so data admins receive that same
        // model object and not a copy.
        val unsecureModel = unsecuredApplicationDocModelProvider.getApplicationDocModel(dataLocationName, applicationName)

        // We simply return the unsecured model if the current user is allowed to view everything.
        val logicalModel = logicalModelProvider.getLogicalModel(dataLocationName)
        // A missing logical model makes the non-null assertion throw here, outside the try block,
        // so the failure propagates to getApplicationDocModel instead of producing an empty model.
        val authorizations = authorizationsProvider.getLogicalModelAuthorizations(logicalModel!!, roles)
        if (authorizations.isDataAdmin) {
            return unsecureModel
        }

        // Every filter reads the unsecured lists; filterLovs gets the unsecured entities and
        // checks attribute grants itself, so it does not depend on the entity filtering.
        val model = try {
            unsecureModel.copy(
                diagrams = filterDiagrams(unsecureModel.diagrams, authorizations),
                entities = filterEntities(unsecureModel.entities, authorizations, authorizations.isAllowEnrichmentDocumentation, authorizations.isAllowDataQualityDocumentation, dataLocationName),
                references = filterReferences(unsecureModel.references, authorizations),
                lovs = filterLovs(unsecureModel.lovs, unsecureModel.entities, authorizations)
            )
        } catch (e: Exception) {
            // In case of error, we return an empty model.
            // An error is logged just below.
            logger.error("Unable to apply security to documentation model (data location $dataLocationName and application $applicationName) for roles ${roles.joinToString(", ")} because of the exception below. Providing an empty model instead.", e)
            // The empty model is a normal load result, so it stays cached for this key until
            // eviction or invalidation, and later calls do not retry.
            unsecureModel.toEmptyModel()
        }
        return model
    }

    private fun filterDiagrams(
        diagrams: List<DModelDiagram>,
        authorizations: LogicalModelAuthorizations
    ): List<DModelDiagram> {
        // Entity shapes are dropped when the entity is unreadable, and the remaining shapes lose
        // unreadable attributes through the isReadAuthorized extension below.
        return diagrams.mapNotNull { diagram ->

            val secureDiagram = diagram
                .filterEntities { entity -> authorizations.isReadAuthorized(entity) }
                .mapEntities { entity -> entity.filterAttributes { attribute -> attribute.isReadAuthorized(authorizations) } }

            // A diagram left with no entity shapes is removed entirely rather than shown empty.
            if (secureDiagram.entityShapes.isEmpty()) {
                logger.debug(" - removing diagram ${diagram.name} (empty)")
                null
            } else {
                secureDiagram
            }
        }
    }

    private fun filterEntities(
        entities: List<DEntity>,
        authorizations: LogicalModelAuthorizations,
        enrichmentDocAllowed: Boolean,
        dataQualityDocAllowed: Boolean,
        dataLocationName:DataLocationName): List<DEntity> {

        // The lookup is built from all entities, unreadable ones included, so SemQL inputs that
        // point at other entities still resolve. With duplicate entity names, toMap keeps the last
        // one.
        val entitiesByName = entities.map { it.entityName to it }.toMap()
        return entities
            .mapNotNull { entity ->
                if (!authorizations.isReadAuthorized(entity)) {
                    logger.debug(" - removing entity ${entity.name} (read access denied)")
                    return@mapNotNull null
                } else {
                    entity
                }
            }
            .map { entity ->
                entity.mapAttributes { attribute ->
                    if (!attribute.isReadAuthorized(authorizations)) {
                        logger.debug(" - marking attribute ${entity.name}.${attribute.name()} as hidden (read access denied)")
                        attribute.asNotReadable()
                    } else {
                        attribute
                    }
                }
            }
            .mapIf(!dataQualityDocAllowed) { entity ->
                logger.debug(" - removing all validations for entity ${entity.name} (documentation not allowed)")
                entity.mapNotNullValidations { null }
            }
            .map { entity ->
                entity.mapNotNullValidations { validation ->
                    if (validation is IDupsDetectionValidation) {
                        // We don't filter dups detection validations.

                        validation
                    } else {
                        // A parser is created for each non-dups validation, scoped to this data
                        // location and entity.
                        val semQLParser = semQLParserFactory.forValidatorInputExpression(dataLocationName, entity.name)
                        val readableInputs = inputAttributes(validation, entity, semQLParser, entitiesByName).filter { it.isReadAuthorized(authorizations) }

                        if (readableInputs.isEmpty()) {
                            logger.debug(" - removing validation ${entity.name}.${validation.validationId.constraintName()} (${validation.validationId.constraintType()}) (no input is readable)")
                            return@mapNotNullValidations null
                        } else {
                            validation
                        }
                    }
                }
            }
            .mapIf(!enrichmentDocAllowed) { entity ->
                logger.debug(" - removing all enrichers for entity ${entity.name} (documentation not allowed)")
                entity.mapNotNullEnrichers { null }
            }
            .map { entity ->
                entity.mapNotNullEnrichers { enricher ->
                    val readableOutputs = outputAttributes(enricher, entity).filter { it.isReadAuthorized(authorizations) }

                    if (readableOutputs.isEmpty()) {
                        logger.debug(" - removing enricher ${entity.name}.${enricher.name} (no output is readable)")
                        return@mapNotNullEnrichers null
                    } else {
                        enricher
                    }
                }
            }
    }

    private fun filterReferences(
        references: List<IReference>,
        authorizations: LogicalModelAuthorizations
    ): List<IReference> {
        // References are dropped when the target entity is unreadable, then when the foreign
        // attribute is unreadable. Both checks use the authorizations directly.
        return references
            .mapNotNull { reference ->
                if (!authorizations.isReadAuthorized(reference.toEntity)) {
                    logger.debug(" - removing reference ${reference.name} (read access denied for target entity ${reference.toEntity.name})")

                    null
                } else {
                    reference
                }
            }
            .mapNotNull { reference ->
                if (!authorizations.isReadAuthorized(reference.foreignAttribute)) {
                    logger.debug(" - removing reference ${reference.name} (read access denied for foreign attribute in entity ${reference.fromEntity.name})")

                    null
                } else {
                    reference
                }
            }
    }

    /**
     * Filters the provided LOVs, keeping only the ones used by at least one readable attribute.
     */
    private fun filterLovs(lovs: List<ILov>, entities: List<DEntity>, authorizations: LogicalModelAuthorizations): List<ILov> {
        // Matching uses equality between the attribute's lov and this LOV, and only atomic
        // attributes are considered. A LOV used by no attribute at all is also removed.
        return lovs.mapNotNull { lov ->
            // Try to find whether the LOV is used by at least one attribute, for which the current user has the read authorizations
            val usedByAuthorizedAttributes = entities.any { entity ->
                entity.attributes
                    .filterIsInstance<IAtomicAttribute>()
                    .any { attribute -> attribute.lov == lov && authorizations.isReadAuthorized(attribute) }
            }

            if (usedByAuthorizedAttributes) {
                lov
            } else {
                logger.debug(" - removing lov ${lov.name} (used only for attribute whose read access is denied)")
                null
            }
        }
    }

    /**
     * Maps each validation type to the attributes it reads, which are the inputs filterEntities
     * checks against the grants.
     */
    private fun inputAttributes(validation: IDTDataValidation, entity: DEntity, semQLParser: SemQLParser, entitiesByName: Map<EntityName, DEntity>): List<DAttribute> {
        return when (validation) {
            is IDupsDetectionValidation -> {
                // All attributes
                entity.dAttributes
            }
            is IForeignKeyValidation -> {
                listOf(entity.getDAttribute(validation.attribute))
            }
            is ILovValidation -> {
                listOf(entity.getDAttribute(validation.attribute))
            }
            is IMandatoryValidation -> {
                listOf(entity.getDAttribute(validation.attribute))
            }
            is IUniqueKeyValidation -> {
                validation.uniqueKey.attributes.map { entity.getDAttribute(it) }
            }
            is ICheckValidation -> {
                // The check condition is parsed as a SemQL condition. Each referenced entity and
                // attribute pair is resolved through entitiesByName, and an unknown entity throws
                // IllegalStateException, which secure turns into an empty model.
                val result = semQLParser.parse(validation.checkConstraint.condition, SemQLParser.ElementType.CONDITION)
                SemQLAttributeUtils.collectEntityViewAttributeNames(result)
                    .map { (entityName, attributeName) -> entitiesByName[entityName]?.getDAttribute(attributeName as String)
                        ?: throw IllegalStateException("$entityName: unknown entity") }
            }
            is IPluginValidation -> {
                // Input expressions of the plugin validator are parsed one by one, and their
                // attribute references are flattened into a single list.
                validation.pluginValidator.inputs.flatMap { input ->
                    val result = semQLParser.parse(input.expression, SemQLParser.ElementType.EXPRESSION)
                    SemQLAttributeUtils.collectEntityViewAttributeNames(result)
                        .map { (entityName, attributeName) -> entitiesByName[entityName]?.getDAttribute(attributeName as String)
                            ?: throw IllegalStateException("$entityName: unknown entity") }
                }
            }
            else -> {
                logger.error("${validation::class.simpleName}: this validation type is not supported by the security layer")
                // An empty list leaves no readable input, so filterEntities removes any validation
                // of an unsupported type.
                listOf()
            }
        }
    }

    /**
     * Returns the attributes an enricher writes. Plugin enrichers name them in their outputs and
     * SemQL enrichers in their expressions.
     */
    private fun outputAttributes(enricher: IEnricher, entity: DEntity): List<DAttribute> {
        return when (enricher) {
            is IPluginEnricher -> {
                enricher.outputs.map { output -> entity.getDAttribute(output.attributeName) }
            }
            is ISemQLEnricher -> {
                enricher.expressions.map { expression -> entity.getDAttribute(expression.attributeName) }
            }
            else -> {

                logger.error("${enricher::class.simpleName}: this enricher type is not supported by the security layer")
                // An empty list means no readable output, so an unsupported enricher type is
                // always removed from the documentation.
                listOf()
            }
        }
    }

    /**
     * Returns the same list instance when the condition is false, so the step costs nothing when
     * documentation is allowed.
     */
    private fun <T> List<T>.mapIf(condition: Boolean, mapper: (T) -> T): List<T> = if (condition) map(mapper) else this

    /**
     * Attributes of the model follow their grants; built-in attributes and lineage navigations follow their entity,
     * that is already readable here. One-to-many navigations need the referencing entity and its foreign attribute.
     */
    private fun DAttribute.isReadAuthorized(authorizations: LogicalModelAuthorizations): Boolean = when (this) {
        is DAttribute.DViewAttribute -> attribute().let { it !is IEntityAttribute && it !is IComplexAtomicAttribute || authorizations.isReadAuthorized(it) }
        is DAttribute.DManyToOneReferenceNavigation -> authorizations.isReadAuthorized(attribute())
        is DAttribute.DOneToManyReferenceNavigation -> navigation().reference.let { authorizations.isReadAuthorized(it.fromEntity) && authorizations.isReadAuthorized(it.foreignAttribute) }
        is DAttribute.DLineageNavigation -> true
    }
}
