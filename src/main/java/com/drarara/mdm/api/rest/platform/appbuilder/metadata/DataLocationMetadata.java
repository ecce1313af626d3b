package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Data location information.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class DataLocationMetadata {

    /**
     * The different statuses for a data location.
     */
    public enum Status {
        /** The data location is currently being created. */
        CREATING_REPO_OBJECTS,
        /** The runtime engine is currently installing the METADATA and JOBS. */
        DEPLOYING_ME_AND_JOBS,
        /** The data location is ready for use. */
        DL_READY,
        /** The runtime engine is currently installing the DDL. */
        INSTALLING_STATIC_DDL,
        /** The installation failed for the data location. */
        INSTALL_JOB_FAILED,
        /** The installation is in progress for the data location. */
        INSTALL_JOB_RUNNING,
        /** A maintenance task is being performed on this data location. */
        MAINTENANCE,
        /** The data location upgrade failed. */
        UPGRADE_FAILED,
        /** The data location is being upgraded. */
        UPGRADING,
        /** The data location is ready but needs to be upgraded. */
        NEEDS_UPGRADE
    }

    /** Technical ID of the data location */
    @JsonProperty("id")
    public abstract String id();
    /** Name of the data location. */
    @JsonProperty("name")
    public abstract DataLocationName name();
    /** Type of the data location. */
    @JsonProperty("type")
    public abstract DataLocationType type();
    /** Label of the data location. */
    @JsonProperty("label")
    public abstract String label();
    /** Description of the data location. */
    @JsonProperty("description")
    @Nullable
    public abstract String description();
    /** Name of the data source where the data location is installed. */
    @JsonProperty("dataSource")
    public abstract String dataSource();
    /** Database type where the data location is installed. */
    @JsonProperty("dbType")
    @Nullable
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public abstract String dbType();
    /** Name of the database where the data location is installed. */
    @JsonProperty("dbName")
    @Nullable
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public abstract String dbName();
    /** Name of the database schema where the data location is installed. */
    @JsonProperty("dbSchema")
    @Nullable
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public abstract String dbSchema();
    /** Name of the model linked to this data location. */
    @JsonProperty("modelName")
    public abstract String modelName();
    /** Key of the model edition currently deployed in this data location. */
    @JsonProperty("modelEditionKey")
    @Nullable
    public abstract String modelEditionKey();
    /** Date of the last deployment or upgrade made on the data location. */
    @JsonProperty("deploymentDate")
    @Nullable
    public abstract Date deploymentDate();
    /** Current status of the data location. */
    @JsonProperty("status")
    public abstract Status status();

    /**
     * Creates the right instance for the given data Location.
     * 
     * @param dataLocation
     *            the data Location
     * @param dbType
     *            the type of the database holding the data Location
     * @param dbName
     *            the name of the database holding the data Location
     * @param schemaName
     *            the name of the database schema holding the data Location
     * @param needsUpgrade
     *            whether a ready data Location is reported as needing an upgrade
     * @return the created instance
     */
    public static DataLocationMetadata fromDataLocation(final DataLocation dataLocation,
            @Nullable final DBType dbType, @Nullable final String dbName, @Nullable final String schemaName,
            final boolean needsUpgrade) {
        Preconditions.checkNotNull(dataLocation);

        // Maps the repository status by constant name, so each repository status name must exist
        // in Status. An unknown name makes valueOf throw IllegalArgumentException.
        Status status = Status.valueOf(dataLocation.getStatus().name());
        // The upgrade flag only turns DL_READY into NEEDS_UPGRADE. Any other status, such as
        // UPGRADING or INSTALL_JOB_FAILED, is reported unchanged even when needsUpgrade is true.
        if (status == Status.DL_READY && needsUpgrade) {
            status = Status.NEEDS_UPGRADE;
        }
        // Without a model edition, modelName falls back to the deployed model name and
        // modelEditionKey stays null. Under NON_NULL that leaves "modelEditionKey" out of the
        // JSON. dbType, dbName and dbSchema are marked ALWAYS and are written as null instead.
        ModelEdition modelEdition = dataLocation.getModelEdition();
        // The key is "branch.edition", for example branch 3 and edition 12 give "3.12", which
        // ModelEditionKey.fromKey parses back. dbType is sent as the enum constant name.
        return builder().id(dataLocation.getInternalID().toString()).name(dataLocation.getDataLocationName())
                .type(dataLocation.getLocationType()).label(dataLocation.getLabel())
                .description(dataLocation.getDescription()).dataSource(dataLocation.getDataSourceName())
                .dbType(dbType != null ? dbType.name() : null).dbName(dbName).dbSchema(schemaName)
                .modelName(modelEdition != null ? modelEdition.getModelName() : dataLocation.getDeployedModelName())
                .modelEditionKey(modelEdition != null
                        ? new ModelEditionKey(modelEdition.getBranchID(), modelEdition.getEditionID()).toString()
                        : null)
                .deploymentDate(dataLocation.getDeploymentDate()).status(status).build();
    }

    /**
     * Private, so code outside this class cannot build these values through it. Outside callers go
     * through fromDataLocation.
     */
    private static Builder builder() {
        return new AutoValue_DataLocationMetadata.Builder();
    }

    @AutoValue.Builder
    abstract static class Builder {
        abstract Builder id(String value);

        abstract Builder name(DataLocationName value);

        abstract Builder type(DataLocationType value);

        abstract Builder label(String value);

        abstract Builder description(@Nullable String value);

        abstract Builder dataSource(String value);

        abstract Builder dbType(@Nullable String value);

        abstract Builder dbName(@Nullable String value);

        abstract Builder dbSchema(@Nullable String value);

        abstract Builder modelName(String value);

        abstract Builder modelEditionKey(@Nullable String value);

        abstract Builder deploymentDate(@Nullable Date value);

        abstract Builder status(Status value);

        abstract DataLocationMetadata build();
    }
}
