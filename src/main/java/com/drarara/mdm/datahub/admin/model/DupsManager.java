/*
 * Mutable configuration bean for a duplicates manager. It holds checkout display and sorting
 * options, a master value picking switch, a list of search configurations, and references to a
 * collection view, a display card, a form tab, an optional model job and an optional table view
 * collection. Each accessor only reads or writes its own field, so no option is derived from or
 * checked against another in this class. The five object references carry
 * @JsonIdentityReference(alwaysAsId = true), so Jackson writes each as the referenced object's id
 * rather than as a nested copy.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DupsManager extends ModelElement {

	/**
	 * Defaults for a new manager: custom sort is off, table is the default display, grid, list and
	 * table display are all allowed, and user-defined sort and master value picking are on.
	 */
	protected boolean checkoutCustomSortEnabled = false;
	protected CollectionDisplayType checkoutDefaultDisplayType = CollectionDisplayType.TABLE;
	protected boolean checkoutDisplayGridAllowed = true;
	protected boolean checkoutDisplayListAllowed = true;
	protected boolean checkoutDisplayTableAllowed = true;
	protected String checkoutSortExpression;
	protected boolean checkoutUserDefinedSortEnabled = true;
	protected boolean enableMasterValuePicking = true;
	/**
	 * Starts empty; the getter returns this live list, so additions through it change the manager,
	 * and the setter swaps the reference without copying.
	 */
	protected List<SearchTypeConfig> checkoutSearchConfigs = new ArrayList<SearchTypeConfig>();
	protected com.drarara.mdm.datahub.admin.model.CollectionView collectionView;
	protected com.drarara.mdm.datahub.admin.model.DisplayCard displayCard;
	protected com.drarara.mdm.datahub.admin.model.FormTab formTab;
	protected ModelJob modelJob;
	protected com.drarara.mdm.datahub.admin.model.CollectionView tableViewCollection;

	public boolean isCheckoutCustomSortEnabled() {
		return this.checkoutCustomSortEnabled;
	}

	public void setCheckoutCustomSortEnabled(boolean value) {
		this.checkoutCustomSortEnabled = value;
	}

	@NotNull
	public CollectionDisplayType getCheckoutDefaultDisplayType() {
		return this.checkoutDefaultDisplayType;
	}

	public void setCheckoutDefaultDisplayType(@Nonnull CollectionDisplayType value) {
		this.checkoutDefaultDisplayType = value;
	}

	public boolean isCheckoutDisplayGridAllowed() {
		return this.checkoutDisplayGridAllowed;
	}

	public void setCheckoutDisplayGridAllowed(boolean value) {
		this.checkoutDisplayGridAllowed = value;
	}

	public boolean isCheckoutDisplayListAllowed() {
		return this.checkoutDisplayListAllowed;
	}

	public void setCheckoutDisplayListAllowed(boolean value) {
		this.checkoutDisplayListAllowed = value;
	}

	public boolean isCheckoutDisplayTableAllowed() {
		return this.checkoutDisplayTableAllowed;
	}

	public void setCheckoutDisplayTableAllowed(boolean value) {
		this.checkoutDisplayTableAllowed = value;
	}

	@Nullable
	public String getCheckoutSortExpression() {
		return this.checkoutSortExpression;
	}

	public void setCheckoutSortExpression(String value) {
		this.checkoutSortExpression = value;
	}

	public boolean isCheckoutUserDefinedSortEnabled() {
		return this.checkoutUserDefinedSortEnabled;
	}

	public void setCheckoutUserDefinedSortEnabled(boolean value) {
		this.checkoutUserDefinedSortEnabled = value;
	}

	public boolean isEnableMasterValuePicking() {
		return this.enableMasterValuePicking;
	}

	public void setEnableMasterValuePicking(boolean value) {
		this.enableMasterValuePicking = value;
	}

	public List<SearchTypeConfig> getCheckoutSearchConfigs() {
		return this.checkoutSearchConfigs;
	}

	public void setCheckoutSearchConfigs(List<SearchTypeConfig> value) {
		this.checkoutSearchConfigs = value;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public com.drarara.mdm.datahub.admin.model.CollectionView getCollectionView() {
		return this.collectionView;
	}

	public void setCollectionView(@Nonnull com.drarara.mdm.datahub.admin.model.CollectionView value) {
		this.collectionView = value;
	}

	/**
	 * Same rule as the collection view: required by validation, null until set, serialized as an
	 * id.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public com.drarara.mdm.datahub.admin.model.DisplayCard getDisplayCard() {
		return this.displayCard;
	}

	public void setDisplayCard(@Nonnull com.drarara.mdm.datahub.admin.model.DisplayCard value) {
		this.displayCard = value;
	}

	/**
	 * Required form tab, serialized as its id and null until set.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public com.drarara.mdm.datahub.admin.model.FormTab getFormTab() {
		return this.formTab;
	}

	public void setFormTab(@Nonnull com.drarara.mdm.datahub.admin.model.FormTab value) {
		this.formTab = value;
	}

	/**
	 * Optional, unlike the three references above; a null model job passes validation.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public ModelJob getModelJob() {
		return this.modelJob;
	}

	public void setModelJob(ModelJob value) {
		this.modelJob = value;
	}

	/**
	 * Same type as the collection view but optional, and held in a separate field, so the two may
	 * point at different views.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public com.drarara.mdm.datahub.admin.model.CollectionView getTableViewCollection() {
		return this.tableViewCollection;
	}

	public void setTableViewCollection(com.drarara.mdm.datahub.admin.model.CollectionView value) {
		this.tableViewCollection = value;
	}
}
