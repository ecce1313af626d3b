/*
 * Checks a display attribute whose type is REFERENCE against three rules in order: it must name a
 * referenced entity, that entity must be among its candidates, and it must match the entity the
 * foreign attribute in its SemQL expression points to. Each rule runs only when the previous one
 * passed, so one call adds at most one message. A missing entity gives a recommended-not-null
 * message built from the validator's ref definition. Every other failure gives a form or table
 * 'not in sync' message, depending on whether the object is a FormAttribute.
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
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.PositionedAttribute;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.metadata.semql.SemQLMetadata;

/**
 * {@link ValidationVisitor} to check that referencedEntity in {@link AbstractDisplayAttribute} is set and in candidates list
 */
public class DisplayAttributeReferencedEntityValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		final IDomainSubject validatedSubject = (IDomainSubject) pObject;
		// The same object is read as a domain subject to build messages and as a display attribute
		// to read its fields, so any other kind of object fails the cast.
		final AbstractDisplayAttribute displayAttr = (AbstractDisplayAttribute) pObject;

		// Display attributes of any other type get no checks and an empty report.
		if (displayAttr.getAttributeType() == DisplayAttributeType.REFERENCE) {
			if(displayAttr.getReferencedEntity() == null){
				// A missing entity is only a recommendation, and the later checks are skipped
				// because they all need the entity's name.
				report.addMessage(MDAValidationMessage.recommendedNotNullRefFrom(validatedSubject, getRefDef()));
			} else if (! displayAttr.getReferencedEntityCandidates().contains(displayAttr.getReferencedEntity())){
				// A FormAttribute gets the form variant of the message; any other display
				// attribute gets the table variant. The same split recurs below.
				if(pObject instanceof FormAttribute){
					report.addMessage(MDAValidationMessage.formAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
				} else {
					report.addMessage(MDAValidationMessage.tableAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
				}
			} else { //referencedEntity set and in the list of candidates, check that it matches the entity selected in semQL Expression
			    final SemQLMetadata semQLMeta = new SemQLMetadata();
			    final String expr = displayAttr.getSemQLExpression();
				final PropDef exprPropDef = getMetaModel().getPropDef(AbstractDisplayAttribute.class, "SemQLExpression");
				// The expression is parsed with the SemQLExpression property definition, so parse
				// problems are tied to that property of the subject.
				final ParsingResult<?> parsingResult = SemQLValidator.parseSemQL(pValidationContext, (IDomainSubject)pObject, exprPropDef, expr, semQLMeta);
				// A failed parse, or an expression that is not a single attribute, goes to the
				// else branch and is reported as out of sync, since no foreign key can be read
				// from it.
				if (parsingResult.isOk() && parsingResult.isSingleAttributeExpression()) {
	    		   //there is only 1 attribute in the expression, the FK (types were previously checked)
	    		   final PositionedAttribute pa = parsingResult.getPositionedAttributes().get(0);
	    		   final MultiSemQLAttr semQLAttr = (MultiSemQLAttr) pa.getAttribute();
	    		   //Get attribute defined for Model context (other attributes could be defined for DW & Sem cases)
	    		   final ISemQLDataAccessAttr semQLDataAccessAttr = semQLAttr.getFirstNonNullAttr();
	    		   // When the first non-null attribute is not a view attribute, no message is
	    		   // added and the report stays empty.
	    		   if (semQLDataAccessAttr instanceof SemQLViewAttribute) {
	    		   		final IViewAttribute<?> viewAttribute = ((SemQLViewAttribute)semQLDataAccessAttr).getViewAttribute();
	    		   		final IForeignAttribute fdnAttr = (IForeignAttribute) viewAttribute.getAttribute();
	    		   		final IEntity refEntity = fdnAttr.getReference().getToEntity();
	    		   		// Entities are compared by name, not identity. For example, an expression
	    		   		// whose foreign key points to Customer, with referencedEntity set to
	    		   		// Contact, gives a message naming Contact.
	    		   		if (! refEntity.getName().equals(displayAttr.getReferencedEntity().getName())) {
	    		   			if(pObject instanceof FormAttribute){
	    		   				report.addMessage(MDAValidationMessage.formAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
	    		   			} else {
	    		   				report.addMessage(MDAValidationMessage.tableAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
	    		   			}				
	    		   		}
	    		   } 	    		   
	    	   } else {
	    		   //problem, entity of FK in SemQLExpression not found : has the expression been invalidated because of Refactor ?
	    		   if(pObject instanceof FormAttribute){
	    			   report.addMessage(MDAValidationMessage.formAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
					} else {
						report.addMessage(MDAValidationMessage.tableAttributeRefEntityNotInSync(validatedSubject, displayAttr.getReferencedEntity().getName()));
					}				
	       }
			}
		}
		
		return report;

    }
}
