/*
 * Converts a DataHub model's retention policy into the runtime model held by a ModelImpl, in two
 * layers. buildAndMutate first attaches a RetentionPolicyImpl holding the model-level defaults and
 * one EntityRetentionImpl per explicit per-entity override, copied as written. It then builds a
 * runtime policy with one resolved entry for every entity in the model. An entity takes its own
 * override for a category, or the model default when the override is DEFAULT or the entity has no
 * override, and only PERIOD types carry a duration and unit. Entities must already be in the
 * model, and ensureModelHasDefaultValue lets a source without a policy pass the null check.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.EntityRetention;
import com.drarara.mdm.datahub.admin.model.RetentionPolicy;
import com.drarara.mdm.runtime.model.logical.EntityRetentionType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import com.drarara.mdm.runtime.model.logical.impl.EntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.RetentionPolicyImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeEntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeRetentionPolicyImpl;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Holds only static helpers; the private constructor prevents instances.
 */
final class RetentionPolicyFactory {

    private RetentionPolicyFactory() {
    }

    /**
     * Mutates the model in place. Every entity named by an entity retention is looked up by name
     * through model.getEntity, and buildRuntimeRetentionPolicy walks model.getEntities(), so
     * entities must be built into the model before this runs.
     */
    static void buildAndMutate(final ModelImpl model, final DataHubModel source) {
        // A source without a retention policy fails here with a NullPointerException naming the
        // source; calling ensureModelHasDefaultValue earlier avoids this.
        final RetentionPolicy sourceRetentionPolicy = Objects.requireNonNull(source.getRetentionPolicy(),
                () -> "The model " + source + " defines no retention policy");

        // Model level default retention.
        final RetentionType defaultSourceDataType = RetentionType.valueOf(sourceRetentionPolicy.getSourceDataType().toString());
        // Each valueOf(toString()) maps a source enum constant to the runtime enum with the same
        // name; a name missing from RetentionType throws IllegalArgumentException.
        final RetentionType defaultSourceErrorsType = RetentionType.valueOf(sourceRetentionPolicy.getSourceErrorsType().toString());
        final RetentionType defaultHistoryType = RetentionType.valueOf(sourceRetentionPolicy.getHistoryType().toString());
        final RetentionType defaultDeletionsType = RetentionType.valueOf(sourceRetentionPolicy.getDeletionsType().toString());

        final RetentionPolicyImpl retentionPolicy = new RetentionPolicyImpl(
                defaultSourceDataType,
                defaultSourceErrorsType,
                defaultHistoryType,
                defaultDeletionsType,
                model);

        model.setRetentionPolicy(retentionPolicy);
        retentionPolicy.setDescription(sourceRetentionPolicy.getDescription());
        // Passes the model's label provider, the new policy, the source policy and the property
        // name "Description" to Translator.
        Translator.setTranslations(model.getLabelProvider(), retentionPolicy, sourceRetentionPolicy, "Description");

        // Duration and unit are copied only for PERIOD, so a source unit is dereferenced only when
        // it is needed. A PERIOD type with a null unit throws a NullPointerException at toString.
        if (RetentionType.PERIOD == defaultSourceDataType) {
            retentionPolicy.setSourceDataDuration(sourceRetentionPolicy.getSourceDataDuration());
            retentionPolicy.setSourceDataUnit(RetentionTimeUnit.valueOf(sourceRetentionPolicy.getSourceDataUnit().toString()));
        }
        if (RetentionType.PERIOD == defaultSourceErrorsType) {
            retentionPolicy.setSourceErrorsDuration(sourceRetentionPolicy.getSourceErrorsDuration());
            retentionPolicy.setSourceErrorsUnit(RetentionTimeUnit.valueOf(sourceRetentionPolicy.getSourceErrorsUnit().toString()));
        }
        if (RetentionType.PERIOD == defaultHistoryType) {
            retentionPolicy.setHistoryDuration(sourceRetentionPolicy.getHistoryDuration());
            retentionPolicy.setHistoryUnit(RetentionTimeUnit.valueOf(sourceRetentionPolicy.getHistoryUnit().toString()));
        }
        if (RetentionType.PERIOD == defaultDeletionsType) {
            retentionPolicy.setDeletionsDuration(sourceRetentionPolicy.getDeletionsDuration());
            retentionPolicy.setDeletionsUnit(RetentionTimeUnit.valueOf(sourceRetentionPolicy.getDeletionsUnit().toString()));
        }

        // Overrides keep their EntityRetentionType as written, including DEFAULT. Replacing
        // DEFAULT with the model default happens only in the runtime policy built at the end.
        for (final EntityRetention sourceEntityRetention : sourceRetentionPolicy.getEntityRetentions()) {
            final EntityRetentionType sourceDataType = EntityRetentionType.valueOf(sourceEntityRetention.getSourceDataType().toString());
            final EntityRetentionType sourceErrorsType = EntityRetentionType.valueOf(sourceEntityRetention.getSourceErrorsType().toString());
            final EntityRetentionType historyType = EntityRetentionType.valueOf(sourceEntityRetention.getHistoryType().toString());
            final EntityRetentionType deletionsType = EntityRetentionType.valueOf(sourceEntityRetention.getDeletionsType().toString());

            // The runtime entity is found by the name of the source entity, so the source and the
            // model must use the same entity names.
            final EntityRetentionImpl entityRetention = new EntityRetentionImpl(
                    model.getEntity(sourceEntityRetention.getEntity().getName()),
                    sourceDataType,
                    sourceErrorsType,
                    historyType,
                    deletionsType);

            // Same PERIOD-only rule as for the defaults: a DEFAULT or other non-PERIOD override
            // leaves duration and unit unset.
            if (EntityRetentionType.PERIOD == sourceDataType) {
                entityRetention.setSourceDataDuration(sourceEntityRetention.getSourceDataDuration());
                entityRetention.setSourceDataUnit(RetentionTimeUnit.valueOf(sourceEntityRetention.getSourceDataUnit().toString()));
            }
            if (EntityRetentionType.PERIOD == sourceErrorsType) {
                entityRetention.setSourceErrorsDuration(sourceEntityRetention.getSourceErrorsDuration());
                entityRetention.setSourceErrorsUnit(RetentionTimeUnit.valueOf(sourceEntityRetention.getSourceErrorsUnit().toString()));
            }
            if (EntityRetentionType.PERIOD == historyType) {
                entityRetention.setHistoryDuration(sourceEntityRetention.getHistoryDuration());
                entityRetention.setHistoryUnit(RetentionTimeUnit.valueOf(sourceEntityRetention.getHistoryUnit().toString()));
            }
            if (EntityRetentionType.PERIOD == deletionsType) {
                entityRetention.setDeletionsDuration(sourceEntityRetention.getDeletionsDuration());
                entityRetention.setDeletionsUnit(RetentionTimeUnit.valueOf(sourceEntityRetention.getDeletionsUnit().toString()));
            }

            // Entries are appended in source order. Duplicate overrides for one entity are all
            // kept here, while the runtime lookup uses only the first.
            retentionPolicy.getEntityRetentions().add(entityRetention);
            entityRetention.setDescription(sourceEntityRetention.getDescription());
            Translator.setTranslations(model.getLabelProvider(), entityRetention, sourceEntityRetention, "Description");
        }

        // Built last and read again from the source, not from retentionPolicy, so the runtime view
        // reflects the source even though both structures hold the same data.
        retentionPolicy.setRuntimeRetentionPolicy(buildRuntimeRetentionPolicy(model, source));
    }

