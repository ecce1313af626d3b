/*
 * Type definition for a complex attribute type, holding a label key for the type and label keys
 * for its attributes. create passes its typeLabelKey argument on as the value later returned by
 * getComplexTypeLabelKey.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

@AutoValue
public abstract class ComplexTypeDefinition implements TypeDefinition {
    public abstract MessageKey getComplexTypeLabelKey();

    public abstract ImmutableCollection<MessageKey> getAttributeLabelKeys();

    public static ComplexTypeDefinition create(MessageKey typeLabelKey, ImmutableCollection<MessageKey> attributeLabelKeys) {
        return new AutoValue_ComplexTypeDefinition(typeLabelKey, attributeLabelKeys);
    }

    protected ComplexTypeDefinition() {
    }
}
