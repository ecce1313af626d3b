package com.drarara.mdm.dataui.domain.dataexport;

import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;

/**
 * Defines the various attribute types allowing to distinguish between various value sources during export
 *
 */
public enum ExportAttributeType {
  /**
   * Type for contextual attributes and simple attributes
   */
  SIMPLE,

  /**
   * Type for LoV attributes
   */
  LOV,

  /**
   * Type for complex column attributes.
   * @see com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute
   */
  COMPLEX,

  /**
   * Type for complex column children attributes.
   * @see com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute
   */
  COMPLEX_CHILD,

  /**
   * Type for reference attributes
   */
  REFERENCE;

  /**
   * Factory method providing the export attribute type of a {@link ValueSource}
   * @param valueSource a value source
   * @param view the View
   * @param dataAccessParser the data access parser
   * @return the export attribute type of the value source
   */
  public static ExportAttributeType fromValueSource(ValueSource valueSource, IDataAccessParser dataAccessParser, IView view) {

    // Checks run in a fixed order: reference first, then LOV, then the parsed expression. A
    // reference source is never classified by its expressions.
    if (valueSource instanceof ReferenceValueSource) {
      return REFERENCE;
    }
    else if (valueSource instanceof AtomicValueSource) {

      AtomicValueSource atomicValueSource = (AtomicValueSource)valueSource;

      // LOV detection comes before the expression check, so an LOV source is never parsed and may
      // have no expressions.
      if (atomicValueSource.getValueDescriptor().getLovType() != null) {
        return LOV;
      }

      // Only the first expression is parsed. Any further expressions do not affect the type.
      Preconditions.checkState(!valueSource.getExpressions().isEmpty(), "Unexpected value source (contains no expression)");

      DataAccessSelectExpression parsedExpression = dataAccessParser.parseSelectExpression(view,
              valueSource.getExpressions().iterator().next());
      if (parsedExpression.isViewAttribute()) {
        if (parsedExpression.getViewAttribute() instanceof IComplexViewAttribute) {
          return COMPLEX;
        }
        else if (parsedExpression.getViewAttribute() instanceof IComplexAtomicViewAttribute) {
          return COMPLEX_CHILD;
        }
      }
    }

    // Any other kind of source, and any view attribute that is neither complex kind, falls back to
    // SIMPLE.
    return SIMPLE;
  }
}
