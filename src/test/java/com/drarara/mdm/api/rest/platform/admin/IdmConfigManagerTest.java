/*
 * Checks the identity-management admin round trip. The test writes an IdmConfig through
 * IdmConfigManager.putIdmConfig, then inspects the ProvidersConfiguration that reaches the stub
 * store. It then reads the configuration back with getIdmConfig. The stub keeps one configuration
 * in the stored field, so the put must run before the get. The same SecretsManagementService
 * instance is handed to the manager and used in the assertion that resolves the stored password.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig;
import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig.IdentityProviders.IdentityProvider;
import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig.IdentityProviders.ProfilePropertyDefinition;
import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig.IdentityProviders.RolesSettings;
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation;
import com.drarara.mdm.api.rest.platform.security.SecretRepresentation;
import com.drarara.platform.idm.core.config.ProvidersConfiguration;
import com.drarara.platform.idm.core.config.idp.LdapIdP;
import com.drarara.platform.idm.core.config.idp.LdapServiceSettings;
import com.drarara.platform.idm.core.config.idp.ProfileProperty;
import com.drarara.platform.idm.core.config.idp.ProfileSyncMode;
import com.drarara.platform.idm.core.config.idp.UserAccessMode;
import com.drarara.platform.idm.core.secrets.IdmSecrets;
import com.drarara.platform.idm.service.admin.ProvidersConfigurationApplicationService;
import com.drarara.platform.idm.service.admin.command.ProvisionProvidersConfigurationCommand;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.SecretsManagementService;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * PUT then GET /admin/idm through IdmConfigManager over an in-memory configuration store: an LDAP
 * provider and the internal one come back as written, except that the stored password is never
 * returned and a missing keep-roles flag is stored as false.
 */
class IdmConfigManagerTest {

	/**
	 * Last configuration provisioned; it is null until putIdmConfig runs, so a read before any put
	 * would hand the manager null.
	 */
	private ProvidersConfiguration stored;

	/**
	 * Stub application service whose two methods share the stored field, which turns provisioning
	 * followed by reading into a plain in-memory round trip.
	 */
	private final ProvidersConfigurationApplicationService store = new ProvidersConfigurationApplicationService() {
		@Override
		public ProvidersConfiguration providersConfiguration() {
			return stored;
		}

		@Override
		public void provisionProvidersConfiguration(ProvisionProvidersConfigurationCommand command) {
			// Builds a new configuration from the command's three parts, replacing any earlier one
			// rather than merging into it.
			stored = new ProvidersConfiguration(command.getIdentityProviders(), command.getDbRolesProvider(), command.getLoginPageBranding());
		}
	};

