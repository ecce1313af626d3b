package com.drarara.mdm.dataui.domain.doc.model

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.EntityType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.runtime.model.common.IAttribute
import com.drarara.mdm.runtime.model.logical.ActionSet
import com.drarara.mdm.runtime.model.logical.CollectionView
import com.drarara.mdm.runtime.model.logical.DisplayCard
import com.drarara.mdm.runtime.model.logical.DupsManager
import com.drarara.mdm.runtime.model.logical.Form
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView
import com.drarara.mdm.runtime.model.logical.ICheckConstraint
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IDTDataValidation
import com.drarara.mdm.runtime.model.logical.IEnricher
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IEntityAttribute
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.IPKAttribute
import com.drarara.mdm.runtime.model.logical.IPluginValidator
import com.drarara.mdm.runtime.model.logical.IReference
import com.drarara.mdm.runtime.model.logical.ISearchForm
import com.drarara.mdm.runtime.model.logical.IUniqueKey
import com.drarara.mdm.runtime.model.logical.MatchingBehavior
import com.drarara.mdm.runtime.model.logical.SemQLMatcher
import com.drarara.mdm.runtime.model.logical.Stepper
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet

import java.util.NoSuchElementException
import java.util.Optional

/**
 * Entity model for doc
 */
class DEntity private constructor(
    private val entity: IEntity,
    val dAttributes: List<DAttribute>,
    visibleValidations: List<IDTDataValidation>?,
    visibleEnrichers: List<IEnricher>?
) : IEntity {
    /**
     * Null filters leave every validation and enricher of the wrapped entity visible.
     */
    constructor(entity: IEntity, dAttributes: List<DAttribute>) : this(entity, dAttributes, null, null)

    /**
     * If two DAttributes share a name, associateBy keeps the last one, so lookups return that one.
     */
    private val dAttributesByName = dAttributes.associateBy { it.name() }
    /**
     * Starts from all of the wrapped entity's validations; the init block may only remove ids from
     * this list. If several validations share an id, they are shown or hidden together.
     */
    private val visibleValidationIds = entity.validations.map { it.validationId }.toMutableList()
    private val visibleEnricherNames = entity.enrichers.map { it.name }.toMutableList()

    init {
        if (visibleValidations != null) {
            // Only ids found in the supplied list stay visible. The returned objects themselves
            // are discarded: getValidations always serves the wrapped entity's instances, so a
            // mapper can hide a validation but never replace or add one.
            visibleValidationIds.removeIf { !visibleValidations.map { it.validationId }.contains(it) }
        }

        if (visibleEnrichers != null) {
            // Same narrowing by enricher name. A name absent from the wrapped entity can never
            // become visible.
            visibleEnricherNames.removeIf { !visibleEnrichers.map { it.name }.contains(it) }
        }
    }

    fun filterAttributes(predicate: (DAttribute) -> Boolean) : DEntity {
        // Goes through the public constructor, so the new instance shows every validation and
        // enricher again. Any earlier mapNotNull narrowing is not carried over.
        return DEntity(entity, dAttributes.filter(predicate))
    }

    fun mapAttributes(mapper: (DAttribute) -> DAttribute) : DEntity {
        // Resets validation and enricher visibility to all, just as filterAttributes does.
        return DEntity(entity, dAttributes.map(mapper))
    }

    fun mapNotNullValidations(mapper: (IDTDataValidation) -> IDTDataValidation?) : DEntity {
        // Passes the current visible enrichers along so the enricher filter survives. Chained
        // calls therefore only narrow visibility.
        return DEntity(entity, dAttributes, validations.mapNotNull(mapper), enrichers)
    }

    fun mapNotNullEnrichers(mapper: (IEnricher) -> IEnricher?) : DEntity {
        // Passes the current visible validations along so the validation filter survives.
        return DEntity(entity, dAttributes, validations, enrichers.mapNotNull(mapper))
    }

    /**
     * Returns one entity attribute by its name. Throws if no such attribute is found.
     *
     * @param name the name of attribute to retrieve.
     * @return the attribute with that name.
     * @throws java.util.NoSuchElementException if no attribute exists with that name.
     */
    fun getDAttribute(name: String): DAttribute {
        // The lookup goes only through dAttributes. It reflects filterAttributes and
        // mapAttributes, unlike getAttribute, which asks the wrapped entity.
        return dAttributesByName[name] ?: throw NoSuchElementException("$name: no such attribute in entity ${getName()}")
    }

    /**
     * Returns one entity attribute by its descriptor. Throws if no such attribute is found.
     *
     * @param attribute the attribute to retrieve.
     * @return the entity attribute (the search is performed on the name).
     * @throws java.util.NoSuchElementException if no attribute exists with that name.
     */
    fun getDAttribute(attribute: IAttribute): DAttribute {
        // Complex atomic attributes are keyed as "complex.atomic". For example, atomic "City"
        // inside complex "Address" is looked up as "Address.City".
        val attributeFullName: String =
                if (attribute is IComplexAtomicAttribute) "${attribute.complexAttribute.name}.${attribute.name}" else attribute.name
        return getDAttribute(attributeFullName)
    }

    override fun getValidations(): List<IDTDataValidation> {
        // Keeps the wrapped entity's order, not the order of any list given to
        // mapNotNullValidations.
        return entity.validations.filter { visibleValidationIds.contains(it.validationId) }
    }

    override fun getEnrichers(): List<IEnricher> {
        // Keeps the wrapped entity's order, not the order of any list given to
        // mapNotNullEnrichers.
        return entity.enrichers.filter { visibleEnricherNames.contains(it.name) }
    }

    @Deprecated("Deprecated in Java")
    override fun getModel(): IModel? {
        return entity.model
    }

    override fun getName(): String {
        return entity.name
    }

    override fun getPhysicalName(): String {
        return entity.physicalName
    }

    override fun getPKAttribute(): IPKAttribute {
        return entity.pkAttribute
    }

    override fun getDeclaredAttributes(): MutableList<IEntityAttribute>? {
        return entity.declaredAttributes
    }

    override fun getDeclaredAttribute(p0: String?): IEntityAttribute? {
        return entity.getDeclaredAttribute(p0)
    }

    /**
     * Delegates to the wrapped entity, so filterAttributes and mapAttributes do not change this
     * result.
     */
    override fun getAttributes(): MutableList<IEntityAttribute> {
        return entity.attributes
    }

    override fun getAttribute(p0: String?): IEntityAttribute? {
        return entity.getAttribute(p0)
    }

    override fun getAllAttributesForPhysicalStorage(): MutableList<IEntityAttribute>? {
        return entity.allAttributesForPhysicalStorage
    }

    override fun getSuperEntity(): IEntity? {
        return entity.superEntity
    }

    override fun getAllSubEntities(): MutableList<IEntity>? {
        return entity.allSubEntities
    }

    override fun isSubEntityOf(p0: IEntity?): Boolean {
        return entity.isSubEntityOf(p0)
    }

    override fun isI18ned(): Boolean {
        return entity.isI18ned
    }

    override fun getReferencingRefs(): MutableList<IReference>? {
        return entity.referencingRefs
    }

    override fun getReferencingRef(p0: String?): IReference? {
        return entity.getReferencingRef(p0)
    }

    override fun getReferencingRefByFromRole(p0: String?): IReference? {
        return entity.getReferencingRefByFromRole(p0)
    }

    override fun getReferencedRefs(): MutableList<IReference>? {
        return entity.referencedRefs
    }

    override fun getReferencedRef(p0: String?): IReference? {
        return entity.getReferencedRef(p0)
    }

    override fun getCheckConstraints(): MutableList<ICheckConstraint>? {
        return entity.checkConstraints
    }

    override fun getCheckConstraint(p0: String?): ICheckConstraint? {
        return entity.getCheckConstraint(p0)
    }

    override fun getUniqueKeys(): MutableList<IUniqueKey>? {
        return entity.uniqueKeys
    }

    override fun getUniqueKey(p0: String?): IUniqueKey? {
        return entity.getUniqueKey(p0)
    }

    /**
     * Bypasses the visibility filter: an enricher hidden from getEnrichers is still returned here.
     */
    override fun getEnricher(p0: String?): IEnricher? {
        return entity.getEnricher(p0)
    }

    override fun getMatcher(): SemQLMatcher? {
        return entity.matcher
    }

    override fun getPluginValidators(): MutableList<IPluginValidator>? {
        return entity.pluginValidators
    }

    override fun getPluginValidator(p0: String?): IPluginValidator? {
        return entity.getPluginValidator(p0)
    }

    override fun getCollectionViews(): MutableList<CollectionView> {
        return entity.collectionViews
    }

    override fun getCollectionView(p0: String?): CollectionView? {
        return entity.getCollectionView(p0)
    }

    override fun getDefaultForm(): Form? {
        return entity.defaultForm
    }

    override fun getForms(): MutableList<Form> {
        return entity.forms
    }

    override fun getForm(p0: String?): Form? {
        return entity.getForm(p0)
    }

    override fun getSearchForms(): MutableCollection<ISearchForm>? {
        return entity.searchForms
    }

    override fun getSearchForm(p0: String?): ISearchForm? {
        return entity.getSearchForm(p0)
    }

    override fun getMatchingBehavior(): MatchingBehavior? {
        return entity.matchingBehavior
    }

    override fun getEntityType(): EntityType {
        return entity.entityType
    }

    @Deprecated("Deprecated in Java")
    override fun isFuzzy(): Boolean {
        return entity.isFuzzy
    }

    override fun isFuzzyMatched(): Boolean {
        return entity.isFuzzyMatched
    }

    override fun isIdMatched(): Boolean {
        return entity.isIdMatched
    }

    override fun isBasic(): Boolean {
        return entity.isBasic
    }

    override fun isMultiPub(): Boolean {
        return entity.isMultiPub
    }

    override fun getBaseEntity(): IEntity? {
        return entity.baseEntity
    }

    override fun isPartOfInheritance(): Boolean {
        return entity.isPartOfInheritance
    }

    /**
     * Bypasses the visibility filter: a validation hidden from getValidations is still returned
     * here.
     */
    override fun getValidation(p0: String?, p1: String?): IDTDataValidation? {
        return entity.getValidation(p0, p1)
    }

    /**
     * Bypasses the visibility filter in the same way as the name-based overload.
     */
    override fun getValidation(p0: ValidationId?): IDTDataValidation? {
        return entity.getValidation(p0)
    }

    override fun getDisplayCards(): MutableCollection<DisplayCard>? {
        return entity.displayCards
    }

    override fun getDisplayCard(p0: String?): DisplayCard? {
        return entity.getDisplayCard(p0)
    }

    override fun getDefaultDisplayCard(): DisplayCard? {
        return entity.defaultDisplayCard
    }

    override fun getDefaultCollection(): CollectionView? {
        return entity.defaultCollection
    }

    override fun getSteppers(): MutableList<Stepper>? {
        return entity.steppers
    }

    override fun getStepper(p0: String?): Stepper? {
        return entity.getStepper(p0)
    }

    override fun getActionSets(): MutableList<ActionSet>? {
        return entity.actionSets
    }

    override fun getActionSet(p0: String?): ActionSet? {
        return entity.getActionSet(p0)
    }

    override fun getDefaultActionSet(): Optional<ActionSet>? {
        return entity.defaultActionSet
    }

    override fun getEntityName(): EntityName {
        return entity.entityName
    }

    override fun isEnableDelete(): Boolean {
        return entity.isEnableDelete
    }

    override fun getIconUrl(): String? {
        return entity.iconUrl
    }

    override fun getSurvivorshipRuleSet(): SurvivorshipRuleSet? {
        return entity.survivorshipRuleSet
    }

    override fun getFuzzyLookupRules(): MutableCollection<FuzzyLookupRule>? {
        return entity.fuzzyLookupRules
    }

    override fun getAllBOViews(): MutableList<IBusinessObjectView>? {
        return entity.allBOViews
    }

    override fun getBOView(p0: String?): IBusinessObjectView? {
        return entity.getBOView(p0)
    }

    override fun getDupsManager(p0: String?): DupsManager? {
        return entity.getDupsManager(p0)
    }

    override fun getDupsManagers(): MutableList<DupsManager>? {
        return entity.dupsManagers
    }

    override fun isHistorizeGolden(): Boolean {
        return entity.isHistorizeGolden
    }

    override fun isHistorizeMaster(): Boolean {
        return entity.isHistorizeMaster
    }

    override val uniqueName: String
        get() = entity.uniqueName

    override val prefixedUniqueName: String
        get() = entity.prefixedUniqueName
}
