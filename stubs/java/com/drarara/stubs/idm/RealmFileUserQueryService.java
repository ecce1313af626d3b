/*
 * STAND-IN for the identity management's user store (a sign-in service, not rebuilt here). It knows
 * the users and roles of the start's sign-in realm file, the file that Jetty's HashLoginService
 * authenticates against (one line a user: "name: password[, role ...]"). It holds no profiles:
 * personal information, avatar and display settings are unknown for every user. Like the login
 * service, it reads the file again when the file has changed.
 */
package com.drarara.stubs.idm;

import com.drarara.platform.idm.core.user.AvatarImage;
import com.drarara.platform.idm.core.user.DisplaySettings;
import com.drarara.platform.idm.core.user.PersonalInformation;
import com.drarara.platform.idm.service.user.UserQueryService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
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

	private final Path realmFile;

	/** When the file was last read, and the roles by user name that it held then. */
	private FileTime readAt;
	private Map<String, Set<String>> roles;

	public RealmFileUserQueryService(Path realmFile) throws IOException {
		this.realmFile = realmFile;
		read();
	}

	private void read() throws IOException {
		final FileTime modified = Files.getLastModifiedTime(realmFile);
		final Properties users = new Properties();
		try (InputStream in = Files.newInputStream(realmFile)) {
			users.load(in);
		}
		final Map<String, Set<String>> read = new TreeMap<>();
		// The first entry of a line is the credential, the others the user's roles.
		users.forEach((name, line) -> read.put((String) name, Arrays.stream(((String) line).split(",")).skip(1)
				.map(String::trim).filter(role -> !role.isEmpty()).collect(Collectors.toCollection(TreeSet::new))));
		roles = read;
		readAt = modified;
	}

	/** The roles by user name, read again when the file has changed (as Jetty's login service does). */
	private synchronized Map<String, Set<String>> roles() {
		try {
			if (!Files.getLastModifiedTime(realmFile).equals(readAt)) {
				read();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return roles;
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
		return roles().keySet();
	}

	@Override
	public Set<String> allUsernamesInEffectiveRole(String role) {
		return roles().entrySet().stream().filter(user -> user.getValue().contains(role)).map(Map.Entry::getKey)
				.collect(Collectors.toCollection(TreeSet::new));
	}

	@Override
	public Set<String> effectiveRolesOfUsername(String username) {
		return roles().getOrDefault(username, Set.of());
	}
}
