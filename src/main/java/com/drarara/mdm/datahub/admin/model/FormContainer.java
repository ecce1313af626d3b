/*
 * Extends the form container base with a layout direction that starts at ROW and an optional
 * relative width, and Jackson records its subtype in a _type property.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * When reading JSON, a _type value of FormSection2 selects the FormSection2 subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
	@JsonSubTypes.Type(value = FormSection2.class, name = "FormSection2"),
})
public class FormContainer extends AbstractFormContainer {
	protected LayoutDirection layoutDirection = LayoutDirection.ROW;
	protected Integer relativeWidth;
	
	@NotNull
	public LayoutDirection getLayoutDirection() {
		return layoutDirection;
	}
	public void setLayoutDirection( @Nonnull LayoutDirection layoutDirection) {
		this.layoutDirection = layoutDirection;
	}
	@Nullable
	public Integer getRelativeWidth() {
		return relativeWidth;
	}
	public void setRelativeWidth(Integer relativeWidth) {
		this.relativeWidth = relativeWidth;
	}
}
