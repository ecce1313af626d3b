package com.drarara.mdm.datahub.namedquery;

import com.drarara.commons.util.lang.SystemProperties;

/**
 * Limits applied when running named queries.
 */
public final class NamedQueryLimits {

    public static final String MAX_RECORD_CHILDREN_PROPERTY =
            "com.drarara.mdm.datahub.namedquery.NamedQueryLimits.maxRecordChildren";

    private static final int DEFAULT_MAX_RECORD_CHILDREN = 100;

    private NamedQueryLimits() {
    }

    /**
     * @return the maximum number of records returned for a multi records property of one record
     *         (system property {@value #MAX_RECORD_CHILDREN_PROPERTY}, 100 by default).
     */
    public static int maxRecordChildren() {
        return SystemProperties.intProp(MAX_RECORD_CHILDREN_PROPERTY, DEFAULT_MAX_RECORD_CHILDREN);
    }
}
