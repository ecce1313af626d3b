/*
 * Type definition holding a Lov type label key and a multi-valued flag. create forwards both to
 * AutoValue_LovTypeDefinition, which throws NullPointerException on a null key.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

@AutoValue
public abstract class LovTypeDefinition implements TypeDefinition {
    public static LovTypeDefinition create(MessageKey labelKey, boolean multiValued) {
        return new AutoValue_LovTypeDefinition(labelKey, multiValued);
    }

    protected LovTypeDefinition() {
    }

    public abstract MessageKey getLovTypeLabelKey();

    public abstract boolean isMultiValued();
}
