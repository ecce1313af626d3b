/*
 * Creates or wraps a form or table display attribute and fills it in through chained calls, the
 * last of which, get, returns it. semql parses the expression against the view mapping of the
 * attribute's entity. From the parse result it sets the attribute type, the referenced entity and
 * a display type. It then hands off to displayType, which reconciles the attribute's display
 * properties with a computed set of defaults. The mapping result and the parser are each built on
 * first use and cached for the life of the builder. The parser is bound to the entity name passed
 * on its first build.
 */
package com.drarara.platform.md.util.view;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.FieldDisplayTypesMatrix;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService.SemQLAttrMappingGenResult;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.MatchingBehavior;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Builder for table and form attributes including logic for display and display
 * parameters.
 *
 */
public class DisplayAttributeBuilder {
	/**
	 * The attribute under construction; every chained method mutates it in place rather than
	 * producing a copy.
	 */
	private AbstractDisplayAttribute displayAttribute;
	/**
	 * Built by the first parseSemQL call and reused afterwards, so it stays bound to that call's
	 * entity.
	 */
	private SemQLParser parser;
	private RuntimeGenerationService runtimeGenerationService;
	private ModelEdition modelEdition;

	/**
	 * Cached outcome of the runtime SemQL entity mapping generation, shared by the data-access and
	 * logical model lookups.
	 */
	private SemQLAttrMappingGenResult attrMappingGenResult;

	/**
	 * Adds a new form attribute to the section before wrapping it, so constructing the builder
	 * already changes the section.
	 */
	public DisplayAttributeBuilder(FormSection formSection, RuntimeGenerationService runtimeGenerationService, ModelEdition domainManager) {
		this(formSection.addFormAttribute(), runtimeGenerationService, domainManager);
	}

	public DisplayAttributeBuilder(TableView tableView, RuntimeGenerationService runtimeGenerationService, ModelEdition domainManager) {
		this(tableView.addTableAttribute(), runtimeGenerationService, domainManager);
	}

	public DisplayAttributeBuilder(AbstractDisplayAttribute displayAttribute, RuntimeGenerationService runtimeGenerationService, ModelEdition modelEdition) {
		this.displayAttribute = displayAttribute;
		this.runtimeGenerationService = runtimeGenerationService;
		this.modelEdition = modelEdition;
	}

	/**
	 * Each setter returns this so calls can be chained before get().
	 */
	public DisplayAttributeBuilder name(String name) {
		this.displayAttribute.setName(name);
		return this;
	}

	/**
	 * Turns on the custom-label flag as well, so the given label is used.
	 */
	public DisplayAttributeBuilder label(String label) {
		this.displayAttribute.setUseCustomLabel(true);
		this.displayAttribute.setLabel(label);
		return this;
	}

	/**
	 * Resolves the logical entity by name, derives an attribute provider from its entity view
	 * mapping, and parses the expression with that provider.
	 */
	private ParsingResult<IExpression> parseSemQL(String expression, String entityName) {
		if (this.parser == null) {
			IEntity attributeEntity = getLogicalModel().getEntity(entityName);
			ISemQLAttrProvider attrPovider = SemQLAttrMapping.createTableAndFormAttributeAttrProvider(getDataAccessModel().getEntityViewMapping(attributeEntity));
			this.parser = new SemQLParser(attrPovider, null, null);
		}

		return this.parser.parseExpression(expression);
	}

	private IDataAccessModel getDataAccessModel() {
		return getSemQLGenResult().getDataAccessModel();
	}

	private IModel getLogicalModel() {
		return getSemQLGenResult().getModel();
	}

	/**
	 * Runs the generation for the attribute's entity only once; later calls return the cached
	 * result.
	 */
	private SemQLAttrMappingGenResult getSemQLGenResult() {
		if (this.attrMappingGenResult == null) {
			this.attrMappingGenResult = this.runtimeGenerationService.generateSemQLEntityMapping(modelEdition, this.displayAttribute.getEntity(), new LazySemProgressMonitor());
		}

		return this.attrMappingGenResult;
	}

