/*
 * Describes how navigation out of an embedded collection is set up: a browsing target mode, a
 * required form collection and optional business object view and form. All three references are
 * written by Jackson as ids of the referenced objects.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EmbeddedCollectionNavigation {

	protected NavigationMode browsingTarget = NavigationMode.MODAL_FORM;
	protected BusinessObjectView businessObjectView;
	protected com.drarara.mdm.datahub.admin.model.Form form;
	protected FormCollection formCollection;

	@NotNull
	public NavigationMode getBrowsingTarget() {
		return this.browsingTarget;
	}

	public void setBrowsingTarget(@Nonnull NavigationMode value) {
		this.browsingTarget = value;
	}

	/**
	 * Optional reference, serialized as the view's id; null is allowed and stored as is.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public BusinessObjectView getBusinessObjectView() {
		return this.businessObjectView;
	}

	public void setBusinessObjectView(BusinessObjectView value) {
		this.businessObjectView = value;
	}

	/**
	 * Optional form, serialized as its id.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public com.drarara.mdm.datahub.admin.model.Form getForm() {
		return this.form;
	}

	public void setForm(com.drarara.mdm.datahub.admin.model.Form value) {
		this.form = value;
	}

	/**
	 * Required by validation yet null until set, so an instance built without a form collection
	 * fails validation.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public FormCollection getFormCollection() {
		return this.formCollection;
	}

	public void setFormCollection(@Nonnull FormCollection value) {
		this.formCollection = value;
	}
}
