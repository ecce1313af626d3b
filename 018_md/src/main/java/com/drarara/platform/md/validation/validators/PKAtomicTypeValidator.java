/*
 * Checks that a primary-key attribute's atomic datatype suits its ID generator type. The built-in
 * type helper is reached through the attribute, then its entity, then its model. The result is a
 * new report that holds at most one message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.EnumValueArgument;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class PKAtomicTypeValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

        PKAttribute attr = (PKAttribute) pObject;
        ValidationReport rep = new ValidationReport();
        AbstractAtomicType atoType = attr.getAbstractAtomicType();

        BuiltInTypeHelper btHelper = attr.getEntity().getModel().getBuiltinTypeHelper();

        // A null generator type skips the check, so the report stays empty; otherwise
        // PKAttribute.isValidPKType decides whether the generator and datatype fit together.
        if (attr.getIDGeneratorType() != null && !PKAttribute.isValidPKType(btHelper, attr.getIDGeneratorType(), atoType)) {
            // The argument pairs the IDGeneratorType property definition from the meta-model with
            // the offending value, so the message can show which generator was rejected.
            EnumValueArgument enumValueArg = new EnumValueArgument(getMetaModel().getPropDef(PKAttribute.class, "IDGeneratorType"), attr.getIDGeneratorType());
            rep.addMessage(ModelValidationMessage.pkAttributeInvalidType(attr, atoType, enumValueArg));
        }

        return rep;
    }

}
