/*
 * Reports an attribute marked as internationalized whose underlying type name is neither LongText
 * nor String. Built-in and LOV types are judged by their own name, and user-defined types by the
 * name of the built-in type they wrap. Any other atomic type throws a RuntimeException, even when
 * the attribute is not internationalized.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class AttributeI18nedValidator extends AbstractPropDefValidator {

    /**
     * Matched exactly and case-sensitively, and also passed to the message to list the accepted
     * names.
     */
    private static final String[] I18NED_BT_NAMES = new String[] { "LongText", "String" };

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
	AbstractAtomicAttribute attr = (AbstractAtomicAttribute) pObject;
	ValidationReport rep = new ValidationReport();
	AbstractAtomicType type = attr.getAbstractAtomicType();
	if (type != null) {
	    boolean i18ned = attr.isI18ned();
	    String typeName = null;
	    if (type instanceof BuiltInType) {
		typeName = type.getName();
	    } else if (type instanceof UserDefinedType) {
		// A user-defined type with no built-in type leaves typeName null, so no message is
		// produced.
		if (((UserDefinedType) type).getBuiltInType() != null) {
		    typeName = ((UserDefinedType) type).getBuiltInType().getName();
		}
	    } else if (type instanceof LOVType) {
		typeName = type.getName();
	    } else {
		throw new RuntimeException("AttributeI18nedValidator Exception: unsupported atomic type");
	    }
	    // For example, an internationalized attribute of a user-defined type wrapping String
	    // passes. An LOV type passes only if its own name is one of the two listed names.
	    if (i18ned && typeName != null) {
		boolean found = false;
		for (String name : I18NED_BT_NAMES) {
		    if (name.equals(typeName)) {
			found = true;
			break;
		    }
		}
		if (!found) {
		    rep.addMessage(ModelValidationMessage.attributeI18nedCheckStringType(attr, this.getPropDef(), I18NED_BT_NAMES));
		}
	    }
	}
	return rep;
    }
}
