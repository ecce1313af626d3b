/*
 * Starts a platform server on a freshly created PostgreSQL database, then saves two roles through
 * a repository work unit. The tests check these roles through the role provider, the access
 * service and the web service user provider. Setup runs once for the class, and the security
 * context is cleared after each test so that a user set by one test cannot affect the next. The
 * built-in admin role is accepted by the access checks without being saved as a role.
 */
package com.drarara.platform.idm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.roles.DefaultPlatformRoleProvider;
import com.drarara.mdm.platform.roles.NoSuchPlatformRoleException;
import com.drarara.mdm.platform.roles.PlatformRole;
import com.drarara.platform.idm.core.xdmrole.AccessMode;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.idm.service.role.RepositoryPlatformRoleQueryService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUser.PlatformAccessType;
import com.drarara.platform.security.IDrararaPlatformUser.PlatformPriv;
import com.drarara.platform.security.PermissionDeniedException;
import com.drarara.platform.security.WSPlatformUserProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.security.Principal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.ws.EndpointReference;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.w3c.dom.Element;

/**
 * Platform roles declared in a repository that the start installs, read through the IDM role
 * query service, the connected user's access and the web service user.
 */
class PlatformRolesAndAccessTest {

	private static final String DATABASE = "platform_roles_access_test";

	private static IRepositoryConfiguredMDAProvider mdaProvider;
	private static RepositoryPlatformRoleQueryService roleQueryService;

	@BeforeAll
	static void installRepositoryWithRoles(@TempDir Path webDir) throws SQLException {
		// Recreating the database means the server starts on an empty repository.
		admin("drop database if exists " + DATABASE + " with (force)");
		admin("create database " + DATABASE);
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DATABASE);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "test master key");
		// The server has to be started before ApplicationContextImpl.instance() is read, because
		// that is where the MDA configuration and its realm come from.
		new PlatformServer(settings).startPlatformManager();
		mdaProvider = ApplicationContextImpl.instance().getMdaDomainConfiguration();
		final RepositoryRealm realm = (RepositoryRealm) mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID);
		// The work unit is opened as "alice" and closed by try-with-resources. persist() runs
		// inside it, so both roles are saved before it closes.
		try (IWorkUnit wu = realm.createWorkUnit("alice")) {
			for (String name : List.of("Steward", "Reviewer")) {
				new Role(wu.getObjMgr()).setName(name);
			}
			wu.persist();
		}
		// Built only after the roles are persisted, and shared by all tests.
		roleQueryService = new RepositoryPlatformRoleQueryService(realm);
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		// Forced so the server's open connections do not block the drop.
		admin("drop database if exists " + DATABASE + " with (force)");
	}

	@AfterEach
	void clearUser() {
		SecurityContextHolder.clearContext();
	}

	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	@Test
	void declaredRolesAreListedAndTheAdminRoleOnlyAsBuiltin() throws Exception {
		final DefaultPlatformRoleProvider provider = new DefaultPlatformRoleProvider(roleQueryService);
		// Declared roles come back in name order, Reviewer before Steward, although Steward was
		// saved first, and without the built-in role.
		assertEquals(List.of("Reviewer", "Steward"),
				provider.getPlatformRoles().stream().map(PlatformRole::getName).collect(Collectors.toList()));
		// The built-in admin role is added only by this method and comes last.
		assertEquals(List.of("Reviewer", "Steward", "drararaAdmin"),
				provider.getPlatformWithBuiltinRoles().stream().map(PlatformRole::getName).collect(Collectors.toList()));
		assertEquals("Steward", provider.getPlatformRole("Steward").getName());
		assertThrows(NoSuchPlatformRoleException.class, () -> provider.getPlatformRole("Nobody"));
	}

	@Test
	void accessModeFollowsTheConnectedUsersRoles() {
		final AccessApplicationServiceImpl access = new AccessApplicationServiceImpl(roleQueryService);
		// No user is set yet, so access is denied.
		assertEquals(AccessMode.DENIED, access.getAccessMode(PrivilegeType.APP_DESIGN));

		SecurityContextHolder.setContextWithUserAndRoles("bob", Set.of("Steward"));
		// Steward alone does not grant APP_DESIGN, even though the role is held.
		assertEquals(AccessMode.DENIED, access.getAccessMode(PrivilegeType.APP_DESIGN));
		assertTrue(access.isInRole("Steward"));
		assertFalse(access.isInRole("drararaAdmin"));

		SecurityContextHolder.setContextWithUserAndRoles("root", Set.of("Steward", "drararaAdmin"));
		// Holding the built-in admin role grants write access.
		assertTrue(access.getAccessMode(PrivilegeType.USER_MANAGEMENT).allowsWriteAccess());
	}

	@Test
	void webServiceUserHoldsTheDeclaredRolesTheContainerGrants() {
		// The container grants Steward and Unknown, but only the declared Steward becomes a role
		// of the user.
		final IDrararaPlatformUser steward = new WSPlatformUserProvider(context("bob", Set.of("Steward", "Unknown")), mdaProvider).getUser();
		assertEquals("bob", steward.getUsername());
		assertEquals(Set.of("Steward"), steward.getDrararaRoles());
		assertThrows(PermissionDeniedException.class, () -> steward.checkPermission(PlatformPriv.DL_DATA_LOCATION, PlatformAccessType.READ));
		assertThrows(PermissionDeniedException.class, steward::checkAdmin);

		final IDrararaPlatformUser admin = new WSPlatformUserProvider(context("root", Set.of("drararaAdmin")), mdaProvider).getUser();
		// These calls pass by not throwing.
		admin.checkPermission(PlatformPriv.MD_MODEL_DESIGN, PlatformAccessType.READ_WRITE);
		admin.checkAdmin();

		// A null principal makes getUser itself refuse the call.
		assertThrows(PermissionDeniedException.class, () -> new WSPlatformUserProvider(context(null, Set.of()), mdaProvider).getUser());
	}

	/** A web service call context as the container gives it: the principal and its container roles. */
	private static WebServiceContext context(String user, Set<String> containerRoles) {
		// Only the principal and isUserInRole carry data; the other methods return null.
		return new WebServiceContext() {
			@Override
			public MessageContext getMessageContext() {
				return null;
			}

			@Override
			public Principal getUserPrincipal() {
				// The lambda implements Principal, whose only abstract method is getName.
				return user == null ? null : () -> user;
			}

			@Override
			public boolean isUserInRole(String role) {
				return containerRoles.contains(role);
			}

			@Override
			public EndpointReference getEndpointReference(Element... referenceParameters) {
				return null;
			}

			@Override
			public <T extends EndpointReference> T getEndpointReference(Class<T> clazz, Element... referenceParameters) {
				return null;
			}
		};
	}
}
