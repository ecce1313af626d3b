/*
 * Serves ApiDocController through CXFNonSpringJaxrsServlet on an embedded Jetty server and calls
 * it over HTTP. The controller gets an ApiDocInfoProvider and a DefaultDataModelService whose
 * collaborators are proxies from unused, which throw on any call. Its DataSource comes from
 * noRepository, which throws SQLException on any call, so a 200 answer shows the data document is
 * built without touching any of them. The test checks the OpenAPI version, one schema per provider
 * part, a few schema details and the parameter location, then sends an unknown domain and expects
 * 400. The server stops in finally even when an assertion fails.
 */
package com.drarara.mdm.api.rest.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.api.domain.RestModelProvider;
import com.drarara.mdm.api.infra.impl.DefaultDataModelService;
import com.drarara.mdm.api.rest.doc.openapi.OpenApiResourceLoader;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.core.Application;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.SQLException;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.cxf.jaxrs.servlet.CXFNonSpringJaxrsServlet;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

/**
 * GET /api-docs?domain=data through CXF on Jetty: the data documentation without a data location, built by
 * OpenApiDataDocumentFactory from the schemas of OpenApiSchemasProvider. No repository is set up (its data
 * source refuses connections), so the data location services are never asked.
 */
class ApiDocControllerTest {

	@SuppressWarnings("unchecked")
	private static <T> T unused(Class<T> type) {
		// The message names the interface and the method, so a failing call shows which
		// collaborator the code reached.
		return (T) Proxy.newProxyInstance(ApiDocControllerTest.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
				});
	}

	private static DataSource noRepository() {
		// Every DataSource method, getConnection included, fails with SQLException.
		return (DataSource) Proxy.newProxyInstance(ApiDocControllerTest.class.getClassLoader(), new Class<?>[] { DataSource.class },
				(proxy, method, args) -> {
					throw new SQLException("no repository");
				});
	}

	@Test
	void dataDocumentListsTheSchemasOfEveryPartOfTheProvider() throws Exception {
		// The same proxy goes to both the info provider and the data model service.
		final DataAccessModelProvider dataAccessModels = unused(DataAccessModelProvider.class);
		final ApiDocInfoProvider infoProvider = new ApiDocInfoProvider(noRepository(), unused(DataLocationAdminService.class),
				unused(RestModelProvider.class), dataAccessModels, new TemplateMetadataRegistryFactory());
		final ApiDocController controller = new ApiDocController(infoProvider,
				new DefaultDataModelService(dataAccessModels, unused(DataAccessParserProvider.class)), OpenApiResourceLoader.platform());

		final Server server = new Server();
		final ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		// Port 0 takes a free port, and getLocalPort gives the real port only after start.
		connector.setPort(0);
		server.addConnector(connector);
		final ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		context.addServlet(new ServletHolder(new CXFNonSpringJaxrsServlet(new Application() {
			@Override
			public Set<Object> getSingletons() {
				return Set.of(controller);
			}
		})), "/api/*");
		server.setHandler(context);
		server.start();
		try {
			final String base = "http://localhost:" + connector.getLocalPort() + "/api/api-docs";
			final HttpResponse<String> response = HttpClient.newHttpClient().send(
					HttpRequest.newBuilder(URI.create(base + "?domain=data&templated=true&format=json")).build(),
					HttpResponse.BodyHandlers.ofString());
			assertEquals(200, response.statusCode(), response.body());
			final JsonNode doc = new ObjectMapper().readTree(response.body());
			assertEquals("3.0.0", doc.get("openapi").asText());
			final JsonNode schemas = doc.get("components").get("schemas");
			// One schema from each piece the provider was split into.
			for (String name : new String[] { "RecordCount", "DeleteOptions", "PersistRecords", "Load", "StatusRecordsAndLoad",
					"PersistOptions", "MassUpdateOptions", "CreateLoadAndSubmit", "Kill" }) {
				assertTrue(schemas.has(name), name + " missing from " + schemas.fieldNames());
			}
			// The first enum value of the Kill schema's action property must be KILL.
			assertEquals("KILL", schemas.get("Kill").get("properties").get("action").get("enum").get(0).asText());
			// Without a data location the per-entity options are one generic entry named by the placeholder.
			final JsonNode perEntity = schemas.get("PersistOptions").get("properties").get("optionsPerEntity");
			assertEquals("<EntityName>", perEntity.get("additionalProperties").get("x-additionalPropertiesName").asText());
			// Parameters are written with the OpenAPI "in" key.
			assertEquals("path", doc.get("components").get("parameters").get("dloc-name").get("in").asText());

			// An unknown domain must be answered with 400 rather than an empty document.
			final HttpResponse<String> unknown = HttpClient.newHttpClient().send(
					HttpRequest.newBuilder(URI.create(base + "?domain=nothing")).build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(400, unknown.statusCode());
		} finally {
			server.stop();
		}
	}
}
