/*
 * Decides whether a business-object view transition can be offered for an entity in a given view
 * type. The transition path is parsed as a many-path from the entity's view, and it must be valid
 * and reversible. The transition's optional filter must also parse as a valid condition against
 * the path's ending view.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;

import javax.annotation.Nullable;

class SemqlAvailabilitySupport {
    private final IDataAccessModel dataAccessModel;
    private final IDataAccessParser expressionParser;

    public SemqlAvailabilitySupport(IDataAccessModel dataAccessModel, IDataAccessParser expressionParser) {
        this.dataAccessModel = dataAccessModel;
        this.expressionParser = expressionParser;
    }

    /**
     * The filter is checked against the ending view because it applies to the records the path
     * reaches; it is not parsed at all when the path check fails.
     */
    public boolean isAvailableTransition(IBOViewEntity boViewEntity, IBOViewTransition boTransition, DataAccessViewType viewType) {
        IView view = dataAccessModel.getView(boViewEntity.getEntity().getEntityName(), viewType);
        String path = boTransition.getSelfOrEmbeddedCollectionTransitionPath();
        DataAccessManyPath parsedPath = expressionParser.parseManyPath(view, path);

        return isValidAndReversableManyPath(parsedPath)
            && isAvailableOptionalConditionExpression(boTransition.getFilter(), parsedPath.getEndingView());
    }

    public boolean isValidAndReversableManyPath(DataAccessManyPath parsedPath) {
        final boolean validAndReversableManyPath = parsedPath.isValid() &&
                parsedPath.canBeReversed(dataAccessModel);
        return validAndReversableManyPath;
    }

    /**
     * A null filter means no filter and counts as available; an empty string is not special-cased
     * and goes to the parser.
     */
    public boolean isAvailableOptionalConditionExpression(@Nullable String expr, IView view) {
        if (expr == null) {
            return true;
        }

        return expressionParser.parseCondition(view, expr).isValidCondition();
    }
}
