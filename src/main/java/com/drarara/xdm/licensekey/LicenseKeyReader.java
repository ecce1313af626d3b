package com.drarara.xdm.licensekey;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import com.drarara.commons.licensekey.mdmlkey.MDMVerifySigProvider;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads a licence key from its JSON text: an object with the fields of {@link LicenseKey} (dates
 * in ISO form) and a {@code signature}, the vendor's SHA256withRSA signature (Base64) of the
 * other fields written as compact JSON with the keys in alphabetical order. A key whose signature
 * does not verify against the vendor's public key is refused.
 */
public final class LicenseKeyReader {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private LicenseKeyReader() {
    }

    /**
     * @throws InvalidLicenseKeyException when the text is not a licence key or is not signed by
     *         the vendor
     */
    public static LicenseKey read(final String pContent) {
        final Map<String, Object> fields;
        try {
            fields = new TreeMap<>(MAPPER.readValue(pContent, new TypeReference<Map<String, Object>>() {
            }));
        } catch (final IOException | IllegalArgumentException e) {
            throw new InvalidLicenseKeyException("The licence key is not valid JSON", e);
        }
        final Object signature = fields.remove("signature");
        if (!(signature instanceof String)) {
            throw new InvalidLicenseKeyException("The licence key is not signed");
        }
        final byte[] signatureBytes;
        final byte[] signed;
        try {
            signatureBytes = Base64.getMimeDecoder().decode((String) signature);
            signed = MAPPER.writeValueAsString(fields).getBytes(StandardCharsets.UTF_8);
        } catch (final IllegalArgumentException | IOException e) {
            throw new InvalidLicenseKeyException("The licence key signature is malformed", e);
        }
        if (!new MDMVerifySigProvider().verify(signed, signatureBytes)) {
            throw new InvalidLicenseKeyException("The licence key signature is not the vendor's");
        }
        try {
            return new LicenseKey(text(fields, "id"), text(fields, "partyId"), text(fields, "partyName"),
                    text(fields, "partyCountry"), text(fields, "contract"), text(fields, "licenseType"),
                    text(fields, "licenseVersionId"), text(fields, "licenseVersionName"),
                    text(fields, "licenseEditionId"), text(fields, "licenseEditionName"),
                    text(fields, "metricTypeCode"), text(fields, "metricTypeLabel"),
                    fields.get("metricQuota") == null ? null : ((Number) fields.get("metricQuota")).longValue(),
                    date(fields, "grantedOn"), date(fields, "expiryDate"), text(fields, "instanceUuid"),
                    text(fields, "instanceName"), text(fields, "instanceReportUuid"),
                    fields.get("instanceReportTimestamp") == null ? null
                            : Instant.parse(text(fields, "instanceReportTimestamp")),
                    text(fields, "instanceCreator"));
        } catch (final RuntimeException e) {
            throw new InvalidLicenseKeyException("The licence key has a malformed field: " + e.getMessage(), e);
        }
    }

    private static String text(final Map<String, Object> pFields, final String pName) {
        final Object value = pFields.get(pName);
        return value == null ? null : value.toString();
    }

    private static LocalDate date(final Map<String, Object> pFields, final String pName) {
        final String value = text(pFields, pName);
        return value == null ? null : LocalDate.parse(value);
    }
}
