/*
 * STAND-IN for the identity management's user store (a sign-in service, not rebuilt here). It knows
 * the users and roles of the start's sign-in realm file, the file that Jetty's HashLoginService
 * authenticates against (one line a user: "name: password[, role ...]"). It holds no profiles:
 * personal information, avatar and display settings are unknown for every user.
 */
package com.drarara.stubs.idm;

import com.drarara.platform.idm.core.user.AvatarImage;
import com.drarara.platform.idm.core.user.DisplaySettings;
import com.drarara.platform.idm.core.user.PersonalInformation;
import com.drarara.platform.idm.service.user.UserQueryService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class RealmFileUserQueryService implements UserQueryService {

	/** Roles by user name. */
	private final Map<String, Set<String>> roles = new TreeMap<>();

	public RealmFileUserQueryService(Path realmFile) throws IOException {
		final Properties users = new Properties();
		try (InputStream in = Files.newInputStream(realmFile)) {
			users.load(in);
		}
		// The first entry of a line is the credential, the others the user's roles.
		users.forEach((name, line) -> roles.put((String) name, Arrays.stream(((String) line).split(",")).skip(1)
				.map(String::trim).filter(role -> !role.isEmpty()).collect(Collectors.toCollection(TreeSet::new))));
	}

	@Override
	public PersonalInformation personalInformationOfUsername(String username) {
		return null;
	}

	@Override
	public AvatarImage avatarImageOfUsername(String username) {
		return null;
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
		return roles.keySet();
	}

	@Override
	public Set<String> allUsernamesInEffectiveRole(String role) {
		return roles.entrySet().stream().filter(user -> user.getValue().contains(role)).map(Map.Entry::getKey)
				.collect(Collectors.toCollection(TreeSet::new));
	}

	@Override
	public Set<String> effectiveRolesOfUsername(String username) {
		return roles.getOrDefault(username, Set.of());
	}
}
