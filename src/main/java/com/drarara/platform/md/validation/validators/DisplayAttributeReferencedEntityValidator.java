/*
 * Checks the referenced entity of a display attribute whose type is REFERENCE in three stages.
 * First, an unset entity gets the recommended-not-null message for this validator's reference
 * definition. Second, an entity outside the attribute's candidates gets a not-in-sync message.
 * Otherwise the SemQL expression is parsed, and a single foreign view attribute must point to an
 * entity with the same name. Each not-in-sync message is the form variant for form attributes and
 * the table variant for every other display attribute.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;

/**
 * Validates that the {@linkplain AbstractDisplayAttribute#getReferencedEntity() referenced entity} of an
 * {@linkplain AbstractDisplayAttribute} is allowed, and consistent with the foreign attribute used in the SemQL
 * expression.
 *
 */
public class DisplayAttributeReferencedEntityValidator extends AbstractRefDefValidator {

    @SuppressWarnings("null")
    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final ValidationReport report = new ValidationReport();

        final IDomainSubject validatedSubject = (IDomainSubject) pObject;
        final AbstractDisplayAttribute displayAttr = (AbstractDisplayAttribute) pObject;

        // Attributes of any other display type get an empty report.
        if (displayAttr.getAttributeType() == DisplayAttributeType.REFERENCE) {

            // Validating that referenced entity has been initialized
            if (displayAttr.getReferencedEntity() == null) {
                report.addMessage(MDAValidationMessage.recommendedNotNullRefFrom(validatedSubject, getRefDef()));
            }

            // Validating that referenced entity is allowed
            else if (!displayAttr.getReferencedEntityCandidates().contains(displayAttr.getReferencedEntity())) {
                if (pObject instanceof FormAttribute) {
                    report.addMessage(
                            MDAValidationMessage.formAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
                } else {
                    report.addMessage(
                            MDAValidationMessage.tableAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
                }

            }

            // Validating that referenced entity is allowed and consistent with the semql expression
            else {

                final SemQLMetadataRegistry semQLMeta = SemQLMetadataRegistry.instance();
                final String expr = displayAttr.getSemQLExpression();
                // The definition of the SemQLExpression property is looked up in the meta model
                // and passed to the parser together with the subject and the context.
                final PropDef exprPropDef = getMetaModel().getPropDef(AbstractDisplayAttribute.class, "SemQLExpression");
                final ParsingResult<?> parsingResult = (ParsingResult<?>) SemQLValidator.parseSemQL(pValidationContext, validatedSubject, exprPropDef, expr, semQLMeta);

                // An expression that has parse errors, or that is not a single attribute, falls to
                // the final branch and is reported as out of sync.
                if (!parsingResult.hasErrors() && parsingResult.isSingleAttributeExpression()) {
                    @SuppressWarnings("unchecked")
                    final MultiSemQLAttributeExpression semQLAttr = ((PositionedAttribute<MultiSemQLAttributeExpression>) parsingResult.getPositionedAttributes().get(0)).getAttribute();
                    final SemQLDataAccessAttributeExpression semQLDataAccessAttr = (SemQLDataAccessAttributeExpression) (semQLAttr.getFirstNonNullAttr());

                    // Other kinds of data-access expressions skip the entity comparison and add no
                    // message.
                    if (semQLDataAccessAttr instanceof SemQLDataAccessViewAttributeExpression) {
                        final IViewAttribute<?> viewAttribute = ((SemQLDataAccessViewAttributeExpression) semQLDataAccessAttr).getViewAttribute();

                        // The cast expects any view attribute that reaches this point to be a
                        // foreign attribute, whose reference leads to the target entity.
                        final IForeignAttribute fdnAttr = (IForeignAttribute) viewAttribute.getAttribute();
                        final IEntity refEntity = fdnAttr.getReference().getToEntity();

                        // Compared by name. For example, an expression following a foreign
                        // attribute to Customer on an attribute whose referenced entity is
                        // Supplier adds a not-in-sync message naming Supplier.
                        if (!refEntity.getName().equals(displayAttr.getReferencedEntity().getName())) {
                            if (pObject instanceof FormAttribute) {
                                report.addMessage(
                                        MDAValidationMessage.formAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
                            } else {
                                report.addMessage(
                                        MDAValidationMessage.tableAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
                            }
                        }
                    }
                } else {
                    // Reached when parsing failed or the expression is not a single attribute, so
                    // the referenced entity cannot be confirmed against it.
                    if (pObject instanceof FormAttribute) {
                        report.addMessage(
                                MDAValidationMessage.formAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
                    } else {
                        report.addMessage(
                                MDAValidationMessage.tableAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
                    }
                }
            }
        }

        return report;
    }
}
