/*
 * Exposes an entity of the logical model as pairs of list getters and single-item lookups, most of
 * which declare a NoSuch...Exception for an unknown name. A few lookups (by from role, by display
 * card name) declare none. Attributes come in two scopes: getAttributes includes inherited ones,
 * while the declared variants hold only the entity's own. Inheritance is reached through the
 * super, base and sub-entity getters and isSubEntityOf. The two default methods derive foreign
 * attributes from getAttributes alone, so any implementation that changes that list changes their
 * results too.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchActionSetException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchBOViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchCheckConstraintException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchCollectionViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchDupsManagerException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEnricherException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchFormViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginValidatorException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchReferenceException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchSearchFormException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchStepperException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchUniqueKeyException;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Optional;

/**
 * An entity of a logical model, with its attributes, references, validations, enrichers and the views the applications show its records in.
 */
public interface IEntity extends IUniquelyNamed {

	List<IEntityAttribute> getAllAttributesForPhysicalStorage();

	List<IEntity> getAllSubEntities();

	/**
	 * Searches the same scope as getAttributes, inherited attributes included;
	 * getDeclaredAttribute below only finds attributes that this entity declares itself.
	 */
	IEntityAttribute getAttribute(String pAttributeName) throws NoSuchAttributeException;

	List<IEntityAttribute> getAttributes();

	IEntity getBaseEntity();

	ICheckConstraint getCheckConstraint(String pName) throws NoSuchCheckConstraintException;

	List<ICheckConstraint> getCheckConstraints();

	IEntityAttribute getDeclaredAttribute(String pAttributeName) throws NoSuchAttributeException;

	List<IEntityAttribute> getDeclaredAttributes();

	IEnricher getEnricher(String pName) throws NoSuchEnricherException;

	List<IEnricher> getEnrichers();

	SemQLMatcher getMatcher();

	IModel getModel();

	String getName();

	String getPhysicalName();

	IPKAttribute getPKAttribute();

	IPluginValidator getPluginValidator(String pName) throws NoSuchPluginValidatorException;

	List<IPluginValidator> getPluginValidators();

	IReference getReferencedRef(String pReferenceName) throws NoSuchReferenceException;

	List<IReference> getReferencedRefs();

	IReference getReferencingRef(String pReferenceName) throws NoSuchReferenceException;

	/**
	 * Looks a reference up by its from role rather than its name and, unlike getReferencingRef,
	 * declares no exception for a miss.
	 */
	IReference getReferencingRefByFromRole(String pFromRole);

	List<IReference> getReferencingRefs();

	IEntity getSuperEntity();

	IUniqueKey getUniqueKey(String pName) throws NoSuchUniqueKeyException;

	List<IUniqueKey> getUniqueKeys();

	boolean isI18ned();

	ISearchForm getSearchForm(String name) throws NoSuchSearchFormException;

	Collection<ISearchForm> getSearchForms();

	boolean isPartOfInheritance();

	boolean isSubEntityOf(IEntity pOtherEntity);

	MatchingBehavior getMatchingBehavior();

	List<IDTDataValidation> getValidations();

	/**
	 * Finds one of the validations either by its constraint type string and name, or by a
	 * ValidationId. IDTDataValidation.getValidationId builds that id from the same pair, with
	 * "PLUG-IN" mapped to PLUGIN, so both paths can reach the same validation.
	 */
	IDTDataValidation getValidation(String pConstraintType, String pConstraintName) throws NoSuchConstraintException;

	IDTDataValidation getValidation(ValidationId validationId) throws NoSuchConstraintException;

	EntityType getEntityType();

	boolean isFuzzy();

	boolean isIdMatched();

	boolean isFuzzyMatched();

	boolean isBasic();

	boolean isMultiPub();

	Collection<DisplayCard> getDisplayCards();

	DisplayCard getDisplayCard(String displayCardName);

	DisplayCard getDefaultDisplayCard();

	Form getDefaultForm();

	CollectionView getDefaultCollection();

	List<Form> getForms();

	Form getForm(String pName) throws NoSuchFormViewException;

	List<CollectionView> getCollectionViews();

	CollectionView getCollectionView(String name) throws NoSuchCollectionViewException;

	List<Stepper> getSteppers();

	List<ActionSet> getActionSets();

	Stepper getStepper(String name) throws NoSuchStepperException;

	ActionSet getActionSet(String name) throws NoSuchActionSetException;

	/**
	 * Empty when the entity has no default action set; IBOViewEntity.getActionSetOrEntityDefault
	 * falls back to this one when a view entity has no action set of its own.
	 */
	Optional<ActionSet> getDefaultActionSet();

	EntityName getEntityName();

	boolean isEnableDelete();

	String getIconUrl();

	SurvivorshipRuleSet getSurvivorshipRuleSet();

	Collection<FuzzyLookupRule> getFuzzyLookupRules();

	List<IBusinessObjectView> getAllBOViews();

	IBusinessObjectView getBOView(String pName) throws NoSuchBOViewException;

	DupsManager getDupsManager(String name) throws NoSuchDupsManagerException;

	List<DupsManager> getDupsManagers();

	boolean isHistorizeGolden();

	boolean isHistorizeMaster();

	/**
	 * @return the foreign attributes among the entity's attributes, inherited ones included.
	 */
	default List<IForeignAttribute> getForeignAttributes() {
		// Keeps the attributes that are instances of IForeignAttribute, in the order of
		// getAttributes, and collects them into a new list on each call. An entity without
		// references gives an empty list, so changes made to the result never reach the entity.
		return getAttributes().stream().filter(IForeignAttribute.class::isInstance).map(IForeignAttribute.class::cast)
				.collect(Collectors.toList());
	}

	/**
	 * @return the foreign attributes that reference entities of the given type.
	 */
	default List<IForeignAttribute> getForeignAttributes(EntityType referencedEntityType) {
		// Follows each foreign attribute to its target entity and keeps the attribute when that
		// entity's type is the given one, compared by identity. For example, with one reference to
		// an entity of the given type and one to an entity of another type, only the first foreign
		// attribute is kept.
		return getForeignAttributes().stream()
				.filter(foreignAttribute -> foreignAttribute.getToEntity().getEntityType() == referencedEntityType)
				.collect(Collectors.toList());
	}
}
