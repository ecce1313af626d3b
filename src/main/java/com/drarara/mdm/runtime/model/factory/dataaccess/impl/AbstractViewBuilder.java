/*
 * Fixes the order in which a view builder fills its view: populateView first runs the subclass's
 * attribute step, then its SQL mapping step, with the registry, view, view map and database type
 * passed on to the parent.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;

import java.util.Map;

abstract class AbstractViewBuilder extends StaticSqlMappingViewBuilderSupport implements ViewBuilder {

    public AbstractViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
            Map<String, View> modelViews, DBType dbType) {
        super(builtInMetadataRegistry, view, modelViews, dbType);
    }

    @Override
    public final void populateView() {
        populateViewAttributes();
        configureSqlMapping();
    }

    protected abstract void populateViewAttributes();

    protected abstract void configureSqlMapping();

}
