/*
 * Every builder first resolves the value expression against the view with the expression parser.
 * When the expression is a single view attribute, that attribute supplies the default label,
 * component and sortability and, for references, the navigation to follow; otherwise the field's
 * own label, component name and declared value type are used. Value sources are built in a data
 * access context made from the data location, entity and view type. Form fields also get an
 * attribute definition, a visibility source and, on golden and master views, the same value read
 * from the SD and SA views; the prefix method rewrites built columns for nested paths.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.backend.field.registry.ComponentName;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AttributeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoViewBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.BrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.PopupBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AbstractField;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.FieldComponentPropertyValue;
import com.drarara.mdm.runtime.model.logical.Form;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Builds the fields of forms and the columns of tables from the logical model. A field or column
 * shows its value expression with its component: a reference (the role of a foreign attribute)
 * becomes a reference value source showing the referenced record's display card and browsing to
 * it as the form configures; anything else becomes an atomic value source. The component's other
 * properties are literals or SemQL expressions evaluated on the record.
 */
public class FieldFactory {

	/**
	 * Builds the form shown in a popup when a reference is browsed in a modal form.
	 */
	public interface PopupFormViewFactory {
		/**
		 * Called only for the MODAL_FORM browsing mode, with the referenced view's entity and its
		 * view type name.
		 */
		FormView createPopupFormView(IEntity childEntity, Form form, String viewName);
	}

	/**
	 * Property key of a form field's label, stored as a string literal holding the message key.
	 */
	static final String PROPERTY_LABEL = "label";
	/**
	 * Used by built-in columns and by configured columns that set no default width.
	 */
	private static final int DEFAULT_COLUMN_WIDTH = 150;

	private final DataLocationName dlocName;
	private final IModel logicalModel;
	private final MessageKeyFactory msgKeyFactory;
	private final IDataAccessParser expressionParser;
	private final IDataAccessModel dataAccessModel;
	private final DataModelService dataModelService;
	private final ValueDescriptorFactory valueDescriptorFactory;
	private final PopupFormViewFactory popupFormViewFactory;
	private final ReferenceValueSourceFactory referenceValueSourceFactory;
	private final DisplayCardValueSourceFactory displayCardValueSourceFactory;
	private final DesignTimeComponentRegistryService componentRegistryService;
	private final AttributeDefinitionFactory attributeDefinitionFactory;

	public FieldFactory(DataLocationName dlocName, IModel logicalModel, MessageKeyFactory msgKeyFactory,
			IDataAccessParser expressionParser, IDataAccessModel dataAccessModel, DataModelService dataModelService,
			ValueDescriptorFactory valueDescriptorFactory, PopupFormViewFactory popupFormViewFactory,
			ReferenceValueSourceFactory referenceValueSourceFactory, DisplayCardValueSourceFactory displayCardValueSourceFactory,
			DesignTimeComponentRegistryService componentRegistryService) {
		this.dlocName = dlocName;
		this.logicalModel = logicalModel;
		this.msgKeyFactory = msgKeyFactory;
		this.expressionParser = expressionParser;
		this.dataAccessModel = dataAccessModel;
		this.dataModelService = dataModelService;
		this.valueDescriptorFactory = valueDescriptorFactory;
		this.popupFormViewFactory = popupFormViewFactory;
		this.referenceValueSourceFactory = referenceValueSourceFactory;
		this.displayCardValueSourceFactory = displayCardValueSourceFactory;
		this.componentRegistryService = componentRegistryService;
		// Built here from the same data location, model, parser and message keys rather than
		// passed in.
		this.attributeDefinitionFactory = new AttributeDefinitionFactory(dlocName, dataAccessModel, expressionParser, msgKeyFactory);
	}

