/*
 * Immutable LDAP connection and lookup settings built through the generated AutoValue builder. The
 * optional settings cover the server, the two lookup accounts, the password comparison, and the
 * user and role searches; the three booleans control how far those searches reach. The builder
 * does not tie the fields to the chosen authentication type, so both lookup accounts can be set at
 * once.
 */
package com.drarara.platform.idm.core.config.idp;

import com.google.auto.value.AutoValue;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.Secret;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * How to reach an LDAP directory and check a password there: either bind as the user (the bind
 * lookup account finds the user's entry) or compare the stored password attribute. Unset
 * settings are empty; the flags are off unless set.
 */
@AutoValue
public abstract class LdapServiceSettings {

    /** How the directory checks a user's password. */
    public enum AuthenticationType {
        BIND,
        PASSWORD_COMPARISON
    }

    public abstract Optional<String> getServerUrl();

    /**
     * Has no default; an unset type reads as empty rather than BIND.
     */
    public abstract Optional<AuthenticationType> getAuthenticationType();

    /**
     * Each lookup account pairs a MaybeSecret user name with a Secret password; the bind pair and
     * the comparison pair are separate properties.
     */
    public abstract Optional<MaybeSecret> getBindAsLookupUsername();

    public abstract Optional<Secret> getBindAsLookupPassword();

    public abstract Optional<MaybeSecret> getComparisonLookupUsername();

    public abstract Optional<Secret> getComparisonLookupPassword();

    /**
     * Like every optional setting, this is empty when unset; no LdapPasswordHashType value, not
     * even PLAINTEXT, is assumed.
     */
    public abstract Optional<LdapPasswordHashType> getComparisonPasswordHashType();

    public abstract Optional<String> getComparisonPasswordAttributeName();

    public abstract Optional<String> getUserDnPattern();

    public abstract Optional<String> getUserSearchBase();

    public abstract Optional<String> getUserSearchFilter();

    public abstract Optional<String> getRoleSearchBase();

    public abstract Optional<String> getRoleSearchFilter();

    public abstract Optional<String> getRoleNameAttribute();

    public abstract boolean isUserSearchInSubtree();

    public abstract boolean isRoleSearchInSubtree();

    public abstract boolean isRoleSearchNested();

    public static Builder builder() {
        // Primitive properties have no empty state, and AutoValue's build throws for any left
        // unset, so the three flags are preset to false here; callers override only the ones they
        // need.
        return new AutoValue_LdapServiceSettings.Builder().userSearchInSubtree(false).roleSearchInSubtree(false).roleSearchNested(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder serverUrl(@Nullable String serverUrl);

        public abstract Builder authenticationType(@Nullable AuthenticationType authenticationType);

        public abstract Builder bindAsLookupUsername(@Nullable MaybeSecret bindAsLookupUsername);

        public abstract Builder bindAsLookupPassword(@Nullable Secret bindAsLookupPassword);

        public abstract Builder comparisonLookupUsername(@Nullable MaybeSecret comparisonLookupUsername);

        public abstract Builder comparisonLookupPassword(@Nullable Secret comparisonLookupPassword);

        public abstract Builder comparisonPasswordHashType(@Nullable LdapPasswordHashType comparisonPasswordHashType);

        public abstract Builder comparisonPasswordAttributeName(@Nullable String comparisonPasswordAttributeName);

        public abstract Builder userDnPattern(@Nullable String userDnPattern);

        public abstract Builder userSearchBase(@Nullable String userSearchBase);

        public abstract Builder userSearchFilter(@Nullable String userSearchFilter);

        public abstract Builder roleSearchBase(@Nullable String roleSearchBase);

        public abstract Builder roleSearchFilter(@Nullable String roleSearchFilter);

        public abstract Builder roleNameAttribute(@Nullable String roleNameAttribute);

        public abstract Builder userSearchInSubtree(boolean userSearchInSubtree);

        public abstract Builder roleSearchInSubtree(boolean roleSearchInSubtree);

        public abstract Builder roleSearchNested(boolean roleSearchNested);

        public abstract LdapServiceSettings build();
    }
}
