/*
 * Marks a SemQL attribute expression that belongs to a data access view, which getView returns.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

public interface SemQLDataAccessAttributeExpression extends SemQLAttributeExpression {

    IView getView();

}
