/*
 * Validates an atomic attribute's length against its atomic type. A length-modifiable attribute
 * must have a length, a single-valued one must lie in the type's minimum-to-maximum range, and a
 * multi-valued one may not go past the VARCHAR maximum. Attributes with no atomic type are not
 * checked.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.dbschema.datatype.VarcharMaxLength;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;

public class AttributeLengthValidator extends AbstractPropDefValidator
{

    /**
     * Read once, when the class loads, from VarcharMaxLength, and used as the upper bound for
     * multi-valued lengths.
     */
    public static final int MAX_MULTI_VALUED_LENGTH = VarcharMaxLength.getValue();

    @Override
    public ValidationReport validate( final Object pObject, final IValidationContext pValidationContext )
    {
        AbstractAtomicAttribute attr = ( AbstractAtomicAttribute ) pObject;
        ValidationReport rep = new ValidationReport();

        AbstractAtomicType type = attr.getAbstractAtomicType();

        if( type != null )
        {
            // Check if the attribute is length modifiable, but no length is specified
            if( attr.isLengthModifiable() && attr.getLength() == null )
            {
                rep.addMessage( MDAValidationMessage.nullPropValDenied( attr, getPropDef() ) );
            }

            // Non multivalued case : Check length range of the attribute
            if( !attr.isMultiValued() && attr.isLengthModifiable() && attr.getLength() != null )
            {
                MDAValidationMessage.checkPropRange( attr, getPropDef(), rep, type.getMinLength().intValue(), type.getMaxLength().intValue() );
            }

            // Multivalue case : Check length range of the attribute
            if( attr.isMultiValued() && attr.getLength() != null && attr.getLength().intValue() > MAX_MULTI_VALUED_LENGTH )
            {
                MDAValidationMessage.checkPropRange( attr, getPropDef(), rep, type.getMinLength().intValue(), MAX_MULTI_VALUED_LENGTH );
            }
        }
        return rep;
    }

}
