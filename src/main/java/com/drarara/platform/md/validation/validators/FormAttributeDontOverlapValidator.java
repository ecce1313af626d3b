/*
 * Checks that a visible form attribute with grid dimensions does not overlap any other visible,
 * grid-dimensioned attribute of the same form section. The check applies only when the form view
 * can use grid layout. Each attribute's grid position and size become a rectangle, and every pair
 * with the current attribute is passed to the shared overlap check.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;

import java.util.Collection;
import java.util.HashSet;

import java.awt.Rectangle;

/**
 * Form Attribute grid overlap validation.
 *
 */
public class FormAttributeDontOverlapValidator extends AbstractPropDefValidator {

	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		if (pObject instanceof FormAttribute) {
			final FormAttribute formAttribute = (FormAttribute) pObject;
			if (formAttribute.hasNonNullGridDimension() && formAttribute.getFormSection().getFormView().isGridLayoutUsable()) {
				if (formAttribute.isVisibleInGrid()) {
					final Collection<FormAttribute> formAttributes = formAttribute.getFormSection().getAttributes();
					// other visible grid attributes of the section, excluding the current one
					final Collection<FormAttribute> possiblyOverlapAttribute = new HashSet<>();
					for (FormAttribute attribute : formAttributes) {
						if (attribute.hasNonNullGridDimension() && attribute.isVisibleInGrid()
								&& !((Object) formAttribute).equals(attribute)) {
							possiblyOverlapAttribute.add(attribute);
						}
					}

					// Rectangles are built from x, y, width and height in grid cells. For example,
					// (0,0,2,1) and (1,0,2,1) both cover the cell at x=1, y=0.
					final Rectangle baseRect = new Rectangle(formAttribute.getGridX(), formAttribute.getGridY(), formAttribute.getGridWidth(),
							formAttribute.getGridHeight());

					for (FormAttribute attribute : possiblyOverlapAttribute) {
						final Rectangle testRect = new Rectangle(attribute.getGridX(), attribute.getGridY(), attribute.getGridWidth(),
								attribute.getGridHeight());

						// Every overlap check uses the current attribute as the reported subject
						// and writes into the same report.
						MDAValidationMessage.checkAreaDontOverlap(formAttribute, getPropDef(), attribute, baseRect, testRect, report);
					}
				}
			}

		}
		return report;
	}

}
