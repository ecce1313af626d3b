/*
 * Builds up one form or table display attribute through chained setters that change it in place
 * and return the configurer. The section and view constructors add a new attribute first, and the
 * third constructor wraps an existing one. semql stores the expression, parses it with the shared
 * parser and classifies it as ID, COMPLEX, REFERENCE or ATOMIC. It then picks a display type that
 * fits the data type and passes it to displayType. displayType reparses the stored expression and
 * brings the display properties in line with that type's defaults, so it relies on the expression
 * set by semql.
 */
package com.drarara.platform.md.util.view;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessDataTypeInfoUtil;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.FieldDisplayDescriptor;
import com.drarara.mdm.runtime.model.logical.FieldDisplayTypesMatrix;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.core.runtime.DesignTimeSemQLContextFactory;
import com.drarara.platform.md.core.runtime.generation.GenericDesignTimeSemQLContext;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.TableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class DisplayAttributeConfigurer {
	private final AbstractDisplayAttribute displayAttribute;
	private final SemQLParser parser;

	/**
	 * The new form attribute is added to the section when this runs, even if no setter is ever
	 * called.
	 */
	public DisplayAttributeConfigurer(final FormSection formSection,final SemQLParser parser) {
		this(formSection.addFormAttribute(),parser);
	}
	
	public DisplayAttributeConfigurer(final TableView tableView,final SemQLParser parser) {
		this(tableView.addTableAttribute(),parser);
	}
	
	public DisplayAttributeConfigurer(final AbstractDisplayAttribute displayAttribute,final SemQLParser parser) {
		this.displayAttribute = displayAttribute;
		this.parser = parser;
	}
	
	public DisplayAttributeConfigurer name(String name) {
		displayAttribute.setName(name);
		return this;
	}
	
	/**
	 * A label without text clears the custom-label flag and nulls the stored label, so no old
	 * custom text stays behind.
	 */
	public DisplayAttributeConfigurer label(String label) {
		final boolean custom = StringUtils.hasText(label);
		displayAttribute.setUseCustomLabel(custom);
		displayAttribute.setLabel(custom ? label : null);
		return this;
	}
	
	private ParsingResult<IExpression> parseSemQL(String expression) {
		return parser.parseExpression(expression);
	}
	
	
	/**
	 * entity must be non-null because its model and name are read directly. The provider is built
	 * from the generated data-access model and from the generated entity found by name.
	 */
	public static SemQLParser getSemQLParser(DesignTimeSemQLContextFactory disignTimeSemQLAtrMappingFactory, Entity entity) {

		final GenericDesignTimeSemQLContext attrMappingGenResult = disignTimeSemQLAtrMappingFactory.generateDesignTimeSemQLContext(entity.getModel(), Optional.ofNullable(entity), new LazySemProgressMonitor());
		final SemQLAttributeExpressionProvider attrPovider = SemQLAttrMapping.createTableAndFormAttributeAttrProvider(attrMappingGenResult.getDataAccessModel(), attrMappingGenResult.getModel().getEntity(entity.getName()));
		return new SemQLParser(attrPovider, null, null);

	}
	
	/**
	 * Looks only at the first positioned attribute, so callers use it on single-attribute
	 * expressions. It returns null when the first non-null resolved attribute is a data-access
	 * attribute that is not a view attribute.
	 */
	private IViewAttribute<?> getViewAttribute(final ParsingResult<IExpression> parsed) {
		final MultiSemQLAttributeExpression semQLAttr = (MultiSemQLAttributeExpression) ((PositionedAttribute) parsed.getPositionedAttributes().get(0)).getAttribute();
		
		final SemQLDataAccessAttributeExpression semQLDataAccessAttr = (SemQLDataAccessAttributeExpression) semQLAttr.getFirstNonNullAttr();
		if (semQLDataAccessAttr instanceof SemQLDataAccessViewAttributeExpression) {
			return ((SemQLDataAccessViewAttributeExpression) semQLDataAccessAttr).getViewAttribute();
		} else {
			return null;
		}
	}
	
	/**
	 * Classifies an expression without changing the attribute.
	 */
	public DisplayAttributeType getExpectedDisplayAttributeType(String expression) {
		return getDisplayAttributeType(parseSemQL(expression));
	}
	
	/**
	 * Returns null on parse errors. Expressions with several attributes, or whose attribute is not
	 * a view attribute, are ATOMIC. Otherwise the checks run in order, so ID wins over COMPLEX,
	 * which wins over REFERENCE.
	 */
	private DisplayAttributeType getDisplayAttributeType(ParsingResult<IExpression> parsed) {
		DisplayAttributeType attrType = null;
		if (!parsed.hasErrors()) {
			attrType = DisplayAttributeType.ATOMIC;
			if (parsed.isSingleAttributeExpression()) {
				IViewAttribute<?> viewAttribute = getViewAttribute(parsed);

				if (viewAttribute != null) {

					if (isIdAttribute(viewAttribute)) {
						attrType = DisplayAttributeType.ID;
					} else if (FieldDisplayTypesMatrix.requiresComplexFieldDisplayType(viewAttribute)) {
						attrType = DisplayAttributeType.COMPLEX;
					} else if (FieldDisplayTypesMatrix.requiresReferenceFieldDisplayType(viewAttribute)) {
						attrType = DisplayAttributeType.REFERENCE;
					}

				}
			}
		}
		return attrType;
	}
	
	
	public DisplayAttributeConfigurer semql(String expression) {
		displayAttribute.setSemQLExpression(expression);
		Entity referencedEntity = null;
		DisplayAttributeType attrType = null;
		// The current type is kept so that a choice the user made survives when it is still valid
		// for the new data type.
		FieldDisplayType displayType = displayAttribute.getFieldDisplayType();
		
		final ParsingResult<IExpression> parsed = parseSemQL(expression);
		DataTypeInfo dataTypeInfo = null;
		if (!parsed.hasErrors()) {
			attrType = DisplayAttributeType.ATOMIC;
			if (parsed.isSingleAttributeExpression()) {
				attrType = getDisplayAttributeType(parsed);

				// attrType is never null here, because the parse has no errors and
				// getDisplayAttributeType then returns at least ATOMIC.
				switch (attrType) {

				case COMPLEX:
					displayType = FieldDisplayType.COMPLEX;
					break;

				case ID:
					displayType = FieldDisplayType.ID;
					break;

				case REFERENCE:
					// The target entity is looked up by name in the attribute's own model, so the
					// stored entity belongs to that model and not to the parser's generated one.
					referencedEntity = displayAttribute.getEntity().getModel().getEntity(((IForeignDNViewAttribute) getViewAttribute(parsed)).getManyToOneNavigation().getToView().getEntity().getName());
					displayType = FieldDisplayType.REF_PICKER;
					break;

				// Only ATOMIC single attributes give a data type. The COMPLEX, ID and REFERENCE
				// branches leave dataTypeInfo null, so their forced display types skip the
				// validity check below.
				default:
					final IViewAttribute<?> atomicViewAttribute = getViewAttribute(parsed);
					if (atomicViewAttribute != null) {
						dataTypeInfo = atomicViewAttribute.getDataTypeInfo();
					}
					break;
				}

			} else {
				// For expressions with several attributes, the data type is computed from the
				// whole expression.
				dataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(parsed);
			}

		} else {
			// A parse error forces TEXT and leaves attrType and referencedEntity null.
			displayType = FieldDisplayType.TEXT;
		}
		if (dataTypeInfo != null) {
			final List<com.drarara.mdm.runtime.model.logical.FieldDisplayType> validDisplayTypes = FieldDisplayTypesMatrix.validDisplayTypes(dataTypeInfo);

			// The two FieldDisplayType enums are matched by constant name. If the current type is
			// missing from the valid list, it is replaced by ID when the attribute requires it, or
			// else by the first valid type.
			if (displayType == null || !validDisplayTypes.contains(com.drarara.mdm.runtime.model.logical.FieldDisplayType.valueOf(displayType.toString()))) {
				if (parsed.isSingleAttributeExpression() && FieldDisplayTypesMatrix.requiresIdFieldDisplayType(getViewAttribute(parsed))) {
					displayType = FieldDisplayType.ID;
				} else {
					displayType = FieldDisplayType.valueOf(validDisplayTypes.get(0).name());
				}
			}

		}
		// Covers single attributes that are not view attributes: there is no data type, and with
		// no earlier type the result is TEXT.
		if (displayType == null) {
			displayType = FieldDisplayType.TEXT;
		}
		
		displayAttribute.setAttributeType(attrType);
		displayAttribute.setReferencedEntity(referencedEntity);
		
		
		// Passing through displayType also resets the display properties for the chosen type.
		return displayType(displayType);
	}
	
	/**
	 * An attribute counts as ID when its name equals the id attribute name of its own view.
	 */
	private boolean isIdAttribute(final IViewAttribute<?> viewAttribute) {
		return AttributeNames.idAttribute(viewAttribute.getView()).equals(viewAttribute.getName());
	}
	
	/**
	 * Maps property names to default values, where a null value means the property is created
	 * without a value. FormAttribute always adds CompactMode=false, so the map is never empty for
	 * forms.
	 */
	private Map<String, String> computeDisplayProperties(final FieldDisplayType displayType, final LogicalDataType logicalDataType) {
		final Map<String, String> propertiesAndDefValues = new HashMap<>();
		switch (displayType) {
		case EMBEDDED_URL :
			propertiesAndDefValues.put("ShowUrl", String.valueOf(Boolean.TRUE));
			break;
		case ID:
			propertiesAndDefValues.put("NumberFormat", "");
			break;
		case IMAGE:
		case IMAGE_URL:
			propertiesAndDefValues.put("Alignment", FieldDisplayDescriptor.Alignment.LEFT.toString());
			propertiesAndDefValues.put("Mode", FieldDisplayDescriptor.Mode.FIT.toString());
			break;
		case TEXT:
		case LONG_TEXT:
			propertiesAndDefValues.put("Alignment", FieldDisplayDescriptor.Alignment.LEFT.name());
			// Multiline is created but left without a value.
			propertiesAndDefValues.put("Multiline", null);
			// logicalDataType is null when no data type could be found, and then NumberFormat is
			// not added.
			if (logicalDataType != null) {
				switch (logicalDataType) {
				case BYTE_INTEGER:
				case DECIMAL:
				case INTEGER:
				case LONG_INTEGER:
				case SHORT_INTEGER:
					propertiesAndDefValues.put("NumberFormat", "");
					break;
				default:
					break;

				}
			}
			break;
		case LOV_COMBO:
		case LOV_LIST:
		case LOV_MULTI:
		case LOV_MULTI_LIST:
			propertiesAndDefValues.put("LovSortMode", FieldDisplayDescriptor.LovSortMode.CODE.name());
			propertiesAndDefValues.put("LovDisplayMode", FieldDisplayDescriptor.LovDisplayMode.USER_PREFS.name());
			break;
		default:
			// Nothing to do, skipped display types
		}
		
		if (displayAttribute instanceof FormAttribute) {
			propertiesAndDefValues.put("CompactMode", Boolean.FALSE.toString());
		} 
		
		return propertiesAndDefValues;
	}
	
	/**
	 * An existing property keeps its current value, and only missing names are added.
	 */
	private void addIfAbsentDisplayProp(final AbstractDisplayAttribute attribute, final String parameterName, final String parameterDefaultValue) {
		if (attribute.getDisplayProperty(parameterName) == null) {
			final DisplayProperty prop = attribute.addDisplayProperty();
			prop.setName(parameterName);
			if (parameterDefaultValue != null) {
				prop.setValue(parameterDefaultValue);
			}
		}
	}
	
	public DisplayAttributeConfigurer displayType(FieldDisplayType fieldDisplayType) {
		displayAttribute.setFieldDisplayType(fieldDisplayType);
		// Taken as a snapshot before any additions, so removing while looping does not touch the
		// live collection, and newly added properties are never removed.
		final Set<DisplayProperty> props = new HashSet<>(displayAttribute.getDisplayProperties());
		if (fieldDisplayType != null) {
			final ParsingResult<IExpression> parsed = parseSemQL(displayAttribute.getSemQLExpression());
			DataTypeInfo dataTypeInfo = null;
			if ( !parsed.hasErrors() && parsed.isSingleAttributeExpression()) {
				final IViewAttribute<?> viewAttribute = getViewAttribute(parsed);
				if (viewAttribute != null) {
					dataTypeInfo = viewAttribute.getDataTypeInfo();
				}
			} else if (!parsed.hasErrors()) {
				dataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(parsed);
			}
			// An unknown data type passes null, which skips the numeric NumberFormat default for
			// text types.
			final Map<String,String> computedDisplayProperties = computeDisplayProperties(fieldDisplayType, dataTypeInfo != null? dataTypeInfo.getLogicalType() : null);

			
			// The map is empty only for table attributes whose display type adds no defaults, and
			// then every property is removed.
			if (computedDisplayProperties.isEmpty()) {
				for (final DisplayProperty displayProperty : props) {
					displayAttribute.removeDisplayProperty(displayProperty);
				}
			} else {
				
				for (final Map.Entry<String, String> displayPropertyEntry : computedDisplayProperties.entrySet()) {
					addIfAbsentDisplayProp(displayAttribute, displayPropertyEntry.getKey(), displayPropertyEntry.getValue());
				}
				
				// Removes properties whose names are not expected. For example, a table attribute
				// moved from TEXT to LOV_COMBO loses Alignment, Multiline and any NumberFormat,
				// and gains LovSortMode=CODE and LovDisplayMode=USER_PREFS.
				final Set<String> displayPropertyNames = computedDisplayProperties.keySet();
				for (final DisplayProperty displayProperty : props) {
					if (!displayPropertyNames.contains(displayProperty.getName())) {
						displayAttribute.removeDisplayProperty(displayProperty);
					}
				}
			}
			
		} else {
			// A null display type clears all display properties.
			for (DisplayProperty displayProperty : props) {
				displayAttribute.removeDisplayProperty(displayProperty);
			}
		}
		return this;
	}
	
	
	/**
	 * Reports the choices without changing the attribute. ID, COMPLEX and REFERENCE attributes
	 * each get a list with one entry. Here the ID test uses requiresIdFieldDisplayType and not
	 * isIdAttribute.
	 */
	public List<FieldDisplayType> getValidFieldDisplayTypes() {
		final ParsingResult<IExpression> parsed = parseSemQL(displayAttribute.getSemQLExpression());
		DataTypeInfo dataTypeInfo = null;
		if (!parsed.hasErrors() && parsed.isSingleAttributeExpression()) {

			final IViewAttribute<?> viewAttribute = getViewAttribute(parsed);
			if (viewAttribute != null) {

				if (FieldDisplayTypesMatrix.requiresIdFieldDisplayType(viewAttribute)) {
					return Arrays.asList(FieldDisplayType.ID);
				} else if (FieldDisplayTypesMatrix.requiresComplexFieldDisplayType(viewAttribute)) {
					return Arrays.asList(FieldDisplayType.COMPLEX);
				} else if (FieldDisplayTypesMatrix.requiresReferenceFieldDisplayType(viewAttribute)) {
					return Arrays.asList(FieldDisplayType.REF_PICKER);
				} else {
					dataTypeInfo = viewAttribute.getDataTypeInfo();
				}

			}

		} else if (!parsed.hasErrors()) {
			dataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(parsed);
		}
		if (dataTypeInfo != null) {
			
			final List<FieldDisplayType> list = new ArrayList<>();
			for (final com.drarara.mdm.runtime.model.logical.FieldDisplayType dt : FieldDisplayTypesMatrix.validDisplayTypes(dataTypeInfo)) {
				list.add(FieldDisplayType.valueOf(dt.toString()));
			}
			return list;
		} else {
			// Parse errors and attributes that are not view attributes leave the data type
			// unknown, so every display type is offered.
			return Arrays.asList(FieldDisplayType.values());
		}
	}
	
	/**
	 * Returns the same attribute instance the setters changed.
	 */
	public AbstractDisplayAttribute get() {
		return this.displayAttribute;
	}
}
