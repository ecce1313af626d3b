package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.runtime.model.logical.LDatabaseView;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

import java.util.stream.Collectors;

/**
 * Builds the model's database views: the views that the install job creates in the data location
 * over an entity's tables, with their SemQL columns in source order.
 */
final class DatabaseViewFactory {

    private DatabaseViewFactory() {
        // Statics only
    }

    static void buildAndMutate(ModelImpl model, DataHubModel source) {
        source.getDatabaseViews().forEach(databaseView -> model.addDatabaseView(LDatabaseView.builder()
                .name(databaseView.getName())
                .physicalName(databaseView.getPhysicalName())
                .viewType(LDatabaseView.ViewType.valueOf(databaseView.getViewType().name()))
                .entityName(databaseView.getEntity().getName())
                .filterExpression(databaseView.getFilter())
                .columns(databaseView.getDatabaseViewColumns().stream()
                        .map(column -> LDatabaseView.Column.builder()
                                .alias(column.getAlias())
                                .semQLExpression(column.getSemQlExpression())
                                .build())
                        .collect(Collectors.toList()))
                .build()));
    }
}
