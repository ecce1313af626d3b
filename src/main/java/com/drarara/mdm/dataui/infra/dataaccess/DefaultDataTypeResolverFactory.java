/*
 * Picks a DefaultDataTypeResolver for a view. Each overload handles one kind of view (form view,
 * authoring form or collection view) and wraps it in the matching resolver, which reads types from
 * the view's field bindings. When there is no view to consult, the shared NO_RESOLVER constant
 * answers null for every expression.
 */
package com.drarara.mdm.dataui.infra.dataaccess;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DefaultDataTypeResolver;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

public class DefaultDataTypeResolverFactory {


   /*
     ************************************************************************
     * FIELDS / PROPERTIES
     ************************************************************************
    */
    private final DataLocationLogicalModelProvider logicalModelProvider;


    /*
     ************************************************************************
     * CONSTRUCTORS
     ************************************************************************
    */
    public DefaultDataTypeResolverFactory(DataLocationLogicalModelProvider logicalModelProvider) {
        this.logicalModelProvider = Preconditions.checkNotNull(logicalModelProvider);
    }


   /*
     ************************************************************************
     * PUBLIC METHODS
     ************************************************************************
    */
    public DefaultDataTypeResolver createDefaultDataTypeResolver(DataLocationName dl, FormView form) {
        // Each call builds a new resolver, and the resolver's constructor rejects a null view with
        // NullPointerException.
        return new FormViewDefaultDataTypeResolver(form);
    }

    public DefaultDataTypeResolver createDefaultDataTypeResolver(DataLocationName dl, AuthoringForm form) {
        return new AuthoringFormDefaultDataTypeResolver(form);
    }

    public DefaultDataTypeResolver createDefaultDataTypeResolver(DataLocationName dl, CollectionView col) {
        return new CollectionViewDefaultDataTypeResolver(col);
    }

    /**
     * Every call returns the same NO_RESOLVER instance rather than a new object.
     */
    public DefaultDataTypeResolver createNoResolver() {
        return NO_RESOLVER;
    }

    /*
     ************************************************************************
     * INNER CLASSES
     ************************************************************************
    */

    public static final DefaultDataTypeResolver NO_RESOLVER = new DefaultDataTypeResolver() {
        @Override
        public LogicalDataType getDefaultDataType(String expression) {
            // Null is also what the view-based resolvers return for an expression no field binds,
            // so callers treat both cases alike.
            return null;
        }
    };

}
