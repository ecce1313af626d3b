/*
 * Reads and writes two JVM system properties that switch matching behaviour, both under the
 * com.drarara.mdm.matching. prefix.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.commons.util.lang.SystemProperties;

public class MatchingConfig {

    private final static String MATCHING_PROP_BASE = "com.drarara.mdm.matching.";
    public final static String USE_RESTRICTED_MI_FOR_ID_MATCHED_PROP = MATCHING_PROP_BASE + "useMiForReferencedIdMatched";
    public final static String USE_JOB_MATCHING_VIEW_PROP = MATCHING_PROP_BASE + "useJobMatchingView";

    public static boolean useJobMatchingView(){
        // True is passed as the fallback value for when the property is not set.
        return SystemProperties.booleanProp(USE_JOB_MATCHING_VIEW_PROP, true);
    }

    public static void useJobMatchingView(boolean prop) {
        // Sets a process-wide property, so every later read in this JVM sees the new value.
        System.setProperty(USE_JOB_MATCHING_VIEW_PROP, String.valueOf(prop));
    }

    public static boolean useSamePublisherMiForReferencedIdMatched(){
        return SystemProperties.booleanProp(USE_RESTRICTED_MI_FOR_ID_MATCHED_PROP, true);
    }

    public static void useSamePublisherMiForReferencedIdMatched(boolean prop) {
        System.setProperty(USE_RESTRICTED_MI_FOR_ID_MATCHED_PROP, String.valueOf(prop));
    }

}
