/*
 * Checks the SemQL text of either a check constraint's condition or a plugin validator input's
 * expression. validate picks the text and element type, parses it against the owning entity's
 * merged row validator attribute provider, and turns the parser's messages into report entries
 * through createValidationMessages. Only if the owning validator runs somewhere does it go on to
 * check that each referenced attribute exists in every context where the validator runs. When the
 * validator runs nowhere, parse errors are lowered to warnings and the availability checks are
 * skipped.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.SemQLParser.ElementType;
import com.drarara.platform.language.semql.SemQLParsingMessage;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.language.semql.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validates the SemQL of a check constraint condition or of a plugin validator
 * input expression.
 */
public class RowCheckConstraintSemQLValidator extends AbstractPropDefValidator {

	public RowCheckConstraintSemQLValidator() {
	}

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final IDomainSubject validatedSubject = (IDomainSubject) pObject;
		final String semql;
		final ElementType elementType;
		final AbstractRowCheckConstraint abstractCheckConstraint;
		// Both branches end with the constraint that owns the SemQL. A CheckConstraint owns
		// itself, while a plugin input belongs to its validator. That owner drives the entity
		// lookup, the execution flags and the focus of every message. Conditions are parsed as
		// CONDITION and input expressions as EXPRESSION.
		if (pObject instanceof CheckConstraint) {
			final CheckConstraint checkConstraint = (CheckConstraint) validatedSubject;
			abstractCheckConstraint = checkConstraint;
			semql = checkConstraint.getCondition();
			elementType = ElementType.CONDITION;
		} else if (pObject instanceof PluginValidatorInput) {
			final PluginValidatorInput pluginInput = (PluginValidatorInput) validatedSubject;
			abstractCheckConstraint = pluginInput.getValidator();
			semql = pluginInput.getExpression();
			elementType = ElementType.EXPRESSION;
		} else {
			// Any other subject type stops validation with an unchecked exception instead of
			// producing a report entry.
			throw new RuntimeException("Unexpected validated object " + validatedSubject);
		}

		// Absent or empty SemQL returns the shared empty report without parsing, so nothing is
		// reported by this validator for it.
		if (MandatoryPropValidator.isPropValueNull(semql)) {
			return ValidationReport.EMPTY_REPORT;
		}

		final IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
		final ISemQLModel semqlModel = ModelValidationContextFactory.getSemQLModel(pValidationContext);
		// The attribute mapping is resolved through the logical model by the name of the owning
		// constraint's entity, not from the validated subject itself.
		final ISemQLAttrMapping attrMapping = semqlModel.getSemQLAttrMapping(logicalModel.getEntity(abstractCheckConstraint.getEntity().getName()));
		
		final BindVariableProvider bindVariableProvider = BindVariableProviderUtil.createDefaultBindVariableProvider(logicalModel);
		final IFunctionProvider functionProvider = ModelValidationContextFactory.getFunctionProvider(pValidationContext);
		
		final boolean validatorExecutedInPostConsoJob = abstractCheckConstraint.isExecutedInJobPostConso();
		final Collection<DataEntryWorkflow> workflowsExecutingValidator = abstractCheckConstraint.getWorkflowsExecutingValidator();
		final boolean validatorExecutedInPreConsoJob = abstractCheckConstraint.isExecutedInJobPreConso();
		// The validator counts as used if it runs in the pre-consolidation job, in the
		// post-consolidation job, or in at least one data entry workflow. For example, both job
		// flags false and an empty workflow collection give false.
		final boolean validatorIsUsed = validatorExecutedInPreConsoJob || validatorExecutedInPostConsoJob || !workflowsExecutingValidator.isEmpty();
		final ValidationReport checkReport = new ValidationReport();
		// Parsing goes through the merged provider, so each parsed attribute carries one slot per
		// execution context; those slots are inspected in the loop below.
		final SemQLParser mergedSemQLParser = new SemQLParser(attrMapping.getMergedRowValidatorInputAttrProvider(), functionProvider, bindVariableProvider);
		final ParsingResult<?> parsingResult = mergedSemQLParser.parse(semql, elementType);
		// Passing !validatorIsUsed reports parse errors of a validator that runs nowhere at
		// warning severity instead of error.
		createValidationMessages(!validatorIsUsed, abstractCheckConstraint, validatedSubject, semql, checkReport, parsingResult.getParsingMessages(), elementType);
		
