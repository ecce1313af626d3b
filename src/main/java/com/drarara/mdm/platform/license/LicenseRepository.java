/*
 * Reads and writes the licence columns of the MTA_REPOSITORY table through named-parameter JDBC,
 * with no WHERE clause. getLicenseState parses the stored key text through readKey, then sorts it
 * into a valid, expired or activation-expired state, adding the last sync status and days left.
 * updateLicenseKey runs the same readKey check before it stores a key. Expiry, days left and sync
 * dates all come from one current-date provider that combines the system clock with a clock
 * derived from the database.
 */
package com.drarara.mdm.platform.license;

import com.drarara.commons.sql.time.DBCurrentDateProvider;
import com.drarara.commons.util.time.AggregatingCurrentDateProvider;
import com.drarara.commons.util.time.CurrentDateProvider;
import com.drarara.commons.util.time.OffsetCurrentDateProvider;
import com.drarara.commons.util.time.SystemCurrentDateProvider;
import com.drarara.xdm.licensekey.InvalidLicenseKeyException;
import com.drarara.xdm.licensekey.LicenseKey;
import com.drarara.xdm.licensekey.LicenseKeyReader;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * The licence key of the platform instance and its synchronisation state, stored in the
 * MTA_REPOSITORY row. Calls join the caller's Spring transaction on the repository data source.
 * A key counts only when {@link LicenseKeyReader} verifies its vendor signature, it was issued for
 * this instance and it is not expired. No activation period is granted: without such a key the
 * state is {@link LicenseState.ActivationPeriodExpired}.
 */
public class LicenseRepository {

    private final NamedParameterJdbcTemplate jdbc;

    /**
     * Shared by isExpired, daysBeforeExpiry and updateSyncStatus, so expiry checks and stored sync
     * dates read the same combined clock.
     */
    private final CurrentDateProvider currentDateProvider;

    public LicenseRepository(DataSource repositoryDataSource) {
        this.jdbc = new NamedParameterJdbcTemplate(repositoryDataSource);
        // Combines the system clock and an offset clock over the database with the MOST_AHEAD
        // strategy.
        this.currentDateProvider = new AggregatingCurrentDateProvider(AggregatingCurrentDateProvider.AggregationStrategy.MOST_AHEAD,
                List.of(SystemCurrentDateProvider.INSTANCE, new OffsetCurrentDateProvider(new DBCurrentDateProvider(repositoryDataSource))));
    }

    public LicenseState getLicenseState() {
        // Spring's queryForMap throws unless exactly one row comes back, so the table must hold
        // one row; the untyped map is why each column is cast below.
        final Map<String, Object> row = jdbc.queryForMap(
                "select UUID, LICENSEKEY, LIC_SYNC_STATUS, LIC_SYNC_ERROR_LOGREF, LIC_SYNC_DATE from MTA_REPOSITORY", Map.of());
        final String content = (String) row.get("LICENSEKEY");
        final LicenseKey key;
        try {
            // A key issued for another instance or failing the reader is treated like a missing
            // key, while an expired key passes readKey and reaches ExpiredLicenseKey below.
            key = content == null ? null : readKey(content, uuid(row.get("UUID")));
        } catch (InvalidLicenseKeyContentException e) {
            return LicenseState.ActivationPeriodExpired.INSTANCE;
        }
        if (key == null) {
            return LicenseState.ActivationPeriodExpired.INSTANCE;
        }
        final String status = (String) row.get("LIC_SYNC_STATUS");
        final Timestamp syncDate = (Timestamp) row.get("LIC_SYNC_DATE");
        // A null status stays null; any other text must be a SyncStatus name, or valueOf throws
        // IllegalArgumentException.
        final LicenseState.SyncInfo syncInfo = new LicenseState.SyncInfo(status == null ? null : SyncStatus.valueOf(status),
                (String) row.get("LIC_SYNC_ERROR_LOGREF"), syncDate == null ? null : syncDate.toInstant());
        final Long days = daysBeforeExpiry(key);
        // With expiry 36 hours ahead this gives ValidLicenseKey with days 1; with expiry equal to
        // the current date it gives ExpiredLicenseKey with days 0.
        return isExpired(key) ? new LicenseState.ExpiredLicenseKey(key, days, syncInfo)
                : new LicenseState.ValidLicenseKey(key, days, syncInfo);
    }

