package com.drarara.commons.rest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drarara.commons.rest.hal.HalModule;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * A HAL resource: a content object whose properties are the resource's state, its links
 * ({@code _links}) and its embedded resources ({@code _embedded}), each grouped by relation. A
 * relation with one element renders as an object, with several as an array, and as an array
 * always when its {@link RelSemantic} is {@link RelSemantic#COLLECTION}.
 */
@JsonSerialize(using = HalModule.RepresentationSerializer.class)
public class Representation {

    private final Object content;
    private final Map<String, List<Link>> links = new LinkedHashMap<>();
    private final Map<String, List<Object>> embedded = new LinkedHashMap<>();
    private final Map<String, RelSemantic> relSemantics = new HashMap<>();

    public Representation() {
        this(null, null);
    }

    /** A representation without content whose self link is the given URI. */
    public Representation(final String pSelfUri) {
        this(null, pSelfUri);
    }

    public Representation(final Object pContent) {
        this(pContent, null);
    }

    public Representation(final Object pContent, final String pSelfUri) {
        this.content = pContent;
        if (pSelfUri != null) {
            addLinks(new Link(LinkRels.SELF, pSelfUri));
        }
    }

    public Object getContent() {
        return content;
    }

    public Representation addLinks(final Link... pLinks) {
        return addLinks(Arrays.asList(pLinks));
    }

    public Representation addLinks(final Collection<Link> pLinks) {
        for (final Link link : pLinks) {
            links.computeIfAbsent(link.getRel(), rel -> new ArrayList<>()).add(link);
        }
        return this;
    }

    /**
     * Embeds a resource under the relation; a collection embeds each of its elements. Elements may
     * be representations or plain objects.
     */
    public Representation embed(final String pRel, final Object pResource) {
        final List<Object> resources = embedded.computeIfAbsent(pRel, rel -> new ArrayList<>());
        if (pResource instanceof Collection) {
            resources.addAll((Collection<?>) pResource);
        } else {
            resources.add(pResource);
        }
        return this;
    }

    public Representation setRelSemantic(final String pRel, final RelSemantic pSemantic) {
        relSemantics.put(pRel, pSemantic);
        return this;
    }

    public Map<String, List<Link>> getLinks() {
        return Collections.unmodifiableMap(links);
    }

    public Map<String, List<Object>> getEmbedded() {
        return Collections.unmodifiableMap(embedded);
    }

    public RelSemantic getRelSemantic(final String pRel) {
        return relSemantics.get(pRel);
    }
}
