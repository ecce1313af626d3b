/*
 * Configures a form field or table column's display component from its SemQL value expression, and
 * keeps the field's component properties matched to what the component registry declares. Setting
 * a value parses the expression, derives a data type, chooses component name candidates and a
 * component. Each component change then re-syncs the properties through the static helpers. The
 * same helpers convert property values between strings and typed objects and check whether a
 * property's data type suits the registry's declared types. The constructor re-applies the field's
 * current value at once, so building a configurer that is not read-only can already change the
 * field.
 */
package com.drarara.platform.md.util.view;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.backend.field.registry.ComponentName;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.mdm.dataui.domain.appmodel.impl.FieldSupport;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessDataTypeInfoUtil;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.domain.model.TableColumn;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Wraps one field. The setters return this for chaining, and each of them writes only when
 * readOnly is false.
 */
public class FieldConfigurer {

    /**
     * Runtime types that isValid accepts for the string-like registry property types.
     */
    private static final Set<RuntimeDataType> STRING_DATATYPES = ImmutableSet.of(RuntimeDataType.LONG_TEXT, RuntimeDataType.STRING);
    /**
     * Runtime types that isValid accepts for the NUMBER registry type. getPropertyType maps NUMBER
     * only to DECIMAL, one member of this set.
     */
    private static final Set<RuntimeDataType> NUMBER_DATATYPES = ImmutableSet.of(RuntimeDataType.BYTE_INTEGER, RuntimeDataType.DECIMAL, RuntimeDataType.INTEGER, RuntimeDataType.LONG_INTEGER, RuntimeDataType.SHORT_INTEGER);
    private static final Set<String> SPEC_COMPONENTS = ImmutableSet.of(ComponentName.referenceField(), ComponentName.idField());

    private final AbstractField field;
    private final SemQLParser parser;
    private final DesignTimeComponentRegistryService componentRegistryService;
    /**
     * When true, label, name, componentName and value only return this, so the constructor's value
     * call changes nothing either.
     */
    private final boolean readOnly;

    public FieldConfigurer(final AbstractField formField, final SemQLParser parser, final DesignTimeComponentRegistryService componentRegistryService,
	    final boolean readOnly) {
	this.readOnly = readOnly;
	this.field = formField;
	this.parser = parser;
	this.componentRegistryService = componentRegistryService;
	// Runs the full value derivation on the stored expression, so that candidates, component and
	// properties reflect it from the start. This also stores the same value on the field again.
	value(this.field.getValue());
    }

    public FieldConfigurer(final AbstractField formField, final SemQLParser parser, final DesignTimeComponentRegistryService componentRegistryService) {
	this(formField, parser, componentRegistryService, false);
    }

    public FieldConfigurer label(final String label) {
	// A label without text switches the field back to its non-custom label and clears the stored
	// text instead of keeping it.
	final boolean custom = StringUtils.hasText(label);
	if (!this.readOnly) {
	    this.field.setUseCustomLabel(custom);
	    this.field.setLabel(custom ? label : null);
	}
	return this;
    }

    public FieldConfigurer name(final String name) {
	if (!this.readOnly) {
	    this.field.setName(name);
	}
	return this;
    }

    public FieldConfigurer componentName(final String componentName) {
	if (!this.readOnly) {
	    this.field.setComponentName(componentName);
	    // Properties are re-synced right after the name changes, because which property names
	    // exist depends on the component's registry entry.
	    updateComponentProperties(this.componentRegistryService, this.field);
	}
	return this;
    }

    private ParsingResult<IExpression> parseSemQL(final String expression) {
	return this.parser.parseExpression(expression);
    }

    /**
     * Expects at least one positioned attribute, and that attribute must be a
     * MultiSemQLAttributeExpression whose first non-null attribute is a data-access attribute;
     * otherwise the index or the casts throw. Other data-access attributes that are not view
     * attributes give null.
     */
    public static IViewAttribute<?> getViewAttribute(final ParsingResult<IExpression> parsed) {
	final MultiSemQLAttributeExpression semQLAttr = (MultiSemQLAttributeExpression) parsed.getPositionedAttributes().get(0).getAttribute();
	final SemQLDataAccessAttributeExpression semQLDataAccessAttr = (SemQLDataAccessAttributeExpression) semQLAttr.getFirstNonNullAttr();

	if (semQLDataAccessAttr instanceof SemQLDataAccessViewAttributeExpression) {
	    return ((SemQLDataAccessViewAttributeExpression) semQLDataAccessAttr).getViewAttribute();
	}

	return null;
    }

