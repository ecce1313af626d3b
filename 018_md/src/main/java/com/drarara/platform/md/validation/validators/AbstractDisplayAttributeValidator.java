/*
 * Works out which kind of display attribute a SemQL expression yields: ID, COMPLEX, REFERENCE or
 * ATOMIC. getExpectedDisplayAttributeType parses the expression through SemQLValidator and
 * inspects the one attribute it refers to. The parse result is stored in a static field shared by
 * all instances and callers, so getParsingResult returns whatever the latest call stored.
 * Constructing any subclass sets that field back to null.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.PositionedAttribute;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.metadata.semql.SemQLMetadata;

public abstract class AbstractDisplayAttributeValidator extends AbstractPropDefValidator {
	
    private static ParsingResult<?> parsingResult = null;

    public AbstractDisplayAttributeValidator() {
	parsingResult = null;
    }

    /**
     * Returns ATOMIC when parsing fails, when the expression is not a single attribute, and when
     * the first non-null merged attribute is not a view attribute.
     */
    public static DisplayAttributeType getExpectedDisplayAttributeType(IValidationContext pValidationContext,
	    IDomainSubject validatedSubject, String expr, PropDef exprPropDef) {
	SemQLMetadata semQLMeta = new SemQLMetadata();
	parsingResult = SemQLValidator.parseSemQL(pValidationContext, validatedSubject, exprPropDef, expr, semQLMeta);
	if (parsingResult.isOk()) {
	    if (!parsingResult.isSingleAttributeExpression()) {
		return DisplayAttributeType.ATOMIC;
	    } else {
		// These casts assume the single positioned attribute wraps a MultiSemQLAttr whose first
		// non-null attribute is a data-access attribute. Any other shape throws
		// ClassCastException.
		PositionedAttribute positionedAttribute = (PositionedAttribute) parsingResult.getPositionedAttributes().get(0);
		MultiSemQLAttr semQLAttr = (MultiSemQLAttr) positionedAttribute.getAttribute();
		ISemQLDataAccessAttr semQLDataAccessAttr = (ISemQLDataAccessAttr) semQLAttr.getFirstNonNullAttr();
		if (semQLDataAccessAttr instanceof SemQLViewAttribute) {
		    IViewAttribute<?> viewAttribute = ((SemQLViewAttribute) semQLDataAccessAttr).getViewAttribute();
		    // The primary-key test runs first, so a view attribute that implements several of
		    // these interfaces takes the first match.
		    if (viewAttribute instanceof IPkViewAttribute) {
			return DisplayAttributeType.ID;
		    } else if (viewAttribute instanceof IComplexViewAttribute) {
			return DisplayAttributeType.COMPLEX;
		    } else if (viewAttribute instanceof IForeignDNViewAttribute) {
			return DisplayAttributeType.REFERENCE;
		    } else {
			return DisplayAttributeType.ATOMIC;
		    }
		}
	    }
	}
	return DisplayAttributeType.ATOMIC;
    }

    /**
     * Returns null before any parse, or after a subclass constructor has run.
     */
    public static ParsingResult<?> getParsingResult() {
	return parsingResult;
    }
}
