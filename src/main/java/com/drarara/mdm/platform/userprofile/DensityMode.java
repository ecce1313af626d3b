/*
 * Two display density options; every built ProfileData must carry one.
 */
package com.drarara.mdm.platform.userprofile;

public enum DensityMode {
    STANDARD,
    COMPACT
}
