/*
 * Checks that the licence key reader refuses three inputs with InvalidLicenseKeyException: key
 * fields signed with a freshly generated RSA key pair, the same fields with no signature member,
 * and text that is not JSON.
 */
package com.drarara.xdm.licensekey;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class LicenseKeyReaderTest {

    private static final String FIELDS = "{\"expiryDate\":\"2099-12-31\",\"id\":\"K-1\",\"partyName\":\"Test party\"}";

    @Test
    void aKeyNotSignedByTheVendorIsRefused() throws Exception {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        final PrivateKey forger = generator.generateKeyPair().getPrivate();
        final Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(forger);
        signature.update(FIELDS.getBytes(StandardCharsets.UTF_8));
        // Drops the closing brace and appends a Base64 signature member over the exact bytes of
        // FIELDS, so this key differs from an unsigned one only by a signature from an unrelated
        // key.
        final String signed = FIELDS.substring(0, FIELDS.length() - 1) + ",\"signature\":\""
                + Base64.getEncoder().encodeToString(signature.sign()) + "\"}";

        assertThrows(InvalidLicenseKeyException.class, () -> LicenseKeyReader.read(signed));
        assertThrows(InvalidLicenseKeyException.class, () -> LicenseKeyReader.read(FIELDS));
        assertThrows(InvalidLicenseKeyException.class, () -> LicenseKeyReader.read("not json"));
    }
}
