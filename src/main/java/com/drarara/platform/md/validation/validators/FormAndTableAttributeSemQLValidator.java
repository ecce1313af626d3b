/*
 * Extends the generic SemQL validation with checks for form and table attributes, and runs only
 * when their expression parsed without errors. It recommends a custom label when the expression is
 * more than a single attribute. For a form attribute that is a single foreign reference used in
 * data-entry workflows, it requires the referenced entity to have default form and table views. It
 * also checks that flow-expanded form attributes can be expanded.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;

public class FormAndTableAttributeSemQLValidator extends SemQLValidator {

	@Override
	protected void createValidationMessages(IDomainSubject pValidatedSubject, PropDef pValidatedSemQLPropDef, ValidationReport pReport,
			SemQLMetadataRegistry pSemQLMeta, ParsingResult<?> pParsingResult) {
		// The base class adds the parser's own messages first, and the checks below only add to
		// the same report.
		super.createValidationMessages(pValidatedSubject, pValidatedSemQLPropDef, pReport, pSemQLMeta, pParsingResult);

		if (pParsingResult.hasErrors() == false) {
			MultiSemQLAttributeExpression attribute = null;
			boolean useCustomLabel = false;
			// Any subject that is not a FormAttribute is cast to TableAttribute, so other subject
			// types fail with a ClassCastException.
			if (pValidatedSubject instanceof FormAttribute) {
				useCustomLabel = ((FormAttribute) pValidatedSubject).isUseCustomLabel();
			} else {
				useCustomLabel = ((TableAttribute) pValidatedSubject).isUseCustomLabel();
			}

			// The attribute is set only for single-attribute expressions and stays null otherwise.
			// All uses of it below sit inside the same condition.
			final boolean isAttributeSpec = pParsingResult.isSingleAttributeExpression();
			if (isAttributeSpec) {
				attribute = (MultiSemQLAttributeExpression) pParsingResult.firstSemQLAttribute();
			}
			// A computed expression with no custom label has no attribute name to show, so a
			// custom label is recommended.
			if (isAttributeSpec == false && useCustomLabel == false) {
				pReport.addMessage(ModelValidationMessage.customLabelRecommended(pValidatedSubject));
			}
			if (pValidatedSubject instanceof FormAttribute) {
				boolean isExpandable = false;
				final FormAttribute formAttribute = (FormAttribute) pValidatedSubject;
				if (isAttributeSpec) {
					isExpandable = isExpandable(attribute);
					final SemQLDataAccessViewAttributeExpression firstSemQLAttr = (SemQLDataAccessViewAttributeExpression) attribute
							.getFirstNonNullAttr();

					// Only a foreign-reference view attribute leads to the referenced-entity
					// checks. The runtime target entity is mapped back to the design-time entity
					// of the same name in the form's model.
					if (firstSemQLAttr.getViewAttribute() instanceof IForeignDNViewAttribute) {
						final IForeignDNViewAttribute fdnAttr = (IForeignDNViewAttribute) firstSemQLAttr.getViewAttribute();
						final IEntity rtRefEntity = fdnAttr.getAttribute().getReference().getToEntity();
						final Model model = formAttribute.getFormSection().getFormView().getEntity().getModel();
						final Entity referencedDTEntity = model.getEntity(rtRefEntity.getName());

						// A referenced entity missing from the design-time model, or a form
						// outside every data-entry workflow, skips both default-view checks.
						if (referencedDTEntity != null && isUsedInDataEntry(formAttribute)) {

							if (referencedDTEntity.getDefaultFormView() == null) {
								pReport.addMessage(
										ModelValidationMessage.defaultFormViewMandatoryOnDataEntryReferencedEntity(referencedDTEntity, formAttribute));
							}

							if (referencedDTEntity.getDefaultTableView() == null) {
								pReport.addMessage(
										ModelValidationMessage.defaultTableViewMandatoryOnDataEntryReferencedEntity(referencedDTEntity, formAttribute));
							}
						}
					}
				}
				// For non-attribute expressions isExpandable stays false, so marking such an
				// attribute as flow-expanded always produces this message.
				if (formAttribute.isFlowExpanded() && !isExpandable) {
					pReport.addMessage(ModelValidationMessage.formAttributeMarkedAsDefaultExpandedButIsNotExpandable(formAttribute));
				}
			}
		}
	}

	/**
	 * Returns true as soon as any business object view that uses the form's entity is used by at
	 * least one data-entry workflow.
	 */
	private boolean isUsedInDataEntry(FormAttribute pFormAttribute) {
		final Collection<BOViewEntity> boEntities = pFormAttribute.getFormSection().getFormView().getEntity().getUsedInBOViewEntities();
		for (BOViewEntity boEntity : boEntities) {
			if (boEntity.getBusinessObjectView().getUsedInDataEntryWorkflows().isEmpty() == false) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Not implemented yet: always returns false.
	 * 
	 * @param pSemql
	 * @return false
	 */
	public boolean isExpandable(SemQLAttributeExpression pSemql) {
		return false;
	}

}