		if(!validatorIsUsed) {
			//Check is not used, no need to check anything else
			return checkReport;
		}
		
		//Are the used attributes ok regarding usage of the checks ?
		final Set<String> attrNotInDEValidation = new HashSet<String>();
		final Set<String> attrNotInSrcValidation = new HashSet<String>();
		final Set<String> attrNotInPostConsoValidation = new HashSet<String>();
		final Collection<ISemQLAttr> usedSemQLAttributes = parsingResult.getSemQLAttributes();
		for(ISemQLAttr semQLAttr : usedSemQLAttributes) {
			// The cast assumes the merged provider yields MultiSemQLAttr instances; any other
			// attribute type would throw ClassCastException here.
			final MultiSemQLAttr multiSemQLAttr = (MultiSemQLAttr) semQLAttr;
			
			// Merged attributes: [0] data entry, [1] pre-consolidation, [2] post-consolidation
			if(multiSemQLAttr.getMergedAttrs()[0] == null) {
			  attrNotInDEValidation.add(multiSemQLAttr.getQualifiedName());
			}
			
			if(multiSemQLAttr.getMergedAttrs()[1] == null) {
				attrNotInSrcValidation.add(multiSemQLAttr.getQualifiedName());
			}
			
			if(multiSemQLAttr.getMergedAttrs()[2] == null) {
				attrNotInPostConsoValidation.add(multiSemQLAttr.getQualifiedName());
			}
		}
		
		// Each context check fires only when the validator actually runs in that context and some
		// attribute is missing from it. For example, a validator run only in the pre-consolidation
		// job, referencing an attribute whose slot [1] is null, gets one source-validation error
		// listing that name, even if its other slots are null too.
		if(!workflowsExecutingValidator.isEmpty() && !attrNotInDEValidation.isEmpty()) {
			checkReport.addMessage(ModelValidationMessage.validatorUsesAttributesUnavailableForDataEntryValidation(Severity.ERROR, abstractCheckConstraint, validatedSubject, getPropDef(), attrNotInDEValidation, workflowsExecutingValidator));
		}
		
		if(validatorExecutedInPreConsoJob && !attrNotInSrcValidation.isEmpty()) {
			checkReport.addMessage(ModelValidationMessage.validatorUsesAttributesUnavailableForSourceValidation(Severity.ERROR, abstractCheckConstraint, validatedSubject, getPropDef(), attrNotInSrcValidation));
		}
		
		if(validatorExecutedInPostConsoJob && !attrNotInPostConsoValidation.isEmpty()) {
			checkReport.addMessage(ModelValidationMessage.validatorUsesAttributesUnavailableForPostConsoValidation(Severity.ERROR, abstractCheckConstraint, validatedSubject, getPropDef(), attrNotInPostConsoValidation));
		}
		
		return checkReport;
	}
	
	/**
	 * Maps each parser message to a report entry focused on the owning constraint, with the text
	 * prefixed by the position's string form and a space. INFO and WARNING keep their severity;
	 * ERROR becomes WARNING when useWarningsAtMost is true. Because the switch has no default, any
	 * other severity adds nothing.
	 */
	private void createValidationMessages(boolean useWarningsAtMost, AbstractRowCheckConstraint checkConstraintToFocus, IDomainSubject validatedSubject, String pSemQLText, ValidationReport pValidationReport,
			List<SemQLParsingMessage> parsingMessages, ElementType elementType) {
		
		for (final SemQLParsingMessage parsingMessage : parsingMessages) {
			final String message = parsingMessage.getLineCharPosition().toString() + " " + parsingMessage.getMessageText();
			switch (parsingMessage.getSeverity()) {
			case INFO:
				pValidationReport.addMessage(ModelValidationMessage.semQLInfo(checkConstraintToFocus, validatedSubject, getPropDef(), elementType, pSemQLText, message));
				break;
			case WARNING:
				pValidationReport.addMessage(ModelValidationMessage.semQLWarning(checkConstraintToFocus, validatedSubject, getPropDef(), elementType, pSemQLText, message));
				break;
			case ERROR:
				pValidationReport.addMessage(ModelValidationMessage.invalidSemQL(useWarningsAtMost ? Severity.WARNING : Severity.ERROR, checkConstraintToFocus, validatedSubject, getPropDef(), elementType, pSemQLText, message));
				break;
			}
		}
	}
}
