/*
 * Mutable configuration bean for an entity. Scalar fields cover data entry, deletion, golden and
 * master history, entity type, icon, physical table name, plural label and documentation. Many
 * owned lists hold attributes, constraints, action sets, views, cards, duplicate managers,
 * enrichers, forms, search forms, steppers, survivorship rules and keys, beside one optional
 * matcher and an optional parent entity. Each list starts empty and its getter returns the live
 * list, so callers add members in place, while setters replace references with no copy or check.
 * Only the parent entity carries @JsonIdentityReference, so it alone is always written as an id.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class Entity extends ModelElement {

	/**
	 * Data entry and deletion are allowed by default, and golden and master history are off.
	 */
	protected boolean dataEntryAllowed = true;
	protected String documentation;
	protected boolean enableDelete = true;
	/**
	 * Defaults to BASIC; the getter carries no nullability annotation, yet the setter stores null
	 * if given one.
	 */
	protected EntityType entityType = EntityType.BASIC;
	protected boolean historizeGolden = false;
	protected boolean historizeMaster = false;
	/**
	 * Non-null default icon path, so an entity with no icon set still returns a value here.
	 */
	protected String iconUrl = "images://mdi/book.svg";
	/**
	 * Null by default; nothing in this class derives it from the entity's name.
	 */
	protected String physicalTableName;
	protected String pluralLabel;
	/**
	 * Like every list below, this one starts empty, so a new entity has no members in any list.
	 */
	protected List<AbstractRowCheckConstraint> abstractRowCheckConstraints = new ArrayList<AbstractRowCheckConstraint>();
	protected List<ActionSet> actionSets = new ArrayList<ActionSet>();
	protected List<AtomicAttribute> atomicAttributes = new ArrayList<AtomicAttribute>();
	protected List<AttributeGroup> attributeGroups = new ArrayList<AttributeGroup>();
	protected List<BusinessObjectView> businessObjectViews = new ArrayList<BusinessObjectView>();
	/**
	 * Holds CollectionView objects despite the shorter field name; its accessors are
	 * getCollections and setCollections.
	 */
	protected List<CollectionView> collections = new ArrayList<CollectionView>();
	protected List<ComplexAttribute> complexAttributes = new ArrayList<ComplexAttribute>();
	protected List<DisplayCard> displayCards = new ArrayList<DisplayCard>();
	protected List<DupsManager> dupsManagers = new ArrayList<DupsManager>();
	protected List<AbstractEnricher> enrichers = new ArrayList<AbstractEnricher>();
	protected List<com.drarara.mdm.datahub.admin.model.Form> forms = new ArrayList<com.drarara.mdm.datahub.admin.model.Form>();
	/**
	 * A single optional matcher rather than a list; unlike the parent entity it has no
	 * id-reference annotation.
	 */
	protected AbstractMatcher matcher;
	/**
	 * Another Entity of the same class; the setter accepts any Entity, this one included.
	 */
	protected Entity parentEntity;
	/**
	 * Primary key attributes are held apart from the atomic and complex attribute lists.
	 */
	protected List<PKAttribute> pkAttributes = new ArrayList<PKAttribute>();
	protected List<SearchForm> searchForms = new ArrayList<SearchForm>();
	protected List<Stepper> steppers = new ArrayList<Stepper>();
	/**
	 * Survivorship rules are kept in list order, the order in which they were added.
	 */
	protected List<AbstractSurvivorshipRule> survivorshipRules = new ArrayList<AbstractSurvivorshipRule>();
	/**
	 * Same live-list rule as the other lists: changes through the getter change this entity.
	 */
	protected List<UniqueKey> uniqueKeys = new ArrayList<UniqueKey>();

	public boolean isDataEntryAllowed() {
		return this.dataEntryAllowed;
	}

	public void setDataEntryAllowed(boolean value) {
		this.dataEntryAllowed = value;
	}

	@Nullable
	public String getDocumentation() {
		return this.documentation;
	}

	public void setDocumentation(String value) {
		this.documentation = value;
	}

	public boolean isEnableDelete() {
		return this.enableDelete;
	}

	public void setEnableDelete(boolean value) {
		this.enableDelete = value;
	}

	/**
	 * Returns BASIC for a new entity unless the setter was called.
	 */
	public EntityType getEntityType() {
		return this.entityType;
	}

	public void setEntityType(EntityType value) {
		this.entityType = value;
	}

	public boolean isHistorizeGolden() {
		return this.historizeGolden;
	}

	public void setHistorizeGolden(boolean value) {
		this.historizeGolden = value;
	}

	public boolean isHistorizeMaster() {
		return this.historizeMaster;
	}

	public void setHistorizeMaster(boolean value) {
		this.historizeMaster = value;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public void setIconUrl(String value) {
		this.iconUrl = value;
	}

	@Nullable
	public String getPhysicalTableName() {
		return this.physicalTableName;
	}

	public void setPhysicalTableName(String value) {
		this.physicalTableName = value;
	}

	@Nullable
	public String getPluralLabel() {
		return this.pluralLabel;
	}

	public void setPluralLabel(String value) {
		this.pluralLabel = value;
	}

	public List<AbstractRowCheckConstraint> getAbstractRowCheckConstraints() {
		return this.abstractRowCheckConstraints;
	}

	public void setAbstractRowCheckConstraints(List<AbstractRowCheckConstraint> value) {
		this.abstractRowCheckConstraints = value;
	}

	public List<ActionSet> getActionSets() {
		return this.actionSets;
	}

	public void setActionSets(List<ActionSet> value) {
		this.actionSets = value;
	}

	public List<AtomicAttribute> getAtomicAttributes() {
		return this.atomicAttributes;
	}

	public void setAtomicAttributes(List<AtomicAttribute> value) {
		this.atomicAttributes = value;
	}

	public List<AttributeGroup> getAttributeGroups() {
		return this.attributeGroups;
	}

	public void setAttributeGroups(List<AttributeGroup> value) {
		this.attributeGroups = value;
	}

	public List<BusinessObjectView> getBusinessObjectViews() {
		return this.businessObjectViews;
	}

	public void setBusinessObjectViews(List<BusinessObjectView> value) {
		this.businessObjectViews = value;
	}

	public List<CollectionView> getCollections() {
		return this.collections;
	}

	public void setCollections(List<CollectionView> value) {
		this.collections = value;
	}

	public List<ComplexAttribute> getComplexAttributes() {
		return this.complexAttributes;
	}

	public void setComplexAttributes(List<ComplexAttribute> value) {
		this.complexAttributes = value;
	}

	public List<DisplayCard> getDisplayCards() {
		return this.displayCards;
	}

	public void setDisplayCards(List<DisplayCard> value) {
		this.displayCards = value;
	}

	public List<DupsManager> getDupsManagers() {
		return this.dupsManagers;
	}

	public void setDupsManagers(List<DupsManager> value) {
		this.dupsManagers = value;
	}

	public List<AbstractEnricher> getEnrichers() {
		return this.enrichers;
	}

	public void setEnrichers(List<AbstractEnricher> value) {
		this.enrichers = value;
	}

	public List<com.drarara.mdm.datahub.admin.model.Form> getForms() {
		return this.forms;
	}

	public void setForms(List<com.drarara.mdm.datahub.admin.model.Form> value) {
		this.forms = value;
	}

	/**
	 * Null by default, so a new entity has no matcher.
	 */
	@Nullable
	public AbstractMatcher getMatcher() {
		return this.matcher;
	}

	public void setMatcher(AbstractMatcher value) {
		this.matcher = value;
	}

	/**
	 * Written as the parent's id, so serializing an entity never nests the full parent, even when
	 * parents form a long chain.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public Entity getParentEntity() {
		return this.parentEntity;
	}

	public void setParentEntity(Entity value) {
		this.parentEntity = value;
	}

	public List<PKAttribute> getPkAttributes() {
		return this.pkAttributes;
	}

	public void setPkAttributes(List<PKAttribute> value) {
		this.pkAttributes = value;
	}

	public List<SearchForm> getSearchForms() {
		return this.searchForms;
	}

	public void setSearchForms(List<SearchForm> value) {
		this.searchForms = value;
	}

	public List<Stepper> getSteppers() {
		return this.steppers;
	}

	public void setSteppers(List<Stepper> value) {
		this.steppers = value;
	}

	public List<AbstractSurvivorshipRule> getSurvivorshipRules() {
		return this.survivorshipRules;
	}

	public void setSurvivorshipRules(List<AbstractSurvivorshipRule> value) {
		this.survivorshipRules = value;
	}

	public List<UniqueKey> getUniqueKeys() {
		return this.uniqueKeys;
	}

	public void setUniqueKeys(List<UniqueKey> value) {
		this.uniqueKeys = value;
	}
}
