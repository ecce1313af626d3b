/*
 * STAND-IN for the identity management's administration services (a sign-in service, not rebuilt
 * here), so that the REST API's AdminController can be created at the start. The users, platform
 * roles, sign-in configuration and role mapping that it is given are kept in memory while the server
 * runs; sign-in itself stays with the start's realm file. Its first-administrator setup writes the
 * administrator into that realm file (MD5 credential, role drararaAdmin), where Jetty's
 * HashLoginService finds it; the setup is required while no user of the file has that role.
 */
package com.drarara.stubs.idm;

import com.drarara.platform.idm.core.config.ProvidersConfiguration;
import com.drarara.platform.idm.core.config.RoleMapping;
import com.drarara.platform.idm.core.config.RoleMappingConfiguration;
import com.drarara.platform.idm.core.config.dbroles.DbRolesProvider;
import com.drarara.platform.idm.core.config.idp.IdentityProviders;
import com.drarara.platform.idm.core.config.loginpage.LoginPageBranding;
import com.drarara.platform.idm.core.user.User;
import com.drarara.platform.idm.core.xdmrole.GrantedPrivileges;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.platform.idm.service.admin.PlatformRoleApplicationService;
import com.drarara.platform.idm.service.admin.ProvidersConfigurationApplicationService;
import com.drarara.platform.idm.service.admin.RoleMappingConfigurationApplicationService;
import com.drarara.platform.idm.service.admin.UserAdminException;
import com.drarara.platform.idm.service.admin.UserApplicationService;
import com.drarara.platform.idm.service.admin.command.AssignRolesToUsersCommand;
import com.drarara.platform.idm.service.admin.command.DisableInternalIdPUserLoginCommand;
import com.drarara.platform.idm.service.admin.command.EnableInternalIdPUserLoginCommand;
import com.drarara.platform.idm.service.admin.command.ProvisionAllPlatformRolesCommand;
import com.drarara.platform.idm.service.admin.command.ProvisionAllUsersCommand;
import com.drarara.platform.idm.service.admin.command.ProvisionOrResetUserCommand;
import com.drarara.platform.idm.service.admin.command.ProvisionProvidersConfigurationCommand;
import com.drarara.platform.idm.service.admin.command.RemoveUsersCommand;
import com.drarara.platform.idm.service.admin.command.ReplaceUsersAssignedRolesCommand;
import com.drarara.platform.idm.service.admin.command.UnassignRolesFromUsersCommand;
import com.drarara.platform.idm.service.admin.data.PlatformRoleProvisioningData;
import com.drarara.platform.setup.PlatformManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.eclipse.jetty.util.security.Credential;

