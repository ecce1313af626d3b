/*
 * Converts a documentation-model entity (DEntity) and its application model into the REST API's
 * Entity description: attributes with nested children, forms, tables, match-and-merge settings,
 * survivorship rules, enrichers, validations and the diagrams that show the entity. apiEntity is
 * the public entry, and each section is built by a private extension or helper. SemQL expressions
 * met along the way go through crossRefBuilderService or semQLParserFactory, each call given the
 * data location dlocName. Most labels and documentation leave as message keys from
 * messageKeyFactory, while attribute labels, one-to-many role plural labels, plugin labels and
 * validation messages are resolved now for the locale in LocaleContextHolder. Unreadable
 * attributes keep name, type and label but lose documentation, physical name and survivorship
 * details, and unsupported enricher, validation or attribute types are logged and mapped to
 * Unknown placeholders rather than failing the whole entity.
 */
package com.drarara.mdm.dataui.restapi.doc.bridge

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModel
import com.drarara.mdm.dataui.domain.doc.model.AttrDocMetadata
import com.drarara.mdm.dataui.domain.doc.model.DAttribute
import com.drarara.mdm.dataui.domain.doc.model.DEntity
import com.drarara.mdm.dataui.infra.doc.SemQLAttributeUtils
import com.drarara.mdm.dataui.infra.doc.SemQLCrossRefBuilderService
import com.drarara.mdm.dataui.infra.doc.SemQLParserFactory
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.doc.Api.Entity
import com.drarara.mdm.dataui.restapi.doc.Api.Entity.MatchAndMerge
import com.drarara.mdm.dataui.restapi.doc.Api.ObjectRef.AttributeRef
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltInLabelProvider
import com.drarara.mdm.runtime.model.common.DataTypeInfo
import com.drarara.mdm.runtime.model.common.IAttribute
import com.drarara.mdm.runtime.model.common.IColumnAttribute
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality
import com.drarara.mdm.runtime.model.logical.CollectionView
import com.drarara.mdm.runtime.model.logical.DisplayCard
import com.drarara.mdm.runtime.model.logical.EnricherType
import com.drarara.mdm.runtime.model.logical.Form
import com.drarara.mdm.runtime.model.logical.FormField
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.ICheckValidation
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAttribute
import com.drarara.mdm.runtime.model.logical.IDTDataValidation
import com.drarara.mdm.runtime.model.logical.IDupsDetectionValidation
import com.drarara.mdm.runtime.model.logical.IEnricher
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation
import com.drarara.mdm.runtime.model.logical.ILovValidation
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation
import com.drarara.mdm.runtime.model.logical.IPKAttribute
import com.drarara.mdm.runtime.model.logical.IPluginEnricher
import com.drarara.mdm.runtime.model.logical.IPluginValidation
import com.drarara.mdm.runtime.model.logical.IReference
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule
import com.drarara.mdm.runtime.model.logical.TableColumn
import com.drarara.mdm.runtime.model.logical.TableInfo
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule
import com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet
import com.drarara.platform.language.semql.parsing.SemQLParser
import org.slf4j.LoggerFactory

/**
 * Holds no per-entity state: every call to apiEntity works only from its arguments and the
 * injected services, so one instance can describe many entities. The built-in registry and
 * built-in label provider are only used to build attributeLabelProvider and are not kept as
 * fields.
 */
