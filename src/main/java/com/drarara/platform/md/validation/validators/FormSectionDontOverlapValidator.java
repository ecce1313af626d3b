/*
 * Reports every other grid-visible section of the same FormView whose rectangle overlaps this
 * section's rectangle. It first collects the candidate sections that have all grid dimensions set.
 * Then it builds a java.awt.Rectangle for this section and for each candidate, and passes each
 * pair to the overlap check that writes into the report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

import java.util.Collection;
import java.util.HashSet;

import java.awt.Rectangle;

/**
 * Validates that sections do not overlap
 */
public class FormSectionDontOverlapValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (pObject instanceof FormSection) {
			final FormSection formSection = (FormSection) pObject;
			if (formSection.hasDimensionNotNull() && formSection.getFormView().isGridLayoutUsable() && formSection.isVisibleInGrid()) {
				final Collection<FormSection> formSections = formSection.getFormView().getFormSections();
				// The section under validation is excluded by equals, so it is never compared with
				// itself.
				Collection<FormSection> possiblyOverlapSections = new HashSet<>();
				for (FormSection section : formSections) {
					if (section.hasDimensionNotNull() 
							&& section.isVisibleInGrid()
							&& !formSection.equals(section)) {
						possiblyOverlapSections.add(section);
					}
				}
				// Rectangle takes x, y, width, height, so grid coordinates map directly to the
				// rectangle's origin and size.
				Rectangle baseRect = new Rectangle(formSection.getGridX(), formSection.getGridY(), formSection.getGridWidth(), formSection.getGridHeight());
				for (FormSection section : possiblyOverlapSections) {
					Rectangle testRect = new Rectangle(section.getGridX(), section.getGridY(), section.getGridWidth(), section.getGridHeight()); 
					// Each candidate is compared separately, so a section overlapping two others
					// can receive two messages.
					MDAValidationMessage.checkAreaDontOverlap(formSection, getPropDef(), section, baseRect, testRect, report);
				}
				return report;
			}
		}
		return report;
	}
}