    public FieldConfigurer value(final String expression) {
	if (!this.readOnly) {
	    DataTypeInfo dataTypeInfo = null;
	    try {
		// The expression is stored before parsing, so it is kept even if parsing or a later step
		// throws.
		this.field.setValue(expression);
		final ParsingResult<IExpression> parsed = parseSemQL(expression);
		if (!parsed.hasErrors()) {
		    // A single attribute that resolves to a view attribute is classified in order: ID,
		    // then reference, then complex. Each of these fixes one candidate component and
		    // returns early through componentName. That skips the generic candidate logic and the
		    // referenced-entity clearing below, while the finally block still records the data
		    // type.
		    if (parsed.isSingleAttributeExpression() && getViewAttribute(parsed) != null) {
			final IViewAttribute<?> viewAttribute = getViewAttribute(parsed);
			dataTypeInfo = viewAttribute.getDataTypeInfo();
			if (FieldSupport.isIdAttribute(viewAttribute)) {
			    if (this.field.getReferencedEntity() != null) {
				this.field.setReferencedEntity(null);
			    }
			    this.field.setComponentNameCandidates(Collections.singleton(ComponentName.idField()));
			    return componentName(ComponentName.idField());
			}

			if (FieldSupport.isReferenceAttribute(viewAttribute)) {
			    // The referenced entity is looked up by name in the field's own model, taken from
			    // the entity of the target view of the foreign attribute's many-to-one navigation.
			    this.field.setReferencedEntity(this.field.getEntity().getModel().getEntity(((IForeignDNViewAttribute) viewAttribute).getManyToOneNavigation().getToView().getEntity().getName()));
			    this.field.setComponentNameCandidates(Collections.singleton(ComponentName.referenceField()));
			    return componentName(ComponentName.referenceField());
			}

			if (FieldSupport.isComplexAttribute(viewAttribute)) {
			    if (this.field.getReferencedEntity() != null) {
				this.field.setReferencedEntity(null);
			    }
			    this.field.setComponentNameCandidates(Collections.singleton(ComponentName.complexField()));
			    return componentName(ComponentName.complexField());
			}
		    } else if (!parsed.isSingleAttributeExpression()) {
			// Multi-attribute or computed expressions take their type from the whole parse. A
			// single attribute that is not a view attribute leaves dataTypeInfo null.
			dataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(parsed);
		    }

		    this.field.setComponentNameCandidates(FieldSupport.getSupportedComponents(this.componentRegistryService, dataTypeInfo));
		    // Keeps the current component while it is still a candidate; otherwise switches to the
		    // default for the derived type. Example: a field whose component does not support the
		    // new type gets the default. Either branch re-syncs properties through componentName.
		    if (!Strings.isNullOrEmpty(this.field.getComponentName()) && this.field.getComponentNameCandidates().contains(this.field.getComponentName())) {
			componentName(this.field.getComponentName());
		    } else {
			componentName(FieldSupport.getDefaultComponentName(dataTypeInfo));
		    }
		} else {
		    // With parse errors, candidates are computed without a data type, and the current
		    // component and its properties are left as they are.
		    this.field.setComponentNameCandidates(FieldSupport.getSupportedComponents(this.componentRegistryService, (DataTypeInfo) null));
		}

		// Reached for plain attributes, computed expressions and parse errors, so only the
		// reference branch leaves a referenced entity set.
		if (this.field.getReferencedEntity() != null) {
		    this.field.setReferencedEntity(null);
		}
	    } finally {
		// Runs on the early returns and on exceptions too. A derived type wins. Otherwise, and
		// only when no type was recorded before, the first type listed for the component's value
		// property is used.
		if (dataTypeInfo != null) {
		    // Relies on the logical type's constant name matching a RuntimeDataType constant,
		    // since valueOf throws for any other name.
		    this.field.setValueDataType(RuntimeDataType.valueOf(dataTypeInfo.getLogicalType().name()));
		} else if (this.field.getValueDataType() == null && !Strings.isNullOrEmpty(this.field.getComponentName())){
		    final RegistryProperties properties = this.componentRegistryService.getRegistryProperties(this.field.getComponentName());
		    if (properties != null) {
			final RegistryProperty property = properties.getProperty("value");
			this.field.setValueDataType(getPropertyType(property.getTypes().iterator().next()));
		    }
		}
	    }
	}

	return this;
    }