class EntityBridge(
    builtInMetadataRegistry: IBuiltInMetadataRegistry,
    builtInLabelProvider: BuiltInLabelProvider,
    private val labelProvider: IModelLabelProvider,
    private val pluginLabelProvider: PluginLabelProvider,
    private val messageKeyFactory: MessageKeyFactory,
    private val messageSource: MessageSource,
    private val crossRefBuilderService: SemQLCrossRefBuilderService,
    private val semQLParserFactory: SemQLParserFactory,
    private val dlocName: DataLocationName
) {

    companion object {
        /**
         * Expertise level reported for attributes that are not readable, so that a hidden
         * attribute does not reveal its real level.
         */
        private val defaultExpertiseLevel = AttrDocMetadata.ExpertiseLevel.HIDDEN.value
    }

    private val logger = LoggerFactory.getLogger(javaClass)

    /**
     * Resolves attribute labels and documentation to text for a given locale, which is why
     * toApiAttribute passes the current locale on each call.
     */
    private val attributeLabelProvider = DAttributeLabelProvider(messageSource, builtInMetadataRegistry, builtInLabelProvider, dlocName)

    /**
     * Public entry point; delegates to toApiEntity, which reads the application model only for
     * match-and-merge (publisher labels) and for the diagrams that contain the entity.
     */
    fun apiEntity(entity: DEntity, applicationDocModel: ApplicationDocModel): Entity =
        toApiEntity(entity, applicationDocModel)

    /**
     * Builds the Entity field by field; when the entity has no icon URL, the built-in domain icon
     * path is used. Only collection views that carry table info become tables, keyed by the view's
     * name.
     */
    private fun toApiEntity(entity: DEntity, applicationDocModel: ApplicationDocModel) =
        Entity(
            name = entity.name,
            type = entity.entityType.name,
            idAttributeLabel = entity.pkAttribute.labelKey,
            label = entity.labelKey,
            pluralLabel = entity.pluralLabelKey,
            icon = entity.iconUrl ?: "images://mdi/domain.svg",
            documentation = entity.documentationKey,
            physicalName = entity.physicalName,
            attributes = entity.buildApiAttributes(),
            matchAndMerge = entity.toApiMatchAndMerge(applicationDocModel),
            goldenHistoryEnabled = entity.isHistorizeGolden,
            masterHistoryEnabled = entity.isHistorizeMaster,
            deleteEnabled = entity.isEnableDelete,
            enrichers = entity.enrichers.map { it.toApiEnricher(entity) },
            validations = entity.validations.map { it.toApiValidation(entity) },
            diagrams = entity.involvedDiagrams(applicationDocModel),
            forms = entity.forms.associate { it.name to it.toApiForm(entity) },
            tables = entity.collectionViews.filter { it.tableInfo != null }
                .associate { cv ->
                    val tableInfo = cv.tableInfo!!
                    // The table map is keyed by collection view name, so two views with the same
                    // name would leave only the last one.
                    cv.name to
                            if (tableInfo.isShowDisplayCard) {
                                // The display card and its column label are passed together, which
                                // is what lets toApiTable rely on the label being present whenever
                                // a card is; if the view has no display card, the table still gets
                                // no display card column.
                                toApiTable(tableInfo, entity, cv.name, cv.displayCard, cv.displayCardColumnLabel)
                            } else {
                                // Without the display-card flag the defaults apply and the table
                                // carries only its columns.
                                toApiTable(tableInfo, entity, cv.name)
                            }
                }
        )

    /**
     * The when has no else branch, so it compiles only while it covers every DAttribute subtype; a
     * new subtype must be handled here and in mandatory and physicalName.
     */
    private fun DAttribute.dataType(): Entity.Attribute.DataType =
        when (this) {
            is DAttribute.DViewAttribute -> attribute().dataType()
            is DAttribute.DManyToOneReferenceNavigation -> attribute().dataType()
            is DAttribute.DOneToManyReferenceNavigation -> {
                // A one-to-many navigation is described from the referencing side: the reference's
                // from-entity is the entity that points back at this one.
                val reference = navigation().reference
                // Unlike the other fields, which stay message keys, the from-role plural label is
                // resolved to text now for the current locale.
                Entity.Attribute.DataType.Many(
                    reference.name,
                    reference.labelKey,
                    reference.fromRoleName,
                    messageSource.getMessage(reference.fromRolePluralLabel, LocaleContextHolder.getLocale()),
                    reference.toRoleLabel,
                    reference.fromEntity.name,
                    reference.fromEntity.pluralLabelKey
                )
            }
            is DAttribute.DLineageNavigation -> {
                // Lineage navigations report the other entity's plural label key for a to-many
                // link and its singular label key for a to-one link.
                when (navigation().cardinality) {
                    // A lineage navigation with no cardinality is treated as a broken model and
                    // throws IllegalStateException, failing the whole entity description.
                    null -> error("No cardinality for navigation ${this.name()}")
                    NavigationCardinality.TO_MANY -> Entity.Attribute.DataType.LineageMany(
                        navigation().view.entity.name,
                        navigation().view.entity.pluralLabelKey
                    )
                    NavigationCardinality.TO_ONE -> Entity.Attribute.DataType.LineageForeign(
                        navigation().view.entity.name,
                        navigation().view.entity.labelKey
                    )
                }
            }
        }

    /**
     * View attributes and many-to-one navigations take their mandatory flag from the model;
     * one-to-many and lineage navigations are never reported as mandatory.
     */
    private fun DAttribute.mandatory(): Boolean =
        when (this) {
            is DAttribute.DViewAttribute -> attribute().mandatory()
            is DAttribute.DManyToOneReferenceNavigation -> navigation().reference.isMandatory
            is DAttribute.DOneToManyReferenceNavigation -> false
            is DAttribute.DLineageNavigation -> false
        }

    /**
     * Only view attributes and many-to-one navigations map to a column; the other navigations have
     * no physical name.
     */
    private fun DAttribute.physicalName(): String? =
        when (this) {
            is DAttribute.DViewAttribute -> attribute().physicalName()
            is DAttribute.DManyToOneReferenceNavigation -> attribute().physicalName()
            is DAttribute.DOneToManyReferenceNavigation -> null
            is DAttribute.DLineageNavigation -> null
        }

    /**
     * @return [value] if this attribute is readable otherwise null
     */
    private fun <T> DAttribute.ifReadable(value: T): T? {
        // Used in toApiAttribute so that unreadable attributes expose no documentation, physical
        // name or survivorship rule; combined with ?:, a null result falls back to a default.
        return if (readable) {
            value
        } else {
            null
        }
    }

    /**
     * Name, label, group, data type and mandatory flag are always filled; expertise level,
     * documentation, physical name and survivorship rule depend on readability. nestedAttributes
     * stays null for attributes built as children, so only one level of nesting is produced.
     */
    private fun toApiAttribute(
        da: DAttribute,
        nestedAttributes: List<Entity.Attribute>? = null,
        survivorshipRule: SurvivorshipRule? = null
    ): Entity.Attribute = Entity.Attribute(
        name = da.name(),
        label = attributeLabelProvider.getLabel(da, LocaleContextHolder.getLocale()),
        expertiseLevel = da.ifReadable(da.docMetadata.expertiseLevel.value) ?: defaultExpertiseLevel,
        group = da.docMetadata.group,
        documentation = da.ifReadable(attributeLabelProvider.getDocumentation(da, LocaleContextHolder.getLocale())),
        dataType = da.dataType(),
        mandatory = da.mandatory(),
        physicalName = da.ifReadable(da.physicalName()),
        survivorshipRuleName = da.ifReadable(survivorshipRule?.name?.nameString()),
        survivorshipRuleLabel = da.ifReadable(survivorshipRule?.labelKey),
        nestedAttributes = nestedAttributes
    )

// IAttribute //

    private fun IAttribute.fullName() =
        if (this is IComplexAtomicAttribute) {
            "${complexAttribute.name}.${name}"
        } else {
            // Non-complex attributes keep their plain name; complex atomic attributes are prefixed
            // with their complex attribute, e.g. City inside Address gives Address.City.
            name
        }

    /**
     * Column attributes return their column name and foreign attributes the physical name of the
     * to-role; any other kind, complex included, has none.
     */
    private fun IAttribute.physicalName() =
        when (this) {
            is IColumnAttribute -> physicalName
            is IForeignAttribute -> toRolePhysicalName
            is IComplexAttribute -> null
            else -> null
        }

    /**
     * IPKAttribute is tested first, so a primary key counts as mandatory even if it would also
     * match IAtomicAttribute; foreign attributes inherit the mandatory flag of their reference.
     */
    private fun IAttribute.mandatory() =
        when (this) {
            is IPKAttribute -> true
            is IAtomicAttribute -> isMandatory
            is IComplexAttribute -> false
            is IForeignAttribute -> reference.isMandatory
            else -> false
        }

    /**
     * Order matters: an attribute that is both IPKAttribute and IColumnAttribute is reported as
     * PK. Types matched by no branch are logged and reported as Unknown instead of throwing.
     */
    private fun IAttribute.dataType(): Entity.Attribute.DataType =
        when (this) {
            is IPKAttribute -> Entity.Attribute.DataType.PK(
                logicalDataTypeName = logicalType.name,
                logicalDataTypeSuffix = logicalType.getSuffixPattern(length, precision, scale)
            )
            is IColumnAttribute -> dataType()
            is IComplexAttribute -> Entity.Attribute.DataType.Complex()
            is IForeignAttribute -> dataType()
            else -> unknownDataType(this.javaClass)
        }

    /**
     * Describes a foreign key from the reference's point of view: both role labels come from the
     * reference, while the referenced entity is the foreign attribute's own toEntity.
     */
    private fun IForeignAttribute.dataType() =
        with(reference) {
            // Inside with(reference), plain name and labelKey refer to the reference;
            // this@dataType is needed to reach the attribute's toEntity.
            Entity.Attribute.DataType.Foreign(
                referenceName = name,
                referenceLabel = labelKey,
                referencingRoleLabel = fromRoleLabel,
                referencedRoleLabel = toRoleLabel,
                referencedEntityName = this@dataType.toEntity.name,
                referencedEntityLabel = this@dataType.toEntity.labelKey
            )
        }

    /**
     * Branches are checked in order, so an attribute that has a list of values is reported as LOV
     * even if it also names a user-defined type.
     */
    private fun IColumnAttribute.dataType(): Entity.Attribute.DataType =
        when {
            // Only multi-valued LOVs carry the value separator used to split the stored value into
            // several codes.
            lov != null && isMultiValued -> Entity.Attribute.DataType.LOV(
                name = lov.name,
                label = lov.labelKey,
                multiValued = true,
                separator = valueSeparator
            )
            lov != null && !isMultiValued -> Entity.Attribute.DataType.LOV(
                name = lov.name,
                label = lov.labelKey,
                multiValued = false
            )
            // A user-defined type keeps its name as the label but also reports the underlying
            // logical type and its length, precision and scale suffix.
            userDefinedTypeName != null -> Entity.Attribute.DataType.UserDefined(
                label = userDefinedTypeName!!,
                logicalDataTypeName = logicalType.name,
                logicalDataTypeSuffix = logicalType.getSuffixPattern(length, precision, scale)
            )
            else -> Entity.Attribute.DataType.Atomic(
                logicalDataTypeName = logicalType.name,
                logicalDataTypeSuffix = logicalType.getSuffixPattern(length, precision, scale)
            )
        }

    /**
     * Logs instead of throwing so that one unrecognised attribute type yields an Unknown entry
     * rather than failing the whole entity.
     */
    private fun <T> unknownDataType(clazz: Class<T>): Entity.Attribute.DataType {
        logger.error("Cannot determine data type for $clazz")
        return Entity.Attribute.DataType.Unknown()
    }

// Attributes //

    private fun DEntity.buildApiAttributes(): List<Entity.Attribute> {

        // Build a list of attributes indexed by name
        val attributes = this.dAttributes.associateBy { it.name() }

        // Build a list of nested attributes indexed by the name of their parent
        val nestedAttributes = this.dAttributes.filter { it.docMetadata.parent != null }.groupBy { it.docMetadata.parent }

        // Check that all parents are defined
        nestedAttributes.keys.forEach {
            // A nested attribute whose parent is missing is only logged; since children are
            // emitted solely under a top-level parent, such attributes do not appear in the
            // result.
            if (!attributes.containsKey(it)) {
                logger.error("Parent attribute not found (${name}.${it})")
            }
        }

        // Also get all related survivorship rule for the attributes
        val attributesWithSurvivorshipRuleName = if (entityType.isMultiPub) {
            // Each attribute gets the first survivorship rule whose scope lists it, or null; e.g.
            // with R1 covering {A, B} and R2 covering {B, C}, B maps to R1 and D to null. The !!
            // relies on multi-publisher entities always having a survivorship rule set.
            attributes.keys.associateWith { attributeName ->
                survivorshipRuleSet!!.survivorshipRules.firstOrNull {
                    it.ruleScope.ruleAttributes.contains(attributeName)
                }
            }
        } else {
            // For other entity types the empty map makes every lookup below return null, so no
            // survivorship rule is shown.
            mapOf()
        }

        // Only return parent attributes to the client, by also filling their nested attributes
        return this.dAttributes.filter { it.docMetadata.parent == null }
            .map { parentAttr ->
                val parentAttrSurvivorshipRule = attributesWithSurvivorshipRuleName[parentAttr.name()]
                // Children of a child attribute are never emitted: nestedAttributes is filled only
                // for top-level attributes.
                toApiAttribute(
                    da = parentAttr,
                    nestedAttributes = nestedAttributes[parentAttr.name()]?.map {
                        // Nested attributes are matched to survivorship rules by their own name,
                        // independently of their parent.
                        val survivorshipRule = attributesWithSurvivorshipRuleName[it.name()]
                        toApiAttribute(it, survivorshipRule = survivorshipRule)
                    },
                    survivorshipRule = parentAttrSurvivorshipRule
                )
            }
    }

// Forms //

    private fun Form.toApiForm(entity: DEntity) = Entity.Form(
        name = name,
        fields = formFields.associate { it.name to it.toApiFormField(entity) }
    )

    /**
     * Parses the field's value expression and reads its inferred data type in one call; the data
     * type falls back to the field's declared type when none is inferred.
     */
    private fun FormField.toApiFormField(entity: DEntity): Entity.Form.Field {
        val (expression, dataTypeInfo) =
            crossRefBuilderService.parseFormFieldExpressionWithDataTypeInfo(
                dlocName,
                entity,
                valueExpression
            )
        return Entity.Form.Field(
            name = name,
            documentation = if (documentationInterpreter == PropertyValueInterpreter.LITERAL) {
                // A literal documentation fills documentation, a SemQL one fills
                // documentationExpression. Any other interpreter leaves both null.
                documentationKey
            } else {
                null
            },
            documentationExpression = if (documentationInterpreter == PropertyValueInterpreter.SEMQL) {
                documentationExpression
            } else {
                null
            },
            dataType = (dataTypeInfo ?: DataTypeInfo(this.valueDataType, null, null, null)).run {
                // The fallback DataTypeInfo has no length, precision or scale, so the suffix
                // pattern gets nulls for all three.
                Entity.Attribute.DataType.Atomic(logicalType.name, logicalType.getSuffixPattern(length, precision, scale))
            },
            expression = expression
        )
    }

// Tables //

    private fun toApiTable(
        tableInfo: TableInfo,
        entity: DEntity,
        collectionName: String,
        displayCard: DisplayCard? = null,
        displayCardColumnLabel: MessageKey? = null
    ) = Entity.Table(
        name = collectionName,
        displayCardColumn =
            if (displayCard != null) {
                // Avatar image value goes to exactly one of two fields: parsed as SemQL when its
                // interpreter is SEMQL, kept as a literal for any other interpreter, including
                // none.
                Entity.Table.DisplayCardColumn(
                    label = displayCardColumnLabel!!,
                    avatarLiteralExpression =
                        displayCard.avatarImageValue?.takeUnless { displayCard.avatarImageValueInterpreter == PropertyValueInterpreter.SEMQL },
                    avatarExpression =
                        displayCard.avatarImageValue?.takeIf { displayCard.avatarImageValueInterpreter == PropertyValueInterpreter.SEMQL }
                            ?.let {
                                // The avatar expression is parsed only when the value exists and
                                // is marked SemQL; otherwise avatarExpression stays null.
                                crossRefBuilderService.parseDisplayCardTableColumnExpression(
                                    dlocName,
                                    entity,
                                    it
                                )
                            },
                    primaryTextExpression = displayCard.primaryTextExpression?.let {
                        // Primary and secondary texts are always parsed as SemQL, with no
                        // interpreter check.
                        crossRefBuilderService.parseDisplayCardTableColumnExpression(
                            dlocName,
                            entity,
                            it
                        )
                    },
                    secondaryTextExpression = displayCard.secondaryTextExpression?.let {
                        crossRefBuilderService.parseDisplayCardTableColumnExpression(
                            dlocName,
                            entity,
                            it
                        )
                    }
                )
            } else {
                null
            },
        columns = tableInfo.tableColumns.associate { it.name to it.toApiTableColumn(entity) }
    )

    /**
     * Like form fields, but columns also carry a label, and only literal documentation is kept: a
     * SemQL documentation gives null and no expression is exposed.
     */
    private fun TableColumn.toApiTableColumn(entity: DEntity): Entity.Table.Column {
        val (expression, dataTypeInfo) =
            crossRefBuilderService.parseTableColumnExpressionWithDataTypeInfo(
                dlocName,
                entity,
                valueExpression
            )
        return Entity.Table.Column(
            name = name,
            label = labelKey,
            documentation = if (documentationInterpreter == PropertyValueInterpreter.LITERAL) {
                documentationKey
            } else {
                null
            },
            dataType = (dataTypeInfo ?: DataTypeInfo(this.valueDataType, null, null, null)).run {
                // When the expression yields no data type, the column's declared type is used
                // without length, precision or scale.
                Entity.Attribute.DataType.Atomic(logicalType.name, logicalType.getSuffixPattern(length, precision, scale))
            },
            expression = expression)
    }

// Match & Merge //

    private fun DEntity.toApiMatchAndMerge(applicationDocModel: ApplicationDocModel) =
        MatchAndMerge(
            matchRules = matcher?.matchRules?.map { it.toApiMatchRule(this) }?.sortedByDescending { it.score },
            merging = matcher?.let {
                // Merging settings exist only when the entity has a matcher; otherwise both
                // matchRules and merging are null.
                MatchAndMerge.Merging(
                    useTransitiveMatchScore = it.isUseTransitiveMatchScore,
                    useMultiIterationGrouping = it.isUseMultiIterationGrouping,
                    policy = MatchAndMerge.Merging.Policy(
                        mergeThresholdNewGroup = it.mergePolicy.mergeThresholdNewGroup,
                        mergeThresholdMergingUnconfirmed = it.mergePolicy.mergeThresholdMergingUnconfirmed,
                        mergeThresholdMergingConfirmed = it.mergePolicy.mergeThresholdMergingConfirmed,
                        mergeThresholdMergingConfirmedWithUnconfirmed = it.mergePolicy.mergeThresholdMergingConfirmedWithUnconfirmed,
                        mergeThresholdMergingUnconfirmedWithNewMasters = it.mergePolicy.mergeThresholdMergingUnconfirmedWithNewMasters,
                        mergeThresholdMergingConfirmedWithNewMasters = it.mergePolicy.mergeThresholdMergingConfirmedWithNewMasters,
                        mergeThresholdRemergingPreviouslySplit = it.mergePolicy.mergeThresholdRemergingPreviouslySplit
                    ),
                    autoConfirmThreshold = it.autoConfirmPolicy.autoConfirmThreshold,
                    autoConfirmSingletons = it.autoConfirmPolicy.isAutoConfirmSingletons
                )
            },
            survivorshipRules =
                if (entityType.isMultiPub) {
                    // Only multi-publisher entities report survivorship rules; the !! assumes they
                    // always have a rule set.
                    toApiSurvivorshipRules(survivorshipRuleSet!!, this, applicationDocModel)
                } else {
                    null
                }
        )

    /**
     * The optional match-on expression is parsed on its own and also passed as context to the
     * binning expressions and the condition, which are parsed even when it is null.
     */
    private fun SemQLMatchRule.toApiMatchRule(entity: DEntity) =
        MatchAndMerge.MatchRule(
            name = ruleName,
            label = labelKey,
            score = matchScore,
            documentation = documentationKey,
            matchOnExpression =
                matchOnExpression?.let {
                    crossRefBuilderService.parseMatchRuleMatchOnExpression(
                        dlocName,
                        entity,
                        it
                    )
                },
            binningExpressions = binningExpressions.map {
                // Binning expressions keep their order from the model, one parsed expression per
                // entry.
                crossRefBuilderService.parseMatchRuleBinningExpression(
                    dlocName,
                    entity,
                    matchOnExpression,
                    it
                )
            },
            condition =
                crossRefBuilderService.parseMatchRuleCondition(
                    dlocName,
                    entity,
                    matchOnExpression,
                    matchCondition
                )
        )

    /**
     * Returns the ID survivorship rule, if any, followed by the attribute rules in model order;
     * e.g. an ID rule plus two attribute rules gives three entries with the ID rule first.
     */
    private fun toApiSurvivorshipRules(
        survivorshipRuleSet: SurvivorshipRuleSet,
        entity: DEntity,
        applicationDocModel: ApplicationDocModel
    ): List<MatchAndMerge.SurvivorshipRule> =
        survivorshipRuleSet.run {
            idSurvivorshipRule.map {
                // it is an IdSurvivorshipRule here, so overload resolution picks the ID variant of
                // toApiSurvivorshipRule.
                listOf(
                    toApiSurvivorshipRule(it, entity, applicationDocModel)
                )
            }.orElse(emptyList()) +
                    survivorshipRules.map {
                        toApiSurvivorshipRule(it, entity, applicationDocModel)
                    }
        }

    /**
     * Preferred publishers are replaced by their label keys, keeping their order; a custom ranking
     * expression is parsed only when present.
     */
    private fun toApiConsolidationRule(
        consolidationRule: ConsolidationRule,
        entity: DEntity,
        applicationDocModel: ApplicationDocModel
    ): MatchAndMerge.SurvivorshipRule.ConsolidationRule {
        return MatchAndMerge.SurvivorshipRule.ConsolidationRule(
            strategy = consolidationRule.strategy.name,
            skipNulls = consolidationRule.isSkipNulls,
            preferredPublishers = consolidationRule.preferredPublihers.map {
                // Looks up each publisher in the application model; how a missing publisher is
                // handled depends on ApplicationDocModel.publisher.
                applicationDocModel.publisher(it).labelKey
            },
            customRankingExpression =
                consolidationRule.rankingExpression?.let {
                    crossRefBuilderService.parseConsolidationRankingExpression(dlocName, entity, it)
                }
        )
    }

    /**
     * Attribute survivorship rule: lists the attributes in its scope, adds a consolidation rule
     * only when the Optional holds one, and always reports the override strategy.
     */
    private fun toApiSurvivorshipRule(
        survivorshipRule: SurvivorshipRule,
        entity: DEntity,
        applicationDocModel: ApplicationDocModel
    ): MatchAndMerge.SurvivorshipRule =
        survivorshipRule.run {
            MatchAndMerge.SurvivorshipRule(
                name = name.nameString(),
                label = labelKey,
                documentation = documentationKey,
                attributes = ruleScope.ruleAttributes.toList(),
                consolidationRule = consolidationRule.orElse(null)?.let {
                    toApiConsolidationRule(
                        it,
                        entity,
                        applicationDocModel
                    )
                },
                overrideRule = MatchAndMerge.SurvivorshipRule.OverrideRule(
                    strategy = overrideRule.strategy.name
                )
            )
        }

    /**
     * ID survivorship rule: flagged with idSurvivorshipRule, always has a consolidation rule, and
     * reports neither scoped attributes nor an override rule.
     */
    private fun toApiSurvivorshipRule(
        survivorshipRule: IdSurvivorshipRule,
        entity: DEntity,
        applicationDocModel: ApplicationDocModel
    ): MatchAndMerge.SurvivorshipRule =
        survivorshipRule.run {
            MatchAndMerge.SurvivorshipRule(
                name = name.nameString(),
                label = labelKey,
                documentation = documentationKey,
                idSurvivorshipRule = true,
                consolidationRule = toApiConsolidationRule(
                    consolidationRule,
                    entity,
                    applicationDocModel
                )
            )
        }

// Enrichers //

    private fun IEnricher.toApiEnricher(entity: DEntity): Entity.Enricher =
        when (this) {
            is IPluginEnricher -> toApiEnricher(entity)
            is ISemQLEnricher -> toApiEnricher(entity)
            else -> {
                // Enrichers that are neither plugin nor SemQL keep their name and label but lose
                // all details.
                logger.error("${javaClass.name}: unsupported enricher type")
                Entity.Enricher.UnknownEnricher(name, labelKey)
            }
        }

    /**
     * Java plugin and REST client enrichers share the same model type and differ only by
     * enricherType; a missing type yields an UnknownEnricher.
     */
    private fun IPluginEnricher.toApiEnricher(entity: DEntity): Entity.Enricher =
        when (enricherType) {
            null -> {
                logger.error("Enricher type not specified for a Plugin enricher")
                Entity.Enricher.UnknownEnricher(name, labelKey)
            }
            EnricherType.JAVA_PLUGIN ->
                Entity.Enricher.PluginEnricher(
                    name = name,
                    label = labelKey,
                    pluginId = pluginID,
                    condition = condition?.let {
                        crossRefBuilderService.parseEnricherCondition(
                            dlocName,
                            entity,
                            it
                        )
                    },
                    parameters = params.associate {
                        // Parameters are keyed by their localized label rather than their name, so
                        // two parameters with the same label leave only the last value.
                        pluginLabelProvider.javaPluginEnricherParameterLabel(
                            pluginID,
                            it.name,
                            LocaleContextHolder.getLocale()
                        ) to
                                it.value
                    },
                    inputs = inputs.associate {
                        // Inputs map a localized input label to the parsed SemQL expression that
                        // feeds it.
                        pluginLabelProvider.javaPluginEnricherInputLabel(
                            pluginID,
                            it.inputName,
                            LocaleContextHolder.getLocale()
                        ) to
                                crossRefBuilderService.parseEnricherExpression(
                                    dlocName,
                                    entity,
                                    it.expression
                                )
                    },
                    outputsByAttributeName = outputs.filter {
                        try {
                            // Only outputs written to readable attributes are shown; getDAttribute
                            // throws NoSuchElementException for unknown names, which is treated as
                            // not readable so the output is dropped.
                            entity.getDAttribute(it.attributeName).readable
                        } catch (e: NoSuchElementException) {
                            false
                        }
                    }.associate {
                        // Result is keyed by target attribute name, with the plugin's localized
                        // output label as value.
                        it.attributeName to pluginLabelProvider.javaPluginEnricherOutputLabel(
                            pluginID,
                            it.outputName,
                            LocaleContextHolder.getLocale()
                        )
                    }
                )
            // REST client enrichers get their input and output labels without a locale argument,
            // unlike Java plugins.
            EnricherType.REST_CLIENT ->
                Entity.Enricher.RestEnricher(
                    name = name,
                    label = labelKey,
                    pluginId = pluginID,
                    condition = condition?.let {
                        crossRefBuilderService.parseEnricherCondition(
                            dlocName,
                            entity,
                            it
                        )
                    },
                    inputs = inputs.associate {
                        pluginLabelProvider.restClientEnricherInputLabel(pluginID, it.inputName) to
                                crossRefBuilderService.parseEnricherExpression(
                                    dlocName,
                                    entity,
                                    it.expression
                                )
                    },
                    outputsByAttributeName = outputs.filter {
                        // Same readability filter as for Java plugins: outputs to unknown or
                        // unreadable attributes are hidden.
                        try {
                            entity.getDAttribute(it.attributeName).readable
                        } catch (e: NoSuchElementException) {
                            false
                        }
                    }.associate {
                        it.attributeName to
                                pluginLabelProvider.restClientEnricherOutputLabel(pluginID, it.outputName)
                    }
                )
        }

    /**
     * Each expression is keyed by the attribute it fills; unlike plugin outputs, these are not
     * filtered by readability.
     */
    private fun ISemQLEnricher.toApiEnricher(entity: DEntity): Entity.Enricher.SemQLEnricher =
        Entity.Enricher.SemQLEnricher(
            name = name,
            label = labelKey,
            condition = condition?.let {
                crossRefBuilderService.parseEnricherCondition(
                    dlocName,
                    entity,
                    it
                )
            },
            expressionsByAttributeName = expressions.associate {
                // Two expressions targeting the same attribute would leave only the last one in
                // the map.
                it.attributeName to
                        crossRefBuilderService.parseEnricherExpression(dlocName, entity, it.expression)
            },
        )

// Validations //

    private fun IDTDataValidation.toApiValidation(entity: DEntity): Entity.Validation =
        when (this) {
            is IMandatoryValidation -> Entity.Validation.Mandatory(
                name = validationId.constraintName(),
                attributeName = attribute.fullName(),
                errorMessage = errorMessage()
            )
            is ILovValidation -> Entity.Validation.LOV(
                name = validationId.constraintName(),
                attributeName = attribute.fullName(),
                lovName = attribute.lov.name,
                lovLabel = attribute.lov.labelKey,
                errorMessage = errorMessage(),
            )
            is IForeignKeyValidation -> Entity.Validation.ForeignKey(
                name = validationId.constraintName(),
                attributeName = attribute.fullName(),
                referenceName = attribute.reference.name,
                referencedEntityName = attribute.reference.toEntity.name,
                referencedEntityLabel = attribute.reference.toEntity.labelKey,
                errorMessage = errorMessage(),
            )
            is IUniqueKeyValidation -> Entity.Validation.UniqueKey(
                name = validationId.constraintName(),
                label = uniqueKey.labelKey,
                inputAttributes = uniqueKey.attributes.map { AttributeRef(entity.name, it.fullName()) }.toSet(),
                errorMessage = errorMessage()
            )
            is IPluginValidation -> Entity.Validation.Plugin(
                name = validationId.constraintName(),
                label = pluginValidator.labelKey,
                pluginId = pluginValidator.pluginID,
                parameters = pluginValidator.params.associate {
                    // Validator parameters are keyed by their localized label, the same way as
                    // enricher parameters.
                    pluginLabelProvider.javaPluginValidatorParameterLabel(
                        pluginValidator.pluginID,
                        it.name,
                        LocaleContextHolder.getLocale()
                    ) to it.value
                },
                inputs = pluginValidator.inputs.associate {
                    // Each input is parsed with parseValidatorExpression for display;
                    // inputAttributes below parses the same expressions again to find the
                    // attributes they read.
                    pluginLabelProvider.javaPluginValidatorInputLabel(
                        pluginValidator.pluginID,
                        it.inputName,
                        LocaleContextHolder.getLocale()
                    ) to
                            crossRefBuilderService.parseValidatorExpression(dlocName, entity, it.expression)
                },
                inputAttributes = pluginValidator.inputs.flatMap {
                    // Parses every input as a SemQL expression and collects the (entity view,
                    // attribute) pairs it references; flatMap plus toSet merges them so an
                    // attribute used by several inputs appears once.
                    semQLParserFactory.forValidatorInputExpression(dlocName, entity.name).run {
                        SemQLAttributeUtils.collectEntityViewAttributeNames(
                            parse(
                                it.expression,
                                SemQLParser.ElementType.EXPRESSION
                            )
                        )
                    }.map { AttributeRef(it.first.nameString(), it.second) }
                }.toSet(),
                errorMessage = errorMessage()
            )
            is ICheckValidation -> Entity.Validation.SemQL(
                name = validationId.constraintName(),
                label = checkConstraint.labelKey,
                condition = crossRefBuilderService.parseValidatorCondition(
                    dlocName,
                    entity,
                    checkConstraint.condition
                ),
                inputAttributes = semQLParserFactory.forValidatorInputExpression(dlocName, entity.name).run {
                    // Same attribute collection as for plugin validators, but the check constraint
                    // is parsed as a condition rather than an expression.
                    SemQLAttributeUtils.collectEntityViewAttributeNames(
                        parse(
                            checkConstraint.condition,
                            SemQLParser.ElementType.CONDITION
                        )
                    )
                }.map { AttributeRef(it.first.nameString(), it.second) }.toSet(),
                errorMessage = errorMessage()
            )
            is IDupsDetectionValidation -> Entity.Validation.DupsDetection(
                name = validationId.constraintName(),
                matcherDescription = entity.matcher!!.descriptionKey
            )
            else -> {
                // Unsupported validation types are logged and keep only their constraint name.
                logger.error("${javaClass.name}: unsupported validation type")
                Entity.Validation.Unknown(
                    name = validationId.constraintName()
                )
            }
        }

    /**
     * Returns the localized validation label for the current locale, resolved now rather than
     * passed as a key.
     */
    private fun IDTDataValidation.errorMessage() =
        labelProvider.getDataValidationLabel(this, LocaleContextHolder.getLocale())

// Diagrams //

    private fun DEntity.involvedDiagrams(applicationDocModel: ApplicationDocModel): Map<String, MessageKey> =
        applicationDocModel.diagrams.filter { dm ->
            dm.entityShapes.map { it.entity.name }.contains(this.name)
        }.associate { it.name to it.labelKey }

// I18n //

    private val IUniquelyNamed.documentationKey get() = messageKeyFactory.createDocumentationMessageKey(this)
    /**
     * These getters call messageKeyFactory on every access; nothing is cached.
     */
    private val IUniquelyNamed.labelKey get() = messageKeyFactory.createLabelMessageKey(this)
    private val IUniquelyNamed.pluralLabelKey get() = messageKeyFactory.createPluralLabelMessageKey(this)
    private val IUniquelyNamed.descriptionKey get() = messageKeyFactory.createDescriptionMessageKey(this)
    /**
     * Used by toApiEntity as the header label for a table's display card column.
     */
    private val CollectionView.displayCardColumnLabel get() = messageKeyFactory.createDisplayCardColumnLabelMessageKey(this)
    /**
     * The from-role and to-role keys describe the two ends of a reference and are used by both
     * many-to-one and one-to-many attribute types.
     */
    private val IReference.fromRoleLabel get() = messageKeyFactory.createReferenceFromRoleLabelMessageKey(this)
    /**
     * Resolved to text right away in the one-to-many data type, unlike the other role keys.
     */
    private val IReference.fromRolePluralLabel get() = messageKeyFactory.createReferenceFromRolePluralLabelMessageKey(this)
    private val IReference.toRoleLabel get() = messageKeyFactory.createReferenceToRoleLabelMessageKey(this)
}
