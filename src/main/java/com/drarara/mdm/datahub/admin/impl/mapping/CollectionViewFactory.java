/*
 * Adds collection views to the runtime entities of a logical model, built from the design model's
 * entities. For each entity, buildAndMutate finds the runtime entity by name and builds one
 * runtime view per design view, in name order. Each view gets list, grid and table settings only
 * when that layout is allowed. Table columns are sorted by position and configured by the static
 * configureField, which FormFactory also uses for form fields. The runtime entities and their
 * display cards must already be in the model, and the registry service must be non-null before any
 * column is configured.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.mdm.datahub.admin.model.AbstractField;
import com.drarara.mdm.datahub.admin.model.CollectionView;
import com.drarara.mdm.datahub.admin.model.ComponentProperty;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.GridListInfo;
import com.drarara.mdm.runtime.model.logical.GridTextPosition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ListInfo;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;
import com.drarara.mdm.runtime.model.logical.TableColumn;
import com.drarara.mdm.runtime.model.logical.TableInfo;
import com.drarara.mdm.runtime.model.logical.TextAlign;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The entities' collection views, with their list, grid and table layouts and the table columns,
 * whose field components take the properties that the design-time component registry enables for
 * table columns.
 */
final class CollectionViewFactory {

    /**
     * Can be null at construction. configureField checks it for each column, so a null service
     * fails only when a table view has at least one column.
     */
    private final DesignTimeComponentRegistryService componentRegistryService;

    CollectionViewFactory(DesignTimeComponentRegistryService componentRegistryService) {
        this.componentRegistryService = componentRegistryService;
    }

    void buildAndMutate(ModelImpl model, DataHubModel source) {
        for (final Entity entity : source.getEntities()) {
            // Assumes the model returns an EntityImpl for each design entity name. An unknown name
            // gives null, and the getUniqueName call below then fails.
            final EntityImpl rtEntity = (EntityImpl) model.getEntity(entity.getName());
            // Sorts a copy, so the design entity's own collection stays as it was. Views are added
            // in name order, with unnamed views last.
            final List<CollectionView> collectionViews = new ArrayList<>(entity.getCollections());
            collectionViews.sort(Comparators.SORT_BY_LOCAL_NAME);
            for (final CollectionView collectionView : collectionViews) {
                final com.drarara.mdm.runtime.model.logical.CollectionView.Builder builder =
                        com.drarara.mdm.runtime.model.logical.CollectionView.builder(rtEntity.getUniqueName(), collectionView.getName());
                if (collectionView.getDisplayCard() != null) {
                    // The card is looked up by name on the runtime entity, so display cards must
                    // be built before this runs.
                    builder.displayCard(rtEntity.getDisplayCard(collectionView.getDisplayCard().getName()));
                }
                if (collectionView.isListAllowed()) {
                    builder.listInfo(ListInfo.builder()
                            .listItemLines(collectionView.getListItemLines())
                            .showDisplayCardAvatar(collectionView.isListShowDisplayCardAvatar())
                            .showDivider(collectionView.isListShowDivider())
                            .build());
                }
                if (collectionView.isGridAllowed()) {
                    // The grid text position is converted by constant name, so both enums must
                    // share constant names, or valueOf throws.
                    builder.gridListInfo(GridListInfo.builder()
                            .columns(collectionView.getGridColumns())
                            .gridTileHeight(collectionView.getGridTileHeight())
                            .gridTileLines(collectionView.getGridTileLines())
                            .textPosition(GridTextPosition.valueOf(collectionView.getGridTextPosition().name()))
                            .build());
                }
                // Column unique names are prefixed with the entity's unique name, a dot and the
                // view name, for example Customer.All for view All of entity Customer.
                if (collectionView.isTableAllowed()) {
                    builder.tableInfo(TableInfo.builder()
                            .showDisplayCard(collectionView.isTableShowDisplayCard())
                            .tableRowLines(collectionView.getTableRowLines())
                            .displayCardColumnWidth(collectionView.getTableDisplayCardColumnWidth())
                            .tableColumns(tableColumns(model, rtEntity, rtEntity.getUniqueName() + "." + collectionView.getName(), collectionView))
                            .build());
                }
                final List<String> i18nKeys = new ArrayList<>();
                // This checks the table display card flag even when the table layout is not
                // allowed, so such a view can still get that label key.
                if (collectionView.isTableShowDisplayCard()) {
                    i18nKeys.add("TableDisplayCardColumnLabel");
                }
                i18nKeys.add("Description");
                final com.drarara.mdm.runtime.model.logical.CollectionView rtCollectionView = builder.build();
                Translator.setTranslations(model.getLabelProvider(), rtCollectionView, collectionView, i18nKeys.toArray(new String[0]));
                // The second argument marks this view as the entity's default collection.
                rtEntity.addCollection(rtCollectionView, collectionView.isDefaultValue());
            }
        }
    }

    private ImmutableList<TableColumn> tableColumns(ModelImpl model, IEntity entity, String collectionUniqueName,
            CollectionView collectionView) {
        final List<com.drarara.mdm.datahub.admin.model.TableColumn> columns = new ArrayList<>(collectionView.getTableColumns());
        // Columns follow their position in the parent, not the order of the design list.
        columns.sort(Comparator.comparing(com.drarara.mdm.datahub.admin.model.TableColumn::getPosInParent));
        final ImmutableList.Builder<TableColumn> rtColumns = ImmutableList.builder();
        for (final com.drarara.mdm.datahub.admin.model.TableColumn column : columns) {
            final TableColumn rtColumn = TableColumn.create(collectionUniqueName, column.getName());
            rtColumn.columnAlign(TextAlign.valueOf(column.getColumnAlign().name()));
            rtColumn.visibleByDefault(column.isVisibleByDefault());
            rtColumn.defaultWidth(column.getDefaultWidth());
            // A null or empty label color leaves the column header color unset.
            if (!Strings.isNullOrEmpty(column.getLabelColor())) {
                rtColumn.headerTextColor(column.getLabelColor());
            }
            configureField(this.componentRegistryService, model, entity, rtColumn, column);
            rtColumns.add(rtColumn);
        }
        return rtColumns.build();
    }

