/*
 * Supplies the form-attribute specifics to the generic display type validator: the entity behind
 * the attribute's form view, its SemQL expression used as the attribute name, and its chosen
 * display type.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.platform.md.domain.model.AttributeDisplayType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormAttribute;

public class FormAttributeDisplayTypeValidator extends
        AbstractAttributeDisplayTypeValidator<FormAttribute> {

	/*
     * (non-Javadoc)
     * 
     * @see com.drarara.platform.md.validation.validators.
     * AbstractAttributeDisplayTypeValidator#getEntity(java.lang.Object)
     */
	@Override
	protected Entity getEntity(FormAttribute pObject) {
		// The entity is reached by going from the attribute to its section, then to the form view.
		return pObject.getFormSection().getFormView().getEntity();
	}

	/*
     * (non-Javadoc)
     * 
     * @see com.drarara.platform.md.validation.validators.
     * AbstractAttributeDisplayTypeValidator#getAttributeName(java.lang.Object)
     */
	@Override
	protected String getAttributeName(FormAttribute pObject) {
		// The whole SemQL expression text is returned, so a path or a computed expression is what
		// the parent receives as the name.
		return pObject.getSemQLExpression();
	}

	/*
     * (non-Javadoc)
     * 
     * @see com.drarara.platform.md.validation.validators.
     * AbstractAttributeDisplayTypeValidator#getAttributeDisplayType(java.lang
     * .Object)
     */
	@Override
	protected AttributeDisplayType getAttributeDisplayType(FormAttribute pObject) {
		return pObject.getDisplayType();
	}

}