    public UUID getInstanceUuid() {
        // The driver may return the column as a UUID or as text; uuid() accepts both.
        return uuid(jdbc.queryForObject("select UUID from MTA_REPOSITORY", Map.of(), Object.class));
    }

    public boolean isAutoSync() {
        // A null column counts as false.
        return Boolean.TRUE.equals(jdbc.queryForObject("select LIC_AUTO_SYNC from MTA_REPOSITORY", Map.of(), Boolean.class));
    }

    public void updateAutoSync(boolean autoSync) {
        // No WHERE clause, so every row of the table is updated.
        jdbc.update("update MTA_REPOSITORY set LIC_AUTO_SYNC = :AUTO_SYNC", Map.of("AUTO_SYNC", autoSync));
    }

    /**
     * @throws InvalidLicenseKeyContentException when the key is refused; nothing is stored then
     */
    public void updateLicenseKey(String content) {
        // The key is checked against the stored instance UUID and then for expiry; either refusal
        // throws before the update, so the previous key stays.
        final LicenseKey key = readKey(content, getInstanceUuid());
        if (isExpired(key)) {
            throw new InvalidLicenseKeyContentException("The licence key expired on " + key.getExpiryDate(),
                    InvalidLicenseKeyContentException.Type.EXPIRED_KEY, null);
        }
        // Stores the raw text, which getLicenseState parses and verifies again on each read.
        jdbc.update("update MTA_REPOSITORY set LICENSEKEY = :LICENSEKEY", Map.of("LICENSEKEY", content));
    }

    public void updateSyncBatchId(long batchId) {
        jdbc.update("update MTA_REPOSITORY set LIC_SYNC_BATCHID = :BATCH_ID", Map.of("BATCH_ID", batchId));
    }

    public void startSyncing() {
        updateSyncStatus(SyncStatus.SYNCING, null);
    }

    public void doneSyncing() {
        updateSyncStatus(SyncStatus.DONE, null);
    }

    public void errorSyncing(UUID errorRef) {
        // errorRef must not be null, or toString throws before anything is written.
        updateSyncStatus(SyncStatus.ERROR, errorRef.toString());
    }

    private void updateSyncStatus(SyncStatus status, String errorRef) {
        final Map<String, Object> params = new HashMap<>();
        params.put("STATUS", status.name());
        // A HashMap is used because Map.of rejects null values, and errorRef is null for SYNCING
        // and DONE.
        params.put("ERROR_LOGREF", errorRef);
        params.put("SYNC_DATE", new Timestamp(currentDateProvider.getCurrentDate().getTime()));
        jdbc.update("update MTA_REPOSITORY set LIC_SYNC_STATUS = :STATUS, LIC_SYNC_ERROR_LOGREF = :ERROR_LOGREF, LIC_SYNC_DATE = :SYNC_DATE",
                params);
    }

    private LicenseKey readKey(String content, UUID instanceUuid) {
        final LicenseKey key;
        try {
            key = LicenseKeyReader.read(content);
        } catch (InvalidLicenseKeyException e) {
            // Keeps the reader's message and cause but reports it as INVALID_KEY.
            throw new InvalidLicenseKeyContentException(e.getMessage(), InvalidLicenseKeyContentException.Type.INVALID_KEY, e);
        }
        // Compares text case-insensitively; a key without an instance UUID fails the check and is
        // refused as WRONG_INSTANCE.
        if (!instanceUuid.toString().equalsIgnoreCase(key.getInstanceUuid())) {
            throw new InvalidLicenseKeyContentException("The licence key was issued for another instance: " + key.getInstanceUuid(),
                    InvalidLicenseKeyContentException.Type.WRONG_INSTANCE, null);
        }
        return key;
    }

    private boolean isExpired(LicenseKey key) {
        // A key without expiry never expires; an expiry equal to the current date already counts
        // as expired.
        return key.getExpiryInstant() != null && !key.getExpiryInstant().isAfter(currentDateProvider.getCurrentDate().toInstant());
    }

    private Long daysBeforeExpiry(LicenseKey key) {
        final Instant expiry = key.getExpiryInstant();
        // toDays truncates toward zero: 36 hours left gives 1, 12 hours past gives 0, 36 hours
        // past gives -1.
        return expiry == null ? null : Duration.between(currentDateProvider.getCurrentDate().toInstant(), expiry).toDays();
    }

    private static UUID uuid(Object value) {
        // A null value throws NullPointerException from toString.
        return value instanceof UUID ? (UUID) value : UUID.fromString(value.toString());
    }
}