	/**
	 * The column of a built-in collection: one attribute of the view with its default component.
	 */
	public TableColumn createTableColumn(IViewAttribute<?> attribute) {
		final IView view = attribute.getView();
		// A reference attribute always uses the reference field component; other attributes take
		// the default for their data type.
		final String componentName = FieldSupport.isReferenceAttribute(attribute) ? ComponentName.referenceField()
				: FieldSupport.getDefaultComponentName(attribute.getDataTypeInfo());
		// Built-in columns are visible by default and sortable unless complex. The value gets no
		// display card or browsing config, so a reference shows the referenced entity's default
		// card.
		return TableColumn.builder()
				.name(attribute.getName())
				.headerLabelKey(msgKeyFactory.createLabelMessageKey(attribute))
				.defaultWidth(DEFAULT_COLUMN_WIDTH)
				.visibleByDefault(true)
				.sortable(!FieldSupport.isComplexAttribute(attribute))
				.componentConfig(componentName, ImmutableMap.of(ComponentConfig.PROPERTY_VALUE,
						createValueSource(view, attribute.getName(), null, null)))
				.build();
	}

	/**
	 * Resolves the column's expression once and reuses the attribute for label, sortability and
	 * component; component properties are evaluated in the view's own context.
	 */
	public TableColumn createTableColumn(IView view, com.drarara.mdm.runtime.model.logical.TableColumn column) {
		final DataAccessContext context = context(view);
		final IViewAttribute<?> attribute = viewAttribute(view, column.getValueExpression());
		// The column's own label is used when it is marked custom or when the expression is not a
		// plain attribute, such as a computed expression; otherwise the attribute's label is used.
		final MessageKey labelKey = column.isCustomLabel() || attribute == null ? msgKeyFactory.createLabelMessageKey(column)
				: msgKeyFactory.createLabelMessageKey(attribute);
		final Map<String, ValueSource> properties = componentProperties(column, context);
		// The value is put after the configured properties, so it replaces any configured property
		// of the same name.
		properties.put(ComponentConfig.PROPERTY_VALUE, createValueSource(view, column.getValueExpression(), column.getDisplayCard(), null));
		return TableColumn.builder()
				.name(column.getName())
				.headerLabelKey(labelKey)
				.headerLabelColor(column.getHeaderTextColor())
				.columnAlign(column.getColumnAlign() == null ? null : column.getColumnAlign().name().toLowerCase(Locale.ROOT))
				.defaultWidth(column.getDefaultWidth() == null ? DEFAULT_COLUMN_WIDTH : column.getDefaultWidth())
				.visibleByDefault(column.isVisibleByDefault())
				.sortable(attribute == null || !FieldSupport.isComplexAttribute(attribute))
				.componentConfig(componentName(column, attribute), properties)
				.build();
	}

	/**
	 * Rewrites the column's SemQL properties so that they read the record through the prefix
	 * path. Reference values keep their value source.
	 */
	public TableColumn prefixTableColumn(TableColumn column, IView view, String prefix) {
		final ImmutableMap.Builder<String, ValueSource> properties = ImmutableMap.builder();
		// Property order is kept, and each key comes from the existing map, so the builder meets
		// no duplicate key.
		column.getComponentConfig().getProperties().forEach((name, valueSource) -> properties.put(name,
				valueSource instanceof AtomicValueSource
						? SemQLPrefixer.prefixValueSource(expressionParser, view, (AtomicValueSource) valueSource, prefix)
						: valueSource));
		return column.withComponentConfig(column.getComponentConfig().withProperties(properties.build()));
	}

