/*
 * Holds one transition of a business view from its source node to a target node, with its display
 * options, visibility and hierarchy settings, filter and path. BOViewEntityImpl.addTransition
 * creates it with the source and name; every other value starts null or false and is filled in
 * through setters. getSelfOrEmbeddedCollectionTransitionPath resolves the path, reading it for
 * embedded collections from a collection of the source node's form instead of the transition's own
 * field.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.FormTabDisplay;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;
import com.drarara.mdm.runtime.model.logical.TransitionType;

/**
 * A transition of a business view, created by {@link BOViewEntityImpl#addTransition}.
 */
public class BOViewTransitionImpl implements IBOViewTransition {

	private final IBOViewEntity sourceBOViewEntity;
	private final String name;
	/**
	 * Null until setTargetBOViewEntity is called; the constructor only knows the source.
	 */
	private IBOViewEntity targetBOViewEntity;
	private boolean useCustomLabel;
	private TransitionType transitionType;
	private FormTabDisplay displayFormTabAs;
	private FormTabDisplay displayTransitionNodeAs;
	private String iconUrl;
	private String visibleAsFormTabCondition;
	private PropertyValueInterpreter enableHierarchyInterpreter;
	/**
	 * Holds either a condition string or the flag written as text by the boolean setter; the
	 * matching interpreter field is set separately and neither setter changes it.
	 */
	private String enableHierarchy;
	private PropertyValueInterpreter transitionVisibleInterpreter;
	/**
	 * Same pairing as enableHierarchy: a condition or a text flag, alongside
	 * transitionVisibleInterpreter.
	 */
	private String transitionVisible;
	private boolean expandHierarchyByDefault;
	private String filter;
	private String transitionPath;
	private String formCollection;

	BOViewTransitionImpl(IBOViewEntity pSourceBOViewEntity, String pName) {
		this.sourceBOViewEntity = pSourceBOViewEntity;
		this.name = pName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IBOViewEntity getSourceBOViewEntity() {
		return sourceBOViewEntity;
	}

	@Override
	public IBOViewEntity getTargetBOViewEntity() {
		return targetBOViewEntity;
	}

	public void setTargetBOViewEntity(IBOViewEntity pTargetBOViewEntity) {
		this.targetBOViewEntity = pTargetBOViewEntity;
	}

	@Override
	public boolean isUseCustomLabel() {
		return useCustomLabel;
	}

	public void setUseCustomLabel(boolean pUseCustomLabel) {
		this.useCustomLabel = pUseCustomLabel;
	}

	@Override
	public TransitionType getTransitionType() {
		return transitionType;
	}

	public void setTransitionType(TransitionType pTransitionType) {
		this.transitionType = pTransitionType;
	}

	@Override
	public FormTabDisplay getDisplayFormTabAs() {
		return displayFormTabAs;
	}

	public void setDisplayFormTabAs(FormTabDisplay pDisplayFormTabAs) {
		this.displayFormTabAs = pDisplayFormTabAs;
	}

	@Override
	public FormTabDisplay getDisplayTransitionNodeAs() {
		return displayTransitionNodeAs;
	}

	public void setDisplayTransitionNodeAs(FormTabDisplay pDisplayTransitionNodeAs) {
		this.displayTransitionNodeAs = pDisplayTransitionNodeAs;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String pIconUrl) {
		this.iconUrl = pIconUrl;
	}

	@Override
	public String getVisibleAsFormTabCondition() {
		return visibleAsFormTabCondition;
	}

	public void setVisibleAsFormTabCondition(String pCondition) {
		this.visibleAsFormTabCondition = pCondition;
	}

	@Override
	public PropertyValueInterpreter getEnableHierarchyInterpreter() {
		return enableHierarchyInterpreter;
	}

	public void setEnableHierarchyInterpreter(PropertyValueInterpreter pInterpreter) {
		this.enableHierarchyInterpreter = pInterpreter;
	}

	@Override
	public String getEnableHierarchy() {
		return enableHierarchy;
	}

	public void setEnableHierarchy(boolean pEnableHierarchy) {
		// Writes true as "1" and false as "0", so the getter returns a string just as it does for
		// a condition.
		this.enableHierarchy = pEnableHierarchy ? "1" : "0";
	}

	public void setEnableHierarchy(String pCondition) {
		this.enableHierarchy = pCondition;
	}

	@Override
	public PropertyValueInterpreter getTransitionVisibleInterpreter() {
		return transitionVisibleInterpreter;
	}

	public void setTransitionVisibleInterpreter(PropertyValueInterpreter pInterpreter) {
		this.transitionVisibleInterpreter = pInterpreter;
	}

	@Override
	public String getTransitionVisible() {
		return transitionVisible;
	}

	public void setTransitionVisible(boolean pTransitionVisible) {
		this.transitionVisible = pTransitionVisible ? "1" : "0";
	}

	public void setTransitionVisible(String pCondition) {
		this.transitionVisible = pCondition;
	}

	@Override
	public boolean isExpandHierarchyByDefault() {
		return expandHierarchyByDefault;
	}

	public void setExpandHierarchyByDefault(boolean pExpandHierarchyByDefault) {
		this.expandHierarchyByDefault = pExpandHierarchyByDefault;
	}

	@Override
	public String getFilter() {
		return filter;
	}

	public void setFilter(String pFilter) {
		this.filter = pFilter;
	}

	@Override
	public String getTransitionPath() {
		return transitionPath;
	}

	public void setTransitionPath(String pTransitionPath) {
		this.transitionPath = pTransitionPath;
	}

	@Override
	public String getFormCollection() {
		return formCollection;
	}

	/**
	 * Stores only the name of a form collection; it is looked up when the path is resolved.
	 */
	public void setFormCollection(String pFormCollectionName) {
		this.formCollection = pFormCollectionName;
	}

	@Override
	public String getSelfOrEmbeddedCollectionTransitionPath() {
		// Every type other than EMBEDDED_COLLECTION, including a null type, returns the
		// transition's own path.
		if (transitionType != TransitionType.EMBEDDED_COLLECTION) {
			return transitionPath;
		}
		// For an embedded collection the path comes from the collection of the source node's form
		// named by formCollection, so the source node must have a form by then, and null is
		// returned when no collection has that name. Example: with formCollection set to Lines and
		// a Lines collection whose path is P, the result is P, whatever transitionPath holds.
		final FormCollection collection = sourceBOViewEntity.getForm().getFormCollection(formCollection);
		return collection == null ? null : collection.getTransitionPath();
	}

	@Override
	public String getUniqueName() {
		// Extends the source node's unique name: node Sales.Main.Lines with transition ToItems
		// gives Sales.Main.Lines.ToItems.
		return sourceBOViewEntity.getUniqueName() + "." + name;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "BOViewTransition." + getUniqueName();
	}

	@Override
	public String toString() {
		return IBOViewTransition.class.getSimpleName() + " " + getUniqueName();
	}
}