	/**
	 * Takes the first positioned attribute, expecting a MultiSemQLAttr, and returns its view
	 * attribute. Returns null when the first non-null attribute is not a SemQLViewAttribute.
	 */
	private IViewAttribute<?> getViewAttribute(ParsingResult<IExpression> result) {
		final MultiSemQLAttr semQLAttr = (MultiSemQLAttr) result.getPositionedAttributes().get(0).getAttribute();
		ISemQLDataAccessAttr semQLDataAccessAttr = (ISemQLDataAccessAttr) semQLAttr.getFirstNonNullAttr();
		if (semQLDataAccessAttr instanceof SemQLViewAttribute) {
			return ((SemQLViewAttribute) semQLDataAccessAttr).getViewAttribute();
		}
		return null;
	}

	/**
	 * Stores the expression, then classifies it. A parse failure forces TEXT and leaves the
	 * attribute type null. A single primary-key, complex or foreign attribute gets ID, COMPLEX or
	 * REFERENCE. Any other successful parse is ATOMIC and gets a display type from its data type.
	 */
	public DisplayAttributeBuilder semql(String expression) {
		this.displayAttribute.setSemQLExpression(expression);

		Entity referencedEntity = null;
		DisplayAttributeType attrType = null;
		// Starts from the display type already set, so a choice that is still valid survives a new
		// expression.
		FieldDisplayType displayType = this.displayAttribute.getFieldDisplayType();
		final ParsingResult<IExpression> result = parseSemQL(expression, this.displayAttribute.getEntity().getName());
		DataTypeInfo dataTypeInfo = null;
		if (result.isOk()) {
			attrType = DisplayAttributeType.ATOMIC;

			if (result.isSingleAttributeExpression()) {
				final IViewAttribute<?> viewAttribute = this.getViewAttribute(result);
				if (viewAttribute != null) {
					if (viewAttribute instanceof IPkViewAttribute) {
						attrType = DisplayAttributeType.ID;

						// The ID display type depends on the generator and the matching behavior
						final IPkViewAttribute pkAttr = (IPkViewAttribute) viewAttribute;

						final IDGeneratorType idGeneratorType = ((IPKAttribute) pkAttr.getAttribute()).getIDGeneratorType();
						// For example, a SEQUENCE key on an entity with FUZZY_MATCHING gives
						// ID_AUTO. With a matching behavior other than the two tested, the
						// previous display type is kept.
						switch (idGeneratorType) {
							case MANUAL:
								displayType = FieldDisplayType.ID_MANUAL;
								break;
							case SEQUENCE:
							case UUID:
								final MatchingBehavior matchingBehavior = this.displayAttribute.getEntity().getMatchingBehavior();
								if (matchingBehavior == MatchingBehavior.EXACT_ID_MATCHING) {
									displayType = FieldDisplayType.ID_GENERATED;
								} else if (matchingBehavior == MatchingBehavior.FUZZY_MATCHING) {
									displayType = FieldDisplayType.ID_AUTO;
								}
								break;
							default:
								break;
						}
					} else if (viewAttribute instanceof IComplexViewAttribute) {
						attrType = DisplayAttributeType.COMPLEX;
						displayType = FieldDisplayType.COMPLEX;
					} else if (viewAttribute instanceof IForeignDNViewAttribute) {
						attrType = DisplayAttributeType.REFERENCE;
						// Looks up the target of the many-to-one link by entity name in the domain
						// model that owns this attribute.
						referencedEntity = this.displayAttribute.getEntity().getModel().getEntity(((IForeignDNViewAttribute) viewAttribute).getManyToOneNode().getToView().getEntity().getName());
						displayType = FieldDisplayType.REF_PICKER;
					} else {
						// Only plain single attributes and multi-attribute expressions set
						// dataTypeInfo; ID, complex and reference types stay as chosen above.
						dataTypeInfo = viewAttribute.getDataTypeInfo();
					}
				}
			} else {
				dataTypeInfo = DataAccessSelectExpression.computeExpressionType(result.getSemQLElement());
			}
		} else {
			// An expression that does not parse is still shown as plain text.
			displayType = FieldDisplayType.TEXT;
		}

		// For non ID/complex/references compute default display type
		if (dataTypeInfo != null) {
			// The domain display type is mapped to the runtime enum by constant name, so the two
			// enums must share names. The current type is replaced only when it is missing or
			// invalid for the data type.
			if (displayType == null || !FieldDisplayTypesMatrix.validDisplayTypes(dataTypeInfo)
					.contains(com.drarara.mdm.runtime.model.logical.FieldDisplayType.valueOf(displayType.toString()))) {

				// A list of values wins over the logical type: multi-valued gives LOV_MULTI,
				// otherwise LOV_COMBO.
				if (dataTypeInfo.getLov() != null) {
					if (dataTypeInfo.isMultiValued()) {
						displayType = FieldDisplayType.LOV_MULTI;
					} else {
						displayType = FieldDisplayType.LOV_COMBO;
					}
				} else {
					// Logical types not listed here leave displayType unchanged, which the null
					// check below turns into TEXT.
					switch (dataTypeInfo.getLogicalType()) {
						case BINARY:
							displayType = FieldDisplayType.BINARY_POPUP;
							break;
						case BOOLEAN:
							displayType = FieldDisplayType.CHECKBOX;
							break;
						case BYTE_INTEGER:
						case DECIMAL:
						case INTEGER:
						case LONG_INTEGER:
						case SHORT_INTEGER:
						case STRING:
						case UUID:
							displayType = FieldDisplayType.TEXT;
							break;
						case DATETIME:
						case TIMESTAMP:
							displayType = FieldDisplayType.DATE;
							break;
						case LONG_TEXT:
							displayType = FieldDisplayType.LONG_TEXT;
							break;
					}
				}
			}
		}

		// Default to simple text display otherwise
		if (displayType == null) {
			displayType = FieldDisplayType.TEXT;
		}

		// Written after classification so that a failed parse resets both the type and the
		// referenced entity to null.
		this.displayAttribute.setAttributeType(attrType);
		this.displayAttribute.setReferencedEntity(referencedEntity);

		// Delegates so the display properties are recomputed for the chosen type.
		return displayType(displayType);
	}