	/**
	 * @param browsingConfig how a reference field browses to the referenced record, null when the
	 *            form does not configure it.
	 * @param defaultLabelWidth the label width of the container holding the field.
	 */
	public FormField createFormField(IView view, com.drarara.mdm.runtime.model.logical.FormField field,
			@Nullable ReferenceBrowsingConfig browsingConfig, @Nullable String defaultLabelWidth) {
		final DataAccessContext context = context(view);
		final IViewAttribute<?> attribute = viewAttribute(view, field.getValueExpression());
		final MessageKey labelKey = field.isCustomLabel() || attribute == null ? msgKeyFactory.createLabelMessageKey(field)
				: msgKeyFactory.createLabelMessageKey(attribute);
		final Map<String, ValueSource> properties = componentProperties(field, context);
		// Label and then value are put after the configured properties, so both override
		// configured entries of the same name.
		properties.put(PROPERTY_LABEL, AtomicValueSource.fromStringLiteral(labelKey));
		// A browsing config reaches the value source only for reference attributes; for other
		// fields it is ignored.
		properties.put(ComponentConfig.PROPERTY_VALUE, createValueSource(view, field.getValueExpression(), field.getDisplayCard(),
				toBrowsingConfig(view, attribute, browsingConfig)));
		// The documentation property is set only for a non-empty expression, read as a literal or
		// as SemQL according to its interpreter.
		if (!Strings.isNullOrEmpty(field.getDocumentationExpression())) {
			properties.put(ComponentConfig.PROPERTY_FIELD_DOCUMENTATION,
					interpret(field.getDocumentationExpression(), field.getDocumentationInterpreter(), context));
		}
		// Only fields bound to a plain attribute carry an attribute definition.
		final AttributeDefinition attributeDefinition = attribute == null ? null
				: attributeDefinitionFactory.createAttributeDefinition(attribute);
		return FormField.builder()
				.name(field.getName())
				.flexValue(field.getRelativeWidth() == null ? null : String.valueOf(field.getRelativeWidth()))
				.labelWidth(Strings.isNullOrEmpty(defaultLabelWidth) ? "110px" : defaultLabelWidth)
				.semQLExpression(field.getValueExpression())
				.attributeDefinition(attributeDefinition)
				.visibleValueSource(visible(field.isVisible(), field.getVisibleExpression(), field.getVisibleValueInterpreter(), context))
				.componentConfig(componentName(field, attribute), properties)
				.sourceDataValueSource(historyValueSource(view, field, DataAccessViewType.SD))
				.dataAuthoringValueSource(historyValueSource(view, field, DataAccessViewType.SA))
				.build();
	}

	/**
	 * The field's value on the entity's source data (SD) or source authoring (SA) view, which the
	 * field's timeline reads on a golden or master view; null where the entity has no such view or
	 * the field's value is not one of its attributes.
	 */
	@Nullable
	private ValueSource historyValueSource(IView view, com.drarara.mdm.runtime.model.logical.FormField field, DataAccessViewType viewType) {
		// History values exist only on GD, GH4B, MD and MH4B views, and only when the entity's
		// type supports the requested SD or SA view.
		if (!view.getDataAccessViewType().isOneOf(DataAccessViewType.GD, DataAccessViewType.GH4B, DataAccessViewType.MD,
				DataAccessViewType.MH4B) || !viewType.isSupportedFor(view.getEntity().getEntityType())) {
			return null;
		}
		final IView history = dataAccessModel.getView(view.getEntityName(), viewType);
		// The expression is resolved again on the history view; if it is not an attribute there,
		// as with a computed expression, the field has no history value.
		return viewAttribute(history, field.getValueExpression()) == null ? null
				: createValueSource(history, field.getValueExpression(), field.getDisplayCard(), null);
	}

	/**
	 * A literal visibility is a boolean literal; a SemQL one is a condition evaluated on the
	 * record.
	 */
	AtomicValueSource visible(boolean visible, @Nullable String expression, @Nullable PropertyValueInterpreter interpreter,
			DataAccessContext context) {
		// A SemQL interpreter with an empty expression falls back to the literal flag, as does a
		// null or literal interpreter.
		if (interpreter == PropertyValueInterpreter.SEMQL && !Strings.isNullOrEmpty(expression)) {
			return dataModelService.forValueSource().createBooleanValueSourceFromCondition(expression);
		}
		return AtomicValueSource.fromBooleanLiteral(visible);
	}

	private ValueSource createValueSource(IView view, String expression, @Nullable DisplayCard displayCard,
			@Nullable BrowsingConfig browsingConfig) {
		final DataAccessContext context = context(view);
		final IViewAttribute<?> attribute = viewAttribute(view, expression);
		if (attribute != null && FieldSupport.isReferenceAttribute(attribute)) {
			final IManyToOneReferenceNavigation navigation = ((IForeignDNViewAttribute) attribute).getManyToOneNavigation();
			// A card set on the field or column wins; otherwise the referenced entity's default
			// display card is shown.
			final DisplayCard card = displayCard != null ? displayCard : navigation.getToView().getEntity().getDefaultDisplayCard();
			// The reference's value source follows the navigation that the display name attribute stands for.
			return referenceValueSourceFactory.createReferenceValueSource(context, navigation.getName(), card, browsingConfig);
		}
		// Everything else, including computed expressions, is evaluated as an atomic value source
		// in the view's context.
		return dataModelService.forValueSource().getAtomicValueSource(expression, context);
	}

