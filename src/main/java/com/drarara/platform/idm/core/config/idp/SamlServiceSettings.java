/*
 * Holds the SAML connection, signing, encryption and role-attribute settings as an immutable
 * AutoValue value, made through the nested builder. Every optional setting that the builder
 * accepts as null reads back as an empty Optional. The two boolean flags are primitives that the
 * builder starts out as false, so build() succeeds even if a caller never sets them.
 */
package com.drarara.platform.idm.core.config.idp;

import com.google.auto.value.AutoValue;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.Secret;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * How to reach a SAML 2.0 identity provider, sign the authentication requests, decrypt the
 * assertions and read the roles attribute. Unset settings are empty; the flags are off unless
 * set.
 */
@AutoValue
public abstract class SamlServiceSettings {

    /**
     * Public keys are typed MaybeSecret and private keys are typed Secret; every one of these key
     * settings stays empty until its setter is given a value.
     */
    public abstract Optional<MaybeSecret> getAuthnRequestSignaturePublicKey();

    public abstract Optional<Secret> getAuthnRequestSignaturePrivateKey();

    public abstract Optional<String> getAuthnRequestSignatureAlgoType();

    public abstract Optional<MaybeSecret> getAssertionEncryptionPublicKey();

    public abstract Optional<Secret> getAssertionDecryptionPrivateKey();

    public abstract Optional<String> getIdpEntityId();

    public abstract Optional<String> getWebSsoEndpoint();

    public abstract Optional<MaybeSecret> getResponseSignaturePublicKey();

    public abstract Optional<String> getLogoutUrl();

    public abstract Optional<String> getIdpMetadataUrl();

    public abstract Optional<String> getUserRolesAttributeName();

    public abstract Optional<String> getUserRolesStringDelimiter();

    public abstract Optional<String> getNameIDFormatType();

    public abstract Optional<SamlProtocolBindingType> getProtocolBindingType();

    public abstract Optional<String> getAuthnContextClassRefType();

    /**
     * A boxed Long, so that an unset value reads back as empty rather than as zero.
     */
    public abstract Optional<Long> getMaxClockSkew();

    public abstract boolean isConnectUsingIdpMetadataEnabled();

    public abstract boolean isAuthnRequestSignatureEnabled();

    public static Builder builder() {
        // AutoValue's build() throws IllegalStateException for a primitive property that was never
        // set, so both flags are given false here; a caller may still overwrite either one before
        // build().
        return new AutoValue_SamlServiceSettings.Builder().connectUsingIdpMetadataEnabled(false).authnRequestSignatureEnabled(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Each nullable setter takes the unwrapped type of its Optional property, and AutoValue
         * stores a null argument as Optional.empty().
         */
        public abstract Builder authnRequestSignaturePublicKey(@Nullable MaybeSecret authnRequestSignaturePublicKey);

        public abstract Builder authnRequestSignaturePrivateKey(@Nullable Secret authnRequestSignaturePrivateKey);

        public abstract Builder authnRequestSignatureAlgoType(@Nullable String authnRequestSignatureAlgoType);

        public abstract Builder assertionEncryptionPublicKey(@Nullable MaybeSecret assertionEncryptionPublicKey);

        public abstract Builder assertionDecryptionPrivateKey(@Nullable Secret assertionDecryptionPrivateKey);

        public abstract Builder idpEntityId(@Nullable String idpEntityId);

        public abstract Builder webSsoEndpoint(@Nullable String webSsoEndpoint);

        public abstract Builder responseSignaturePublicKey(@Nullable MaybeSecret responseSignaturePublicKey);

        public abstract Builder logoutUrl(@Nullable String logoutUrl);

        public abstract Builder idpMetadataUrl(@Nullable String idpMetadataUrl);

        public abstract Builder userRolesAttributeName(@Nullable String userRolesAttributeName);

        public abstract Builder userRolesStringDelimiter(@Nullable String userRolesStringDelimiter);

        public abstract Builder nameIDFormatType(@Nullable String nameIDFormatType);

        public abstract Builder protocolBindingType(@Nullable SamlProtocolBindingType protocolBindingType);

        public abstract Builder authnContextClassRefType(@Nullable String authnContextClassRefType);

        public abstract Builder maxClockSkew(@Nullable Long maxClockSkew);

        public abstract Builder connectUsingIdpMetadataEnabled(boolean connectUsingIdpMetadataEnabled);

        public abstract Builder authnRequestSignatureEnabled(boolean authnRequestSignatureEnabled);

        /**
         * A setter called twice keeps its later value. The built value is immutable and compares
         * by value across all eighteen properties.
         */
        public abstract SamlServiceSettings build();
    }
}
