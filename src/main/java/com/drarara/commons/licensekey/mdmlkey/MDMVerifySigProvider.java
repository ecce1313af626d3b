/*
 * Checks licence key signatures with SHA256withRSA against one embedded RSA public key. The
 * constructor decodes and parses the key once. Each verify call uses a new Signature object, so no
 * verification state is kept between calls. LicenseKeyVerifier calls verify with the UTF-8 bytes
 * of a key's signed content and its decoded signature.
 */
package com.drarara.commons.licensekey.mdmlkey;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import com.drarara.commons.licensekey.LicenseKeyVerifier;

/**
 * Checks licence key signatures (SHA256withRSA) against the issuer's public key. Only the public
 * key is here: keys can be verified, not made.
 */
public class MDMVerifySigProvider implements LicenseKeyVerifier.IVerifySigProvider {

    /**
     * Base64 text of an X.509-encoded public key, the form X509EncodedKeySpec expects.
     */
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8cVVReGHoVojofdrdw48XkcfcCxGu7yd1C7T6hUbd0faeC8qn1TPDgGJ9ar8TN2g2NeXU4Bogh2Oe4EbjcrNKGDGzls9/+5EKwDPxOV+pHf8fSIZ1AMmMElFNQQgWlfn1kITzhgEzuQWDxZl2iiDqjw2xhFeXEXGjREdtPCco1sJ12mjgL2/E5A9lK/ppX1EH4KYXQ0a22wVsxZNS7fgs0MilaxYn1sb7HhS1Jg6rDDjTyYMpxA/6iRxTZAhbi2cEg7FJPYYFcjXmjEcG+53kULpt7z9ljN+QWXVqiMbspnaEtzZ5mK6RfT4mzd/WsNz5U0B+alQ684phME9qdhiKQIDAQAB";

    private final PublicKey publicKey;

    public MDMVerifySigProvider() {
        try {
            // A key that cannot be parsed fails construction with IllegalStateException, rather
            // than failing each later verification.
            publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("Unable to load the licence public key", e);
        }
    }

    @Override
    public boolean verify(final byte[] pContent, final byte[] pSignature) {
        try {
            // A new instance per call, because a Signature holds state from initVerify and update.
            final Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(pContent);
            return signature.verify(pSignature);
        } catch (final GeneralSecurityException e) {
            // Any security error, a malformed signature included, counts as not verified, which
            // LicenseKeyVerifier reports as INVALID.
            return false;
        }
    }
}