public class InMemoryIdentityManagement implements UserApplicationService, PlatformRoleApplicationService,
		ProvidersConfigurationApplicationService, RoleMappingConfigurationApplicationService, PlatformManager.IdmInitialSetup {

	private static final String ADMIN_ROLE = "drararaAdmin";

	private final Path realmFile;
	private final Map<String, User> users = new TreeMap<>();
	private List<PlatformRole> roles = new ArrayList<>();
	private ProvidersConfiguration providers = new ProvidersConfiguration(IdentityProviders.of(List.of(), List.of()),
			new DbRolesProvider(null, null, false), new LoginPageBranding(null, null));
	private RoleMappingConfiguration roleMapping = new RoleMappingConfiguration(new RoleMapping(Set.of(), Set.of()));

	public InMemoryIdentityManagement(Path realmFile) {
		this.realmFile = realmFile;
	}

	@Override
	public synchronized boolean isRequired() {
		if (!Files.exists(realmFile)) {
			return true;
		}
		try {
			return new RealmFileUserQueryService(realmFile).allUsernamesInEffectiveRole(ADMIN_ROLE).isEmpty();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public synchronized void createAdministrator(String username, String password) {
		try {
			Files.writeString(realmFile, System.lineSeparator() + username + ": " + Credential.MD5.digest(password) + ", " + ADMIN_ROLE
					+ System.lineSeparator(), StandardCharsets.ISO_8859_1, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public synchronized Collection<User> allUsers() {
		return List.copyOf(users.values());
	}

	@Override
	public synchronized User user(String username) {
		return users.get(username);
	}

	@Override
	public synchronized void provisionAllUsers(ProvisionAllUsersCommand command) {
		users.clear();
		command.getUsers().forEach(user -> users.put(user.getUsername(), new User(user.getUsername(), user.getProfile(),
				user.getAssignedRoles(), new User.InternalIdpConfiguration(user.getPassword() != null), null)));
	}

	@Override
	public synchronized void provisionOrResetUser(ProvisionOrResetUserCommand command) {
		users.put(command.getUsername(), new User(command.getUsername(), command.getProfile(), command.getAssignedRoles(),
				new User.InternalIdpConfiguration(command.getPassword() != null), null));
	}

	@Override
	public synchronized void removeUsers(RemoveUsersCommand command) {
		command.getUsernames().forEach(users::remove);
	}

	@Override
	public synchronized void enableInternalIdPUserLogin(EnableInternalIdPUserLoginCommand command) {
		final User user = existing(command.getUsername());
		users.put(user.getUsername(), new User(user.getUsername(), user.getProfile(), user.getAssignedRoles(),
				new User.InternalIdpConfiguration(true), user.getLatestLoginResult()));
	}

	@Override
	public synchronized void disableInternalIdPUserLogin(DisableInternalIdPUserLoginCommand command) {
		final User user = existing(command.getUsername());
		users.put(user.getUsername(), new User(user.getUsername(), user.getProfile(), user.getAssignedRoles(),
				new User.InternalIdpConfiguration(false), user.getLatestLoginResult()));
	}

	@Override
	public synchronized void assignRolesToUsers(AssignRolesToUsersCommand command) {
		command.getUsernames().forEach(name -> setRoles(name, union(existing(name).getAssignedRoles(), command.getRoles())));
	}

	@Override
	public synchronized void unassignRolesFromUsers(UnassignRolesFromUsersCommand command) {
		command.getUsernames().forEach(name -> setRoles(name, existing(name).getAssignedRoles().stream()
				.filter(role -> !command.getRoles().contains(role)).collect(Collectors.toSet())));
	}

	@Override
	public synchronized void replaceUsersAssignedRoles(ReplaceUsersAssignedRolesCommand command) {
		command.getUsernames().forEach(name -> setRoles(existing(name).getUsername(), command.getRoles()));
	}

	private User existing(String username) {
		final User user = users.get(username);
		if (user == null) {
			throw new UserAdminException.NotFound(username);
		}
		return user;
	}

	private void setRoles(String username, Set<String> assignedRoles) {
		final User user = users.get(username);
		users.put(username, new User(username, user.getProfile(), assignedRoles, user.getInternalIdpConfiguration(), user.getLatestLoginResult()));
	}

	private static Set<String> union(Set<String> a, Set<String> b) {
		final Set<String> all = new HashSet<>(a);
		all.addAll(b);
		return all;
	}

	@Override
	public synchronized List<PlatformRole> allPlatformRoles() {
		return List.copyOf(roles);
	}

	@Override
	public synchronized void provisionAllPlatformRoles(ProvisionAllPlatformRolesCommand command) {
		final List<PlatformRole> provisioned = new ArrayList<>();
		for (PlatformRoleProvisioningData role : command.getRoles()) {
			provisioned.add(new PlatformRole(role.getName(), role.getLabel(), role.getDescription(), new GrantedPrivileges(role.getGrants()),
					Set.of()));
		}
		roles = provisioned;
	}

	@Override
	public synchronized ProvidersConfiguration providersConfiguration() {
		return providers;
	}

	@Override
	public synchronized void provisionProvidersConfiguration(ProvisionProvidersConfigurationCommand command) {
		providers = new ProvidersConfiguration(command.getIdentityProviders(), command.getDbRolesProvider(), command.getLoginPageBranding());
	}

	@Override
	public synchronized RoleMappingConfiguration getRoleMappingConfiguration() {
		return roleMapping;
	}

	@Override
	public synchronized void saveRoleMappingConfiguration(RoleMappingConfiguration roleMappingConfiguration) {
		roleMapping = roleMappingConfiguration;
	}
}
