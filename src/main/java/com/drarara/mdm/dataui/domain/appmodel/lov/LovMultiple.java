/*
 * Wraps a LovSingle together with a separator string; contains, get and iteration all delegate to
 * the wrapped list, so the separator is only carried along as data.
 */
package com.drarara.mdm.dataui.domain.appmodel.lov;

import com.google.auto.value.AutoValue;

import java.util.Iterator;

import javax.annotation.Nullable;

@AutoValue
public abstract  class LovMultiple implements ListOfValues
{
    /**
     * A null lov or separator throws NullPointerException from the constructor.
     */
    public static LovMultiple create(LovSingle lov, String separator)
    {
        return new AutoValue_LovMultiple(lov, separator);
    }

    protected LovMultiple()
    {
    }

    public abstract LovSingle getLov();

    public abstract String getSeparator();

    @Override
    public boolean contains(String code)
    {
        return getLov().contains(code);
    }

    @Override
    @Nullable
    public LovValue get(String code)
    {
        return getLov().get(code);
    }

    @Override
    public Iterator<LovValue> iterator()
    {
        return getLov().iterator();
    }
}
