/*
 * Drives the deployments HTTP resource directly, with no JAX-RS runtime. The resource is built
 * over a reflection proxy of the data location admin service, and a fake request security context
 * is injected into its inherited field. The admin proxy records the arguments of each
 * deployDataHubModel call, or throws serviceFailure once a test sets it. Tests can therefore check
 * both what reached the service and how the resource maps the service's failures. The user bound
 * through SecurityContextHolder is cleared after each test so it cannot leak into the next.
 */
package com.drarara.mdm.datahub.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.rest.jaxrs.ResourceSupport;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.admin.InvalidDeploymentRequestException;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.QualifiedName;
import com.drarara.mdm.datahub.manager.adapter.http.Deployment;
import com.drarara.mdm.datahub.manager.adapter.http.DeploymentsResource;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.datasource.core.PlatformDataSourceName;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.core.SecurityContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The data hub manager's deployment resource as the JAX-RS runtime calls it: the caller's role, then
 * the payload and its names are checked before the data location administration deploys the model.
 */
class DeploymentsResourceTest {

	/**
	 * Argument arrays of each service call, in call order. An empty list after a test means no
	 * request reached the service.
	 */
	private final List<Object[]> deployed = new ArrayList<>();
	/**
	 * When set, the admin proxy throws this instead of recording the call, which lets a test
	 * choose the service's failure.
	 */
	private RuntimeException serviceFailure;

	@AfterEach
	void clearUser() {
		SecurityContextHolder.clearContext();
	}

	/** The resource with the request's security context, as the runtime injects it, for a user in the given role. */
	private DeploymentsResource resource(String role) throws ReflectiveOperationException {
		final DataLocationAdminService admin = (DataLocationAdminService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DataLocationAdminService.class }, (proxy, method, args) -> {
					// Any other admin method fails the test, so the resource may call only
					// deployDataHubModel.
					if (!method.getName().equals("deployDataHubModel")) {
						throw new AssertionError(method.getName());
					}
					if (serviceFailure != null) {
						throw serviceFailure;
					}
					deployed.add(args);
					return null;
				});
		final DeploymentsResource resource = new DeploymentsResource(admin);
		// Looked up on the superclass, which declares the field. It is made accessible because the
		// runtime, not the test, normally fills it.
		final Field field = ResourceSupport.class.getDeclaredField("securityContext");
		field.setAccessible(true);
		// The fake context answers isUserInRole with true only for the given role; every other
		// method returns null.
		field.set(resource, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SecurityContext.class },
				(proxy, method, args) -> method.getName().equals("isUserInRole") ? role.equals(args[0]) : null));
		return resource;
	}

	private static DataHubModel model() {
		final DataHubModel model = new DataHubModel();
		model.setQualifiedName(new QualifiedName("CustomerHub"));
		return model;
	}

	@Test
	void anAdministratorDeploysTheModelOnTheDataLocation() throws Exception {
		final UserAuth alice = UserAuth.drararaAdmin("alice");
		SecurityContextHolder.setContextWithUserAuth(alice);
		final DataHubModel model = model();

		resource("drararaAdmin").deployModel(new Deployment(model, "CustomerHub", "DLOC_DS"));

		assertEquals(1, deployed.size());
		// The recorded arguments in order are the user auth from SecurityContextHolder, the parsed
		// location name, the parsed data source name and the very same model instance.
		assertEquals(alice, deployed.get(0)[0]);
		assertEquals(DataLocationName.valueOf("CustomerHub"), deployed.get(0)[1]);
		assertEquals(new PlatformDataSourceName("DLOC_DS"), deployed.get(0)[2]);
		assertSame(model, deployed.get(0)[3]);
	}

	@Test
	void theRoleIsCheckedFirstThenEachPayloadFieldAndName() throws Exception {
		// A null payload still gives Forbidden, which shows the role check runs before any payload
		// check.
		assertThrows(ForbiddenException.class, () -> resource("designers").deployModel(null));

		final DeploymentsResource resource = resource("drararaAdmin");
		// Each row pairs a payload with its exact message. For example, the payload with both
		// names null reports dataLocationName, so the location name is checked before the data
		// source name.
		for (Object[] refused : new Object[][] { { null, "payload expected to be non null" },
				{ new Deployment(null, "CustomerHub", "DLOC_DS"), "dataHubModel expected to be non null" },
				{ new Deployment(model(), null, null), "dataLocationName expected to be non null" },
				{ new Deployment(model(), "CustomerHub", null), "dataSourceName expected to be non null" },
				{ new Deployment(model(), "", "DLOC_DS"), "Invalid DataLocationName: " },
				{ new Deployment(model(), "CustomerHub", "not a name!"), "Invalid PlatformDataSourceName: not a name!" } }) {
			// The message is compared exactly; for an empty location name it ends with an empty
			// value after the colon.
			assertEquals(refused[1], assertThrows(BadRequestException.class, () -> resource.deployModel((Deployment) refused[0])).getMessage());
		}
		// None of the refused payloads reached the service.
		assertEquals(List.of(), deployed);
	}

	@Test
	void anInvalidDeploymentRequestIsABadRequestAndOtherFailuresPass() throws Exception {
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("drararaAdmin"));
		final DeploymentsResource resource = resource("drararaAdmin");
		serviceFailure = new InvalidDeploymentRequestException("The data source already holds a data location");
		// The service's invalid-request failure surfaces as BadRequest, with the original
		// exception kept as its cause.
		assertSame(serviceFailure, assertThrows(BadRequestException.class,
				() -> resource.deployModel(new Deployment(model(), "CustomerHub", "DLOC_DS"))).getCause());

		serviceFailure = new IllegalStateException("repository down");
		// Any other runtime failure passes through unwrapped as the same instance.
		assertSame(serviceFailure, assertThrows(IllegalStateException.class,
				() -> resource.deployModel(new Deployment(model(), "CustomerHub", "DLOC_DS"))));
	}
}
