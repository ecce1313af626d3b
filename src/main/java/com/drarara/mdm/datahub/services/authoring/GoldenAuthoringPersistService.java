package com.drarara.mdm.datahub.services.authoring;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.platform.infra.config.SystemProps;

import java.util.Map;

/**
 * Persist service for Golden Data
 * <p>
 * Persist service allows to create, edit or remove the authoring version of the golden record so that end users can
 * override the consolidated data or modify the record directly.
 * </p>
 */
public interface GoldenAuthoringPersistService {

  /**
   * User played type on a given attribute. Overriding is a kind of specific data entry on consolidated attributes.
   * Overriding means the end user takes over the survivorship on the current data from another source type (aka authoring
   * rule)
   *
   */
  public enum AuthoringType {
    /**
     * createDataEntry always pairs DATA_ENTRY with an empty flag map. createOverride pairs
     * OVERRIDE with the caller's flags.
     */
    DATA_ENTRY, OVERRIDE
  }

  /**
   * User assertion against a given survivorship rule. Users can select if the authoring rule should be used or not on a given
   * survivorship rule. UNTOUCHED can also be passed to not modify an existing authoring rule.
   *
   */
  public enum OverrideFlag {
    /**
     * UNTOUCHED keeps an existing authoring rule as it is. OverrideFlagsQueryService also reports
     * UNTOUCHED for rules of a record that has no authoring record yet.
     */
    OVERRIDE, UNOVERRIDE, UNTOUCHED
  }

  /**
   * Configuration flags options for the persist service APIs.
   */
  @AutoValue
  public abstract static class PersistOptions {

    /**
     * Default options in typical runtime environments. Performs all executable checks.
     */
    public static final PersistOptions DEFAULT =
        builder()
            .build();

    /**
     * Options that skip the authorizations check.
     */
    public static final PersistOptions BYPASS_SECURITY =
        builder()
            .executeAuthorizationsCheck(false)
            .build();

    /**
     * Allows taking into account authoring audit columns contained in the authoring record instead of rejecting audit columns
     * in the authoring record and overriding value from the runtime context.
     */
    public static final PersistOptions AUDITING_ATTR_IN_RECORD =
        builder()
            .useAuditingAttributesFromRecord(true)
            .build();

    /**
     * Creates a builder for {@link PersistOptions} instances.
     *
     * @return a new {@link PersistOptions} builder.
     */
    public static Builder builder() {
      // All three flags are preset, so build() on this builder never fails for a missing property.
      // The system property is read on every call, but DEFAULT, BYPASS_SECURITY and
      // AUDITING_ATTR_IN_RECORD are built once at class initialization and keep the value read
      // then. Each constant changes at most one preset. For example, BYPASS_SECURITY turns only
      // authorizations off; storability still follows the property and audit columns still come
      // from the context.
      return new AutoValue_GoldenAuthoringPersistService_PersistOptions.Builder()
          // Default the value of executeValueStorabilityCheck to system props value but allow overrides with builder
          .executeValueStorabilityCheck(SystemProps.getBooleanValue(SystemProps.Prop.USE_STRICT_MODE_FOR_PERSIST_SERVICE))
          .executeAuthorizationsCheck(true)
          .useAuditingAttributesFromRecord(false);
    }

    /**
     * When true, storage APIs validate storability of data-map in regard to DataAccessContext.
     * <p>
     * When false, storage APIs trust that storable validation has already been performed prior to the invocation of the API.
     * <p>
     * The storage API storability check can be globally controlled using strict mode of storage service (using SystemProp).
     *
     * @see SystemProps.Prop#USE_STRICT_MODE_FOR_PERSIST_SERVICE
     *
     * @return whether storable parts of the dataMap must be check before being modified.
     */
    public abstract boolean executeValueStorabilityCheck();

    /**
     * When true, storage APIs validates authorizations against the DataAccessContext.
     * <p>
     * When false, storage APIs assumes end users have all authorizations to the specified resources.
     * <p>
     *
     * @return whether data-entry authorizations checks are performed or not.
     */
    public abstract boolean executeAuthorizationsCheck();

    /**
     * When true, audit columns emulation relies on specified value contained in records.
     * <p>
     * When false, audit columns emulation relies on session information (aka CTX.getCurrentUser() or ExecutionCode)
     * <p>
     *
     * @return whether audit columns emulation is performed using authoring record or execution context.
     */
    public abstract boolean useAuditingAttributesFromRecord();

    /**
     * A Builder obtained other than through builder() has no presets. All three setters must then
     * be called, or build() throws IllegalStateException.
     */
    @AutoValue.Builder
    public abstract static class Builder {
      // Required parameters
      public abstract Builder executeValueStorabilityCheck(boolean executeValueStorabilityCheck);

