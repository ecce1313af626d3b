/*
 * Represents the "ParentRecord" step of a SemQL attribute path, a to-one hop from a nested view to
 * the root view of the provider that nests it. The view the step starts from is taken from the
 * nesting path's target view, and the view it reaches is taken from the parent provider's root
 * view. Both are asked for on each call rather than stored.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttributeExpression;

/**
 * To-one path expression ("ParentRecord") leading from a nested view to the
 * root view of its parent provider.
 */
public class SemQLDataAccessToParent extends BaseSemQLAttributeExpression implements SemQLDataAccessPath {
    private final SemQLDataAccessAttrExpressionProvider mParentProvider;
    private final SemQLDataAccessPath mNestingPath;

    public SemQLDataAccessToParent(SemQLDataAccessToParent parentAttr,
            SemQLDataAccessAttrExpressionProvider pParentProvider, SemQLDataAccessPath pNestingManyPath) {
        super(parentAttr, "ParentRecord", AttributeExpressionType.TO_ONE_PATH);
        mParentProvider = pParentProvider;
        mNestingPath = pNestingManyPath;
    }

    @Override
    public SemQLDataAccessToParent getParentExpression() {
        // Narrows the parent expression's type; the cast fails if the parent is another kind of
        // expression.
        return (SemQLDataAccessToParent) super.getParentExpression();
    }

    @Override
    public IView getToView() {
        return mParentProvider.getRootView();
    }

    SemQLDataAccessAttrExpressionProvider getParentAttributeProvider() {
        return mParentProvider;
    }

    @Override
    public IView getView() {
        return mNestingPath.getToView();
    }

}
