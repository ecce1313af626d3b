/*
 * Immutable value describing who is importing, where, into which entity and from which authoring
 * step. It is built through its AutoValue builder, whose build method checks that master authoring
 * carries a master authoring config. The authored record type decides the data access view, which
 * together with the data location and entity forms the DataAccessContext. A subset of the fields
 * is copied into a DataImportMappingContext for saving and loading mappings.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;

import java.util.Optional;

/**
 * Data import context, parameters relative to the current data import
 */

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class DataImportContext {

    /**
     * The user who wants to import data
     */
    public abstract String userName();

    /**
     * The current data location
     */
    public abstract DataLocationName dlocName();

    /**
     * The current application
     */
    public abstract ApplicationName appName();

    /**
     * The current loadId
     */
    public abstract LoadId loadId();

    /**
     * The authored record type
     */
    public abstract AuthoredRecordType authoredRecordType();

    /**
     * Authoring config for authoring. Needed when authoredRecordType is master
     */
    public abstract Optional<MasterAuthoringConfig> masterAuthoringConfig();

    /**
     * The entity on which the import will apply
     */
    public abstract EntityName entityName();

    /**
     * The current stepper name
     */
    public abstract String stepperName();

    /**
     * The current collection step name
     */
    public abstract String collectionStepName();

    /**
     * The parent record DN attribute
     */
    public abstract Optional<String> parentRecordDNAttribute();

    /**
     * Maps MASTER to the MD view and GOLDEN to the GD view; any other authored record type throws
     * IllegalStateException, which also makes dataAccessContext fail.
     */
    public DataAccessViewType targetViewType() {
        switch (authoredRecordType()) {
            case MASTER:
                return DataAccessViewType.MD;
            case GOLDEN:
                return DataAccessViewType.GD;
            default:
                throw new IllegalStateException(authoredRecordType() + ": unexpected authoredRecordType");
        }
    }

    /**
     * Combines the data location, the entity and the view chosen by targetViewType.
     */
    public DataAccessContext dataAccessContext() {
        return DataAccessContext.getContext(dlocName(),
                entityName(),
                targetViewType()
        );
    }

    public abstract Builder toBuilder();

    public static Builder builder() {
        return new AutoValue_DataImportContext.Builder();
    }

    /**
     * Copies user, data location, application, stepper, collection step and record type; load id,
     * entity, master authoring config and parent record DN attribute are dropped, so two imports
     * that differ only in those share the same mapping context.
     */
    public DataImportMappingContext toDataImportMappingContext() {
        return DataImportMappingContext.builder()
                .userName(userName())
                .dlocName(dlocName())
                .appName(appName())
                .stepperName(stepperName())
                .collectionStepName(collectionStepName())
                .authoredRecordType(authoredRecordType())
                .build();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder userName(String userName);

        public abstract Builder dlocName(DataLocationName dlocName);

        public abstract Builder appName(ApplicationName appName);

        public abstract Builder loadId(LoadId loadId);

        public abstract Builder authoredRecordType(AuthoredRecordType authoredRecordType);

        /**
         * If this is never called, AutoValue leaves the property empty, which build then rejects
         * for MASTER contexts.
         */
        public abstract Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> masterAuthoringConfig);

        public abstract Builder entityName(EntityName entityName);

        public abstract Builder stepperName(String stepperName);

        public abstract Builder collectionStepName(String collectionStepName);

        public abstract Builder parentRecordDNAttribute(Optional<String> parentRecordDNAttribute);

        /**
         * Generated by AutoValue, which fails on any unset required property; it is
         * package-private so callers go through build and its extra check.
         */
        abstract DataImportContext _build();

        public DataImportContext build() {
            final DataImportContext context = _build();

            // Rejects a MASTER context whose master authoring config is empty with
            // IllegalStateException; GOLDEN contexts pass whether or not the config is present.
            Preconditions.checkState(context.authoredRecordType() != AuthoredRecordType.MASTER
                            || context.masterAuthoringConfig().isPresent(),
                    "masterAuthoringConfig should be present for master authoring");

            return context;
        }

    }
}