      public abstract Builder executeAuthorizationsCheck(boolean executeAuthorizationsCheck);

      public abstract Builder useAuditingAttributesFromRecord(boolean useAuditingAttributesFromRecord);

      public abstract PersistOptions build();
    }
  }

  /**
   * Value type containing data, id and user decisions for creating a new authoring record.
   *
   * @see GoldenAuthoringPersistService#persistAuthoringRecord
   *
   *
   */
  @AutoValue
  public abstract static class AuthoringRecord {

    /**
     * Creates a new Authoring Record attached to the specified recordId containing provided data map and DATA_ENTRY authoring
     * operation.
     *
     * @param recordId the recordId of the authoring record
     * @param dataMap the content of the authoring record
     *
     * @return a new authoring record.
     */
    public static AuthoringRecord createDataEntry(RecordID recordId, DataMap dataMap) {
      // A data-entry record never carries override flags; the map is always empty.
      return new AutoValue_GoldenAuthoringPersistService_AuthoringRecord(recordId, AuthoringType.DATA_ENTRY, dataMap,
          ImmutableMap.of());
    }

    /**
     * Creates a new Authoring Record attached to the specified recordId containing provided data map and override flags
     * operation.
     *
     * @param recordId the recordId of the authoring record
     * @param dataMap the content of the authoring record
     * @param overrideFlags the new override status associated with authoring record
     *
     * @return a new authoring record.
     */
    public static AuthoringRecord createOverride(RecordID recordId, DataMap dataMap,
        Map<SurvivorshipRuleName, OverrideFlag> overrideFlags) {

      // copyOf takes a snapshot, so later changes to the caller's map do not reach the record. A
      // null map, key or value throws NullPointerException.
      return new AutoValue_GoldenAuthoringPersistService_AuthoringRecord(recordId, AuthoringType.OVERRIDE, dataMap,
          ImmutableMap.copyOf(overrideFlags));
    }

    /** The authoring record id */
    public abstract RecordID getRecordID();

    /** The type of authoring operation */
    public abstract AuthoringType getAuthoringType();

    /** The data map on which to accept or modify as authoring */
    public abstract DataMap getDataMap();

    /** Override flags to change for the given record and survivorship rule */
    public abstract ImmutableMap<SurvivorshipRuleName, OverrideFlag> getOverrideFlags();

  }

  /**
   * This method is provided for persisting the change in the authoring data if the given data map for the given record.
   * Persisting an authoring data map twice behaves like updating the same authoring record twice.
   * <p>
   * Executing this operation recursively through nested {@link GoldenAuthoringPersistService#persistAuthoringRecord} API
   * calls will throw an {@link InvalidDataAccessAPIUsageException} exception.
   * </p>
   * <p>
   * Checking storability and authorizations of non null attributes in the dataMap are performed and throw an invalid data
   * access or an authorization exception.
   * </p>
   * <p>
   * This method uses the ReEntrancyLock, so as in storage service API, potential nested invocation of this API in golden
   * authoring persist API that would be triggered by buid updates are prevented.
   * </p>
   *
   * @param dataLocationName the location where the authoring record should be persisted
   * @param entityName the entity name in the data location
   * @param loadId the load Id under which to persist the authoring data
   * @param authoringRecord the information to use in authoring data : refer to {@link AuthoringRecord} for details of the
   *          various options.
   * @param options persist configuration flags options
   *
   * @throws InvalidDataAccessAPIUsageException when {@link GoldenAuthoringPersistService#persistAuthoringRecord} is called
   *           through chaining invocations.
   * @throws DataPermissionDeniedException if the current user doesn't have enough authorization to perform this operation
   *           with the provided data access context.
   */
  void persistAuthoringRecord(DataLocationName dataLocationName, EntityName entityName, LoadId loadId,
      AuthoringRecord authoringRecord, PersistOptions options)
      throws DataPermissionDeniedException, InvalidDataAccessAPIUsageException;

  /**
   * This method is provided for removing authoring records. The given data map is not used. It allows to reset the data in
   * the data entry layer instead of deleting the records.
   *
   * @param dataLocationName the location where the authoring record should be persisted
   * @param entityName the entity name in the data location
   * @param loadId the load Id under which to persist the authoring data
   * @param filterCondition filter condition to set only some records or all records
   * @param userName the ovr_cod_user to set or null if not specified
   * @param checkAuthorizations if true, check authorizations to exclude non authorized records from the update.
   *
   * @return the number of records updated.
   */
  long removeAuthoringRecords(DataLocationName dataLocationName, EntityName entityName, LoadId loadId,
      FilterCondition filterCondition, String userName, boolean checkAuthorizations);

}
