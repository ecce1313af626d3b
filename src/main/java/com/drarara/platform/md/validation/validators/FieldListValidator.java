/*
 * Matches metadata objects against a field list: each object's field name is looked up, and
 * unknown names go to noSuchFieldMessage. Mandatory names that no object matched go afterwards to
 * notMappedMandatoryFieldMessage. validate returns nothing, so results flow only through the
 * subclass hooks.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.engine.extensionpoint.AbstractFieldList;
import com.drarara.engine.extensionpoint.IField;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class FieldListValidator<T extends IDomainSubject> {

    public void validate(final Collection<T> pMDObjects, final AbstractFieldList<? extends IField> fieldList) {

        // This is a fresh HashSet, so removing matched names leaves the field list's collection
        // alone, and the unmapped names are reported in set iteration order.
        final Set<String> mandatoryFieldNamesToFind = new HashSet<String>(fieldList.getMandatoryFieldNames());
        for (final T mdObject : pMDObjects) {
            final String fieldName = getFieldName(mdObject);
            try {
                // A found field clears its name from the pending set; a second object with the
                // same name is accepted and its removal changes nothing.
                fieldList.getField(fieldName);
                mandatoryFieldNamesToFind.remove(fieldName);
            } catch (final com.drarara.engine.extensionpoint.NoSuchFieldException e) {
                noSuchFieldMessage(fieldName, mdObject);
            }
        }
        // 'not mapped mandatory fields'
        for (final String fieldName : mandatoryFieldNamesToFind) {
            notMappedMandatoryFieldMessage(fieldName);
        }
    }

    protected abstract String getFieldName(final T mdObject);

    protected abstract void noSuchFieldMessage(String fieldName, final T mdObject);

    protected abstract void notMappedMandatoryFieldMessage(String mandatoryFieldName);

}
