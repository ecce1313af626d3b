/*
 * STAND-IN for the identity management's administration services (a sign-in service, not rebuilt
 * here), so that the REST API's AdminController can be created at the start. Its users are the
 * start's sign-in realm file (users.file, one line a user: "name: credential[, role ...]"), which
 * Jetty's HashLoginService reads again when it changes: users provisioned, removed or given roles
 * are written to that file (a password as an MD5 credential; a user without a password gets the
 * credential "MD5:", which no password matches). Profiles are kept in memory while the server runs
 * (a user of the file without one gets a default profile). The platform roles (label, description,
 * e-mail addresses, privileges) are kept in a JSON file beside the realm file
 * (<realm file>.platform-roles.json), so that they outlive a restart as the users do (a role without
 * a name or with an invalid e-mail address is refused as an invalid role argument); the sign-in
 * configuration and role mapping are kept in memory. Its first-administrator setup writes the
 * administrator into the realm file (role drararaAdmin); the setup is required while no user of
 * the file has that role.
 */
package com.drarara.stubs.idm;

import com.drarara.platform.idm.core.config.ProvidersConfiguration;
import com.drarara.platform.idm.core.config.RoleMapping;
import com.drarara.platform.idm.core.config.RoleMappingConfiguration;
import com.drarara.platform.idm.core.config.dbroles.DbRolesProvider;
import com.drarara.platform.idm.core.config.idp.IdentityProviders;
import com.drarara.platform.idm.core.config.loginpage.LoginPageBranding;
import com.drarara.platform.idm.core.user.AvatarImage;
import com.drarara.platform.idm.core.user.DateFormat;
import com.drarara.platform.idm.core.user.DateTimeFormat;
import com.drarara.platform.idm.core.user.DisplaySettings;
import com.drarara.platform.idm.core.user.EmailAddress;
import com.drarara.platform.idm.core.user.Language;
import com.drarara.platform.idm.core.user.PersonalInformation;
import com.drarara.platform.idm.core.user.Profile;
import com.drarara.platform.idm.core.user.Timezone;
import com.drarara.platform.idm.core.user.User;
import com.drarara.platform.idm.core.xdmrole.AccessMode;
import com.drarara.platform.idm.core.xdmrole.GrantedPrivileges;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.admin.PlatformRoleAdminException;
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
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.eclipse.jetty.util.security.Credential;

