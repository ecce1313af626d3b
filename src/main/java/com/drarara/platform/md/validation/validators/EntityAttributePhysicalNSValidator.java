/*
 * Enforces unique physical column names across an entity hierarchy. validate computes the
 * subject's column names with getPhysicalNames and collects the PK, atomic, complex and foreign
 * attributes of every entity returned by getAllDescendantEntities on the entity's
 * getAncestorEntity. For each other attribute it reports one duplicateValue message per shared
 * column. A complex attribute contributes one column per definition attribute, built as prefix
 * plus column name. Unlike the logical name check, references are not collected, and a Reference
 * subject throws.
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

/** Controle l'unicité des champs d'une entité (nom des colonnes) */
public class EntityAttributePhysicalNSValidator extends AbstractPropDefValidator {

    /**
     * Gathers the attributes of every entity returned by getAllDescendantEntities of the entity's
     * getAncestorEntity, so the whole tree under that entity is compared rather than only the
     * subject's own parent line.
     */
    protected Collection<? extends IDomainSubject> getInvolvedObjects(final IDomainSubject pSubject, final PropDef pPropDef) {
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

        final Set<IDomainSubject> involvedAttributesAndRef = new HashSet<>();

        // A detached attribute yields an empty list, so validate reports nothing for it.
        if (entity==null) {
            return Collections.emptyList();
        }

        // Attributes of all descendant and ascendant entities
        final Entity ancestorEntity = entity.getAncestorEntity();
        for (final Entity e: ancestorEntity.getAllDescendantEntities()) {
            involvedAttributesAndRef.add(e.getPKAttribute());
            involvedAttributesAndRef.addAll(e.getAtomicAttributes());
            involvedAttributesAndRef.addAll(e.getComplexAttributes());
            involvedAttributesAndRef.addAll(e.getForeignAttributes());
        }

        return involvedAttributesAndRef;
    }

    @Override
    public final ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        // validate is final, so subclasses can change the collected objects and the message but
        // not the comparison itself.
        final IDomainSubject subject = (IDomainSubject) pObject;
        final PropDef propDef = getPropDef();
        final Set<String > names = getPhysicalNames(subject);
        final ValidationReport rep = new ValidationReport();

        final Collection<? extends IDomainSubject> involvedObjs = getInvolvedObjects(subject, propDef);

        for (final IDomainSubject involvedObj: involvedObjs) {
        	// The subject itself is skipped by equals, otherwise every column would conflict with
        	// itself.
        	if (!involvedObj.equals(subject)) {
                final Set<String> phsyNamesForInvlovledObj = getPhysicalNames(involvedObj);
                // getPhysicalNames returns a new set on each call, so retainAll can shrink it in
                // place to the intersection. For example, a subject with {ADR_CITY, ADR_ZIP} and
                // another attribute with {ADR_ZIP} leaves {ADR_ZIP} and produces one message.
                phsyNamesForInvlovledObj.retainAll(names);
                if (!phsyNamesForInvlovledObj.isEmpty()) {
                    // Each shared column produces its own message, which names the other attribute
                    // and uses the column as the duplicate value.
                    for (final String conflictingName: phsyNamesForInvlovledObj) {
                        rep.addMessage(createDuplicateValueMessage(subject, getPropDef(), involvedObj, conflictingName));
                    }
                }
            }
        }


        return rep;
    }

    /**
     * Returns a new mutable set on each call, which validate relies on when it intersects in
     * place. A complex attribute with prefix ADR_ whose type defines columns CITY and ZIP gives
     * {ADR_CITY, ADR_ZIP}. A complex attribute with no type gives an empty set, and an unsupported
     * subject type throws.
     */
    public static Set<String> getPhysicalNames(final IDomainSubject pSubject) {
        final Set<String> set = new HashSet<>(1);
        if (pSubject instanceof AtomicAttribute) {
            set.add(((AtomicAttribute)pSubject).getPhysicalColName());
        } else if (pSubject instanceof ComplexAttribute) {

            final ComplexAttribute cplxAttr = (ComplexAttribute) pSubject;
            if (cplxAttr.getComplexType()!=null) {
                for (final DefinitionAttribute defAttr: cplxAttr.getComplexType().getDefinitionAttributes()) {
                    set.add(cplxAttr.getPhysicalPrefix() + defAttr.getPhysicalColName());
                }
            }
        } else if (pSubject instanceof ForeignAttribute) {
            set.add(((ForeignAttribute)pSubject).getPhysicalName());
        } else if (pSubject instanceof PKAttribute) {
            set.add(((PKAttribute)pSubject).getPhysicalColName());
        } else {
            throw new RuntimeException("Unsupported subject type "+pSubject.getClass());
        }
        return set;
    }

    protected ValidationMessage<?> createDuplicateValueMessage(
            final IDomainSubject pSubject, final PropDef pPropDef,
            final IDomainSubject pOtherSubject, final Object pPropValue) {
        // The conflicting column name is passed as the duplicate value, so the message names the
        // column rather than the attribute.
        return MDAValidationMessage.duplicateValue(pSubject, pPropDef, pPropValue);
    }



}
