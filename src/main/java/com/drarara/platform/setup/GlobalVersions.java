package com.drarara.platform.setup;

/**
 * Versions of this build.
 */
public final class GlobalVersions {

    private GlobalVersions() {
    }

    /** The repository version that this build expects, as written in exported files. */
    public static String buildVersion() {
        return RepoVersions.getVersionExpectedByWar().toString();
    }
}
