/*
 * Holds an immutable form definition made of a form descriptor, metadata keyed by field name,
 * validations keyed by their id, and a fields mode. Builder.build is the public way to create one.
 * It first pushes a non-AUTO mode into each FormField of the descriptor. It then checks that the
 * field names match the metadata keys and cover every validation's related fields. Changes go
 * through toBuilder and build, so each changed copy is checked again.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.runtime.model.logical.FormFieldsMode;

import java.util.Map;

/**
 * An Authoring form is a booster class which simplifies the form definition.
 */
@AutoValue
public abstract class AuthoringForm {

    /**
     * Starts with the mode set to AUTO, so build leaves the descriptor's fields as given unless a
     * caller picks another mode.
     */
    public static AuthoringForm.Builder builder() {
		return new AutoValue_AuthoringForm.Builder()
				.formFieldsMode(FormFieldsMode.AUTO);
    }

    // Descriptor of the form
    public abstract FormContainer getFormDescriptor();
    
    // Field metadata
    public abstract ImmutableMap<String, FieldMetadata> getFieldMetadata();
    
    // ---------------------
    // The business rules
    
    // Business rules indexed by validation id
    abstract ImmutableMap<ValidationId, AuthoringValidation> getFormValidationsIndex();
    
    /**
     * Returns the values of the index in the index's own order.
     */
    public ImmutableCollection<AuthoringValidation> getFormValidations() {
		return getFormValidationsIndex().values();
    }

    /**
     * Returns the names of the form fields contained in the form descriptor.
     */
	public ImmutableSet<String> getFormFieldNames() {
    	// Copies the names into a set, so a name carried by two fields is listed once; the
    	// descriptor is read again on each call.
    	return ImmutableSet.copyOf(Iterables.transform( getFormDescriptor().listElements(FormField.class), field -> field.getName() ));
    }

    /**
     * Returns the first FormField whose name equals fieldName. A null name fails at once with
     * NullPointerException, and an unknown name throws IllegalStateException.
     */
    public FormField getFormField(String fieldName) {
    	Preconditions.checkNotNull(fieldName);
    	return getFormDescriptor().listElements(FormField.class).stream().filter(field -> fieldName.equals(field.getName())).findFirst()
    			.orElseThrow(() -> new IllegalStateException("No form field name " + fieldName + " in this authoring form"));
    }
    
    /**
     * Jackson leaves this property out when serializing the form.
     */
    @JsonIgnore
	public abstract FormFieldsMode getFormFieldsMode();
	
    /**
     * Returns a new form, and build runs again, so a non-AUTO mode is applied to the fields and
     * every consistency check repeats. Passing AUTO only changes the stored mode and leaves the
     * descriptor's fields as they are.
     */
    public AuthoringForm changeFormFieldsMode(FormFieldsMode formFieldsMode) {
    	return toBuilder().formFieldsMode(formFieldsMode).build();
    }

    /**
     * Carries over all four properties, including the current mode, so a plain toBuilder().build()
     * keeps the mode.
     */
    public abstract Builder toBuilder();

	@AutoValue.Builder
    public static abstract class Builder {
        
        public abstract Builder formDescriptor(FormContainer formDescriptor);
        
		public abstract Builder fieldMetadata(Map<String, FieldMetadata> fieldMetadata);

		public abstract Builder formFieldsMode(FormFieldsMode formFieldsMode);
		
        /**
         * Package-private, so callers outside the package set validations through formValidations,
         * which builds this index.
         */
        abstract Builder formValidationsIndex(ImmutableMap<ValidationId, AuthoringValidation> formValidations);
        
        /**
         * Keys each validation by its id; two validations with the same id make Maps.uniqueIndex
         * throw IllegalArgumentException. Pass an empty collection when there are none, because
         * the index has no default and autoBuild rejects it when unset.
         */
        public Builder formValidations(ImmutableCollection<AuthoringValidation> validations) {
        	return formValidationsIndex(Maps.uniqueIndex(validations, AuthoringValidation::getValidationId));
        }

        /**
         * Builds without the mode mapping or the consistency checks that build adds on top.
         */
        abstract AuthoringForm autoBuild();
        
        public AuthoringForm build() {
        	AuthoringForm form = autoBuild();
        	// For AUTO the descriptor is kept as given. Otherwise a copy is made with each
        	// FormField remapped, using autoBuild so that build does not call itself again.
        	if (form.getFormFieldsMode() != FormFieldsMode.AUTO) {
        		// Change the authoring mode in the form descriptor 
        		form = form.toBuilder().formDescriptor(changeAuthoringMode(form.getFormDescriptor(), form.getFormFieldsMode())).autoBuild();
        	}
        	
        	// Names are read from the descriptor after any remapping. Example: fields a and b with
        	// metadata keyed only by a fail the equality check below, and so does a metadata key
        	// that has no field.
        	ImmutableSet<String> fieldNames = form.getFormDescriptor().listElements(FormField.class).stream()
        		.map(field -> field.getName())
        		.collect(GuavaCollectors.toImmutableSet());
        	// Validate that form descriptor field names and fieldMetadata are consistent
        	Preconditions.checkState(fieldNames.equals(form.getFieldMetadata().keySet()), "inconsistent field metadata. FieldNames %s are not matching fieldMetadata keys %s",
        			fieldNames, form.getFieldMetadata().keySet());
        	// Validate that the fields related to each validation belong to the form
        	for (AuthoringValidation av: form.getFormValidations()) {
        		// The related names must be a subset of the fields: a validation on {a, c} fails
        		// when the form has only a and b, while one with no related names passes.
        		Preconditions.checkState(fieldNames.containsAll(av.getRelatedFieldNames()), "inconsistent form validation");
        	}

    	 	// The returned form may hold a different descriptor from the one set on the builder.
    	 	return form;
        }

        
        /**
         * The mapping replaces each FormField it is handed with that field's copy in the given
         * mode and returns other elements unchanged; the result is cast back to FormContainer.
         */
        private FormContainer changeAuthoringMode(FormContainer container, FormFieldsMode formFieldsMode) {
        	Preconditions.checkNotNull(container);
        	return (FormContainer) container.withRecursivelyMappedDescendants(child -> {
        		if (child instanceof FormField ff)
        			return ff.changeAuthoringMode(formFieldsMode);
        		else
        			return child;
        	});
        }

    }
}
