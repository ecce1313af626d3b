/*
 * Polymorphic base for form containers. Jackson picks one of three subclasses from the "_type"
 * JSON property, so an object with "_type": "FormTab" becomes a FormTab. Each container has an
 * optional label width, a required position and an optional link to its enclosing container, which
 * lets containers nest.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = FormContainer.class, name = "FormContainer"),
  @JsonSubTypes.Type(value = FormSection2.class, name = "FormSection2"),
  @JsonSubTypes.Type(value = FormTab.class, name = "FormTab")
  }
)

public abstract class AbstractFormContainer extends ModelElementBase {


    // Kept as free text; this class checks no format or unit.
    protected String labelWidth;

    protected Integer posInParent;

    protected AbstractFormContainer parentFormContainer;

    @Nullable
    public String getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(String widthOfFieldLabel) {
        this.labelWidth = widthOfFieldLabel;
    }

    @NotNull
    public Integer getPosInParent() {
        return posInParent;
    }

    public void setPosInParent(@Nonnull Integer indexInParent) {
        this.posInParent = indexInParent;
    }

    // Written as the parent's object id instead of a nested copy, so a child never embeds its
    // parent again and a parent-child cycle cannot recurse.
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public AbstractFormContainer getParentFormContainer() {
        return parentFormContainer;
    }

    public void setParentFormContainer(AbstractFormContainer parentFormSection) {
        this.parentFormContainer = parentFormSection;
    }


}