	@Test
	void ldapProviderRoundTripsWithItsPasswordEncryptedAndHidden() {
		// The manager and the later resolveSecretData call share this instance, so whatever the
		// manager does with the password on write is resolved by the same service in the
		// assertion.
		final SecretsManagementService secrets = new DefaultSecretsManagementService("test-master-key");
		final IdmConfigManager manager = new IdmConfigManager(store, secrets);
		// Only the email property is defined, which lets the read-back check that the properties
		// not written are still listed with defaults.
		final List<ProfilePropertyDefinition> profile = List.of(new ProfilePropertyDefinition(ProfileProperty.EMAIL_ADDRESS,
				ProfileSyncMode.ON_EVERY_LOGIN, "mail", null, UserAccessMode.READ_ONLY));
		// The lookup username is a NonSecret and the lookup password an InternalIn carrying the
		// clear text; the roles settings end with null, the missing keep-roles flag.
		final IdentityProvider.LoginForm.Ldap ldap = new IdentityProvider.LoginForm.Ldap("corp", true,
				new IdmConfig.IdentityProviders.Configuration.Ldap("ldap://ldap.example.com", LdapServiceSettings.AuthenticationType.BIND,
						new MaybeSecretRepresentation.NonSecret("cn=lookup"), new SecretRepresentation.InternalIn("s3cret"),
						null, null, null, null, "uid={0},ou=people", null, null, "ou=groups", "(member={0})", "cn", false, true, false),
				new RolesSettings(Set.of("Viewer"), List.of(new RolesSettings.RoleMapping(false, "admins", "Admin")), null), profile);
		// The internal provider is listed before the LDAP one, so indexes 0 and 1 in both the
		// stored and the read lists rely on the manager keeping list order.
		final IdentityProvider.LoginForm.Internal internal = new IdentityProvider.LoginForm.Internal("internal", true,
				new RolesSettings(Set.of(), List.of(), null), List.of());

		// No SSO providers, a role lookup setting of false with its other values null, and a login
		// page holding only a message.
		manager.putIdmConfig(new IdmConfig(new IdmConfig.IdentityProviders(List.of(), List.of(internal, ldap)),
				new IdmConfig.RoleLookupSetting(false, null, null, null, null), new IdmConfig.LoginPageSettings(null, "Welcome")));

		// Index 1 is the LDAP provider's position in the list written above; the cast fails if
		// that order is not kept.
		final LdapIdP storedLdap = (LdapIdP) stored.getIdentityProviders().getFormBasedLoginIdPs().get(1);
		// The stored bind password has to be resolved in the default IDM secrets context to give
		// back the written text.
		assertEquals("s3cret", secrets.resolveSecretData(IdmSecrets.defaultContext(),
				storedLdap.getServiceSettings().getBindAsLookupPassword().orElseThrow()).toUnredactedString());
		// The null keep-roles flag reaches the stored role mapping as false.
		assertFalse(storedLdap.getRoleMapping().shouldKeepIdPRoles());

		// Reads from the same stored configuration that the put just provisioned.
		final IdmConfig read = manager.getIdmConfig();
		assertTrue(read.getIdentityProviders().getSsoIdentityProviders().isEmpty());
		assertEquals("internal", ((IdentityProvider.LoginForm.Internal) read.getIdentityProviders().getLoginFormIdentityProviders().get(0)).getName());
		final IdentityProvider.LoginForm.Ldap readLdap = (IdentityProvider.LoginForm.Ldap) read.getIdentityProviders().getLoginFormIdentityProviders().get(1);
		assertEquals("corp", readLdap.getName());
		assertEquals("ldap://ldap.example.com", readLdap.getConfiguration().getServerUrl());
		assertEquals(new MaybeSecretRepresentation.NonSecret("cn=lookup"), readLdap.getConfiguration().getBindAsLookupUsername());
		// The password comes back only as an InternalOut marker, while the NonSecret username
		// above comes back equal to what was written.
		assertInstanceOf(SecretRepresentation.InternalOut.class, readLdap.getConfiguration().getBindAsLookupPassword());
		// No comparison lookup password was written, so none is reported.
		assertNull(readLdap.getConfiguration().getComparisonLookupPassword());
		assertTrue(readLdap.getConfiguration().getRoleSearchInSubtree());
		// The keep-roles flag is reported as an explicit FALSE, not as null.
		assertEquals(Boolean.FALSE, readLdap.getRoles().getKeepRolesAfterMapping());
		assertEquals("Admin", readLdap.getRoles().getRoleMappings().get(0).getMappedRole());
		// Every profile property is listed; the one not written gets the default definition.
		assertEquals(ProfileProperty.values().length, readLdap.getProfile().size());
		// The profile list is indexed by enum ordinal, so the email entry sits at
		// ProfileProperty.EMAIL_ADDRESS.ordinal() and keeps its source attribute.
		assertEquals("mail", readLdap.getProfile().get(ProfileProperty.EMAIL_ADDRESS.ordinal()).getSynchronizeFrom());
		// FIRST_NAME was never written, so its default entry reports the sync mode NEVER.
		assertEquals(ProfileSyncMode.NEVER, readLdap.getProfile().get(ProfileProperty.FIRST_NAME.ordinal()).getSynchronize());
		// The login page message survives the round trip; the null first argument of
		// LoginPageSettings is not checked.
		assertEquals("Welcome", read.getLoginPage().getLoginPageMessage());
	}
}
