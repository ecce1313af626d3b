/*
 * Reports grid overlaps between a visible form section and the other visible sections of the same
 * form view, when the view's grid layout is usable.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Validate that two grids never overlap
 * 
 */
public class FormSectionDontOverlapValidator extends AbstractPropDefValidator {
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		if (pObject instanceof FormSection) {
			FormSection formSection = (FormSection) pObject;
			// Sections without dimensions or hidden in the grid are skipped, both as the validated
			// section and as candidates.
			if (formSection.hasDimensionNotNull() && formSection.getFormView().isGridLayoutUsable() && formSection.isVisibleInGrid()) {
				Collection<FormSection> formSections = formSection.getFormView().getFormSections();
				// compute possibly overlapping part
				Collection<FormSection> possiblyOverlapSections = new HashSet<FormSection>();
				for (FormSection section : formSections) {
					if (section.hasDimensionNotNull() && section.isVisibleInGrid() && !formSection.equals(section)) {
						possiblyOverlapSections.add(section);
					}
				}

				// Rectangles are built from grid x, y, width and height. For example, a section at
				// (1, 1) sized 3 by 2 and another at (3, 2) sized 2 by 2 share cell (3, 2), and
				// the pair goes to checkAreaDontOverlap together.
				Rectangle baseRect = new Rectangle(formSection.getGridX(), formSection.getGridY(), formSection.getGridWidth(), formSection.getGridHeight());
				for (FormSection section : possiblyOverlapSections) {
					Rectangle testRect = new Rectangle(section.getGridX(), section.getGridY(), section.getGridWidth(), section.getGridHeight());
					MDAValidationMessage.checkAreaDontOverlap(formSection, getPropDef(), section,
							baseRect, testRect, report);
				}

			}
		}

		return report;
	}
}
