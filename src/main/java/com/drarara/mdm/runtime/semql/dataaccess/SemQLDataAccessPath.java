/*
 * Data access expression that leads to another view, which getToView returns.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;

public interface SemQLDataAccessPath extends SemQLDataAccessAttributeExpression {

    IView getToView();

    @Override
    SemQLDataAccessPath getParentExpression();

}