    /**
     * The field's component and value, and the component properties that the registry enables for
     * table columns or for form fields (a form field's visibility is its own): the stored ones (of a
     * registry type, or of the property's first type), or the registry's default. Form fields share
     * it (see {@link FormFactory}).
     */
    static void configureField(DesignTimeComponentRegistryService componentRegistryService, ModelImpl model, IEntity entity,
            com.drarara.mdm.runtime.model.logical.AbstractField rtField, AbstractField field) {
        // Fails with IllegalStateException before the field is changed at all.
        Preconditions.checkState(componentRegistryService != null, "No componentRegistryService has been provided");
        final List<String> i18nKeys = new ArrayList<>();
        // Label and Description are translated only for a custom label. Documentation may be added
        // further down.
        if (field.isUseCustomLabel()) {
            i18nKeys.add("Label");
            i18nKeys.add("Description");
        }
        rtField.componentName(field.getComponentName())
                .valueExpression(field.getValue())
                .valueDataType(LogicalDataType.valueOf(field.getValueDataType().name()))
                .customLabel(field.isUseCustomLabel());
        if (field.getDisplayCard() != null) {
            // The card of the referenced entity for a reference field, else one of the field's entity.
            final IEntity cardEntity = field.getReferencedEntity() != null ? model.getEntity(field.getReferencedEntity().getName()) : entity;
            rtField.displayCard(cardEntity.getDisplayCard(field.getDisplayCard().getName()));
        }
        // When the registry does not know the component, no component property is added at all,
        // not even the stored ones.
        final RegistryProperties properties = componentRegistryService.getRegistryProperties(field.getComponentName());
        if (properties != null) {
            // Copied because names are removed from it below. A table column uses the table
            // enabled names; every other field uses the form enabled ones.
            final Set<String> propertiesToAdd = new HashSet<>(field instanceof com.drarara.mdm.datahub.admin.model.TableColumn
                    ? properties.getTableEnabledPropertyNames() : properties.getFormEnabledPropertyNames());
            // The value goes through valueExpression above, so it is never also added as a
            // component property.
            propertiesToAdd.remove("value");
            if (field instanceof com.drarara.mdm.datahub.admin.model.FormField) {
                propertiesToAdd.remove("isVisible");
            }
            for (final ComponentProperty componentProperty : field.getComponentProperties()) {
                // remove returns true only for an enabled name not yet handled. Stored properties
                // that are not enabled are dropped, and for a duplicate name only the first is
                // kept.
                if (propertiesToAdd.remove(componentProperty.getName())) {
                    final RegistryProperty registryProperty = properties.getProperty(componentProperty.getName());
                    RuntimeDataType dataType = RuntimeDataType.valueOf(componentProperty.getDataType().name());
                    // If the stored data type does not fit the registry property, the first type
                    // the registry lists for that property is used.
                    if (!FieldConfigurer.isValid(dataType, registryProperty)) {
                        dataType = FieldConfigurer.getPropertyType(registryProperty.getTypes().iterator().next());
                    }
                    String value = componentProperty.getValue();
                    // An empty or null stored value is replaced by the registry default, if the
                    // property has one.
                    if (registryProperty.isWithDefaultValue() && Strings.isNullOrEmpty(value)) {
                        value = FieldConfigurer.getValueAsString(registryProperty.getDefaultValue(), dataType);
                    }
                    // A null value skips the property. Because its name is already removed from
                    // the set, the loop below adds no default for it either. An empty string with
                    // no default is still added.
                    if (value != null) {
                        rtField.addComponentProperty(componentProperty.getName(), value, LogicalDataType.valueOf(dataType.name()),
                                PropertyValueInterpreter.valueOf(componentProperty.getValueInterpreter().name()));
                    }
                }
            }
            // Names left here are enabled but not stored on the field. Each one that has a
            // registry default is added as a literal. For example, with color, width and value
            // enabled and only color stored, value is skipped and width gets its default if it has
            // one.
            for (final String name : propertiesToAdd) {
                final RegistryProperty registryProperty = properties.getProperty(name);
                if (registryProperty.isWithDefaultValue()) {
                    final RuntimeDataType dataType = FieldConfigurer.getPropertyType(registryProperty.getTypes().iterator().next());
                    rtField.addComponentProperty(name, FieldConfigurer.getValueAsString(registryProperty.getDefaultValue(), dataType),
                            LogicalDataType.valueOf(dataType.name()), PropertyValueInterpreter.LITERAL);
                }
            }
        }
        if (field.isUseCustomLabel()) {
            rtField.documentationInterpreter(PropertyValueInterpreter.valueOf(field.getDocumentationInterpreter().name()));
            // A LITERAL documentation is translated text, and a SEMQL one is kept as an
            // expression. Any other interpreter sets neither.
            switch (rtField.getDocumentationInterpreter()) {
            case LITERAL:
                i18nKeys.add("Documentation");
                break;
            case SEMQL:
                rtField.documentationExpression(field.getDocumentation());
                break;
            default:
            }
        }
        // Translations are set only when at least one key was collected, so a field without a
        // custom label gets none.
        if (!i18nKeys.isEmpty()) {
            Translator.setTranslations(model.getLabelProvider(), rtField, field, i18nKeys.toArray(new String[0]));
        }
    }
}
