/*
 * List of values keyed by code, with an image URL and label key for the null entry. Lookups and
 * iteration read the immutable index, which the builder creates from a collection of LovValue
 * through values().
 */
package com.drarara.mdm.dataui.domain.appmodel.lov;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Collection;
import java.util.Iterator;

import javax.annotation.Nullable;

@AutoValue
public abstract class LovSingle implements ListOfValues
{
    abstract ImmutableMap<String, LovValue> getValuesIndex();

    @Nullable
    public abstract String getNullImageUrl();

    public abstract MessageKey getNullLabelKey();

    @Override
    public Iterator<LovValue> iterator()
    {
        // Iteration follows the order in which values were passed to values(), since ImmutableMap
        // keeps insertion order.
        return getValuesIndex().values().iterator();
    }

    @Override
    @Nullable
    public LovValue get(String code)
    {
        return getValuesIndex().get(code);
    }

    @Override
    public boolean contains(String code)
    {
        return getValuesIndex().containsKey(code);
    }

    public static LovSingle.Builder builder()
    {
        return new AutoValue_LovSingle.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder
    {
        abstract LovSingle.Builder valuesIndex(ImmutableMap<String, LovValue> val);

        public LovSingle.Builder values(Collection<LovValue> val)
        {
            // Indexes each value by getCode(); two values with the same code make Maps.uniqueIndex
            // throw IllegalArgumentException, for example codes "A", "B", "A".
            return valuesIndex(Maps.uniqueIndex(val, value -> value.getCode()));
        }

        public abstract LovSingle.Builder nullImageUrl(@Nullable String val);
        public abstract LovSingle.Builder nullLabelKey(MessageKey val);

        public abstract LovSingle build();

    }

}
