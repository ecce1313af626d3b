/*
 * Detects physical column name clashes among the attributes of a whole entity hierarchy.
 * getInvolvedObjects collects the PK, atomic, complex and foreign attributes of every entity under
 * the root ancestor. validate compares the subject's physical names with those of each other
 * attribute and reports one duplicate-value message per shared name. getPhysicalNames gives one
 * name for a simple attribute and, for a complex attribute, one prefixed name per definition
 * attribute. validate is final and runs its own loop, because one attribute can hold several
 * names.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.PKAttribute;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Validator for Entity attribute name : physical column is checked for conflicting name with
 * PK attribute, all non complex attributes and the columns of complex attributes that come from all hierarchy of entities(parent + child)
 * 
 * All involved attributes (including complex attributes)
 *
 */
public class EntityAttributePhysicalNSValidator extends AbstractPropDefValidator {

	
	/**
	 * References are not part of this check; a Reference subject throws like any unsupported type.
	 */
	protected Collection<? extends IDomainSubject> getInvolvedObjects(IDomainSubject pSubject, PropDef pPropDef) {
	  Entity entity = null;

		if (pSubject instanceof AtomicAttribute) {
			entity = ((AtomicAttribute)pSubject).getEntity();
		} else if (pSubject instanceof ComplexAttribute) {
			entity = ((ComplexAttribute)pSubject).getEntity();
		} else if (pSubject instanceof ForeignAttribute) {
			entity = ((ForeignAttribute)pSubject).getEntity();
		} else if (pSubject instanceof PKAttribute) {
			entity = ((PKAttribute)pSubject).getEntity();
		} else {
			throw new RuntimeException("Unsupported subject type "+pSubject.getClass());
		}
		
		final Set<IDomainSubject> involvedAttributesAndRef = new HashSet<IDomainSubject>();
		
		// A detached attribute has no involved objects, so validate returns an empty report.
		if (entity == null) {
			return Collections.emptyList();
		}
	  // Starting from the root ancestor rather than the entity also gathers attributes from other
	  // branches of the hierarchy, not only the entity's own line.
	  final Entity ancestorEntity = entity.getAncestorEntity();

		for (Entity e : ancestorEntity.getAllDescendantEntities()) {
			involvedAttributesAndRef.add(e.getPKAttribute());
			involvedAttributesAndRef.addAll(e.getAtomicAttributes());
			involvedAttributesAndRef.addAll(e.getComplexAttributes());
			involvedAttributesAndRef.addAll(e.getForeignAttributes());
		}

		return involvedAttributesAndRef;
	}
	
	/**
	 * Unlike other validators, this one uses its own validation loop and its own report,
	 * since an attribute can have several physical names.
	 *
	 */
	@SuppressWarnings("unchecked")
	@Override
    public final ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
	    
	    final IDomainSubject subject = ((IDomainSubject) pObject);
        final PropDef propDef = getPropDef();
	    
	    final Set<String> names = getPhysicalNames(subject);
	    final ValidationReport rep = new ValidationReport();
	    
	    final Collection<? extends IDomainSubject> involvedObjs = getInvolvedObjects(subject, propDef);
	                
        for(final IDomainSubject involvedObj : involvedObjs) {
            // The subject is skipped through equals, so it is never reported against itself.
            if (involvedObj.equals(subject)) {
                //Do nothing
        		
            } else {
        		// getPhysicalNames builds a new set on each call, so retainAll narrows only this
        		// local copy and leaves the subject's names unchanged.
        		final Set<String> phsyNamesForInvlovledObj = getPhysicalNames(involvedObj);

        		// After retainAll only the shared names remain. For example, {A_NAME, A_CODE}
        		// against subject names {A_CODE} leaves {A_CODE}.
        		phsyNamesForInvlovledObj.retainAll(names);
        		
        		if(!phsyNamesForInvlovledObj.isEmpty()){
					// Each shared name gives its own message, so a complex attribute clashing on
					// two columns produces two messages.
					for(String conflictingName : phsyNamesForInvlovledObj){
						rep.addMessage(createDuplicateValueMessage((IDomainSubject) pObject, getPropDef(),
								(IDomainSubject) involvedObj, conflictingName));
            		}
            	}
            }
        }
		return rep;
	}

	/**
     * Returns the physical column names used by the given attribute.
     */
    public static Set<String> getPhysicalNames(final IDomainSubject pSubject) {
        // An initial capacity of one fits the single-name case; complex attributes can grow the
        // set.
        final Set<String> set = new HashSet<String>(1);
        if (pSubject instanceof AtomicAttribute) {
            set.add(((AtomicAttribute)pSubject).getPhysicalColName());
        } else if (pSubject instanceof ComplexAttribute) {
            // A complex attribute without a complex type contributes no names, so it never
            // clashes.
            final ComplexAttribute cplxAttr = (ComplexAttribute)pSubject;
            //We check prefix + values of phys col name
            if(cplxAttr.getComplexType() != null){
                for(DefinitionAttribute defAttr : cplxAttr.getComplexType().getDefinitionAttributes()){
                    // Each name is the prefix followed by the definition column. For example,
                    // prefix ADDR_ and column CITY give ADDR_CITY.
                    set.add(cplxAttr.getPhysicalPrefix()+defAttr.getPhysicalColName());
                }
            }
        } else if (pSubject instanceof ForeignAttribute) {
            // Foreign attributes use getPhysicalName rather than getPhysicalColName.
            set.add(((ForeignAttribute)pSubject).getPhysicalName());
        } else if (pSubject instanceof PKAttribute) {
            set.add(((PKAttribute)pSubject).getPhysicalColName());
        } else {
            throw new RuntimeException("Unsupported subject type "+pSubject.getClass());
        }
        return set;
    }

	protected ValidationMessage<?> createDuplicateValueMessage(IDomainSubject pSubject,
            PropDef pPropDef,
            IDomainSubject pOtherSubject,
            Object pPropValue) {
        // The message carries the conflicting column name as the duplicate value; the other
        // subject is not passed on.
        return MDAValidationMessage.duplicateValue(pSubject, pPropDef, pPropValue);
    }

}