    /**
     * Produces the flattened runtime view. The defaults are resolved once into type, duration and
     * unit triples, then one RuntimeEntityRetentionImpl is made per model entity, whether or not
     * that entity has an override.
     */
    private static IRuntimeRetentionPolicy buildRuntimeRetentionPolicy(final ModelImpl model, final DataHubModel source) {

        final RetentionPolicy sourceRetentionPolicy = Objects.requireNonNull(source.getRetentionPolicy(),
                () -> "The model " + source + " defines no retention policy");

        // The runtime policy is tied to the model's target database type.
        final RuntimeRetentionPolicyImpl runtimeRetentionPolicy = new RuntimeRetentionPolicyImpl(model.getTargetDatabaseType());

        // Duration and unit stay null unless the type is PERIOD. These nulls are what entities
        // inheriting a non-PERIOD default receive.
        final RetentionType defaultSourceDataType = RetentionType.valueOf(sourceRetentionPolicy.getSourceDataType().toString());
        Integer defaultSourceDataDuration = null;
        RetentionTimeUnit defaultSourceDataUnit = null;
        if (RetentionType.PERIOD == defaultSourceDataType) {
            defaultSourceDataDuration = sourceRetentionPolicy.getSourceDataDuration();
            defaultSourceDataUnit = RetentionTimeUnit.valueOf(sourceRetentionPolicy.getSourceDataUnit().toString());
        }

        final RetentionType defaultSourceErrorsType = RetentionType.valueOf(sourceRetentionPolicy.getSourceErrorsType().toString());
        Integer defaultSourceErrorsDuration = null;
        RetentionTimeUnit defaultSourceErrorsUnit = null;
        if (RetentionType.PERIOD == defaultSourceErrorsType) {
            defaultSourceErrorsDuration = sourceRetentionPolicy.getSourceErrorsDuration();
            defaultSourceErrorsUnit = RetentionTimeUnit.valueOf(sourceRetentionPolicy.getSourceErrorsUnit().toString());
        }

        final RetentionType defaultHistoryType = RetentionType.valueOf(sourceRetentionPolicy.getHistoryType().toString());
        Integer defaultHistoryDuration = null;
        RetentionTimeUnit defaultHistoryUnit = null;
        if (RetentionType.PERIOD == defaultHistoryType) {
            defaultHistoryDuration = sourceRetentionPolicy.getHistoryDuration();
            defaultHistoryUnit = RetentionTimeUnit.valueOf(sourceRetentionPolicy.getHistoryUnit().toString());
        }

        final RetentionType defaultDeletionsType = RetentionType.valueOf(sourceRetentionPolicy.getDeletionsType().toString());
        Integer defaultDeletionsDuration = null;
        RetentionTimeUnit defaultDeletionsUnit = null;
        if (RetentionType.PERIOD == defaultDeletionsType) {
            defaultDeletionsDuration = sourceRetentionPolicy.getDeletionsDuration();
            defaultDeletionsUnit = RetentionTimeUnit.valueOf(sourceRetentionPolicy.getDeletionsUnit().toString());
        }

        /*
         * For every entities, find if the corresponding runtime entity retention
         * settings should be set to the default or to a sepecific setting.
         */
        for (final IEntity entity : model.getEntities()) {
            // Every entity gets an entry. For example, with three model entities and one override,
            // the result still has three entries, two of them built purely from the defaults.
            final RuntimeEntityRetentionImpl retentionImpl = buildRuntimeEntityRetention(
                    sourceRetentionPolicy,
                    defaultSourceDataType, defaultSourceDataDuration, defaultSourceDataUnit,
                    defaultSourceErrorsType, defaultSourceErrorsDuration, defaultSourceErrorsUnit,
                    defaultHistoryType, defaultHistoryDuration, defaultHistoryUnit,
                    defaultDeletionsType, defaultDeletionsDuration, defaultDeletionsUnit,
                    entity);
            runtimeRetentionPolicy.addEntityRetention(retentionImpl);
        }

        return runtimeRetentionPolicy;
    }

