/*
 * Wraps an IEntity for documentation, adding its own list of DAttribute and narrower views of the
 * entity's validations and enrichers. The other overridden IEntity members pass straight to the
 * wrapped entity. Visibility is held as the validation IDs and enricher names kept from the
 * wrapped entity's lists, and getValidations and getEnrichers rebuild their lists from the wrapped
 * entity on every call. filterAttributes, mapAttributes, mapNotNullValidations and
 * mapNotNullEnrichers return a new DEntity over the same wrapped entity and leave this one
 * unchanged, so they can be chained.
 */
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
     * Passes null for both visibility lists, so every validation and enricher of the wrapped
     * entity is visible.
     */
    constructor(entity: IEntity, dAttributes: List<DAttribute>) : this(entity, dAttributes, null, null)

    /**
     * Keyed by each attribute's name(); if two DAttributes share a name, associateBy keeps the
     * later one.
     */
    private val dAttributesByName = dAttributes.associateBy { it.name() }
    /**
     * Starts with every validation ID of the wrapped entity, and the init block below prunes it.
     * Kotlin runs property initializers and init blocks in source order, so these lists must be
     * declared before the init block that edits them.
     */
    private val visibleValidationIds = entity.validations.map { it.validationId }.toMutableList()
    private val visibleEnricherNames = entity.enrichers.map { it.name }.toMutableList()

    init {
        if (visibleValidations != null) {
            // Null means no narrowing, while an empty list hides every validation. For example, if
            // the entity has IDs A, B and C and visibleValidations holds only B, the kept list
            // becomes [B]; an ID in visibleValidations that the entity lacks is never added.
            visibleValidationIds.removeIf { !visibleValidations.map { it.validationId }.contains(it) }
        }

        if (visibleEnrichers != null) {
            // Same pruning as for validations, but matched by enricher name instead of validation
            // ID.
            visibleEnricherNames.removeIf { !visibleEnrichers.map { it.name }.contains(it) }
        }
    }

    /**
     * Uses the two-argument constructor, so the copy shows all of the wrapped entity's validations
     * and enrichers again, even if this instance had narrowed them.
     */
    fun filterAttributes(predicate: (DAttribute) -> Boolean) : DEntity {
        return DEntity(entity, dAttributes.filter(predicate))
    }

    /**
     * Like filterAttributes, the copy's validation and enricher visibility is reset to the wrapped
     * entity's full lists.
     */
    fun mapAttributes(mapper: (DAttribute) -> DAttribute) : DEntity {
        return DEntity(entity, dAttributes.map(mapper))
    }

    /**
     * The mapper sees only the currently visible validations, and a null result hides that one.
     * Only the validationId of each returned object is kept, so getValidations on the copy still
     * returns the wrapped entity's own objects, not the mapper's. For example, with A and B
     * visible and a mapper returning null for B, only A stays visible. Passing the current
     * enrichers keeps the enricher narrowing.
     */
    fun mapNotNullValidations(mapper: (IDTDataValidation) -> IDTDataValidation?) : DEntity {
        return DEntity(entity, dAttributes, validations.mapNotNull(mapper), enrichers)
    }

    /**
     * Mirror of mapNotNullValidations: enrichers are matched by name, and the current validation
     * narrowing is passed through unchanged.
     */
    fun mapNotNullEnrichers(mapper: (IEnricher) -> IEnricher?) : DEntity {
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
        // Looks up the name map, so attributes removed by filterAttributes are not found here.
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
        // A complex atomic attribute is looked up by its qualified name; for example, complex
        // attribute Address with atomic attribute Street becomes "Address.Street".
        val attributeFullName: String =
                if (attribute is IComplexAtomicAttribute) "${attribute.complexAttribute.name}.${attribute.name}" else attribute.name
        return getDAttribute(attributeFullName)
    }

    override fun getValidations(): List<IDTDataValidation> {
        // The result keeps the wrapped entity's order and objects. The list is rebuilt on each
        // call, and IDs are checked by a linear contains on the kept list.
        return entity.validations.filter { visibleValidationIds.contains(it.validationId) }
    }

    override fun getEnrichers(): List<IEnricher> {
        // Matched by enricher name, keeping the wrapped entity's order.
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

    /**
     * The attribute members below return the wrapped entity's IEntityAttribute objects, so
     * filterAttributes and mapAttributes do not change them; only dAttributes and getDAttribute
     * reflect those.
     */
    override fun getDeclaredAttributes(): MutableList<IEntityAttribute>? {
        return entity.declaredAttributes
    }

    override fun getDeclaredAttribute(attributeName: String?): IEntityAttribute? {
        return entity.getDeclaredAttribute(attributeName)
    }

    override fun getAttributes(): MutableList<IEntityAttribute> {
        return entity.attributes
    }

    override fun getAttribute(attributeName: String?): IEntityAttribute? {
        return entity.getAttribute(attributeName)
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

    override fun isSubEntityOf(otherEntity: IEntity?): Boolean {
        return entity.isSubEntityOf(otherEntity)
    }

    override fun isI18ned(): Boolean {
        return entity.isI18ned
    }

    override fun getReferencingRefs(): MutableList<IReference>? {
        return entity.referencingRefs
    }

    override fun getReferencingRef(referenceName: String?): IReference? {
        return entity.getReferencingRef(referenceName)
    }

    override fun getReferencingRefByFromRole(fromRole: String?): IReference? {
        return entity.getReferencingRefByFromRole(fromRole)
    }

    override fun getReferencedRefs(): MutableList<IReference>? {
        return entity.referencedRefs
    }

    override fun getReferencedRef(referenceName: String?): IReference? {
        return entity.getReferencedRef(referenceName)
    }

    override fun getCheckConstraints(): MutableList<ICheckConstraint>? {
        return entity.checkConstraints
    }

    override fun getCheckConstraint(name: String?): ICheckConstraint? {
        return entity.getCheckConstraint(name)
    }

    override fun getUniqueKeys(): MutableList<IUniqueKey>? {
        return entity.uniqueKeys
    }

    override fun getUniqueKey(name: String?): IUniqueKey? {
        return entity.getUniqueKey(name)
    }

    /**
     * Delegates without the visibility filter, so an enricher hidden from getEnrichers can still
     * be returned by name.
     */
    override fun getEnricher(name: String?): IEnricher? {
        return entity.getEnricher(name)
    }

    override fun getMatcher(): SemQLMatcher? {
        return entity.matcher
    }

    override fun getPluginValidators(): MutableList<IPluginValidator>? {
        return entity.pluginValidators
    }

    override fun getPluginValidator(name: String?): IPluginValidator? {
        return entity.getPluginValidator(name)
    }

    override fun getCollectionViews(): MutableList<CollectionView> {
        return entity.collectionViews
    }

    override fun getCollectionView(name: String?): CollectionView? {
        return entity.getCollectionView(name)
    }

    override fun getDefaultForm(): Form? {
        return entity.defaultForm
    }

    override fun getForms(): MutableList<Form> {
        return entity.forms
    }

    override fun getForm(name: String?): Form? {
        return entity.getForm(name)
    }

    override fun getSearchForms(): MutableCollection<ISearchForm>? {
        return entity.searchForms
    }

    override fun getSearchForm(name: String?): ISearchForm? {
        return entity.getSearchForm(name)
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
     * Both getValidation overloads delegate without the visibility filter, so a validation hidden
     * from getValidations can still be found here.
     */
    override fun getValidation(constraintType: String?, constraintName: String?): IDTDataValidation? {
        return entity.getValidation(constraintType, constraintName)
    }

    override fun getValidation(validationId: ValidationId?): IDTDataValidation? {
        return entity.getValidation(validationId)
    }

    override fun getDisplayCards(): MutableCollection<DisplayCard>? {
        return entity.displayCards
    }

    override fun getDisplayCard(displayCardName: String?): DisplayCard? {
        return entity.getDisplayCard(displayCardName)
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

    override fun getStepper(name: String?): Stepper? {
        return entity.getStepper(name)
    }

    override fun getActionSets(): MutableList<ActionSet>? {
        return entity.actionSets
    }

    override fun getActionSet(name: String?): ActionSet? {
        return entity.getActionSet(name)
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

    override fun getBOView(name: String?): IBusinessObjectView? {
        return entity.getBOView(name)
    }

    override fun getDupsManager(name: String?): DupsManager? {
        return entity.getDupsManager(name)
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

    /**
     * Both name properties come from the wrapped entity, so copies made by the filter and map
     * methods report the same names.
     */
    override val uniqueName: String
        get() = entity.uniqueName

    override val prefixedUniqueName: String
        get() = entity.prefixedUniqueName
}
