/*
 * Polymorphic base for four validation contexts, chosen by "_type", that pairs a required
 * ValidationType with up to five optional targets: an attribute, a definition attribute, a
 * matcher, a unique key or a row check. Each target is written as that element's object id, so the
 * configuration points at model elements instead of embedding them. Nothing here ties which target
 * is filled to the chosen type, so any combination, including none, can be set.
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
  @JsonSubTypes.Type(value = FormStepValidation.class, name = "FormStepValidation"),
  @JsonSubTypes.Type(value = StepTransitionValidation.class, name = "StepTransitionValidation"),
  @JsonSubTypes.Type(value = StepperFinishValidation.class, name = "StepperFinishValidation"),
  @JsonSubTypes.Type(value = WorkflowTransitionValidation.class, name = "WorkflowTransitionValidation")
  }
)

public abstract class AbstractValidationConfiguration {


    // The only required field; every target reference below may be null.
    protected ValidationType type;

    protected AbstractAttribute attribute;

    protected DefinitionAttribute definitionAttribute;

    protected AbstractMatcher matcher;

    protected UniqueKey uniqueKey;

    protected AbstractRowCheckConstraint validator;

    @NotNull
    public ValidationType getType() {
        return type;
    }

    public void setType(@Nonnull ValidationType type) {
        this.type = type;
    }

    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public AbstractAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(AbstractAttribute attribute) {
        this.attribute = attribute;
    }

    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public DefinitionAttribute getDefinitionAttribute() {
        return definitionAttribute;
    }

    public void setDefinitionAttribute(DefinitionAttribute definitionAttribute) {
        this.definitionAttribute = definitionAttribute;
    }

    // Typed as AbstractMatcher, so either registered matcher subtype can be referenced.
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public AbstractMatcher getMatcher() {
        return matcher;
    }

    public void setMatcher(AbstractMatcher matcher) {
        this.matcher = matcher;
    }

    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public UniqueKey getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(UniqueKey uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    // Typed as AbstractRowCheckConstraint, so either a CheckConstraint or a PluginValidator can be
    // referenced.
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public AbstractRowCheckConstraint getValidator() {
        return validator;
    }

    public void setValidator(AbstractRowCheckConstraint validator) {
        this.validator = validator;
    }


}