    /**
     * Same reconciliation as updateComponentProperties, but it overwrites every kept property's
     * value with the registry default, or with an empty string when the registry has none.
     */
    public static void resetToDefaultComponentProperties(final DesignTimeComponentRegistryService registryService, final AbstractField formField) {
	final String componentName = formField.getComponentName();
	final RegistryProperties properties = registryService.getRegistryProperties(componentName);
	if (properties != null) {

	    // Table columns use the table-enabled names and all other fields the form-enabled names.
	    // value is never a component property, and form fields also drop isVisible.
	    final Set<String> propertiesToAdd = new HashSet<>(formField instanceof TableColumn ? properties.getTableEnabledPropertyNames() : properties.getFormEnabledPropertyNames());
	    propertiesToAdd.remove("value");
	    if (formField instanceof FormField) {
		propertiesToAdd.remove("isVisible");
	    }

	    // Every existing property starts out marked for removal and is unmarked when its name is
	    // still enabled. Because the name is removed from the set, a second property with the same
	    // name finds it gone and is removed.
	    final Set<ComponentProperty> oldPropertiesToRemove = new HashSet<>(formField.getComponentProperties());
	    for (final ComponentProperty componentProperty : formField.getComponentProperties()) {
		if (propertiesToAdd.remove(componentProperty.getName())) {
		    oldPropertiesToRemove.remove(componentProperty);
		    final RegistryProperty registryProp = properties.getProperty(componentProperty.getName());
		    // A property whose stored type suits none of the registry types is retyped to the
		    // first declared type before the default is converted, so the default string matches
		    // the new type.
		    if (!isValid(componentProperty.getDataType(), registryProp)) {
			componentProperty.setDataType(getPropertyType(registryProp.getTypes().iterator().next()));
		    }
		    if (registryProp.isWithDefaultValue()) {
			componentProperty.setValue(getValueAsString(registryProp.getDefaultValue(), componentProperty.getDataType()));
		    } else {
			componentProperty.setValue("");
		    }
		}
	    }

	    // Removal happens after the loop, so the field's property collection is not changed while
	    // it is being iterated.
	    for (final ComponentProperty componentProperty : oldPropertiesToRemove) {
		formField.removeComponentProperty(componentProperty);
	    }

	    // Names still left in the set have no property yet. Each new one is literal, typed from
	    // the first declared registry type, and gets a value only when the registry has a default.
	    for (final String propName : propertiesToAdd) {
		final ComponentProperty property = formField.addComponentProperty();
		property.setName(propName);
		final RegistryProperty registryProp = properties.getProperty(propName);
		final RuntimeDataType runtimeDataType = getPropertyType(registryProp.getTypes().iterator().next());
		property.setDataType(runtimeDataType);
		property.setValueInterpreter(PropertyValueInterpreter.LITERAL);
		if (registryProp.isWithDefaultValue()) {
		    property.setValue(getValueAsString(registryProp.getDefaultValue(), runtimeDataType));
		}
	    }
	}
    }

    /**
     * Resets one property using the component of its owning field. Unlike the bulk reset, it keeps
     * the property's current data type without checking it.
     */
    public static void resetToDefault(final DesignTimeComponentRegistryService registryService, final ComponentProperty componentProperty) {
	final String componentName = componentProperty.getFormField().getComponentName();
	final RegistryProperties properties = registryService.getRegistryProperties(componentName);
	if (properties != null) {
	    final RegistryProperty registryProp = properties.getProperty(componentProperty.getName());
	    if (registryProp.isWithDefaultValue()) {
		componentProperty.setValue(getValueAsString(registryProp.getDefaultValue(), componentProperty.getDataType()));
	    } else {
		componentProperty.setValue("");
	    }
	}
    }