	@Nullable
	private BrowsingConfig toBrowsingConfig(IView view, @Nullable IViewAttribute<?> attribute,
			@Nullable ReferenceBrowsingConfig browsingConfig) {
		// No browsing config is produced without a configured one, without a resolved attribute,
		// or for a non-reference attribute.
		if (browsingConfig == null || attribute == null || !FieldSupport.isReferenceAttribute(attribute)) {
			return null;
		}
		switch (browsingConfig.getBrowsingMode()) {
		case BUSINESS_OBJECT_VIEW:
			return BoViewBrowsingConfig.create(browsingConfig.getTargetView());
		case MODAL_FORM:
			final IView referencedView = ((IForeignDNViewAttribute) attribute).getManyToOneNavigation().getToView();
			// MODAL_FORM builds the popup form from the form the config names, each time a form
			// field is built.
			return PopupBrowsingConfig.create(popupFormViewFactory.createPopupFormView(referencedView.getEntity(),
					browsingConfig.getForm(), referencedView.getViewType()));
		default:
			// Any other browsing mode gives no browsing config.
			return null;
		}
	}

	private Map<String, ValueSource> componentProperties(AbstractField field, DataAccessContext context) {
		final Map<String, ValueSource> properties = new LinkedHashMap<>();
		for (Map.Entry<String, FieldComponentPropertyValue> property : field.getComponentProperties().entrySet()) {
			final FieldComponentPropertyValue value = property.getValue();
			// Properties with a null value are left out; the LinkedHashMap keeps their declared
			// order and lets callers add more.
			if (value.getValue() != null) {
				properties.put(property.getKey(), interpret(value.getValue(), value.getValueInterpreter(), context));
			}
		}
		return properties;
	}

	private AtomicValueSource interpret(String value, @Nullable PropertyValueInterpreter interpreter, DataAccessContext context) {
		// Only SEMQL is evaluated; a null or any other interpreter keeps the text as a string
		// literal.
		return interpreter == PropertyValueInterpreter.SEMQL
				? dataModelService.forValueSource().getAtomicValueSource(value, context)
				: AtomicValueSource.fromStringLiteral(value);
	}

	/**
	 * Precedence: an explicit component name, then the reference field for references, then the
	 * attribute's type default, then the field's declared value type, then the ComponentName
	 * default.
	 */
	private String componentName(AbstractField field, @Nullable IViewAttribute<?> attribute) {
		if (!Strings.isNullOrEmpty(field.getComponentName())) {
			return field.getComponentName();
		}
		if (attribute != null && FieldSupport.isReferenceAttribute(attribute)) {
			return ComponentName.referenceField();
		}
		if (attribute != null) {
			return FieldSupport.getDefaultComponentName(attribute.getDataTypeInfo());
		}
		return field.getValueDataType() == null ? ComponentName.defaultName()
				: FieldSupport.getDefaultComponentName(field.getValueDataType());
	}

	@Nullable
	private IViewAttribute<?> viewAttribute(IView view, @Nullable String expression) {
		if (Strings.isNullOrEmpty(expression)) {
			return null;
		}
		final DataAccessSelectExpression parsed = expressionParser.parseSelectExpression(view, expression);
		// Null for an empty, invalid or non-attribute expression, which callers treat as a
		// computed value.
		return parsed.isValid() && parsed.isViewAttribute() ? parsed.getViewAttribute() : null;
	}

	private DataAccessContext context(IView view) {
		// The view type comes from the view's type name through Enum.valueOf, which throws
		// IllegalArgumentException for a name that is not a DataAccessViewType constant.
		return DataAccessContext.getContext(dlocName, EntityName.valueOf(view.getEntity().getName()),
				DataAccessViewType.valueOf(view.getViewType()));
	}
}