    /**
     * Resolves each of the four categories independently. Suppose the defaults are history PERIOD
     * with duration 30 and unit U. An override saying history DEFAULT yields PERIOD, 30, U. An
     * override saying PERIOD with 5 and unit V yields PERIOD, 5, V. An entity with no override
     * yields all four defaults.
     */
    private static RuntimeEntityRetentionImpl buildRuntimeEntityRetention(
            final RetentionPolicy sourceRetentionPolicy,
            final RetentionType defaultSourceDataType,
            final Integer defaultSourceDataDuration,
            final RetentionTimeUnit defaultSourceDataUnit,
            final RetentionType defaultSourceErrorsType,
            final Integer defaultSourceErrorsDuration,
            final RetentionTimeUnit defaultSourceErrorsUnit,
            final RetentionType defaultHistoryType,
            final Integer defaultHistoryDuration,
            final RetentionTimeUnit defaultHistoryUnit,
            final RetentionType defaultDeletionsType,
            final Integer defaultDeletionsDuration,
            final RetentionTimeUnit defaultDeletionsUnit,
            final IEntity entity) {

        EntityRetentionType sourceDataType, sourceErrorsType, historyType, deletionsType;
        Integer sourceDataDuration = null, sourceErrorsDuration = null, historyDuration = null, deletionsDuration = null;
        RetentionTimeUnit sourceDataUnit = null, sourceErrorsUnit = null, historyUnit = null, deletionsUnit = null;

        final EntityRetention retention = findEntityRetention(sourceRetentionPolicy, entity.getName());

        // No override for this entity: all four categories take the model defaults.
        if (retention == null) {
            // Converts the default RetentionType to EntityRetentionType by name, which requires
            // every RetentionType constant in use to exist in EntityRetentionType.
            sourceDataType = EntityRetentionType.valueOf(defaultSourceDataType.toString());
            sourceDataDuration = defaultSourceDataDuration;
            sourceDataUnit = defaultSourceDataUnit;
            sourceErrorsType = EntityRetentionType.valueOf(defaultSourceErrorsType.toString());
            sourceErrorsDuration = defaultSourceErrorsDuration;
            sourceErrorsUnit = defaultSourceErrorsUnit;
            historyType = EntityRetentionType.valueOf(defaultHistoryType.toString());
            historyDuration = defaultHistoryDuration;
            historyUnit = defaultHistoryUnit;
            deletionsType = EntityRetentionType.valueOf(defaultDeletionsType.toString());
            deletionsDuration = defaultDeletionsDuration;
            deletionsUnit = defaultDeletionsUnit;
        } else {

            // An override type other than DEFAULT or PERIOD is kept with null duration and unit.
            sourceDataType = EntityRetentionType.valueOf(retention.getSourceDataType().toString());
            // DEFAULT is replaced by the model default's type together with its duration and unit,
            // so a DEFAULT override and a missing override resolve identically.
            if (EntityRetentionType.DEFAULT == sourceDataType) {
                sourceDataType = EntityRetentionType.valueOf(defaultSourceDataType.toString());
                sourceDataDuration = defaultSourceDataDuration;
                sourceDataUnit = defaultSourceDataUnit;
            } else if (EntityRetentionType.PERIOD == sourceDataType) {
                sourceDataDuration = retention.getSourceDataDuration();
                sourceDataUnit = RetentionTimeUnit.valueOf(retention.getSourceDataUnit().toString());
            }

            sourceErrorsType = EntityRetentionType.valueOf(retention.getSourceErrorsType().toString());
            if (EntityRetentionType.DEFAULT == sourceErrorsType) {
                sourceErrorsType = EntityRetentionType.valueOf(defaultSourceErrorsType.toString());
                sourceErrorsDuration = defaultSourceErrorsDuration;
                sourceErrorsUnit = defaultSourceErrorsUnit;
            } else if (EntityRetentionType.PERIOD == sourceErrorsType) {
                sourceErrorsDuration = retention.getSourceErrorsDuration();
                sourceErrorsUnit = RetentionTimeUnit.valueOf(retention.getSourceErrorsUnit().toString());
            }

            historyType = EntityRetentionType.valueOf(retention.getHistoryType().toString());
            if (EntityRetentionType.DEFAULT == historyType) {
                historyType = EntityRetentionType.valueOf(defaultHistoryType.toString());
                historyDuration = defaultHistoryDuration;
                historyUnit = defaultHistoryUnit;
            } else if (EntityRetentionType.PERIOD == historyType) {
                historyDuration = retention.getHistoryDuration();
                historyUnit = RetentionTimeUnit.valueOf(retention.getHistoryUnit().toString());
            }

            deletionsType = EntityRetentionType.valueOf(retention.getDeletionsType().toString());
            if (EntityRetentionType.DEFAULT == deletionsType) {
                deletionsType = EntityRetentionType.valueOf(defaultDeletionsType.toString());
                deletionsDuration = defaultDeletionsDuration;
                deletionsUnit = defaultDeletionsUnit;
            } else if (EntityRetentionType.PERIOD == deletionsType) {
                deletionsDuration = retention.getDeletionsDuration();
                deletionsUnit = RetentionTimeUnit.valueOf(retention.getDeletionsUnit().toString());
            }
        }

        // Hands the resolved values to the overload that builds the runtime object.
        return buildRuntimeEntityRetention(
                entity,
                sourceDataType, sourceDataDuration, sourceDataUnit,
                sourceErrorsType, sourceErrorsDuration, sourceErrorsUnit,
                historyType, historyDuration, historyUnit,
                deletionsType, deletionsDuration, deletionsUnit);
    }