    /**
     * Same add, retype and remove steps as resetToDefaultComponentProperties, but existing values
     * are kept: a default only fills a property whose value is null or empty.
     */
    public static void updateComponentProperties(final DesignTimeComponentRegistryService registryService, final AbstractField formField) {
	final String componentName = formField.getComponentName();

	// Fields without a component name keep their properties untouched, as do components with no
	// registry entry.
	if (!Strings.isNullOrEmpty(componentName)) {
	    final RegistryProperties properties = registryService.getRegistryProperties(componentName);
	    if (properties != null) {
		final Set<String> propertiesToAdd = new HashSet<>(formField instanceof TableColumn ? properties.getTableEnabledPropertyNames() : properties.getFormEnabledPropertyNames());

		propertiesToAdd.remove("value");
		if (formField instanceof FormField) {
		    propertiesToAdd.remove("isVisible");
		}


		final Set<ComponentProperty> oldPropertiesToRemove = new HashSet<>(formField.getComponentProperties());
		for (final ComponentProperty componentProperty : formField.getComponentProperties()) {
		    if (propertiesToAdd.remove(componentProperty.getName())) {
			oldPropertiesToRemove.remove(componentProperty);
			final RegistryProperty registryProp = properties.getProperty(componentProperty.getName());
			if (!isValid(componentProperty.getDataType(), registryProp)) {
			    componentProperty.setDataType(getPropertyType(registryProp.getTypes().iterator().next()));
			}
			if (registryProp.isWithDefaultValue() && Strings.isNullOrEmpty(componentProperty.getValue())) {
			    componentProperty.setValue(getValueAsString(registryProp.getDefaultValue(), componentProperty.getDataType()));
			}
		    }
		}

		for (final ComponentProperty componentProperty : oldPropertiesToRemove) {
		    formField.removeComponentProperty(componentProperty);
		}

		for (final String propName : propertiesToAdd) {
		    final ComponentProperty property = formField.addComponentProperty();
		    property.setName(propName);
		    final RegistryProperty registryProp = properties.getProperty(propName);
		    final RuntimeDataType runtimeDataType = getPropertyType(registryProp.getTypes().iterator().next());
		    property.setDataType(runtimeDataType);
		    property.setValueInterpreter(PropertyValueInterpreter.LITERAL);
		    if (registryProp.isWithDefaultValue()) {
			property.setValue(getValueAsString(registryProp.getDefaultValue(), runtimeDataType));
		    }
		}
	    }
	}

    }

    /**
     * Used to format TIMESTAMP values in getValueAsString.
     */
    public static DateFormat getDateFormat() {
	return DateUtils.createIso8601DateFormat();
    }

    /**
     * Turns a stored property string into a typed object; null or empty gives null. BOOLEAN is
     * true only for exactly "1", so "true" gives false. Numeric strings that don't parse throw
     * NumberFormatException. DATE, TIMESTAMP, UUID and other types come back as the raw string.
     */
    public static Object getValue(final String value, final RuntimeDataType dataType) {
	if (Strings.isNullOrEmpty(value)) {
	    return null;
	}

	switch (dataType) {
	case BOOLEAN:
	    return "1".equals(value);
	case BYTE_INTEGER:
	    return Byte.valueOf(value);
	case DECIMAL:
	    return new BigDecimal(value);
	case INTEGER:
	    return Integer.valueOf(value);
	case LONG_INTEGER:
	    return Long.valueOf(value);
	case SHORT_INTEGER:
	    return Short.valueOf(value);
	default:
	    return value;
	}
    }

