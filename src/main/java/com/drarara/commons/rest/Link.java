package com.drarara.commons.rest;

import java.util.Objects;

import com.drarara.commons.rest.hal.HalModule;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * A HAL link: a relation, a target and the optional HAL link properties. Links are immutable; the
 * {@code with} methods return changed copies.
 */
@JsonSerialize(using = HalModule.LinkSerializer.class)
public final class Link {

    private final String rel;
    private final String href;
    private final boolean templated;
    private final String name;
    private final String profile;
    private final String deprecation;

    public Link(final String pRel, final String pHref) {
        this(pRel, pHref, false, null, null, null);
    }

    public Link(final String pRel, final String pHref, final boolean pTemplated) {
        this(pRel, pHref, pTemplated, null, null, null);
    }

    private Link(final String pRel, final String pHref, final boolean pTemplated, final String pName,
            final String pProfile, final String pDeprecation) {
        this.rel = Objects.requireNonNull(pRel, "rel");
        this.href = Objects.requireNonNull(pHref, "href");
        this.templated = pTemplated;
        this.name = pName;
        this.profile = pProfile;
        this.deprecation = pDeprecation;
    }

    /** The link to the profile that describes a representation. */
    public static Link profileLink(final String pProfile) {
        return new Link(LinkRels.PROFILE, pProfile);
    }

    public String getRel() {
        return rel;
    }

    public String getHref() {
        return href;
    }

    /** Whether the href is a URI template (RFC 6570) with variables left to fill. */
    public boolean isTemplated() {
        return templated;
    }

    public String getName() {
        return name;
    }

    public String getProfile() {
        return profile;
    }

    public String getDeprecation() {
        return deprecation;
    }

    public Link withName(final String pName) {
        return new Link(rel, href, templated, pName, profile, deprecation);
    }

    public Link withProfile(final String pProfile) {
        return new Link(rel, href, templated, name, pProfile, deprecation);
    }

    /** Marks the link deprecated; the value is a URL that tells more. */
    public Link withDeprecation(final String pDeprecation) {
        return new Link(rel, href, templated, name, profile, pDeprecation);
    }

    @Override
    public boolean equals(final Object pOther) {
        if (!(pOther instanceof Link)) {
            return false;
        }
        final Link other = (Link) pOther;
        return rel.equals(other.rel) && href.equals(other.href) && templated == other.templated
                && Objects.equals(name, other.name) && Objects.equals(profile, other.profile)
                && Objects.equals(deprecation, other.deprecation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rel, href, templated, name, profile, deprecation);
    }

    @Override
    public String toString() {
        return rel + " -> " + href;
    }
}
