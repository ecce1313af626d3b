package com.drarara.commons.rest;

/**
 * The profiles (kinds of representation) of the platform's API, named by URI.
 */
public final class XdmProfiles {

    public static final String XDM_PROFILE_BASE = "https://www.drarara.com/xdm/profiles/";

    private XdmProfiles() {
    }

    public static String xdmProfile(final String pName) {
        return XDM_PROFILE_BASE + pName;
    }
}