    /**
     * Strings pass through unchanged whatever the type; a non-string must match the type, or an
     * IllegalStateException is thrown. Example: Boolean.TRUE with BOOLEAN gives "1", anything else
     * including null gives "0"; Integer 3 with DECIMAL gives "3"; null with a number type throws.
     */
    public static String getValueAsString(final Object value, final RuntimeDataType dataType) {
	if (value instanceof String) {
	    return (String) value;
	} else {
	    switch (dataType) {
	    case BOOLEAN:
		return Boolean.TRUE.equals(value) ? "1" : "0";
	    case BYTE_INTEGER:
	    case DECIMAL:
	    case INTEGER:
	    case LONG_INTEGER:
	    case SHORT_INTEGER:
		if (value instanceof Number) {
		    return value.toString();
		}
		throw new IllegalStateException("Value not supported as number " + value);
	    case DATE:
		if (value instanceof LocalDate) {
		    // ISO_DATE writes a LocalDate without an offset, since a LocalDate has none.
		    return DateTimeFormatter.ISO_DATE.format((LocalDate) value);
		}
		throw new IllegalStateException("Value not supported as date " + value);
	    case TIMESTAMP:
		if (value instanceof Date) {
		    return getDateFormat().format(value);
		}
		throw new IllegalStateException("Value not supported as timestamp " + value);
	    case UUID:
		if (value instanceof UUID) {
		    return value.toString();
		}
		throw new IllegalStateException("Value not supported as uuid " + value);
	    default:
		throw new IllegalStateException("Value not supported as " + dataType.name() + " " + value);
	    }
	}
    }

    /**
     * True when the runtime type suits at least one of the property's declared types, checked in
     * list order. REFERENCE and DISPLAY_CARD accept any type as soon as the loop reaches them.
     * Example: types {NUMBER} with INTEGER is valid, with STRING it is not. An empty type list
     * gives false.
     */
    public static boolean isValid(final RuntimeDataType dataType, final RegistryProperty prop) {
	for (final FormFieldComponentPropertyType propType : prop.getTypes()) {
	    switch (propType) {
	    case STRING:
	    case LOV:
	    case LOV_MULTI:
	    case COLOR:
	    case COMPONENT_ENUM:
	    case IMAGE_URL:
		if (STRING_DATATYPES.contains(dataType)) {
		    return true;
		}
		break;
	    case BOOLEAN:
		if (RuntimeDataType.BOOLEAN.equals(dataType)) {
		    return true;
		}
		break;
	    case NUMBER:
		if (NUMBER_DATATYPES.contains(dataType)) {
		    return true;
		}
		break;
	    case DATE:
		if (RuntimeDataType.DATE.equals(dataType)) {
		    return true;
		}
		break;
	    case BINARY:
		if (RuntimeDataType.BINARY.equals(dataType)) {
		    return true;
		}
		break;
	    // These accept only LONG_TEXT, while the string-like cases above accept both STRING and
	    // LONG_TEXT.
	    case LONG_TEXT:
	    case MARKDOWN:
		if (RuntimeDataType.LONG_TEXT.equals(dataType)) {
		    return true;
		}
		break;
	    case TIMESTAMP:
		if (RuntimeDataType.TIMESTAMP.equals(dataType)) {
		    return true;
		}
		break;
	    case UUID:
		if (RuntimeDataType.UUID.equals(dataType)) {
		    return true;
		}
		break;
	    case REFERENCE:
		return true;
	    case DISPLAY_CARD:
		return true;
	    default:
		break;
	    }
	}
	return false;
    }

    /**
     * Picks the runtime type that new or retyped properties get for a registry type. REFERENCE,
     * DISPLAY_CARD and any type not listed fall to STRING.
     */
    public static RuntimeDataType getPropertyType(final FormFieldComponentPropertyType registryType) {
	switch (registryType) {
	case BOOLEAN:
	    return RuntimeDataType.BOOLEAN;
	case NUMBER:
	    return RuntimeDataType.DECIMAL;
	case DATE:
	    return RuntimeDataType.DATE;
	case TIMESTAMP:
	    return RuntimeDataType.TIMESTAMP;
	case UUID:
	    return RuntimeDataType.UUID;
	case STRING:
	case LOV:
	case LOV_MULTI:
	case COLOR:
	case COMPONENT_ENUM:
	case IMAGE_URL:
	    return RuntimeDataType.STRING;
	case BINARY:
	    return RuntimeDataType.BINARY;
	case LONG_TEXT:
	case MARKDOWN:
	    return RuntimeDataType.LONG_TEXT;
	default:
	    return RuntimeDataType.STRING;
	}
    }