public class RealmFileIdentityManagement implements UserApplicationService, PlatformRoleApplicationService,
		ProvidersConfigurationApplicationService, RoleMappingConfigurationApplicationService, PlatformManager.IdmInitialSetup {

	private static final String ADMIN_ROLE = "drararaAdmin";

	/** The credential of a user without a password of the internal identity provider: no password matches it. */
	private static final String NO_LOGIN = "MD5:";

	/** The profile of a user of the realm file that was not provisioned through this service. */
	private static final Profile DEFAULT_PROFILE = new Profile(PersonalInformation.builder().build(), AvatarImage.emptyAvatarImage(),
			DisplaySettings.builder().language(new Language("en")).timezone(Timezone.of("UTC")).dateFormat(new DateFormat("yyyy-MM-dd"))
					.dateTimeFormat(new DateTimeFormat("yyyy-MM-dd HH:mm:ss")).decimalSeparator(".").build());

	private static final ObjectMapper JSON = new ObjectMapper();

	private final Path realmFile;
	private final Path rolesFile;
	private final Map<String, Profile> profiles = new HashMap<>();
	private ProvidersConfiguration providers = new ProvidersConfiguration(IdentityProviders.of(List.of(), List.of()),
			new DbRolesProvider(null, null, false), new LoginPageBranding(null, null));
	private RoleMappingConfiguration roleMapping = new RoleMappingConfiguration(new RoleMapping(Set.of(), Set.of()));

	public RealmFileIdentityManagement(Path realmFile) {
		this.realmFile = realmFile;
		this.rolesFile = realmFile.resolveSibling(realmFile.getFileName() + ".platform-roles.json");
	}

	/** A line of the realm file: the credential and the roles. */
	private record Entry(String credential, Set<String> roles) {
	}

	/** The users of the realm file, by name. */
	private Map<String, Entry> readRealm() {
		final Map<String, Entry> entries = new TreeMap<>();
		if (Files.exists(realmFile)) {
			final Properties lines = new Properties();
			try (InputStream in = Files.newInputStream(realmFile)) {
				lines.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			lines.forEach((name, line) -> {
				final String[] parts = ((String) line).split(",");
				entries.put((String) name, new Entry(parts[0].trim(), Arrays.stream(parts).skip(1).map(String::trim)
						.filter(role -> !role.isEmpty()).collect(Collectors.toCollection(TreeSet::new))));
			});
		}
		return entries;
	}

	/** Writes the users into the realm file, after the file's comment lines. */
	private void writeRealm(Map<String, Entry> entries) {
		final StringBuilder text = new StringBuilder();
		try {
			if (Files.exists(realmFile)) {
				Files.readAllLines(realmFile, StandardCharsets.ISO_8859_1).stream().filter(line -> line.startsWith("#") || line.startsWith("!"))
						.forEach(line -> text.append(line).append(System.lineSeparator()));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		entries.forEach((name, entry) -> {
			text.append(name).append(": ").append(entry.credential());
			entry.roles().forEach(role -> text.append(", ").append(role));
			text.append(System.lineSeparator());
		});
		try {
			Files.writeString(realmFile, text, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String credential(String password) {
		return password == null ? NO_LOGIN : Credential.MD5.digest(password);
	}

	private User user(String username, Entry entry) {
		return new User(username, profiles.getOrDefault(username, DEFAULT_PROFILE), entry.roles(),
				new User.InternalIdpConfiguration(!NO_LOGIN.equals(entry.credential())), null);
	}

	@Override
	public synchronized boolean isRequired() {
		return readRealm().values().stream().noneMatch(entry -> entry.roles().contains(ADMIN_ROLE));
	}

	@Override
	public synchronized void createAdministrator(String username, String password) {
		final Map<String, Entry> entries = readRealm();
		entries.put(username, new Entry(credential(password), Set.of(ADMIN_ROLE)));
		writeRealm(entries);
	}

	@Override
	public synchronized Collection<User> allUsers() {
		return readRealm().entrySet().stream().map(entry -> user(entry.getKey(), entry.getValue())).toList();
	}

	@Override
	public synchronized User user(String username) {
		final Entry entry = readRealm().get(username);
		return entry == null ? null : user(username, entry);
	}

	@Override
	public synchronized void provisionAllUsers(ProvisionAllUsersCommand command) {
		final Map<String, Entry> entries = new TreeMap<>();
		profiles.clear();
		command.getUsers().forEach(user -> {
			entries.put(user.getUsername(), new Entry(credential(user.getPassword()), user.getAssignedRoles()));
			profiles.put(user.getUsername(), user.getProfile());
		});
		writeRealm(entries);
	}

	@Override
	public synchronized void provisionOrResetUser(ProvisionOrResetUserCommand command) {
		final Map<String, Entry> entries = readRealm();
		final Entry existing = entries.get(command.getUsername());
		// Without a password, a user keeps the one it has.
		entries.put(command.getUsername(), new Entry(command.getPassword() == null && existing != null ? existing.credential()
				: credential(command.getPassword()), command.getAssignedRoles()));
		profiles.put(command.getUsername(), command.getProfile());
		writeRealm(entries);
	}

	@Override
	public synchronized void removeUsers(RemoveUsersCommand command) {
		final Map<String, Entry> entries = readRealm();
		command.getUsernames().forEach(name -> {
			entries.remove(name);
			profiles.remove(name);
		});
		writeRealm(entries);
	}

	@Override
	public synchronized void enableInternalIdPUserLogin(EnableInternalIdPUserLoginCommand command) {
		update(command.getUsername(), entry -> command.getPassword() == null ? entry
				: new Entry(credential(command.getPassword()), entry.roles()));
	}

	@Override
	public synchronized void disableInternalIdPUserLogin(DisableInternalIdPUserLoginCommand command) {
		update(command.getUsername(), entry -> new Entry(NO_LOGIN, entry.roles()));
	}

	@Override
	public synchronized void assignRolesToUsers(AssignRolesToUsersCommand command) {
		command.getUsernames().forEach(name -> update(name, entry -> new Entry(entry.credential(), union(entry.roles(), command.getRoles()))));
	}

	@Override
	public synchronized void unassignRolesFromUsers(UnassignRolesFromUsersCommand command) {
		command.getUsernames().forEach(name -> update(name, entry -> new Entry(entry.credential(), entry.roles().stream()
				.filter(role -> !command.getRoles().contains(role)).collect(Collectors.toSet()))));
	}

	@Override
	public synchronized void replaceUsersAssignedRoles(ReplaceUsersAssignedRolesCommand command) {
		command.getUsernames().forEach(name -> update(name, entry -> new Entry(entry.credential(), command.getRoles())));
	}

	/** Writes the realm file with the user's line changed. */
	private void update(String username, UnaryOperator<Entry> change) {
		final Map<String, Entry> entries = readRealm();
		final Entry entry = entries.get(username);
		if (entry == null) {
			throw new UserAdminException.NotFound(username);
		}
		entries.put(username, change.apply(entry));
		writeRealm(entries);
	}

	private static Set<String> union(Set<String> a, Set<String> b) {
		final Set<String> all = new LinkedHashSet<>(a);
		all.addAll(b);
		return all;
	}

	@Override
	public synchronized List<PlatformRole> allPlatformRoles() {
		if (!Files.exists(rolesFile)) {
			return List.of();
		}
		final List<Map<String, Object>> stored;
		try {
			stored = JSON.readValue(rolesFile.toFile(), new TypeReference<List<Map<String, Object>>>() {
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		final List<PlatformRole> roles = new ArrayList<>();
		for (Map<String, Object> role : stored) {
			final Map<PrivilegeType, AccessMode> grants = new HashMap<>();
			((Map<?, ?>) role.get("grants")).forEach((type, mode) -> grants.put(PrivilegeType.valueOf((String) type),
					AccessMode.valueOf((String) mode)));
			roles.add(new PlatformRole((String) role.get("name"), (String) role.get("label"), (String) role.get("description"),
					new GrantedPrivileges(grants), ((List<?>) role.get("emails")).stream().map(email -> new EmailAddress((String) email))
							.collect(Collectors.toSet())));
		}
		return roles;
	}

	@Override
	public synchronized void provisionAllPlatformRoles(ProvisionAllPlatformRolesCommand command) {
		final List<Map<String, Object>> stored = new ArrayList<>();
		for (PlatformRoleProvisioningData role : command.getRoles()) {
			if (role.getName().isEmpty()) {
				throw new PlatformRoleAdminException.InvalidRoleArgument("A platform role needs a name");
			}
			try {
				role.getEmailAddresses().forEach(EmailAddress::new);
			} catch (IllegalArgumentException e) {
				throw new PlatformRoleAdminException.InvalidRoleArgument(e.getMessage());
			}
			final Map<String, Object> values = new LinkedHashMap<>();
			values.put("name", role.getName());
			values.put("label", role.getLabel());
			values.put("description", role.getDescription());
			values.put("emails", new TreeSet<>(role.getEmailAddresses()));
			values.put("grants", new TreeMap<>(role.getGrants()));
			stored.add(values);
		}
		try {
			JSON.writerWithDefaultPrettyPrinter().writeValue(rolesFile.toFile(), stored);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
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
