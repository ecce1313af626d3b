package com.drarara.commons.licensekey;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Base64;

import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.util.time.CurrentDateProvider;

/**
 * Decides whether the licence key of a source is in force: it must be there, carry the issuer's
 * genuine signature over its content, and not be past its expiry date on the given clock.
 */
public class LicenseKeyVerifier {

    /** The state of a licence key. */
    public enum ValidityStatus {
        /** Genuine and not expired. */
        VALID,
        /** Genuine but past its expiry date. */
        EXPIRED,
        /** Unsigned, wrongly signed, or unreadable. */
        INVALID,
        /** No key is installed. */
        MISSING
    }

    /** Where the key comes from; it gives null when there is none. */
    public interface ILicenseKeySource {

        LicenseKey getLicenseKey();
    }

    /** Checks a signature against the issuer's public key. */
    public interface IVerifySigProvider {

        boolean verify(byte[] pContent, byte[] pSignature);
    }

    private final CurrentDateProvider currentDateProvider;
    private final IVerifySigProvider verifySigProvider;
    private ILicenseKeySource licenseKeySource;

    public LicenseKeyVerifier(final CurrentDateProvider pCurrentDateProvider, final IVerifySigProvider pVerifySigProvider) {
        this.currentDateProvider = pCurrentDateProvider;
        this.verifySigProvider = pVerifySigProvider;
    }

    public void setLicenseKeySource(final ILicenseKeySource pLicenseKeySource) {
        this.licenseKeySource = pLicenseKeySource;
    }

    public ValidityStatus getValidityStatus() {
        final LicenseKey key = licenseKeySource == null ? null : licenseKeySource.getLicenseKey();
        return getValidityStatus(key);
    }

    ValidityStatus getValidityStatus(final LicenseKey pKey) {
        if (pKey == null) {
            return ValidityStatus.MISSING;
        }
        if (!isGenuine(pKey)) {
            return ValidityStatus.INVALID;
        }
        final LocalDate expiry;
        try {
            expiry = LocalDate.parse(pKey.getExpiryDate());
        } catch (final DateTimeParseException | NullPointerException e) {
            return ValidityStatus.INVALID;
        }
        final LocalDate today = currentDateProvider.getCurrentDate().toInstant().atZone(ZoneId.systemDefault())
                .toLocalDate();
        return today.isAfter(expiry) ? ValidityStatus.EXPIRED : ValidityStatus.VALID;
    }

    private boolean isGenuine(final LicenseKey pKey) {
        if (pKey.getSignature() == null || pKey.getSignature().isBlank()) {
            return false;
        }
        final byte[] signature;
        try {
            signature = Base64.getMimeDecoder().decode(pKey.getSignature().trim());
        } catch (final IllegalArgumentException e) {
            return false;
        }
        return verifySigProvider.verify(pKey.getSignedContent().getBytes(StandardCharsets.UTF_8), signature);
    }

    /**
     * @throws LicenseKeyException when the key is not valid or lacks one of the options
     */
    public void assertValidWithOptions(final String[] pOptions) throws LicenseKeyException {
        final LicenseKey key = licenseKeySource == null ? null : licenseKeySource.getLicenseKey();
        final ValidityStatus status = getValidityStatus(key);
        if (status != ValidityStatus.VALID) {
            throw new LicenseKeyException("The licence key is " + status.name().toLowerCase());
        }
        for (final String option : pOptions) {
            if (!key.getOptions().contains(option)) {
                throw new LicenseKeyException("The licence key does not include the option " + option);
            }
        }
    }
}
