/*
 * Models an identity management configuration as nested immutable classes: identity providers,
 * database role lookup and login page text, with no behaviour of their own. Providers form a
 * Jackson-polymorphic sealed hierarchy selected by a "providerType" JSON property. It is split
 * into SSO providers, which also carry button settings, and login-form providers. Each provider
 * pairs its own Configuration subclass with shared role and profile settings. Credential-like
 * fields use SecretRepresentation for passwords, private keys and client secrets, and
 * MaybeSecretRepresentation for usernames, public keys and client IDs.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation
import com.drarara.mdm.api.rest.platform.security.SecretRepresentation
import com.drarara.platform.idm.core.config.idp.LdapPasswordHashType
import com.drarara.platform.idm.core.config.idp.LdapServiceSettings
import com.drarara.platform.idm.core.config.idp.ProfileProperty
import com.drarara.platform.idm.core.config.idp.ProfileSyncMode
import com.drarara.platform.idm.core.config.idp.SamlProtocolBindingType
import com.drarara.platform.idm.core.config.idp.UserAccessMode

/**
 * Root object; all three sections are non-null, so a configuration always carries providers, role
 * lookup and login page settings.
 */
class IdmConfig(
        val identityProviders: IdentityProviders,
        val roleLookup: RoleLookupSetting,
        val loginPage: LoginPageSettings
) {

    /**
     * Providers are kept in two lists typed by branch, so the SSO list can only hold Oidc, Saml or
     * SsoLoginWaffle, and the login-form list only Internal, Ldap, ActiveDirectory or
     * FormLoginWaffle.
     */
    class IdentityProviders(
            val ssoIdentityProviders: List<IdentityProvider.Sso>,
            val loginFormIdentityProviders: List<IdentityProvider.LoginForm>
    ) {
        /**
         * Jackson reads "providerType" to choose the subclass and writes it back on output. For
         * example, {"providerType":"ad", ...} becomes LoginForm.ActiveDirectory. A name not listed
         * here has no subtype to map to.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "providerType")
        @JsonSubTypes(
                JsonSubTypes.Type(value = IdentityProvider.LoginForm.Internal::class, name = "internal"),
                JsonSubTypes.Type(value = IdentityProvider.Sso.Oidc::class, name = "oidc"),
                JsonSubTypes.Type(value = IdentityProvider.LoginForm.Ldap::class, name = "ldap"),
                JsonSubTypes.Type(value = IdentityProvider.LoginForm.ActiveDirectory::class, name = "ad"),
                JsonSubTypes.Type(value = IdentityProvider.Sso.Saml::class, name = "saml"),
                JsonSubTypes.Type(value = IdentityProvider.Sso.SsoLoginWaffle::class, name = "waffle-bl"),
                JsonSubTypes.Type(value = IdentityProvider.LoginForm.FormLoginWaffle::class, name = "waffle-fl")
        )
        /**
         * Being sealed, the only subclasses are the ones declared inside it, which matches the
         * seven names registered above.
         */
        sealed class IdentityProvider {
            /**
             * SSO providers share name, enabled flag, roles, profile and a ButtonSettings, which
             * login-form providers lack.
             */
            sealed class Sso: IdentityProvider() {
                class Oidc(
                        val name: String,
                        val isEnabled: Boolean,
                        val configuration: Configuration.Oidc,
                        val roles: RolesSettings,
                        val profile: List<ProfilePropertyDefinition>,
                        val button: ButtonSettings
                ): Sso()
                class Saml(
                        val name: String,
                        val isEnabled: Boolean,
                        val configuration: Configuration.Saml,
                        val roles: RolesSettings,
                        val profile: List<ProfilePropertyDefinition>,
                        val button: ButtonSettings
                ): Sso()
                /**
                 * Its configuration field can only be the SsoLoginWaffle singleton, so it carries
                 * no provider-specific values.
                 */
                class SsoLoginWaffle(
                        val name: String,
                        val isEnabled: Boolean,
                        val configuration: Configuration.SsoLoginWaffle,
                        val roles: RolesSettings,
                        val profile: List<ProfilePropertyDefinition>,
                        val button: ButtonSettings

                ): Sso()
            }

            sealed class LoginForm: IdentityProvider() {
                /**
                 * Unlike every other provider, it has no configuration field.
                 */
                class Internal(
                        val name: String,
                        val isEnabled: Boolean,
                        val roles: RolesSettings,
                        val profile: List<ProfilePropertyDefinition>
                ): LoginForm()
                class Ldap(
                        val name: String,
                        val isEnabled: Boolean,
                        val configuration: Configuration.Ldap,
                        val roles: RolesSettings,
                        val profile: List<ProfilePropertyDefinition>
                ): LoginForm()

                class ActiveDirectory(
                        val name: String,
                        val isEnabled: Boolean,
                        val configuration: Configuration.ActiveDirectory,
                        val roles: RolesSettings,
                        val profile: List<ProfilePropertyDefinition>
                ): LoginForm()

                /**
                 * As with the SSO variant, its configuration type is a singleton with no fields.
                 */
                class FormLoginWaffle(
                        val name: String,
                        val isEnabled: Boolean,
                        val configuration: Configuration.FormLoginWaffle,
                        val roles: RolesSettings,
                        val profile: List<ProfilePropertyDefinition>
                ): LoginForm()
            }
        }

        /**
         * This hierarchy carries no Jackson type annotations. Each provider's field declares the
         * concrete subclass, so the JSON shape is fixed by the enclosing provider rather than by a
         * type property.
         */
        sealed class Configuration {
            object Internal: Configuration()
            /**
             * Every field is nullable, so a partially filled OIDC form can still be represented.
             * clientSecret is the only SecretRepresentation here.
             */
            class Oidc(
                    val issuerIdentifier: String?,
                    val clientId: MaybeSecretRepresentation?,
                    val clientSecret: SecretRepresentation?,
                    val additionalScopes: Set<String>?,
                    val logoutUrl: String?,
                    val postLogoutRedirectUrl: String?,
                    val userNameClaim: String?,
                    val userRolesClaim: String?,
                    val userRolesClaimStringDelimiter: String?,
                    val extraParameters: String?,
                    val providerDocumentUrl: String?
            ): Configuration()

            /**
             * The three public keys use MaybeSecretRepresentation, while the two private keys use
             * SecretRepresentation. The two trailing Booleans are non-null, unlike the other
             * settings.
             */
            class Saml(
                    val authnRequestSignaturePublicKey: MaybeSecretRepresentation?,
                    val authnRequestSignaturePrivateKey: SecretRepresentation?,
                    val authnRequestSignatureAlgoType: String?,
                    val assertionEncryptionPublicKey: MaybeSecretRepresentation?,
                    val assertionDecryptionPrivateKey: SecretRepresentation?,
                    val idpEntityId: String?,
                    val webSsoEndpoint: String?,
                    val responseSignaturePublicKey: MaybeSecretRepresentation?,
                    val logoutUrl: String?,
                    val idpMetadataUrl: String?,
                    val userRolesAttributeName: String?,
                    val userRolesStringDelimiter: String?,
                    val nameIDFormatType: String?,
                    val protocolBindingType: SamlProtocolBindingType?,
                    val authnContextClassRefType: String?,
                    val maxClockSkew: Long?,
                    val connectUsingIdpMetadataEnabled: Boolean,
                    val authnRequestSignatureEnabled: Boolean
            ): Configuration()

            object SsoLoginWaffle: Configuration()
            object FormLoginWaffle: Configuration()

            /**
             * userSearchBase is nullable alongside the non-null overrideUserSearchBase flag, so
             * the two can be stored independently.
             */
            class ActiveDirectory(
                    val domainName: String?,
                    val serverUrl: String?,
                    val searchFilter: String?,
                    val overrideUserSearchBase: Boolean,
                    val userSearchBase: String?
            ): Configuration()

            /**
             * Holds two separate credential pairs, bind-as lookup and comparison lookup, each with
             * a MaybeSecretRepresentation username and a SecretRepresentation password. The three
             * search Booleans are non-null.
             */
            class Ldap(
                    val serverUrl: String?,
                    val authenticationType: LdapServiceSettings.AuthenticationType?,
                    val bindAsLookupUsername: MaybeSecretRepresentation?,
                    val bindAsLookupPassword: SecretRepresentation?,
                    val comparisonLookupUsername: MaybeSecretRepresentation?,
                    val comparisonLookupPassword: SecretRepresentation?,
                    val comparisonPasswordHashType: LdapPasswordHashType?,
                    val comparisonPasswordAttributeName: String?,
                    val userDnPattern: String?,
                    val userSearchBase: String?,
                    val userSearchFilter: String?,
                    val roleSearchBase: String?,
                    val roleSearchFilter: String?,
                    val roleNameAttribute: String?,
                    val userSearchInSubtree: Boolean,
                    val roleSearchInSubtree: Boolean,
                    val roleSearchNested: Boolean
            ): Configuration()
        }

        /**
         * defaultRoles is a Set, so duplicate role names collapse. keepRolesAfterMapping is
         * nullable, giving it a third "unset" state.
         */
        class RolesSettings(
                val defaultRoles: Set<String>,
                val roleMappings: List<RoleMapping>,
                val keepRolesAfterMapping: Boolean?
        ) {
            /**
             * Each entry pairs a providerRole with a mappedRole. useRegularExpression is stored
             * per mapping, so plain and pattern entries can be mixed in one list.
             */
            class RoleMapping(
                    val useRegularExpression: Boolean,
                    val providerRole: String,
                    val mappedRole: String
            )
        }

        /**
         * Only synchronizeFrom and defaultValue are optional. The property, its sync mode and the
         * user access mode must always be given.
         */
        class ProfilePropertyDefinition(
                val property: ProfileProperty,
                val synchronize: ProfileSyncMode,
                val synchronizeFrom: String?,
                val defaultValue: String?,
                val userAccess: UserAccessMode
        )

        /**
         * The label is required, while colour and icon may be null.
         */
        class ButtonSettings(
                val buttonLabel: String,
                val buttonColor: String?,
                val buttonIcon: String?
        )
    }

    /**
     * The table, column and data-source fields are all nullable. This class does not require them
     * to be present when enableRoleLookup is true.
     */
    class RoleLookupSetting(
            val enableRoleLookup: Boolean,
            val roleLookupTable: String?,
            val usernameColumn: String?,
            val roleNameColumn: String?,
            val dataSourceConfiguration: DataSourceConfiguration?
    ) {
        /**
         * When the data source is present, all four connection values are non-null. The username
         * and password follow the same secret types used for provider credentials.
         */
        class DataSourceConfiguration(
                val driverClassName: String,
                val url: String,
                val username: MaybeSecretRepresentation,
                val password: SecretRepresentation
        )
    }

    /**
     * Both values are optional, so a login page with neither logo nor message is valid here.
     */
    class LoginPageSettings(
            val loginPageLogo: String?,
            val loginPageMessage: String?
    )
}
