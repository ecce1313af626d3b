/*
 * Checks that the field display type chosen for a display attribute fits what its SemQL expression
 * points to. When a display type is set and the expression is present, the inherited
 * getExpectedDisplayAttributeType classifies the expression, and getParsingResult is read after
 * that call. An unsuccessful parse ends the check silently. Atomic expressions must use a display
 * type the matrix allows for their data type, complex and reference ones need COMPLEX and
 * REF_PICKER, and an ID depends on its generator type and on the entity's matching behavior. Every
 * mismatch adds the same incompatibility message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.FieldDisplayType;
import com.drarara.mdm.runtime.model.logical.FieldDisplayTypesMatrix;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.MatchingBehavior;

import java.util.List;

public class FieldDisplayTypeValidator extends AbstractDisplayAttributeValidator {

  @Override
  public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {

      final ValidationReport report = new ValidationReport();

		final IDomainSubject subject = (IDomainSubject) pObject;
		final AbstractDisplayAttribute displayAttr = (AbstractDisplayAttribute) pObject;
    		final String expr = displayAttr.getSemQLExpression();

        // With no display type chosen there is nothing to check, so the empty report returns
        // before any parsing.
        if (displayAttr.getFieldDisplayType() == null) {
          return report;
        }

        final PropDef exprPropDef = getMetaModel().getPropDef(AbstractDisplayAttribute.class, "SemQLExpression");
        // When MandatoryPropValidator treats the expression as null, all type checks are skipped
        // and the report stays empty.
        if(!MandatoryPropValidator.isPropValueNull(expr)) {

	        final DisplayAttributeType expectedType = getExpectedDisplayAttributeType(pValidationContext, subject, expr, exprPropDef);

	        final ParsingResult<?> parsing = getParsingResult();
	        // A failed parse returns the report without adding any message of its own.
	        if (!parsing.isOk()) {
	          return report;
	        }

	        switch (expectedType) {
	        case ATOMIC:
                DataTypeInfo dataTypeInfo = null;
                // A single attribute reference takes its data type from the first non-null
                // attribute of the multi-attribute, cast to a view attribute, while any other
                // expression has its type computed from the parsed expression tree.
                if (parsing.isSingleAttributeExpression()) {
                  final SemQLViewAttribute semQLViewAttribute = (SemQLViewAttribute) ((MultiSemQLAttr) parsing.firstSemQLAttribute()).getFirstNonNullAttr();
                  dataTypeInfo = semQLViewAttribute.getViewAttribute().getDataTypeInfo();
                } else {
                  final IExpression expression = (IExpression) parsing.getSemQLElement();
                  dataTypeInfo = DataAccessSelectExpression.computeExpressionType(expression);
                }
                // The model enum is converted to the runtime FieldDisplayType by constant name, so
                // Enum.valueOf throws IllegalArgumentException for a model constant that has no
                // runtime counterpart.
                final List<FieldDisplayType> listTypes = FieldDisplayTypesMatrix.validDisplayTypes(dataTypeInfo);
                if (!listTypes.contains(FieldDisplayType.valueOf(displayAttr.getFieldDisplayType().toString()))) {
                  report.addMessage(MDAValidationMessage
                      .formAttributeFieldDisplayTypeNotCompatible(subject));
                }
                break;
	        case COMPLEX:
	          // This is compared by identity against the model-side FieldDisplayType, fully
	          // qualified here because the runtime one is imported.
	          if (displayAttr.getFieldDisplayType() != com.drarara.platform.md.domain.model.FieldDisplayType.COMPLEX) {
                  report.addMessage(MDAValidationMessage
                              .formAttributeFieldDisplayTypeNotCompatible(subject));
                }
	          break;
	        case ID:
	          // Only the first positioned attribute is inspected, and only when it resolves to a
	          // PK view attribute; anything else in an ID expression adds no message.
	          final MultiSemQLAttr semQLAttr = (MultiSemQLAttr) parsing.getPositionedAttributes().get(0).getAttribute();
              final ISemQLDataAccessAttr semQLDataAccessAttr = (ISemQLDataAccessAttr) semQLAttr.getFirstNonNullAttr();
              if (semQLDataAccessAttr instanceof SemQLViewAttribute) {
                final IViewAttribute<?> viewAttribute = ((SemQLViewAttribute) semQLDataAccessAttr).getViewAttribute();
                if (viewAttribute instanceof IPkViewAttribute) {
                  final IPkViewAttribute pkAttr = (IPkViewAttribute) viewAttribute;
                  final IDGeneratorType generatorType = ((IPKAttribute) pkAttr.getAttribute()).getIDGeneratorType();
                  // A MANUAL generator requires ID_MANUAL.
                  switch (generatorType) {
                  case MANUAL:
                    if (displayAttr.getFieldDisplayType() != com.drarara.platform.md.domain.model.FieldDisplayType.ID_MANUAL) {
                    report.addMessage(MDAValidationMessage
                        .formAttributeFieldDisplayTypeNotCompatible(subject));
                }
                    break;
                  // Sequence and UUID ids need ID_GENERATED under exact id matching and ID_AUTO
                  // under fuzzy matching; any other matching behavior accepts every display type.
                  case SEQUENCE:
                  case UUID:
                    final MatchingBehavior matchingBehavior = displayAttr.getEntity().getMatchingBehavior();
                    if (matchingBehavior == MatchingBehavior.EXACT_ID_MATCHING && displayAttr.getFieldDisplayType() != com.drarara.platform.md.domain.model.FieldDisplayType.ID_GENERATED) {
                      report.addMessage(MDAValidationMessage.formAttributeFieldDisplayTypeNotCompatible(subject));
                    } else if (matchingBehavior == MatchingBehavior.FUZZY_MATCHING && displayAttr.getFieldDisplayType() != com.drarara.platform.md.domain.model.FieldDisplayType.ID_AUTO) {
                      report.addMessage(MDAValidationMessage.formAttributeFieldDisplayTypeNotCompatible(subject));
                    }
                    break;
                  default:
                    break;
                  }
                }
              }
	          break;
	        case REFERENCE:
	          if (displayAttr.getFieldDisplayType() != com.drarara.platform.md.domain.model.FieldDisplayType.REF_PICKER) {
                    report.addMessage(MDAValidationMessage
                        .formAttributeFieldDisplayTypeNotCompatible(subject));
            }
	          break;
	        // Expected types without a rule here add no message.
	        default:
	          break;
	        }
        }

	      return report;
	    }
}