	/**
	 * Returns a Map of DisplayProperty names and their default values,
	 * based on the display type and data type.
	 */
	private Map<String, String> computeDisplayProperties(FieldDisplayType type, LogicalDataType logicalDataType) {

		// Types without a case get only the form-only compact-mode entry, so a table attribute of
		// such a type gets an empty map.
		Map<String, String> propertiesAndDefValues = new HashMap<>();

		switch (type) {
			case EMBEDDED_URL:
				propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_SHOW_URL, String.valueOf(Boolean.TRUE));
				break;

			case IMAGE:
			case IMAGE_URL:
				propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_ALIGNMENT, FieldDisplayDescriptor.Alignment.LEFT.toString());
				propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_MODE, FieldDisplayDescriptor.Mode.FIT.toString());
				break;

			case ID_AUTO:
			case ID_GENERATED:
			case ID_MANUAL:
				propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_NUMBER_FORMAT, ""); //$NON-NLS-1$
				break;

			case LONG_TEXT:
			case TEXT:
				// Long text is based on text and default properties apply
				propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_ALIGNMENT, FieldDisplayDescriptor.Alignment.LEFT.name());
				// Added with a null value, so addIfAbsentDisplayProp creates the property without
				// setting a value.
				propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_MULTILINE, null);

				// The number-format entry is added only for integer and decimal types, so a STRING
				// text field gets just alignment and multiline.
				if (logicalDataType != null) {
					// Add the format for numbers
					switch (logicalDataType) {
						case BYTE_INTEGER:
						case DECIMAL:
						case INTEGER:
						case LONG_INTEGER:
						case SHORT_INTEGER:
							propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_NUMBER_FORMAT, ""); //$NON-NLS-1$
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
				propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_LOV_SORT_MODE, FieldDisplayDescriptor.LovSortMode.CODE.name());
				propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_LOV_DISPLAY_MODE, FieldDisplayDescriptor.LovDisplayMode.USER_PREFS.name());
				break;
		}

		// Form attributes always carry compact mode, defaulting to false.
		if (displayAttribute instanceof FormAttribute) {
			propertiesAndDefValues.put(FieldDisplayDescriptor.PARAMETER_COMPACT_MODE, Boolean.FALSE.toString());
		}

		return propertiesAndDefValues;
	}

	/**
	 * Never overwrites an existing property of that name, so values the user already set survive a
	 * type change.
	 */
	private void addIfAbsentDisplayProp(AbstractDisplayAttribute attribute, String parameterName, String parameterDefaultValue) {

		if (attribute.getDisplayProperty(parameterName) == null) {
			DisplayProperty prop = attribute.addDisplayProperty();
			prop.setName(parameterName);

			if (parameterDefaultValue != null) {
				prop.setValue(parameterDefaultValue);
			}
		}
	}

	/**
	 * Sets the type, then makes the attribute's properties match the computed defaults by name.
	 * For example, TEXT on an INTEGER table column yields Alignment, Multiline and NumberFormat,
	 * and a leftover ShowUrl is removed.
	 */
	public DisplayAttributeBuilder displayType(FieldDisplayType fieldDisplayType) {
		this.displayAttribute.setFieldDisplayType(fieldDisplayType);

		// Snapshot taken before any additions, so properties created below are never removed by
		// the loops that follow.
		final Set<DisplayProperty> props = new HashSet<>(this.displayAttribute.getDisplayProperties());

		if (fieldDisplayType != null) {

			// Reparses the stored expression to learn its data type, which decides the
			// number-format entry.
			final ParsingResult<IExpression> result = parseSemQL(this.displayAttribute.getSemQLExpression(), this.displayAttribute.getEntity().getName());

			DataTypeInfo dataTypeInfo = null;

			if (result.isOk() && result.isSingleAttributeExpression()) {
				final IViewAttribute<?> viewAttribute = this.getViewAttribute(result);

				if (viewAttribute != null) {
					dataTypeInfo = viewAttribute.getDataTypeInfo();
				}
			} else if (result.isOk()) {
				dataTypeInfo = DataAccessSelectExpression.computeExpressionType(result.getSemQLElement());
			}

			// With no data type known, the logical type is null and no number format is proposed
			// for text types.
			Map<String, String> computedDisplayProperties = computeDisplayProperties(fieldDisplayType, dataTypeInfo != null ? dataTypeInfo.getLogicalType() : null);

			// No defaults for this type means no property should remain.
			if (computedDisplayProperties.isEmpty()) {
				for (DisplayProperty displayProperty : props) {
					this.displayAttribute.removeDisplayProperty(displayProperty);
				}
			} else {
				for (Entry<String, String> displayPropertyEntry : computedDisplayProperties.entrySet()) {
					addIfAbsentDisplayProp(this.displayAttribute, displayPropertyEntry.getKey(), displayPropertyEntry.getValue());
				}

				// Remove extra properties
				final Set<String> displayPropertyNames = computedDisplayProperties.keySet();
				// Properties whose names are among the defaults are kept with their current
				// values; all others are dropped.
				for (DisplayProperty displayProperty : props) {
					if (!displayPropertyNames.contains(displayProperty.getName())) {
						this.displayAttribute.removeDisplayProperty(displayProperty);
					}
				}
			}
		} else {
			// A null display type clears every property.
			for (DisplayProperty displayProperty : props) {
				this.displayAttribute.removeDisplayProperty(displayProperty);
			}
		}

		return this;
	}

	/**
	 * Returns the same instance that was mutated, not a copy.
	 */
	public AbstractDisplayAttribute get() {
		return this.displayAttribute;
	}
}
