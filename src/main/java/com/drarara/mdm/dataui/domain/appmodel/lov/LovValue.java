/*
 * Entry of a list of values: a required code and label key and an optional image URL, created
 * through builder().
 */
package com.drarara.mdm.dataui.domain.appmodel.lov;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

@AutoValue
public abstract class LovValue
{
    @AutoValue.Builder
    public static abstract class Builder
    {
        public abstract Builder code(String code);

        public abstract Builder labelKey(MessageKey labelKey);

        public abstract Builder imageUrl(@Nullable String imageUrl);

        public abstract LovValue build();
    }

    /**
     * The code is the key under which LovSingle indexes this value.
     */
    public abstract String getCode();

    @Nullable
    public abstract String getImageUrl();

    public abstract MessageKey getLabelKey();

    public static LovValue.Builder builder() {
      return new AutoValue_LovValue.Builder();
    }
}
