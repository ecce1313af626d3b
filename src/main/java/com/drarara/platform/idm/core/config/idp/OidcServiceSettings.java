/*
 * Immutable OpenID Connect client settings built through the generated AutoValue builder. Every
 * property is optional, so builder().build() with no setter called gives an instance whose getters
 * all return empty, and a null passed to any setter does the same for that property.
 */
package com.drarara.platform.idm.core.config.idp;

import com.google.auto.value.AutoValue;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.Secret;

import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * How to reach an OpenID Connect provider and read the user name and roles from its claims.
 * Unset settings are empty.
 */
@AutoValue
public abstract class OidcServiceSettings {

    public abstract Optional<String> getIssuerIdentifier();

    /**
     * The client ID is a MaybeSecret while the client secret is always a Secret.
     */
    public abstract Optional<MaybeSecret> getClientId();

    public abstract Optional<Secret> getClientSecret();

    /**
     * A null set leaves this empty; an empty set is stored as a present Optional holding no
     * scopes, so the two cases stay distinct.
     */
    public abstract Optional<Set<String>> getAdditionalScopes();

    public abstract Optional<String> getLogoutUrl();

    public abstract Optional<String> getPostLogoutRedirectUrl();

    public abstract Optional<String> getUserNameClaim();

    public abstract Optional<String> getUserRolesClaim();

    /**
     * Stored as given; nothing here requires it to be set when getUserRolesClaim is.
     */
    public abstract Optional<String> getUserRolesClaimStringDelimiter();

    /**
     * Kept as one string; nothing here splits or parses it.
     */
    public abstract Optional<String> getExtraParameters();

    public abstract Optional<String> getProviderDocumentUrl();

    public static Builder builder() {
        return new AutoValue_OidcServiceSettings.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder issuerIdentifier(@Nullable String issuerIdentifier);

        public abstract Builder clientId(@Nullable MaybeSecret clientId);

        public abstract Builder clientSecret(@Nullable Secret clientSecret);

        public abstract Builder additionalScopes(@Nullable Set<String> additionalScopes);

        public abstract Builder logoutUrl(@Nullable String logoutUrl);

        public abstract Builder postLogoutRedirectUrl(@Nullable String postLogoutRedirectUrl);

        public abstract Builder userNameClaim(@Nullable String userNameClaim);

        public abstract Builder userRolesClaim(@Nullable String userRolesClaim);

        public abstract Builder userRolesClaimStringDelimiter(@Nullable String userRolesClaimStringDelimiter);

        public abstract Builder extraParameters(@Nullable String extraParameters);

        public abstract Builder providerDocumentUrl(@Nullable String providerDocumentUrl);

        public abstract OidcServiceSettings build();
    }
}
