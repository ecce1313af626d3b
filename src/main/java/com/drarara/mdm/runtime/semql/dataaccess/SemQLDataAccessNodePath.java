/*
 * Represents one navigation step in a SemQL path as an attribute expression named after the
 * navigation and flagged deprecated whenever the navigation is. Its type is a to-many path if the
 * navigation or the parent path is to-many. getToView gives the view whose members the provider
 * lists beneath this step.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttributeExpression;

public class SemQLDataAccessNodePath extends BaseSemQLAttributeExpression implements SemQLDataAccessPath {

    private final IViewNavigation viewNavigation;

    public SemQLDataAccessNodePath(SemQLDataAccessPath pParentPathAttr, IViewNavigation viewNavigation) {
        super(pParentPathAttr, viewNavigation.getName(), attrType(pParentPathAttr, viewNavigation), viewNavigation.isDeprecated());
        this.viewNavigation = viewNavigation;
    }

    /**
     * Many-ness carries down the path: a to-one navigation under a TO_MANY_PATH parent is still
     * TO_MANY_PATH, while a to-one navigation with a null or to-one parent is TO_ONE_PATH.
     */
    private static AttributeExpressionType attrType(SemQLDataAccessPath pParentPathAttr, IViewNavigation pNode) {
        if ((pParentPathAttr != null && pParentPathAttr.getAttributeType() == AttributeExpressionType.TO_MANY_PATH)
                || pNode.getCardinality() == NavigationCardinality.TO_MANY) {
            return AttributeExpressionType.TO_MANY_PATH;
        }

        return AttributeExpressionType.TO_ONE_PATH;
    }

    public IViewNavigation getNavigationNode() {
        return viewNavigation;
    }

    @Override
    public SemQLDataAccessPath getParentExpression() {
        return (SemQLDataAccessPath) super.getParentExpression();
    }

    @Override
    public IView getToView() {
        return viewNavigation.getToView();
    }

    @Override
    public IView getView() {
        return viewNavigation.getView();
    }
}
