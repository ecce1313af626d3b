/*
 * Translates identity-management provider settings both ways between the core configuration model
 * and the REST representation [IdmConfig]. Reading starts in getIdmConfig, which fetches the
 * current configuration from ProvidersConfigurationApplicationService and converts identity
 * providers, database role lookup and login page branding. Writing starts in putIdmConfig, which
 * converts an incoming IdmConfig back and hands it to the same service as one provisioning
 * command. Core providers are wrapped by IdentityProviderSealedWrapper so that exhaustive when
 * expressions can pick the conversion for each kind, and the helpers rolesSettings,
 * profileSettings and buttonSettings each wrap the provider again on their own. Secret fields
 * leave as SecretRepresentation or MaybeSecretRepresentation and come back through toSecret or
 * toMaybeSecret, using the injected SecretsManagementService and one shared secret context.
 */
package com.drarara.mdm.api.rest.platform.admin

import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig
import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig.IdentityProviders.ButtonSettings
import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig.IdentityProviders.IdentityProvider
import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig.IdentityProviders.ProfilePropertyDefinition
import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig.IdentityProviders.RolesSettings
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation
import com.drarara.mdm.api.rest.platform.security.SecretRepresentation
import com.drarara.platform.idm.core.config.dbroles.DataSourceDescriptor
import com.drarara.platform.idm.core.config.dbroles.DbRolesProvider
import com.drarara.platform.idm.core.config.dbroles.LookupTableDescriptor
import com.drarara.platform.idm.core.config.idp.ActiveDirectoryIdP
import com.drarara.platform.idm.core.config.idp.AdServiceSettings
import com.drarara.platform.idm.core.config.idp.FormLoginWaffleIdP
import com.drarara.platform.idm.core.config.idp.IdPName
import com.drarara.platform.idm.core.config.idp.IdentityProviders
import com.drarara.platform.idm.core.config.idp.InternalIdP
import com.drarara.platform.idm.core.config.idp.LdapIdP
import com.drarara.platform.idm.core.config.idp.LdapServiceSettings
import com.drarara.platform.idm.core.config.idp.LoginButton
import com.drarara.platform.idm.core.config.idp.OidcIdP
import com.drarara.platform.idm.core.config.idp.OidcServiceSettings
import com.drarara.platform.idm.core.config.idp.ProfilePropDef
import com.drarara.platform.idm.core.config.idp.ProfileProperty
import com.drarara.platform.idm.core.config.idp.ProfileSettings
import com.drarara.platform.idm.core.config.idp.RoleMapping
import com.drarara.platform.idm.core.config.idp.SamlIdP
import com.drarara.platform.idm.core.config.idp.SamlServiceSettings
import com.drarara.platform.idm.core.config.idp.SsoLoginWaffleIdP
import com.drarara.platform.idm.core.config.loginpage.LoginPageBranding
import com.drarara.platform.idm.core.secrets.IdmSecrets
import com.drarara.platform.idm.service.admin.ProvidersConfigurationApplicationService
import com.drarara.platform.idm.service.admin.command.ProvisionProvidersConfigurationCommand
import com.drarara.platform.secrets.SecretsManagementService

/**
 * Converts between the IDM providers configuration and its
 * REST API representation [IdmConfig].
 */
