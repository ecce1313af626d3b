/*
 * Exercises UserManager over InMemoryUsers, a stub whose only state is a TreeMap of users and a
 * list of provisioning commands. Reads go to the map, and provisioning a single user is recorded
 * as a ProvisionOrResetUserCommand. Removal always throws CannotRemoveCurrentUser, and each other
 * command throws UnsupportedOperationException, so a test fails if the manager takes an unexpected
 * path. JUnit creates a new test instance for each test, so every test gets a fresh store and
 * manager from the field initializers.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.api.rest.errors.RestApiBadRequestException;
import com.drarara.mdm.api.rest.errors.RestApiResourceNotFound;
import com.drarara.mdm.api.rest.platform.admin.metadata.UserMetadata;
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
import com.drarara.platform.idm.service.admin.UserAdminException;
import com.drarara.platform.idm.service.admin.UserApplicationService;
import com.drarara.platform.idm.service.admin.command.AssignRolesToUsersCommand;
import com.drarara.platform.idm.service.admin.command.DisableInternalIdPUserLoginCommand;
import com.drarara.platform.idm.service.admin.command.EnableInternalIdPUserLoginCommand;
import com.drarara.platform.idm.service.admin.command.ProvisionAllUsersCommand;
import com.drarara.platform.idm.service.admin.command.ProvisionOrResetUserCommand;
import com.drarara.platform.idm.service.admin.command.RemoveUsersCommand;
import com.drarara.platform.idm.service.admin.command.ReplaceUsersAssignedRolesCommand;
import com.drarara.platform.idm.service.admin.command.UnassignRolesFromUsersCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * The REST user administration of UserManager over an in-memory user store: partial updates, the
 * required properties of a full replace, and the translation of the store's refusals.
 */
class UserManagerTest {

	/** The users by name; records the provisioning commands it receives. */
	private static final class InMemoryUsers implements UserApplicationService {
		/**
		 * Keyed by username, so allUsers returns the users in name order and an unknown name gives
		 * null.
		 */
		final Map<String, User> users = new TreeMap<>();
		/**
		 * Commands are recorded rather than applied, so the users map never changes after
		 * provisioning and the tests inspect the command instead.
		 */
		final List<ProvisionOrResetUserCommand> provisioned = new ArrayList<>();

		@Override public Collection<User> allUsers() { return users.values(); }
		@Override public User user(String username) { return users.get(username); }
		@Override public void provisionOrResetUser(ProvisionOrResetUserCommand command) { provisioned.add(command); }
		/**
		 * Always refuses removal, which gives the delete test a store refusal to translate.
		 */
		@Override public void removeUsers(RemoveUsersCommand command) { throw new UserAdminException.CannotRemoveCurrentUser(); }
		/**
		 * The operations that throw UnsupportedOperationException are not expected to be reached
		 * by these tests.
		 */
		@Override public void provisionAllUsers(ProvisionAllUsersCommand command) { throw new UnsupportedOperationException(); }
		@Override public void enableInternalIdPUserLogin(EnableInternalIdPUserLoginCommand command) { throw new UnsupportedOperationException(); }
		@Override public void disableInternalIdPUserLogin(DisableInternalIdPUserLoginCommand command) { throw new UnsupportedOperationException(); }
		@Override public void assignRolesToUsers(AssignRolesToUsersCommand command) { throw new UnsupportedOperationException(); }
		@Override public void unassignRolesFromUsers(UnassignRolesFromUsersCommand command) { throw new UnsupportedOperationException(); }
		@Override public void replaceUsersAssignedRoles(ReplaceUsersAssignedRolesCommand command) { throw new UnsupportedOperationException(); }
	}

	private final InMemoryUsers store = new InMemoryUsers();
	private final UserManager manager = new UserManager(store, false);

