/*
 * Immutable description of one form field: a component configuration whose "value" property holds
 * the field's value source, plus visibility, label width, a SemQL expression string, an optional
 * attribute definition and four optional value sources. New builders start visible (literal true)
 * with a 110px label width. build() passes each new field through one shared weak interner unless
 * a system property turns that off, so equal fields resolve to a single instance. The with and
 * change methods rebuild through toBuilder, which runs that same build() path.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AttributeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ComplexTypeDefinition;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.runtime.model.logical.FormFieldsMode;

import java.util.Map;

import javax.annotation.Nullable;

@AutoValue
public abstract class FormField implements FlexElement {
	/**
	 * Weak interner shared by every build: a canonical field stays in it only while something else
	 * still references it. Lookups depend on equals and the memoized hashCode.
	 */
	private static Interner<FormField> interner = Interners.newWeakInterner();

	/**
	 * These defaults are plain setter calls, so a caller can overwrite either one before build().
	 */
	public static Builder builder() {
		return new AutoValue_FormField.Builder()
				.visibleValueSource(AtomicValueSource.fromBooleanLiteral(true))
				.labelWidth("110px");
	}
	
	protected FormField(){}

	public abstract AtomicValueSource getVisibleValueSource();

	public abstract ComponentConfig getComponentConfig();

	public abstract String getSemQLExpression();

	public abstract String getLabelWidth();
	
	@Nullable 
	public abstract AttributeDefinition getAttributeDefinition();

	/**
	 * Returns false only when an attribute definition exists and is none of identifier, built-in
	 * or complex-typed. A field with no attribute definition (null) also counts as calculated.
	 * Example: a plain string attribute gives false, and an identifier attribute or no attribute
	 * gives true.
	 */
	public boolean isCalculatedField() {
		// Identifier, built-in and complex-typed attributes are treated as calculated
		if ((hasAttributeDefinition()) &&
				!getAttributeDefinition().isIdentifierAttribute() &&
				!getAttributeDefinition().isBuiltInAttribute() &&
				!(getAttributeDefinition().getAttributeType() instanceof ComplexTypeDefinition)) {
			return false;
		}
		return true;
	}
	
	public boolean hasAttributeDefinition() {
		if (getAttributeDefinition() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * The config is compared by reference, not equals. An equal but distinct config still
	 * rebuilds, and interning then usually hands back an existing equal instance.
	 */
	public FormField withComponentConfig(ComponentConfig config) {
		if (config != getComponentConfig())
			return toBuilder().componentConfig(config).build();
		else
			return this;
	}
	
	/**
	 * Returns the value source bound to the "value" property of the field's component.
	 */
	public ValueSource getFieldValueSource() {
		return getComponentConfig().getProperties().get("value");
	}

	public abstract Builder toBuilder();
	
	/**
	 * FORCE_BROWSING maps to "force-browsing" and FORCE_READ_ONLY to "force-read-only". Any other
	 * mode falls to "auto".
	 */
	public FormField changeAuthoringMode(FormFieldsMode formFieldsMode) {
		switch (formFieldsMode) {
		case FORCE_BROWSING: return withComponentConfig(getComponentConfig().changeAuthoringMode("force-browsing"));
		case FORCE_READ_ONLY: return withComponentConfig(getComponentConfig().changeAuthoringMode("force-read-only"));
		default: return withComponentConfig(getComponentConfig().changeAuthoringMode("auto"));
		}
	}
	
	/**
	 * For a reference field, the edited expressions come from its foreign-id value source rather
	 * than the reference value source itself. Every other kind reports its own expressions.
	 */
	public ExpressionSet getEditedExpressions() {
		if (getFieldValueSource() instanceof ReferenceValueSource) {
			return ((ReferenceValueSource) getFieldValueSource()).getForeignIdValueSource().getExpressions();
		}
		return getFieldValueSource().getExpressions();
	}

	@Nullable public abstract ValueSource getConsolidatedValueSource();

	@Nullable public abstract ValueSource getMasterValueSource();

	@Nullable public abstract ValueSource getSourceDataValueSource();
	
	@Nullable public abstract ValueSource getDataAuthoringValueSource();
	
	/**
	 * Delegates to the component config's top-left label variant. It returns this when
	 * withTopLeftLabel gives back the same config instance.
	 */
	public FormField convertToMonoColumn() {
		return withComponentConfig(getComponentConfig().withTopLeftLabel());
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder flexValue(@Nullable String flexValue);
		public abstract Builder name(String name);
		public abstract Builder labelWidth(String labelWidth);
		public abstract Builder componentConfig(ComponentConfig componentConfig);
        public abstract Builder attributeDefinition(AttributeDefinition attributeDefinition);
		public abstract Builder semQLExpression(String semQLExpression);
		public abstract Builder visibleValueSource(AtomicValueSource visibleValueSource);
		public abstract Builder consolidatedValueSource(@Nullable ValueSource consolidatedValueSource);
		public abstract Builder masterValueSource(@Nullable ValueSource masterValueSource);
		public abstract Builder sourceDataValueSource(@Nullable ValueSource sourceDataValueSource);
		public abstract Builder dataAuthoringValueSource(@Nullable ValueSource dataAuthoringValueSource);

		public Builder componentConfig(String componentName, Map<String, ValueSource> properties) {
			return componentConfig(ComponentConfig.create(componentName, properties));
		}

		public abstract FormField autoBuild();
		
		/**
		 * The system property is read on every build and defaults to true. Its key is the literal
		 * below, not derived from the class name, so it must be matched exactly to disable
		 * interning.
		 */
		public FormField build() {
			final FormField ff = autoBuild();
			return SystemProperties.booleanProp(
				"com.drarara.mdm.mdm.dataui.domain.appmodel.boview.FormField.useInterner", true) ?
					interner.intern(ff) :
					ff;
		}
	}
	
    /**
     * Interning hashes every built field, so the hash is computed once per immutable instance and
     * cached.
     */
    @Override @Memoized
    public abstract int hashCode();
    
    @Override
    public abstract boolean equals(Object obj);
}