class IdmConfigManager(
    private val providersConfigurationApplicationService: ProvidersConfigurationApplicationService,
    private val secretsManagementService: SecretsManagementService,
) {
    /**
     * Created once per manager and reused by every toSecret and toMaybeSecret call in putIdmConfig
     * and toIdentityProvider, so all incoming secrets handled by one instance are resolved against
     * the same context.
     */
    private val secretContext = IdmSecrets.defaultContext()

    /**
     * Builds the REST view of the current configuration and only reads it. Providers are converted
     * one by one with toApiIdentityProvider, and the order of the SSO list and the form-based list
     * is kept.
     */
    fun getIdmConfig(): IdmConfig {
        // Fetched once, so identity providers, role lookup and branding below are all taken from
        // the same returned object.
        val providersConfiguration = providersConfigurationApplicationService.providersConfiguration()
        // The IdentityProviders constructor takes the SSO list first and the login-form list
        // second. Each converted element is cast to the group of the list it came from. A provider
        // whose kind belongs to the other group would make that cast throw ClassCastException.
        return IdmConfig(
            IdmConfig.IdentityProviders(
                providersConfiguration.identityProviders
                    .ssoBasedLoginIdPs.map { this.toApiIdentityProvider(it) as IdentityProvider.Sso },
                providersConfiguration.identityProviders
                    .formBasedLoginIdPs.map { this.toApiIdentityProvider(it) as IdentityProvider.LoginForm },
            ),
            with(providersConfiguration.dbRolesProvider) {
                // When lookupTableDescriptor is null, the table name, user column and role column
                // all become null together. When dataSourceDescriptor is null, the data source
                // configuration is null. The enabled flag is passed through in every case.
                IdmConfig.RoleLookupSetting(isEnabled,
                    lookupTableDescriptor?.tableName,
                    lookupTableDescriptor?.userColumnName,
                    lookupTableDescriptor?.roleColumnName,
                    dataSourceDescriptor?.let {
                        // The username is exposed through MaybeSecretRepresentation and the
                        // password through SecretRepresentation. Provider settings below split
                        // their fields the same way: usernames, public keys and client ids are
                        // maybe-secret, while passwords, private keys and client secrets are
                        // secret.
                        IdmConfig.RoleLookupSetting.DataSourceConfiguration(
                            it.driverClassName,
                            it.url,
                            MaybeSecretRepresentation.fromMaybeSecret(it.username),
                            SecretRepresentation.fromSecret(it.password)
                        )
                    }
                )
            },
            with(providersConfiguration.loginPageBrandingProvider) {
                // Image URL and message are copied as they are. On the way back, putIdmConfig
                // feeds loginPageLogo and loginPageMessage into LoginPageBranding in the same
                // order.
                IdmConfig.LoginPageSettings(
                    imageUrl,
                    message
                )
            }
        )
    }

    /**
     * Replaces the providers configuration with the one described by config by sending a single
     * provisioning command; nothing is returned. All secret representations are turned back into
     * secrets while the command's arguments are built, before the service is called.
     */
    fun putIdmConfig(config: IdmConfig) {
        // IdentityProviders.of receives the login-form list first and the SSO list second. This is
        // the reverse of the order getIdmConfig uses for IdmConfig.IdentityProviders, so keep each
        // list in its own slot when editing.
        providersConfigurationApplicationService.provisionProvidersConfiguration(
            ProvisionProvidersConfigurationCommand.create(
                IdentityProviders.of(
                    config.identityProviders.loginFormIdentityProviders.map { this.toIdentityProvider(it) },
                    config.identityProviders.ssoIdentityProviders.map { this.toIdentityProvider(it) }
                ),
                with(config.roleLookup) {
                    // DbRolesProvider takes the data source, the lookup table and the enabled
                    // flag, in that order. The data source is null when the request has none. The
                    // lookup table descriptor is built only when table, user column and role
                    // column are all non-null. For example, a request naming a table and a user
                    // column but no role column yields a null descriptor, and the two given names
                    // are dropped.
                    DbRolesProvider(
                        config.roleLookup.dataSourceConfiguration?.let {
                            // The builder receives the username and password already resolved
                            // through the secrets service with the shared secretContext. URL and
                            // driver class name are copied unchanged.
                            DataSourceDescriptor.builder()
                                .url(it.url)
                                .driverClassName(it.driverClassName)
                                .username(it.username.toMaybeSecret(secretsManagementService, secretContext))
                                .password(it.password.toSecret(secretsManagementService, secretContext))
                                .build()
                        },
                        if (config.roleLookup.roleLookupTable != null
                            && config.roleLookup.usernameColumn != null
                            && config.roleLookup.roleNameColumn != null)
                            LookupTableDescriptor(
                                config.roleLookup.roleLookupTable,
                                config.roleLookup.usernameColumn,
                                config.roleLookup.roleNameColumn
                            )
                        else null,
                        config.roleLookup.enableRoleLookup
                    )
                },
                LoginPageBranding(
                    config.loginPage.loginPageLogo,
                    config.loginPage.loginPageMessage
                )
            )
        )
    }

    /**
     * Converts the API profile definitions into core ProfileSettings one to one, keeping list
     * order. An empty list is passed on as an empty list.
     */
    private fun toProfileSettings(profiles: List<ProfilePropertyDefinition>): ProfileSettings {
        // ProfilePropDef takes property, synchronize, userAccess, synchronizeFrom and defaultValue
        // in that order. ProfilePropertyDefinition in profileSettings puts user access last
        // instead, so check argument positions when changing either side.
        return ProfileSettings(
            profiles.map { p ->
                ProfilePropDef(
                    p.property,
                    p.synchronize,
                    p.userAccess,
                    p.synchronizeFrom,
                    p.defaultValue
                )
            }
        )
    }

    /**
     * Builds only the core mapping part of the roles settings. Default roles are not included;
     * each caller in toIdentityProvider passes them to the provider constructor separately.
     */
    private fun toRoleMapping(rolesSettings: RolesSettings): RoleMapping {
        // Each entry keeps providerRole, mappedRole and the regex flag. The flag comes last here
        // but first in RolesSettings.RoleMapping inside rolesSettings. A null
        // keepRolesAfterMapping becomes false. rolesSettings produces that null for Internal
        // providers, which never reach this method.
        return RoleMapping(
            rolesSettings.roleMappings.map { rm ->
                RoleMapping.MappingEntry(
                    rm.providerRole,
                    rm.mappedRole,
                    rm.useRegularExpression
                )
            },
            rolesSettings.keepRolesAfterMapping ?: false
        )
    }

    /**
     * Copies label, color and icon into a core LoginButton. It is called only from the Oidc, Saml
     * and SsoLoginWaffle branches of toIdentityProvider.
     */
    private fun toLoginButton(buttonSettings: ButtonSettings): LoginButton {
        return LoginButton(
            buttonSettings.buttonLabel,
            buttonSettings.buttonColor,
            buttonSettings.buttonIcon
        )
    }

    /**
     * Converts one API provider into its core counterpart, choosing the core class from the API
     * variant.
     */
    private fun toIdentityProvider(provider: IdentityProvider): com.drarara.platform.idm.core.config.idp.IdentityProvider {
        // The when is the returned expression and has no else branch, so every API variant needs a
        // branch here. Every kind except Internal wraps its name in IdPName and gets its role
        // mappings through toRoleMapping. The Internal branch passes only default roles, profile
        // and the enabled flag. Nullable secret fields use ?. so a missing value stays null and
        // the secrets service is not called for it.
        return when (provider) {
            is IdentityProvider.LoginForm.Internal ->
                InternalIdP(
                    provider.roles.defaultRoles,
                    toProfileSettings(provider.profile),
                    provider.isEnabled
                )

            is IdentityProvider.LoginForm.Ldap ->
                LdapIdP(
                    IdPName( provider.name),
                    provider.roles.defaultRoles,
                    toRoleMapping(provider.roles),
                    LdapServiceSettings.builder()
                        .serverUrl(provider.configuration.serverUrl)
                        .authenticationType(provider.configuration.authenticationType)
                        .bindAsLookupUsername(
                            provider.configuration.bindAsLookupUsername
                                ?.toMaybeSecret(secretsManagementService, secretContext)
                        )
                        .bindAsLookupPassword(
                            provider.configuration.bindAsLookupPassword
                                ?.toSecret(secretsManagementService, secretContext)
                        )
                        .comparisonLookupUsername(
                            provider.configuration.comparisonLookupUsername
                                ?.toMaybeSecret(secretsManagementService, secretContext)
                        )
                        .comparisonLookupPassword(
                            provider.configuration.comparisonLookupPassword
                                ?.toSecret(secretsManagementService, secretContext)
                        )
                        .comparisonPasswordHashType(provider.configuration.comparisonPasswordHashType)
                        .comparisonPasswordAttributeName(provider.configuration.comparisonPasswordAttributeName)
                        .userDnPattern(provider.configuration.userDnPattern)
                        .userSearchBase(provider.configuration.userSearchBase)
                        .userSearchFilter(provider.configuration.userSearchFilter)
                        .roleSearchBase(provider.configuration.roleSearchBase)
                        .roleSearchFilter(provider.configuration.roleSearchFilter)
                        .roleNameAttribute(provider.configuration.roleNameAttribute)
                        .userSearchInSubtree(provider.configuration.userSearchInSubtree)
                        .roleSearchInSubtree(provider.configuration.roleSearchInSubtree)
                        .roleSearchNested(provider.configuration.roleSearchNested)
                        .build(),
                    toProfileSettings(provider.profile),
                    provider.isEnabled
                )

            is IdentityProvider.LoginForm.ActiveDirectory ->
                ActiveDirectoryIdP(
                    IdPName( provider.name),
                    provider.roles.defaultRoles,
                    toRoleMapping(provider.roles),
                    AdServiceSettings.builder()
                        .domainName(provider.configuration.domainName)
                        .serverUrl(provider.configuration.serverUrl)
                        .searchFilter(provider.configuration.searchFilter)
                        .overrideUserSearchBase(provider.configuration.overrideUserSearchBase)
                        .userSearchBase(provider.configuration.userSearchBase)
                        .build(),
                    toProfileSettings(provider.profile),
                    provider.isEnabled
                )

            is IdentityProvider.LoginForm.FormLoginWaffle ->
                FormLoginWaffleIdP(
                    IdPName( provider.name),
                    provider.roles.defaultRoles,
                    toRoleMapping(provider.roles),
                    toProfileSettings(provider.profile),
                    provider.isEnabled
                )

            is IdentityProvider.Sso.Oidc ->
                OidcIdP(
                    IdPName( provider.name),
                    provider.roles.defaultRoles,
                    toRoleMapping(provider.roles),
                    OidcServiceSettings.builder()
                        .issuerIdentifier(provider.configuration.issuerIdentifier)
                        .clientId(
                            provider.configuration.clientId
                                ?.toMaybeSecret(secretsManagementService, secretContext)
                        )
                        .clientSecret(
                            provider.configuration.clientSecret
                                ?.toSecret(secretsManagementService, secretContext)
                        )
                        .additionalScopes(provider.configuration.additionalScopes)
                        .logoutUrl(provider.configuration.logoutUrl)
                        .postLogoutRedirectUrl(provider.configuration.postLogoutRedirectUrl)
                        .userNameClaim(provider.configuration.userNameClaim)
                        .userRolesClaim(provider.configuration.userRolesClaim)
                        .userRolesClaimStringDelimiter(provider.configuration.userRolesClaimStringDelimiter)
                        .extraParameters(provider.configuration.extraParameters)
                        .providerDocumentUrl(provider.configuration.providerDocumentUrl)
                        .build(),
                    toLoginButton(provider.button),
                    toProfileSettings(provider.profile),
                    provider.isEnabled
                )

            is IdentityProvider.Sso.Saml ->
                SamlIdP(
                    IdPName( provider.name),
                    provider.roles.defaultRoles,
                    toRoleMapping(provider.roles),
                    SamlServiceSettings.builder()
                        .authnRequestSignaturePublicKey(
                            provider.configuration.authnRequestSignaturePublicKey
                                ?.toMaybeSecret(secretsManagementService, secretContext)
                        )
                        .authnRequestSignaturePrivateKey(
                            provider.configuration.authnRequestSignaturePrivateKey
                                ?.toSecret(secretsManagementService, secretContext)
                        )
                        .authnRequestSignatureAlgoType(provider.configuration.authnRequestSignatureAlgoType)
                        .assertionEncryptionPublicKey(
                            provider.configuration.assertionEncryptionPublicKey
                                ?.toMaybeSecret(secretsManagementService, secretContext)
                        )
                        .assertionDecryptionPrivateKey(
                            provider.configuration.assertionDecryptionPrivateKey
                                ?.toSecret(secretsManagementService, secretContext)
                        )
                        .idpEntityId(provider.configuration.idpEntityId)
                        .webSsoEndpoint(provider.configuration.webSsoEndpoint)
                        .responseSignaturePublicKey(
                            provider.configuration.responseSignaturePublicKey
                                ?.toMaybeSecret(secretsManagementService, secretContext)
                        )
                        .logoutUrl(provider.configuration.logoutUrl)
                        .idpMetadataUrl(provider.configuration.idpMetadataUrl)
                        .userRolesAttributeName(provider.configuration.userRolesAttributeName)
                        .userRolesStringDelimiter(provider.configuration.userRolesStringDelimiter)
                        .nameIDFormatType(provider.configuration.nameIDFormatType)
                        .protocolBindingType(provider.configuration.protocolBindingType)
                        .authnContextClassRefType(provider.configuration.authnContextClassRefType)
                        .maxClockSkew(provider.configuration.maxClockSkew)
                        .connectUsingIdpMetadataEnabled(provider.configuration.connectUsingIdpMetadataEnabled)
                        .authnRequestSignatureEnabled(provider.configuration.authnRequestSignatureEnabled)
                        .build(),
                    toLoginButton(provider.button),
                    toProfileSettings(provider.profile),
                    provider.isEnabled
                )

            is IdentityProvider.Sso.SsoLoginWaffle ->
                SsoLoginWaffleIdP(
                    IdPName( provider.name),
                    provider.roles.defaultRoles,
                    toRoleMapping(provider.roles),
                    toLoginButton(provider.button),
                    toProfileSettings(provider.profile),
                    provider.isEnabled
                )
        }
    }

    /**
     * Converts one core provider into its API variant. Optional core fields become nullable API
     * fields through orElse(null). Optional secrets are mapped inside the Optional, so an absent
     * secret becomes null without any representation being created.
     */
    private fun toApiIdentityProvider(identityProvider: com.drarara.platform.idm.core.config.idp.IdentityProvider): IdentityProvider {
        // Wrapping once gives a typed idp, so each branch can read the service settings of its own
        // kind. The role, profile and button helpers still get the unwrapped identityProvider and
        // wrap it again. Only the SSO branches call buttonSettings, which throws for the four
        // form-based kinds. Every kind reads its name from IdPName, Internal included, although
        // toIdentityProvider passes no name when writing an Internal provider.
        return when (val wrapper = IdentityProviderSealedWrapper.of(identityProvider)) {
            is IdentityProviderSealedWrapper.Internal ->
                IdentityProvider.LoginForm.Internal(
                    wrapper.idp.idPName.name(),
                    wrapper.idp.isEnabled,
                    rolesSettings(identityProvider),
                    profileSettings(identityProvider)
                )

            is IdentityProviderSealedWrapper.Ldap ->
                IdentityProvider.LoginForm.Ldap(
                    wrapper.idp.idPName.name(),
                    wrapper.idp.isEnabled,
                    IdmConfig.IdentityProviders.Configuration.Ldap(
                        wrapper.idp.serviceSettings.serverUrl.orElse(null),
                        wrapper.idp.serviceSettings.authenticationType.orElse(null),
                        wrapper.idp.serviceSettings.bindAsLookupUsername
                            .map { MaybeSecretRepresentation.fromMaybeSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.bindAsLookupPassword
                            .map { SecretRepresentation.fromSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.comparisonLookupUsername
                            .map { MaybeSecretRepresentation.fromMaybeSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.comparisonLookupPassword
                            .map { SecretRepresentation.fromSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.comparisonPasswordHashType.orElse(null),
                        wrapper.idp.serviceSettings.comparisonPasswordAttributeName.orElse(null),
                        wrapper.idp.serviceSettings.userDnPattern.orElse(null),
                        wrapper.idp.serviceSettings.userSearchBase.orElse(null),
                        wrapper.idp.serviceSettings.userSearchFilter.orElse(null),
                        wrapper.idp.serviceSettings.roleSearchBase.orElse(null),
                        wrapper.idp.serviceSettings.roleSearchFilter.orElse(null),
                        wrapper.idp.serviceSettings.roleNameAttribute.orElse(null),
                        wrapper.idp.serviceSettings.isUserSearchInSubtree,
                        wrapper.idp.serviceSettings.isRoleSearchInSubtree,
                        wrapper.idp.serviceSettings.isRoleSearchNested
                    ),
                    rolesSettings(identityProvider),
                    profileSettings(identityProvider)
                )

            is IdentityProviderSealedWrapper.ActiveDirectory ->
                IdentityProvider.LoginForm.ActiveDirectory(
                    wrapper.idp.idPName.name(),
                    wrapper.idp.isEnabled,
                    IdmConfig.IdentityProviders.Configuration.ActiveDirectory(
                        wrapper.idp.serviceSettings.domainName.orElse(null),
                        wrapper.idp.serviceSettings.serverUrl.orElse(null),
                        wrapper.idp.serviceSettings.searchFilter.orElse(null),
                        wrapper.idp.serviceSettings.isOverrideUserSearchBase,
                        wrapper.idp.serviceSettings.userSearchBase.orElse(null)
                    ),
                    rolesSettings(identityProvider),
                    profileSettings(identityProvider)
                )

            is IdentityProviderSealedWrapper.FormLoginWaffle ->
                IdentityProvider.LoginForm.FormLoginWaffle(
                    wrapper.idp.idPName.name(),
                    wrapper.idp.isEnabled,
                    IdmConfig.IdentityProviders.Configuration.FormLoginWaffle,
                    rolesSettings(identityProvider),
                    profileSettings(identityProvider)
                )

            is IdentityProviderSealedWrapper.Oidc ->
                IdentityProvider.Sso.Oidc(
                    wrapper.idp.idPName.name(),
                    wrapper.idp.isEnabled,
                    IdmConfig.IdentityProviders.Configuration.Oidc(
                        wrapper.idp.serviceSettings.issuerIdentifier.orElse(null),
                        wrapper.idp.serviceSettings.clientId
                            .map { MaybeSecretRepresentation.fromMaybeSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.clientSecret
                            .map { SecretRepresentation.fromSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.additionalScopes.orElse(null),
                        wrapper.idp.serviceSettings.logoutUrl.orElse(null),
                        wrapper.idp.serviceSettings.postLogoutRedirectUrl.orElse(null),
                        wrapper.idp.serviceSettings.userNameClaim.orElse(null),
                        wrapper.idp.serviceSettings.userRolesClaim.orElse(null),
                        wrapper.idp.serviceSettings.userRolesClaimStringDelimiter.orElse(null),
                        wrapper.idp.serviceSettings.extraParameters.orElse(null),
                        wrapper.idp.serviceSettings.providerDocumentUrl.orElse(null)
                    ),
                    rolesSettings(identityProvider),
                    profileSettings(identityProvider),
                    buttonSettings(identityProvider)
                )

            is IdentityProviderSealedWrapper.Saml ->
                IdentityProvider.Sso.Saml(
                    wrapper.idp.idPName.name(),
                    wrapper.idp.isEnabled,
                    IdmConfig.IdentityProviders.Configuration.Saml(
                        wrapper.idp.serviceSettings.authnRequestSignaturePublicKey
                            .map { MaybeSecretRepresentation.fromMaybeSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.authnRequestSignaturePrivateKey
                            .map { SecretRepresentation.fromSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.authnRequestSignatureAlgoType.orElse(null),
                        wrapper.idp.serviceSettings.assertionEncryptionPublicKey
                            .map { MaybeSecretRepresentation.fromMaybeSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.assertionDecryptionPrivateKey
                            .map { SecretRepresentation.fromSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.idpEntityId.orElse(null),
                        wrapper.idp.serviceSettings.webSsoEndpoint.orElse(null),
                        wrapper.idp.serviceSettings.responseSignaturePublicKey
                            .map { MaybeSecretRepresentation.fromMaybeSecret(it) }.orElse(null),
                        wrapper.idp.serviceSettings.logoutUrl.orElse(null),
                        wrapper.idp.serviceSettings.idpMetadataUrl.orElse(null),
                        wrapper.idp.serviceSettings.userRolesAttributeName.orElse(null),
                        wrapper.idp.serviceSettings.userRolesStringDelimiter.orElse(null),
                        wrapper.idp.serviceSettings.nameIDFormatType.orElse(null),
                        wrapper.idp.serviceSettings.protocolBindingType.orElse(null),
                        wrapper.idp.serviceSettings.authnContextClassRefType.orElse(null),
                        wrapper.idp.serviceSettings.maxClockSkew.orElse(null),
                        wrapper.idp.serviceSettings.isConnectUsingIdpMetadataEnabled,
                        wrapper.idp.serviceSettings.isAuthnRequestSignatureEnabled
                    ),
                    rolesSettings(identityProvider),
                    profileSettings(identityProvider),
                    buttonSettings(identityProvider)
                )

            is IdentityProviderSealedWrapper.SsoLoginWaffle ->
                IdentityProvider.Sso.SsoLoginWaffle(
                    wrapper.idp.idPName.name(),
                    wrapper.idp.isEnabled,
                    IdmConfig.IdentityProviders.Configuration.SsoLoginWaffle,
                    rolesSettings(identityProvider),
                    profileSettings(identityProvider),
                    buttonSettings(identityProvider)
                )
        }
    }

    /**
     * Builds the API roles settings for any core provider. Default roles come from the base
     * provider, while the mappings and the keep flag come from the roleMapping of the specific
     * kind.
     */
    private fun rolesSettings(identityProvider: com.drarara.platform.idm.core.config.idp.IdentityProvider): RolesSettings {
        return with(IdentityProviderSealedWrapper.of(identityProvider)) {
            // Internal providers have no role mapping here, so they yield an empty mapping list
            // and a null keep flag. Every other kind reads its own roleMapping.
            val roleMapping = when(this) {
                is IdentityProviderSealedWrapper.ActiveDirectory -> this.idp.roleMapping
                is IdentityProviderSealedWrapper.FormLoginWaffle -> this.idp.roleMapping
                is IdentityProviderSealedWrapper.Oidc -> this.idp.roleMapping
                is IdentityProviderSealedWrapper.Internal -> null
                is IdentityProviderSealedWrapper.Ldap -> this.idp.roleMapping
                is IdentityProviderSealedWrapper.Saml -> this.idp.roleMapping
                is IdentityProviderSealedWrapper.SsoLoginWaffle -> this.idp.roleMapping
            }
            // For example, an Internal provider with default roles [user] yields
            // RolesSettings([user], [], null). An Ldap provider whose mapping keeps IdP roles
            // yields its converted entries and true. Each entry is emitted as the regex flag, then
            // the source role or regex, then the target roles or replacement string.
            RolesSettings(
                identityProvider.defaultRoles,
                roleMapping?.map { rm ->
                    RolesSettings.RoleMapping(
                        rm.isRegexMapping,
                        rm.sourceRoleOrRegex,
                        rm.targetRolesOrReplacementString
                    )
                } ?: emptyList<IdmConfig.IdentityProviders.RolesSettings.RoleMapping>(),
                roleMapping?.shouldKeepIdPRoles(),
            )
        }
    }

    /**
     * Produces exactly one definition per ProfileProperty constant, in declaration order, by
     * asking the provider's profile settings for each constant in turn. The result therefore
     * always has as many elements as there are constants.
     */
    private fun profileSettings(identityProvider: com.drarara.platform.idm.core.config.idp.IdentityProvider) =
        ProfileProperty.entries.map {
            // Optional synchronizedFrom and defaultValue become null when absent. The
            // synchronization and user access modes are copied as they are.
            with(identityProvider.getUserProfileSettings().getPropertyDef(it)) {
                ProfilePropertyDefinition(
                    it,
                    synchronizationMode,
                    synchronizedFrom.orElse(null),
                    defaultValue.orElse(null),
                    userAccessMode,
                )
            }
        }

    /**
     * Builds the API button settings for SSO providers. It is reached only from the Oidc, Saml and
     * SsoLoginWaffle branches of toApiIdentityProvider.
     */
    private fun buttonSettings(identityProvider: com.drarara.platform.idm.core.config.idp.IdentityProvider): ButtonSettings {
        // Form-based kinds have no login button, so asking for one throws IllegalStateException.
        // Its message starts with the runtime class's simple name; for an instance of InternalIdP
        // itself, the message is "InternalIdP: this kind of IdP has no login button".
        val loginButton = when (val wrapper =
            IdentityProviderSealedWrapper.of(identityProvider)) {
            is IdentityProviderSealedWrapper.ActiveDirectory,
            is IdentityProviderSealedWrapper.FormLoginWaffle,
            is IdentityProviderSealedWrapper.Internal,
            is IdentityProviderSealedWrapper.Ldap ->
                throw IllegalStateException(
                    "${identityProvider::class.java.simpleName}: this kind of IdP has no login button"
                )
            is IdentityProviderSealedWrapper.Oidc -> wrapper.idp.loginButton
            is IdentityProviderSealedWrapper.Saml -> wrapper.idp.loginButton
            is IdentityProviderSealedWrapper.SsoLoginWaffle -> wrapper.idp.loginButton
        }
        // Label, color and icon URL are copied as they are, mirroring toLoginButton in the
        // opposite direction.
        return ButtonSettings(
            loginButton.label,
            loginButton.color,
            loginButton.iconUrl
        )
    }

    /**
     * Used to wrap [com.drarara.platform.idm.core.config.idp.IdentityProvider] implementations.
     * Main goal is to use "when" to map sealed variants.
     */
    sealed class IdentityProviderSealedWrapper<T : com.drarara.platform.idm.core.config.idp.IdentityProvider>(
        val idp: T
    ) {
        /**
         * Each subclass only fixes the type parameter. In a when over the wrapper, each branch
         * therefore sees idp as the concrete core class and can reach members of that kind, such
         * as serviceSettings, roleMapping or loginButton, without casts.
         */
        class Internal(idp: InternalIdP)
            : IdentityProviderSealedWrapper<InternalIdP>(idp)

        class Oidc(idp: OidcIdP)
            : IdentityProviderSealedWrapper<OidcIdP>(idp)

        class Ldap(idp: LdapIdP)
            : IdentityProviderSealedWrapper<LdapIdP>(idp)

        class ActiveDirectory(idp: ActiveDirectoryIdP)
            : IdentityProviderSealedWrapper<ActiveDirectoryIdP>(idp)

        class Saml(idp: SamlIdP)
            : IdentityProviderSealedWrapper<SamlIdP>(idp)

        /**
         * SsoLoginWaffle and FormLoginWaffle wrap different core classes. Only the SSO one exposes
         * a loginButton to buttonSettings.
         */
        class SsoLoginWaffle(idp: SsoLoginWaffleIdP)
            : IdentityProviderSealedWrapper<SsoLoginWaffleIdP>(idp)

        class FormLoginWaffle(idp: FormLoginWaffleIdP)
            : IdentityProviderSealedWrapper<FormLoginWaffleIdP>(idp)

        /**
         * Adding a core provider kind needs a subclass above, a branch in of, and a branch in
         * every when over the wrapper in this class, because those whens have no else branch.
         */
        companion object {
            /**
             * Maps a core provider to its wrapper by runtime type. The checks run top to bottom
             * and the first match wins, so an instance of a class extending one of the listed
             * classes is wrapped as its first listed ancestor.
             */
            fun of(identityProvider: com.drarara.platform.idm.core.config.idp.IdentityProvider) =
                when (identityProvider) {
                        is InternalIdP -> IdentityProviderSealedWrapper.Internal(identityProvider)
                        is OidcIdP -> IdentityProviderSealedWrapper.Oidc(identityProvider)
                        is LdapIdP -> IdentityProviderSealedWrapper.Ldap(identityProvider)
                        is ActiveDirectoryIdP -> IdentityProviderSealedWrapper.ActiveDirectory(identityProvider)
                        is SamlIdP -> IdentityProviderSealedWrapper.Saml(identityProvider)
                        is SsoLoginWaffleIdP -> IdentityProviderSealedWrapper.SsoLoginWaffle(identityProvider)
                        is FormLoginWaffleIdP -> IdentityProviderSealedWrapper.FormLoginWaffle(identityProvider)
                        else -> {
                            // Any other implementation throws IllegalStateException with its
                            // simple class name followed by ": unsupported IdP". getIdmConfig
                            // converts every provider, so such a provider in the stored
                            // configuration makes the whole read fail.
                            throw IllegalStateException("${identityProvider::class.java.simpleName}: unsupported IdP")
                        }
                    }
        }
    }
}
