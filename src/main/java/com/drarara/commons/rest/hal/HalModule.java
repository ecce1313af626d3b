/*
 * Turns Representation objects into HAL JSON through Jackson by registering two serializers on a
 * module that must be added to the ObjectMapper in use. The representation serializer flattens the
 * content's properties into the resource object. It then writes _links and _embedded one relation
 * at a time through writeRel, which hands each element back to the provider, so links reach the
 * link serializer and nested representations recurse.
 */
package com.drarara.commons.rest.hal;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.drarara.commons.rest.Link;
import com.drarara.commons.rest.RelSemantic;
import com.drarara.commons.rest.Representation;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Jackson module that writes {@link Representation}s as HAL JSON
 * ({@code application/hal+json}): the content's properties (a content that is no JSON object, such as
 * a list, under {@code content}), then {@code _links} and {@code _embedded}.
 */
public class HalModule extends SimpleModule {

    private static final long serialVersionUID = 1L;

    public HalModule() {
        super("HalModule");
        addSerializer(Representation.class, new RepresentationSerializer());
        addSerializer(Link.class, new LinkSerializer());
    }

    /** Writes a representation as a HAL resource object. */
    public static class RepresentationSerializer extends JsonSerializer<Representation> {

        @Override
        public void serialize(final Representation pValue, final JsonGenerator pGen, final SerializerProvider pProvider)
                throws IOException {
            pGen.writeStartObject();
            if (pValue.getContent() != null) {
                // Reuses the generator's mapper so the content is converted with the application's
                // configuration and modules; a generator without an ObjectMapper codec falls back
                // to a default mapper.
                final ObjectMapper mapper = pGen.getCodec() instanceof ObjectMapper ? (ObjectMapper) pGen.getCodec()
                        : new ObjectMapper();
                // Converting to a tree first lets an object's properties be copied into the
                // resource object itself rather than nested under a key.
                final JsonNode tree = mapper.valueToTree(pValue.getContent());
                if (!tree.isObject()) {
                    // A list or a single value has no properties of its own: it is the resource's "content".
                    pGen.writeFieldName("content");
                    pGen.writeTree(tree);
                }
                // For an object node this copies each property in order: content {id: 7} with a
                // self link gives {"id":7,"_links":{"self":{...}}}. A non-object tree has no
                // fields, so nothing follows the content field.
                for (final Iterator<Map.Entry<String, JsonNode>> it = tree.fields(); it.hasNext();) {
                    final Map.Entry<String, JsonNode> field = it.next();
                    pGen.writeFieldName(field.getKey());
                    pGen.writeTree(field.getValue());
                }
            }
            // _links and _embedded are left out entirely when empty, and always come after the
            // content properties.
            if (!pValue.getLinks().isEmpty()) {
                pGen.writeObjectFieldStart("_links");
                for (final Map.Entry<String, List<Link>> rel : pValue.getLinks().entrySet()) {
                    writeRel(pGen, pProvider, pValue, rel.getKey(), rel.getValue());
                }
                pGen.writeEndObject();
            }
            if (!pValue.getEmbedded().isEmpty()) {
                pGen.writeObjectFieldStart("_embedded");
                for (final Map.Entry<String, List<Object>> rel : pValue.getEmbedded().entrySet()) {
                    writeRel(pGen, pProvider, pValue, rel.getKey(), rel.getValue());
                }
                pGen.writeEndObject();
            }
            pGen.writeEndObject();
        }

        private static void writeRel(final JsonGenerator pGen, final SerializerProvider pProvider,
                final Representation pRepresentation, final String pRel, final List<?> pElements) throws IOException {
            pGen.writeFieldName(pRel);
            // One element renders bare unless the relation is COLLECTION: a single self link gives
            // "self":{...}, while two elements, a COLLECTION relation, or an empty list from
            // embedding an empty collection give an array.
            if (pElements.size() == 1 && pRepresentation.getRelSemantic(pRel) != RelSemantic.COLLECTION) {
                // defaultSerializeValue picks the serializer by runtime type, so plain objects,
                // links and nested representations each render their own way.
                pProvider.defaultSerializeValue(pElements.get(0), pGen);
            } else {
                pGen.writeStartArray();
                for (final Object element : pElements) {
                    pProvider.defaultSerializeValue(element, pGen);
                }
                pGen.writeEndArray();
            }
        }
    }

    /** Writes a link as a HAL link object (its relation is the key it is written under). */
    public static class LinkSerializer extends JsonSerializer<Link> {

        @Override
        public void serialize(final Link pLink, final JsonGenerator pGen, final SerializerProvider pProvider)
                throws IOException {
            pGen.writeStartObject();
            // href is always written; templated appears only when true, and name, profile and
            // deprecation only when non-null.
            pGen.writeStringField("href", pLink.getHref());
            if (pLink.isTemplated()) {
                pGen.writeBooleanField("templated", true);
            }
            if (pLink.getName() != null) {
                pGen.writeStringField("name", pLink.getName());
            }
            if (pLink.getProfile() != null) {
                pGen.writeStringField("profile", pLink.getProfile());
            }
            if (pLink.getDeprecation() != null) {
                pGen.writeStringField("deprecation", pLink.getDeprecation());
            }
            pGen.writeEndObject();
        }
    }
}