    /**
     * Copies the resolved settings together with the entity's name, physical name, type, primary
     * key physical name and delete and historization flags into one runtime entry.
     */
    private static RuntimeEntityRetentionImpl buildRuntimeEntityRetention(
            final IEntity entity,
            final EntityRetentionType sourceDataType,
            final Integer sourceDataDuration,
            final RetentionTimeUnit sourceDataUnit,
            final EntityRetentionType sourceErrorsType,
            final Integer sourceErrorsDuration,
            final RetentionTimeUnit sourceErrorsUnit,
            final EntityRetentionType historyType,
            final Integer historyDuration,
            final RetentionTimeUnit historyUnit,
            final EntityRetentionType deletionsType,
            final Integer deletionsDuration,
            final RetentionTimeUnit deletionsUnit) {

        // EntityType is mapped by constant name. getPKAttribute() is dereferenced directly, so an
        // entity for which it returns null fails with a NullPointerException.
        final RuntimeEntityRetentionImpl runtimeEntityRetention = new RuntimeEntityRetentionImpl(
                sourceDataType,
                sourceErrorsType,
                historyType,
                deletionsType,
                entity.getName(),
                entity.getPhysicalName(),
                EntityType.valueOf(entity.getEntityType().name()),
                entity.getPKAttribute().getPhysicalName(),
                entity.isEnableDelete(),
                entity.isHistorizeGolden(),
                entity.isHistorizeMaster());

        // Duration and unit are set only for PERIOD, matching the nulls supplied for every other
        // type by the resolver.
        if (EntityRetentionType.PERIOD == sourceDataType) {
            runtimeEntityRetention.setSourceDataDuration(sourceDataDuration);
            runtimeEntityRetention.setSourceDataUnit(sourceDataUnit);
        }
        if (EntityRetentionType.PERIOD == sourceErrorsType) {
            runtimeEntityRetention.setSourceErrorsDuration(sourceErrorsDuration);
            runtimeEntityRetention.setSourceErrorsUnit(sourceErrorsUnit);
        }
        if (EntityRetentionType.PERIOD == historyType) {
            runtimeEntityRetention.setHistoryDuration(historyDuration);
            runtimeEntityRetention.setHistoryUnit(historyUnit);
        }
        if (EntityRetentionType.PERIOD == deletionsType) {
            runtimeEntityRetention.setDeletionsDuration(deletionsDuration);
            runtimeEntityRetention.setDeletionsUnit(deletionsUnit);
        }

        return runtimeEntityRetention;
    }

    @Nullable
    private static EntityRetention findEntityRetention(RetentionPolicy source, String entityName) {
        for (EntityRetention entityRetention : source.getEntityRetentions()) {
            if (entityName.equals(entityRetention.getEntity().getName()))
                return entityRetention;
        }

        return null;
    }

    /**
     * Installs a new RetentionPolicy only when none exists, and leaves an existing one untouched.
     * It runs before buildAndMutate so that the non-null check there passes.
     */
    static void ensureModelHasDefaultValue(final DataHubModel source) {
        if (source.getRetentionPolicy() == null) {
            source.setRetentionPolicy(new RetentionPolicy());
        }

    }

}
