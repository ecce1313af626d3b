/*
 * Code-keyed lookup of LovValue entries that can also be iterated.
 */
package com.drarara.mdm.dataui.domain.appmodel.lov;

import javax.annotation.Nullable;

public interface ListOfValues extends Iterable<LovValue>
{
    @Nullable
    LovValue get(String code);
    boolean contains(String code);
}
