/*
 * Tests that the licence key verifier refuses every key it cannot trace to the issuer. One key is
 * signed with a freshly generated RSA key pair and goes through a write and read round trip before
 * it is checked. The others are a missing key, an unsigned key and two garbled signatures. The
 * test also checks that reading XML that is not a licence key throws.
 */
package com.drarara.commons.licensekey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.licensekey.mdmlkey.MDMVerifySigProvider;
import com.drarara.commons.util.time.SystemCurrentDateProvider;

class LicenseKeyVerifierTest {

    /**
     * Builds a key with fixed content and the PULSE option. The signature is whatever the caller
     * passes, and null leaves the key unsigned.
     */
    private static LicenseKey key(final String pSignature) {
        final LicenseKey key = new LicenseKey();
        key.setId("K-1");
        key.setPartyName("Test party");
        key.setLicenseType("PRODUCTION");
        key.setGrantedOn("2020-01-01");
        key.setExpiryDate("2099-12-31");
        key.getOptions().add("PULSE");
        key.setSignature(pSignature);
        return key;
    }

    /**
     * The key source is a lambda that returns the given key, so passing null makes the verifier
     * see no key at all.
     */
    private static LicenseKeyVerifier verifier(final LicenseKey pKey) {
        final LicenseKeyVerifier verifier = new LicenseKeyVerifier(SystemCurrentDateProvider.INSTANCE,
                new MDMVerifySigProvider());
        verifier.setLicenseKeySource(() -> pKey);
        return verifier;
    }

    @Test
    void aKeySignedByAnyoneButTheIssuerIsRefused() throws Exception {
        // This key pair is generated for the test, so it cannot be the key pair of the issuer that
        // MDMVerifySigProvider checks against.
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        final KeyPair forger = generator.generateKeyPair();
        final LicenseKey key = key(null);
        final Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(forger.getPrivate());
        // Signs exactly the content the verifier will check, so the key's only flaw is who signed
        // it.
        signature.update(key.getSignedContent().getBytes(StandardCharsets.UTF_8));
        key.setSignature(Base64.getEncoder().encodeToString(signature.sign()));

        // The round trip and the equality check show that writing and reading keep the signed
        // content. The refusal below therefore comes from the signer and not from altered content.
        final StringWriter stored = new StringWriter();
        LicenseKeyUtil.writeLicenseKey(key, stored);
        final LicenseKey read = LicenseKeyUtil.readLicenseKey(new StringReader(stored.toString()));
        assertEquals(key.getSignedContent(), read.getSignedContent());

        final LicenseKeyVerifier verifier = verifier(read);
        // The status is INVALID, and asking for an option the key does hold still throws.
        assertEquals(LicenseKeyVerifier.ValidityStatus.INVALID, verifier.getValidityStatus());
        assertThrows(LicenseKeyException.class, () -> verifier.assertValidWithOptions(new String[] { "PULSE" }));
    }

    @Test
    void missingUnsignedAndGarbledKeysAreRefused() {
        assertEquals(LicenseKeyVerifier.ValidityStatus.MISSING, verifier(null).getValidityStatus());
        assertEquals(LicenseKeyVerifier.ValidityStatus.INVALID, verifier(key(null)).getValidityStatus());
        // The text contains characters outside the Base64 alphabet, so it cannot be decoded at
        // all.
        assertEquals(LicenseKeyVerifier.ValidityStatus.INVALID, verifier(key("not base64 !")).getValidityStatus());
        // This signature decodes as Base64 but is not a signature of the content, so it is refused
        // for a different reason than the line above.
        assertEquals(LicenseKeyVerifier.ValidityStatus.INVALID,
                verifier(key(Base64.getEncoder().encodeToString(new byte[256]))).getValidityStatus());
        // The XML is well formed but is not a licence key, and reading it throws before any
        // verification is attempted.
        assertThrows(IllegalArgumentException.class, () -> LicenseKeyUtil.readLicenseKey(new StringReader("<x/>")));
    }
}
