/*
 * Validates an atomic attribute's scale when its type allows a scale to be set. A missing scale is
 * reported; otherwise the scale is range-checked against bounds that depend on the attribute's
 * database type and precision.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.DatabaseType;

/**
 * Validation on attribute scale validator
 */
public class AttributeScaleValidator extends AbstractPropDefValidator {
	
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    	AbstractAtomicAttribute attr = (AbstractAtomicAttribute) pObject;
    	
    	ValidationReport rep = new ValidationReport();
    	
    	AbstractAtomicType type = attr.getAbstractAtomicType();
    	if (type != null) {
        // Check if the attribute is scale modifiable, but no scale is specified
        	if( type.isScaleModifiable() && attr.getScale() == null){
                rep.addMessage( MDAValidationMessage.nullPropValDenied( attr, getPropDef() ) );
            }
            if( type.isScaleModifiable() && attr.getScale() != null )
            {
                DatabaseType dbType = attr.getDatabaseType();
                // Example: a non-Oracle attribute with precision 10 is checked against 0 to 10,
                // and with no precision the range is 0 to 38.
                MDAValidationMessage.checkPropRange( attr, getPropDef(), rep,
                                                     getMinScale( dbType ), getMaxScale( dbType, attr.getPrecision() ) );
            }

        }

        return rep;
    }

    /**
     * Oracle always gets 127; any other database gets the precision when it is set, or else 38.
     */
    static public Integer getMaxScale( DatabaseType dbType, Integer precision )
    {
        switch( dbType )
        {
            case ORACLE:
                return 127;
            default:
                if( precision != null )
                {
                    return precision;
                }
                return 38;
        }
    }

    /**
     * Oracle allows negative scales down to -84, while every other database has a floor of 0.
     */
    static public Integer getMinScale( DatabaseType dbType )
    {
        switch( dbType )
        {
            case ORACLE:
                return -84;
            default:
                return 0;
        }
    }
}
