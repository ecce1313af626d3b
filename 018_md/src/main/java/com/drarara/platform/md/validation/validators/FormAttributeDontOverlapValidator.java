/*
 * Reports grid overlaps between a visible form attribute and the other visible attributes of the
 * same form section. Attributes without grid dimensions, attributes hidden in the grid, and views
 * whose grid layout is unusable are skipped, both for the validated attribute and for the
 * candidates.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Validate that two grids never overlap
 * 
 */
public class FormAttributeDontOverlapValidator extends AbstractPropDefValidator {
	
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		if (pObject instanceof FormAttribute) {
			FormAttribute formAttribute = (FormAttribute) pObject;
			if (formAttribute.hasNonNullGridDimension() && formAttribute.getFormSection().getFormView().isGridLayoutUsable() && formAttribute.isVisibleInGrid()) {
				Collection<FormAttribute> formAttributes = formAttribute.getFormSection().getAttributes();
				// compute possibly overlapping part
				Collection<FormAttribute> possiblyOverlapAttribute = new HashSet<FormAttribute>();
				for (FormAttribute attribute : formAttributes) {
					if (attribute.hasNonNullGridDimension() && attribute.isVisibleInGrid() && !formAttribute.equals(attribute)) {
						possiblyOverlapAttribute.add(attribute);
					}
				}

				// SWT Rectangle takes x, y, width and height. For example, an attribute at x 2, y
				// 3 spanning 4 by 1 becomes Rectangle(2, 3, 4, 1), and it is passed with each
				// candidate's rectangle to checkAreaDontOverlap, which records into report.
				Rectangle baseRect = new Rectangle(formAttribute.getGridX(), formAttribute.getGridY(), formAttribute.getGridWidth(), formAttribute.getGridHeight());
				for (FormAttribute attribute : possiblyOverlapAttribute) {
					Rectangle testRect = new Rectangle(attribute.getGridX(), attribute.getGridY(), attribute.getGridWidth(), attribute.getGridHeight());
					MDAValidationMessage.checkAreaDontOverlap(formAttribute, getPropDef(), attribute,
							baseRect, testRect, report);
				}

			}
		}

		return report;
	}
}
