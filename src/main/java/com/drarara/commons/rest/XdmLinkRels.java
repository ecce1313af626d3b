package com.drarara.commons.rest;

/**
 * The platform's own link relations, named by URI.
 */
public class XdmLinkRels extends LinkRels {

    public static final String XDM_RELATION_BASE = "https://www.drarara.com/xdm/rels/";

    protected XdmLinkRels() {
    }

    public static String xdmRelation(final String pName) {
        return XDM_RELATION_BASE + pName;
    }
}
