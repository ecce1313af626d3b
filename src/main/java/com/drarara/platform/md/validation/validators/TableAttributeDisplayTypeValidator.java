/*
 * Adapts the shared display-type validation to table attributes by giving it the entity behind the
 * table view, a name and the display type.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.platform.md.domain.model.AttributeDisplayType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.TableAttribute;

public class TableAttributeDisplayTypeValidator
  extends AbstractAttributeDisplayTypeValidator<TableAttribute> {

  @Override
  protected Entity getEntity(TableAttribute pObject) {
    return pObject.getTableView().getEntity();
  }

  @Override
  protected String getAttributeName(TableAttribute pObject) {
    // The SemQL expression is what the base validator receives as the attribute name.
    return pObject.getSemQLExpression();
  }

  @Override
  protected AttributeDisplayType getAttributeDisplayType(TableAttribute pObject) {
    return pObject.getDisplayType();
  }

}
