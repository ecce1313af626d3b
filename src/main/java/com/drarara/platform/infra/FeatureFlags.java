package com.drarara.platform.infra;

import com.drarara.commons.util.lang.SystemProperties;

/**
 * Features that a system property turns on; all are off by default.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean useSqlServer2025NativeFunctions() {
        return SystemProperties.booleanProp("com.drarara.mdm.useSqlServer2025NativeFunctions", false);
    }

    public static boolean dmStepperScope() {
        return SystemProperties.booleanProp("com.drarara.mdm.dmStepperScope", false);
    }
}
