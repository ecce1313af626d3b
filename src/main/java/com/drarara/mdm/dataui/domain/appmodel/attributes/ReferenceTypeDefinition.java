/*
 * Type definition for a reference attribute, holding label keys for the target role and the
 * referenced entity. create hands them in that order to the implementation, which throws
 * NullPointerException if either is null.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

@AutoValue
public abstract class ReferenceTypeDefinition implements TypeDefinition {
    public abstract MessageKey getToRoleLabelKey();

    public abstract MessageKey getReferencedEntityLabelKey();

    public static ReferenceTypeDefinition create(MessageKey toRoleLabelKey, MessageKey referencedEntityLabelKey) {
        return new AutoValue_ReferenceTypeDefinition(toRoleLabelKey, referencedEntityLabelKey);
    }

    protected ReferenceTypeDefinition() {
    }
}