	/**
	 * Stores one user named jdoe, with complete personal information and display settings and the
	 * single role Sales.
	 */
	private void storeJohnDoe() {
		final Profile profile = new Profile(
				PersonalInformation.builder().firstName("John").lastName("Doe").emailAddress(new EmailAddress("john.doe@example.com")).build(),
				AvatarImage.emptyAvatarImage(),
				DisplaySettings.builder().language(new Language("en-US")).timezone(Timezone.of("Europe/Paris"))
						.dateFormat(new DateFormat("yyyy-MM-dd")).dateTimeFormat(new DateTimeFormat("yyyy-MM-dd HH:mm"))
						.decimalSeparator(".").build());
		store.users.put("jdoe", new User("jdoe", profile, Set.of("Sales"), new User.InternalIdpConfiguration(true), null));
	}

	@Test
	void patchChangesOnlyTheSetPropertiesAndKeepsTheStoredOnes() {
		storeJohnDoe();
		// Only the name, first name and language are set; every other property is unset, so patch
		// must take it from the stored user.
		final UserMetadata patch = new UserMetadata();
		patch.setName("jdoe");
		patch.setFirstName("Jane");
		patch.setLanguage("fr-FR");

		manager.patch(patch);

		// The patch reaches the store as a whole-user provisioning command, so unchanged values
		// must be copied into it.
		final ProvisionOrResetUserCommand command = store.provisioned.get(0);
		assertEquals("jdoe", command.getUsername());
		// Roles absent from the patch are carried over from the stored user.
		assertEquals(Set.of("Sales"), command.getAssignedRoles());
		final PersonalInformation personal = command.getProfile().getPersonalInformation();
		// The first name is replaced while the last name and email stay as stored.
		assertEquals("Jane", personal.getFirstName());
		assertEquals("Doe", personal.getLastName());
		assertEquals("john.doe@example.com", personal.getEmailAddress().getAddress());
		final DisplaySettings display = command.getProfile().getDisplaySettings();
		// The language is replaced while the timezone and date format stay as stored.
		assertEquals("fr-FR", display.getLanguage().getTag());
		assertEquals("Europe/Paris", display.getTimezone().getZoneName());
		assertEquals("yyyy-MM-dd", display.getDateFormat().getPattern());
	}

	@Test
	void fullReplaceWithoutRolesIsABadRequest() {
		// Every display property is set and roles are not; the expected message names roles as the
		// missing property.
		final UserMetadata user = new UserMetadata();
		user.setName("jdoe");
		user.setLanguage("en-US");
		user.setTimezone("Europe/Paris");
		user.setDateFormat("yyyy-MM-dd");
		user.setDateTimeFormat("yyyy-MM-dd HH:mm");
		user.setDecimalSeparator(".");
		user.setThousandSeparator(",");
		user.setDensityMode(com.drarara.platform.idm.core.user.DensityMode.STANDARD);

		final RestApiBadRequestException e = assertThrows(RestApiBadRequestException.class, () -> manager.put(user));
		assertEquals("Property roles is required", e.getMessage());
		// Validation fails before anything is sent to the store.
		assertTrue(store.provisioned.isEmpty());
	}

	@Test
	void unknownUserAndRefusedRemovalBecomeRestErrors() {
		storeJohnDoe();
		// Assigning roles to the unknown name ghost, for which the store lookup returns null,
		// becomes RestApiResourceNotFound.
		final RestApiResourceNotFound notFound = assertThrows(RestApiResourceNotFound.class,
				() -> manager.assignRoles("ghost", List.of("Sales")));
		// The not-found message is expected to contain jdoe, the one stored name, even though the
		// request named ghost.
		assertTrue(notFound.getMessage().contains("jdoe"), notFound.getMessage());

		// The store's CannotRemoveCurrentUser refusal becomes a bad request whose message starts
		// with Current user cannot be removed.
		final RestApiBadRequestException refused = assertThrows(RestApiBadRequestException.class, () -> manager.delete("jdoe"));
		assertTrue(refused.getMessage().startsWith("Current user cannot be removed"), refused.getMessage());
	}
}
