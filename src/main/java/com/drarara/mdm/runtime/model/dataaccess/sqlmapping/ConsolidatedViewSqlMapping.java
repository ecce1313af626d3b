/*
 * Wraps one ViewConsolidationDescriptor as a view's SQL mapping. The descriptor carries the
 * grouping and per-attribute resolution details, and @AutoValue supplies equals, hashCode and
 * toString over that single property.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

/**
 * Contains Data Maps for consolidation views based on static SQL.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class ConsolidatedViewSqlMapping implements ViewSqlMapping {

    public abstract ViewConsolidationDescriptor getViewConsolidationDescriptor();
    
    public static ConsolidatedViewSqlMapping create(ViewConsolidationDescriptor viewConsolidationDescriptor) {
        return new AutoValue_ConsolidatedViewSqlMapping(viewConsolidationDescriptor);
    }
    
}