    /**
     * True when the component has at least one enabled property in the category besides value, and
     * besides isVisible for form fields. False for components without a registry entry.
     */
    public boolean hasRegistryProperties(final String category) {
	final RegistryProperties props = this.componentRegistryService.getRegistryProperties(this.field.getComponentName());
	if (props != null) {
	    final Set<String> props_name;
	    if (this.field instanceof FormField) {
		props_name = new HashSet<>(props.getFormEnabledPropertyNames(category));
		props_name.remove("isVisible");
	    } else {
		props_name = new HashSet<>(props.getTableEnabledPropertyNames(category));
	    }
	    props_name.remove("value");
	    return !props_name.isEmpty();
	}
	return false;
    }

    /**
     * Re-parses the stored expression on each call without changing the field. Unlike value, it
     * takes the type from the whole parse even for a single attribute. It falls back to the
     * recorded value data type when the expression is empty or no type is computed.
     */
    public RuntimeDataType getRuntimeDataType() {
	final String expression = this.field.getValue();
	if(!Strings.isNullOrEmpty(expression)) {
		final ParsingResult<IExpression> parsed = parseSemQL(expression);
		final DataTypeInfo dataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(parsed);
	    if(dataTypeInfo != null) {
			return RuntimeDataType.valueOf(dataTypeInfo.getLogicalType().name());
	    } else {
	    	return this.field.getValueDataType();
	    }
	} else {
    		return this.field.getValueDataType();
	}
    }

    /**
     * Expects the current component to have a registry entry, since the returned properties are
     * used without a null check.
     */
    public RegistryProperty getRegistryProperty(final String name) {
	return this.componentRegistryService.getRegistryProperties(this.field.getComponentName()).getProperty(name);
    }

    /**
     * Collects properties that differ from their registry default and stops once more than limit
     * are found. Example: with limit 2 the loop breaks after the third match, so the result holds
     * at most limit + 1 entries. A property with a null name ends the scan with an empty set.
     */
    public Collection<ComponentProperty> getNonDefaultProperties(final int limit) {
	final String componentName = this.field.getComponentName();
	if (!Strings.isNullOrEmpty(componentName)) {
	    final RegistryProperties registryProperties = this.componentRegistryService.getRegistryProperties(componentName);
	    if (registryProperties != null) {
		final Set<ComponentProperty> componentProperties = new HashSet<>();
		for (final ComponentProperty componentProperty : this.field.getComponentProperties()) {
		    if (componentProperty.getName() == null) {
			return Collections.emptySet();
		    }
		    final RegistryProperty prop = registryProperties.getProperty(componentProperty.getName());
		    if (prop != null && prop.isWithDefaultValue() && prop.getDefaultValue() != null) {
			// Compared as strings, with the default rendered through the property's own data type.
			// Example: a stored "1.0" against a default Integer 1 under DECIMAL ("1") counts as
			// different.
			if (componentProperty.getValue() == null || !componentProperty.getValue().equals(getValueAsString(prop.getDefaultValue(), componentProperty.getDataType()))) {
			    componentProperties.add(componentProperty);
			}
		    } else if (componentProperty.getValue() != null) {
			componentProperties.add(componentProperty);
		    }
		    if (componentProperties.size() > limit) {
			break;
		    }
		}
		return componentProperties;
	    } else {
		// Without a registry entry, the first limit properties are returned with no default check.
		return Sets.newHashSet(Iterables.limit(this.field.getComponentProperties(), limit));
	    }
	}
	return Collections.emptySet();
    }

    public <T extends AbstractField> T getField(final Class<T> clazz) {
	// Unchecked cast: a wrong class is not caught here and only fails where the caller uses the
	// result as T.
	return (T) this.field;
    }

}
