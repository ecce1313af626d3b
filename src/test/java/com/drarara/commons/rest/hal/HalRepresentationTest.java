/*
 * Checks how links are built from JAX-RS resource annotations and how a Representation serialises
 * to HAL JSON with Jackson. The two nested resource classes serve only as annotation carriers, so
 * their methods return null. Endpoint and EndpointChain pick a resource method, LinkBuilder
 * expands its path and query template with the given parameters, and Representation collects links
 * and embedded children. The last test serialises through a mapper with HalModule registered and
 * compares the result with a mapper that has no module.
 */
package com.drarara.commons.rest.hal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.drarara.commons.rest.Link;
import com.drarara.commons.rest.RelSemantic;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.LinkBuilder;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.commons.rest.jaxrs.meta.EndpointChain;
import com.drarara.commons.rest.jaxrs.pagination.PageInfo;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;

class HalRepresentationTest {

    /**
     * The class-level path holds the dlocName template variable, which every link built from these
     * methods must fill or keep templated.
     */
    @Path("/dlocs/{dlocName}/apps")
    public static class AppsResource {

        @GET
        public Object getApps(@QueryParam("search") final String search, @BeanParam final PageInfo page) {
            return null;
        }

        @GET
        @Path("{appName: [^/]+}")
        public Object getApp(@PathParam("appName") final String appName) {
            return null;
        }

        /**
         * Having a path but no HTTP method, this is a JAX-RS sub-resource locator, so it can only
         * start an endpoint chain.
         */
        @Path("{appName}/charts")
        public ChartsResource getChartsResource() {
            return new ChartsResource();
        }
    }

    /**
     * When reached through the locator, this class-level path is skipped; the chained URL in the
     * second test contains no trace of it.
     */
    @Path("/ignored-for-sub-resources")
    public static class ChartsResource {

        @GET
        @Path("{chartName}")
        public Object getChart(@QueryParam("format") final String format) {
            return null;
        }
    }

    /**
     * Registers the HAL module so that links and embedded resources are written under the HAL
     * reserved keys.
     */
    private final ObjectMapper mapper = new ObjectMapper().registerModule(new HalModule());

    @Test
    void linksAreBuiltFromPathAnnotationsAndParameters() {
        // Values are percent-encoded as path segments: the space becomes %20 and the slash in A/B
        // becomes %2F instead of adding a segment.
        final Link app = Endpoint.of(AppsResource.class, "getApp").linkTo()
                .withParameters(Map.of("dlocName", "Customer Hub", "appName", "A/B")).withRel("app");
        assertEquals("/dlocs/Customer%20Hub/apps/A%2FB", app.getHref());
        assertFalse(app.isTemplated());

        // With no parameters the path variable stays in braces and the query parameters become a
        // {?...} expansion, so the link is marked templated.
        final Link apps = Endpoint.of(AppsResource.class, "getApps").linkTo().withRel("apps");
        assertEquals("/dlocs/{dlocName}/apps{?search,offset,limit}", apps.getHref());
        assertTrue(apps.isTemplated());

        // The exclusion value removes search from the query instead of leaving it as a template
        // variable. PageInfo.DEFAULT supplies offset 0 and limit 50, so every variable is bound
        // and the link is not templated.
        final Link firstPage = Endpoint.of(AppsResource.class, "getApps").linkTo().withParameter("dlocName", "D")
                .withParameters(PageInfo.DEFAULT.toUriParams())
                .withParameter("search", LinkBuilder.QUERY_PARAM_EXCLUSION_VALUE).withRel("first");
        assertEquals("/dlocs/D/apps?offset=0&limit=50", firstPage.getHref());
        assertFalse(firstPage.isTemplated());
    }

    @Test
    void chainsJoinLocatorAndSubResourcePaths() {
        // Each endpoint comes with its own parameter map: the locator fills the path up to charts,
        // the sub-resource fills chartName in its path and format in its query.
        final EndpointChain chain = EndpointChain.of(Endpoint.of(AppsResource.class, "getChartsResource"),
                Map.of("dlocName", "D", "appName", "A"), Endpoint.of(ChartsResource.class, "getChart"),
                Map.of("chartName", "Sales", "format", "csv"));
        // The trailing slash of the base URI and the leading slash of the resource path merge into
        // one, as the expected href shows.
        final Link link = new LinkBuilder(java.util.Optional.empty(), java.net.URI.create("http://host/api/"), chain)
                .withRel("chart");
        assertEquals("http://host/api/dlocs/D/apps/A/charts/Sales?format=csv", link.getHref());
    }

    @Test
    void representationRendersAsHalJson() throws Exception {
        // A child given its own self href, which must appear under the child's _links once
        // embedded.
        final Representation child = new Representation(Map.of("name", "Sales"), "/charts/Sales");
        // The self href comes from the expanded getApp URI, while the collection link stays
        // templated because getApps is left unbound.
        final Representation rep = new Representation(Map.of("name", "A", "count", 2),
                Endpoint.of(AppsResource.class, "getApp").linkTo()
                        .withParameters(Map.of("dlocName", "D", "appName", "A")).toUri())
                .addLinks(Endpoint.of(AppsResource.class, "getApps").linkTo().withRel("collection"))
                .addLinks(List.of(new Link("item", "/a/1").withName("one"), new Link("item", "/a/2")))
                .addLinks(Link.profileLink("urn:test:app").withDeprecation("data:,gone"))
                .setRelSemantic("chart", RelSemantic.COLLECTION)
                .embed("chart", List.of(child));

        // Writing to a string and reading back as a tree lets the assertions check the actual JSON
        // shape, not the Java objects.
        final JsonNode json = mapper.readTree(mapper.writeValueAsString(rep));

        assertEquals("A", json.get("name").asText());
        assertEquals(2, json.get("count").asInt());
        final JsonNode links = json.get("_links");
        assertEquals("/dlocs/D/apps/A", links.get("self").get("href").asText());
        // A non-templated link omits the templated flag entirely instead of writing false.
        assertFalse(links.get("self").has("templated"));
        assertTrue(links.get("collection").get("templated").asBoolean());
        // Two links with the same rel are written as a JSON array, and per-link attributes such as
        // name are kept on each entry.
        assertTrue(links.get("item").isArray());
        assertEquals("one", links.get("item").get(0).get("name").asText());
        assertEquals("data:,gone", links.get("profile").get("deprecation").asText());
        final JsonNode charts = json.get("_embedded").get("chart");
        assertTrue(charts.isArray(), "a COLLECTION relation renders as an array even with one element");
        assertEquals("Sales", charts.get(0).get("name").asText());
        assertEquals("/charts/Sales", charts.get(0).get("_links").get("self").get("href").asText());

        assertEquals(json, new ObjectMapper().readTree(new ObjectMapper().writeValueAsString(rep)),
                "the HAL form does not depend on the module being registered");
    }
}
