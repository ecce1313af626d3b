/*
 * Serves UserResource through a CXF JAX-RS servlet on an embedded Jetty server and checks its JSON
 * and image answers with the JDK HTTP client. TwoUsers answers the user query service's calls from
 * a map of three usernames with different avatar cases. startServer binds a free local port and
 * registers the resource and a Jackson provider with the HAL module as singletons. It then records
 * the base URL that get puts before each path. The server is started once before all tests and
 * stopped after them.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.rest.hal.HalModule;
import com.drarara.mdm.dataui.restapi.user.UserResource;
import com.drarara.platform.idm.core.user.AvatarImage;
import com.drarara.platform.idm.core.user.DisplaySettings;
import com.drarara.platform.idm.core.user.PersonalInformation;
import com.drarara.platform.idm.service.user.UserQueryService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jakarta.rs.json.JacksonJsonProvider;

import jakarta.ws.rs.core.Application;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cxf.jaxrs.servlet.CXFNonSpringJaxrsServlet;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GET users/{userName} and its image, served by CXF on Jetty as the start serves the REST resources.
 * The identity management's user query service is played by a map of two users.
 */
class UserResourceTest {

	/**
	 * Avatar bytes answered for "a/b"; the image test compares the response body with this exact
	 * array.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };
	private static Server server;
	private static String base;
	private final HttpClient http = HttpClient.newHttpClient();
	private final ObjectMapper mapper = new ObjectMapper();

	/** Users "a/b" (with an avatar), "joe" (without) and "kim" (whose avatar the service answers as null). */
	static final class TwoUsers implements UserQueryService {
		/**
		 * Joe's null last name sits inside PersonalInformation, not in the map; an unlisted name
		 * gets null from get, which the resource answers with 404.
		 */
		private final Map<String, PersonalInformation> people = Map.of(
				"a/b", PersonalInformation.builder().firstName("Ann").lastName("Bell").build(),
				"joe", PersonalInformation.builder().firstName("Joe").lastName(null).build(),
				"kim", PersonalInformation.builder().firstName("Kim").lastName("Lee").build());

		@Override
		public PersonalInformation personalInformationOfUsername(String username) {
			return people.get(username);
		}

		@Override
		public AvatarImage avatarImageOfUsername(String username) {
			// Three avatar cases: null for kim, these bytes for a/b, and an empty avatar image for
			// everyone else, unknown names included.
			if ("kim".equals(username)) {
				return null;
			}
			return "a/b".equals(username) ? AvatarImage.of(PNG) : AvatarImage.emptyAvatarImage();
		}

		@Override
		public DisplaySettings displaySettingsOfUsername(String username) {
			return null;
		}

		@Override
		public Collection<DisplaySettings> allDisplaySettingsOfEmailAddress(String emailAddress) {
			return List.of();
		}

		@Override
		public Set<String> allUsernames() {
			return people.keySet();
		}

		@Override
		public Set<String> allUsernamesInEffectiveRole(String role) {
			return Set.of();
		}

		@Override
		public Set<String> effectiveRolesOfUsername(String username) {
			return Set.of();
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		server = new Server();
		final ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		// Port 0 lets the system pick a free port; its number is known from getLocalPort only once
		// the server has started, which is why base is set last.
		connector.setPort(0);
		server.addConnector(connector);
		final ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		// One UserResource instance serves every request, and the HAL module is registered on the
		// mapper the provider writes responses with.
		final Set<Object> singletons = Set.of(new UserResource(new TwoUsers()),
				new JacksonJsonProvider(new ObjectMapper().registerModule(new HalModule())));
		context.addServlet(new ServletHolder(new CXFNonSpringJaxrsServlet(new Application() {
			@Override
			public Set<Object> getSingletons() {
				return singletons;
			}
		})), "/rest/*");
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + connector.getLocalPort() + "/rest/";
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	private HttpResponse<byte[]> get(String path) throws Exception {
		// As a browser asks: JSON for the user, a concrete image type for the image.
		final String accept = path.endsWith("/image") ? "image/png" : "application/hal+json";
		// Bodies are read as bytes so the same helper serves both the JSON and the image.
		return http.send(HttpRequest.newBuilder(URI.create(base + path)).header("Accept", accept).build(),
				HttpResponse.BodyHandlers.ofByteArray());
	}

	@Test
	void readsAUserWithTheLinksToItsImage() throws Exception {
		// "a/b" travels as one path segment in the product's escaped form.
		final HttpResponse<byte[]> response = get("users/a~2Fb");
		assertEquals(200, response.statusCode());
		final JsonNode user = mapper.readTree(response.body());
		// The escaped segment a~2Fb comes back as the username "a/b".
		assertEquals("a/b", user.get("username").asText());
		assertEquals("Ann", user.get("firstName").asText());
		assertEquals("Bell", user.get("lastName").asText());
		final String json = user.toString();
		// The serialized user must mention the image path and an icon entry, which the tests for
		// the empty and the null avatar expect to be absent.
		assertTrue(json.contains("users/a~2Fb/image"), json);
		assertTrue(json.contains("\"icon\""), json);

		final HttpResponse<byte[]> image = get("users/a~2Fb/image");
		assertEquals(200, image.statusCode());
		assertArrayEquals(PNG, image.body());
	}

	@Test
	void aUserWithoutAvatarHasNoImageLinkAndNoImage() throws Exception {
		final HttpResponse<byte[]> response = get("users/joe");
		assertEquals(200, response.statusCode());
		final JsonNode user = mapper.readTree(response.body());
		// A missing last name is written as an empty string.
		assertEquals("", user.get("lastName").asText());
		assertFalse(user.toString().contains("\"icon\""));
		// An empty avatar image gives 404 on the image path rather than an empty body.
		assertEquals(404, get("users/joe/image").statusCode());
	}

	@Test
	void aUserWhoseAvatarIsNullIsReadWithoutImageLink() throws Exception {
		final HttpResponse<byte[]> response = get("users/kim");
		// The body is the failure message, so an error page answered for the null avatar shows in
		// the report.
		assertEquals(200, response.statusCode(), new String(response.body()));
		final JsonNode user = mapper.readTree(response.body());
		assertEquals("Kim", user.get("firstName").asText());
		assertFalse(user.toString().contains("\"icon\""));
	}

	@Test
	void anUnknownUserIsNotFound() throws Exception {
		// nobody is not in the map, so personalInformationOfUsername answers null.
		assertEquals(404, get("users/nobody").statusCode());
	}
}
