package com.drarara.platform.md.core.runtime;

import com.google.common.collect.Lists;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.logical.EntityRetentionType;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import com.drarara.mdm.runtime.model.logical.impl.CheckConstraintImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginValidatorImpl;
import com.drarara.mdm.runtime.model.logical.impl.RetentionPolicyImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeEntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeRetentionPolicyImpl;
import com.drarara.mdm.runtime.model.logical.impl.UniqueKeyImpl;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.UniqueKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds the runtime logical model objects (unique keys, check constraints, plugin validators,
 * retention policies) from the design-time domain model. Enum values cross between the two models
 * by constant name, so matching enums must keep identical constant names or valueOf throws
 * IllegalArgumentException.
 */
public class LogicalModelFactory {

  private static volatile int[] $SWITCH_TABLE$com$drarara$platform$md$domain$model$DataType;

  /**
   * Fills the unique keys, checks and validators of an entity after its super entity has been
   * filled. Inherited items come first, then the entity's own items in alphabetical order. The
   * entity name must be a key of pNameEntityMap, or the lookup below throws NullPointerException.
   */
  private void createUKsChecksAndValidators(EntityImpl rtEntity, Map<String, Entity> pNameEntityMap,
          DefaultLabelProviderImpl pLabelProvImpl) {

    // A null unique key list means the entity is not built yet. Because a list, possibly empty, is
    // always set below, an entity reached through several sub entities is built only once.
    if (null == rtEntity.getUniqueKeys()) {
      if (null != rtEntity.getSuperEntity()) {
        // The super entity must be filled first, because its lists are copied just below and
        // addAll on a null list would throw.
        createUKsChecksAndValidators((EntityImpl) rtEntity.getSuperEntity(), pNameEntityMap, pLabelProvImpl);
      }

      ArrayList<IUniqueKey> uks = new ArrayList<IUniqueKey>();
      if (null != rtEntity.getSuperEntity()) {
        uks.addAll(rtEntity.getSuperEntity().getUniqueKeys());
      }

      UniqueKeyImpl trgUk;
      // Attributes are matched by name on the runtime entity, so its attributes must already exist
      // before this runs.
      for (UniqueKey srcUk : pNameEntityMap.get(rtEntity.getName()).getAlphaSortedUniqueKeys()) {
        trgUk = new UniqueKeyImpl(rtEntity, srcUk.getName());
        setTranslations(pLabelProvImpl, trgUk, srcUk, "Label", "Description", "ValidationLabel");
        trgUk.setAttributes(srcUk.getSortedAttributes().stream()
                .map(pElement -> rtEntity.getAttribute(pElement.getAbstractAttribute().getName()))
                .collect(Collectors.toList()));

        // The scope is converted with the entity type of the key's own source entity.
        trgUk.setValidationScope(srcUk.getValidationScope()
                .toIntegrationJobValidationConfig(srcUk.getEntity().getEntityType()));
        uks.add(trgUk);
      }

      // Setting the unique keys is the "done" marker checked above. If a later step throws, the
      // checks and validators stay unset and this entity is never revisited.
      rtEntity.setUniqueKeys(uks);
      ArrayList<ICheckConstraint> trgChecks = new ArrayList<>();
      if (null != rtEntity.getSuperEntity()) {
        trgChecks.addAll(rtEntity.getSuperEntity().getCheckConstraints());
      }
      ArrayList<IPluginValidator> trgValidators = new ArrayList<>();
      if (null != rtEntity.getSuperEntity()) {
        trgValidators.addAll(rtEntity.getSuperEntity().getPluginValidators());
      }

      CheckConstraintImpl trgCheck;
      Collection<AbstractRowCheckConstraint> srcChecks = pNameEntityMap.get(rtEntity.getName())
              .getAlphaSortedAbstractRowCheckConstraints();
      for (AbstractRowCheckConstraint srcRowCheck : srcChecks) {
        // Row checks that are neither check constraints nor plugin validators are skipped.
        if (srcRowCheck instanceof CheckConstraint) {
          CheckConstraint srcCheck = (CheckConstraint) srcRowCheck;
          trgCheck = new CheckConstraintImpl(rtEntity, srcCheck.getName());
          setTranslations(pLabelProvImpl, trgCheck, srcRowCheck, "Label", "Description", "ValidationLabel");
          trgCheck.setCondition(srcCheck.getCondition());
          trgCheck.setValidationScope(srcCheck.getValidationScope().toIntegrationJobValidationConfig(srcCheck.getEntity().getEntityType()));

          trgChecks.add(trgCheck);

        } else if (srcRowCheck instanceof PluginValidator) {
          PluginValidator srcValidator = ((PluginValidator) srcRowCheck);
          PluginValidatorImpl trg = new PluginValidatorImpl(rtEntity, srcValidator.getName());
          setTranslations(pLabelProvImpl, trg, srcRowCheck, "Label", "Description", "ValidationLabel");

          // Inputs and params are sorted by name, so their order does not depend on the order of
          // the source collections.
          trg.setInputs(
                  sortedPluginInputs(Lists.transform(srcValidator.getPluginInputs().stream().toList(), new ToRTPluginInput())));
          trg.setParams(
                  sortedPluginParams(Lists.transform(srcValidator.getPluginParams().stream().toList(), new ToRTPluginParam())));
          // A validator with no on-error behavior defaults to FAIL_JOB. The behavior is stored as
          // the enum name.
          if (srcValidator.getOnErrorBehavior() != null) {
            trg.setOnErrorBehavior(srcValidator.getOnErrorBehavior().name());
          } else {
            trg.setOnErrorBehavior(OnErrorBehavior.FAIL_JOB.name());
          }
          trg.setErrorMaxRetry(srcValidator.getNumberOfRetry());
          trg.setThreadPoolSize(srcValidator.getThreadPoolSize());
          trg.setPluginID(srcValidator.getPluginID());
          trg.setValidationScope(
                  srcValidator.getValidationScope().toIntegrationJobValidationConfig(srcValidator.getEntity().getEntityType()));

          trgValidators.add(trg);
        }
      }

      rtEntity.setCheckConstraints(trgChecks);
      rtEntity.setPluginValidators(trgValidators);

    }
  }

  private List<IPluginParam> sortedPluginParams(List<IPluginParam> params) {
    return ListUtil.sortedCopy(params, (o1, o2) -> ObjectUtils.defaultCompare(o1.getName(), o2.getName()));
  }

  private List<IPluginInput> sortedPluginInputs(List<IPluginInput> inputs) {
    return ListUtil.sortedCopy(inputs, (o1, o2) -> ObjectUtils.defaultCompare(o1.getInputName(), o2.getInputName()));
  }

  /**
   * Resolves the model-level defaults once, then creates one runtime entry for every entity in the
   * model, including entities with no entity-level retention. A category's duration and unit are
   * read only when its type is PERIOD and stay null otherwise.
   */
  private IRuntimeRetentionPolicy createRuntimeRetentionPolicy(ModelImpl pModelImpl, Model pModel) {

    com.drarara.platform.md.domain.model.RetentionPolicy retPol = pModel.getRetentionPolicy();

    RuntimeRetentionPolicyImpl retentionPolicy = new RuntimeRetentionPolicyImpl(pModelImpl.getTargetDatabaseType());

    // The model-level type is mapped by its string form. A null type throws NullPointerException,
    // and an unknown name throws IllegalArgumentException.
    RetentionType defaultSourceDataType = RetentionType.valueOf(retPol.getSourceDataType()
            .toString());
    Integer defaultSourceDataDuration = null;
    RetentionTimeUnit defaultSourceDataUnit = null;
    if (RetentionType.PERIOD == defaultSourceDataType) {
      defaultSourceDataDuration = retPol.getSourceDataDuration();
      defaultSourceDataUnit = RetentionTimeUnit.valueOf(retPol.getSourceDataUnit()
              .toString());
    }

    RetentionType defaultSourceErrorsType = RetentionType.valueOf(retPol.getSourceErrorsType()
            .toString());
    Integer defaultSourceErrorsDuration = null;
    RetentionTimeUnit defaultSourceErrorsUnit = null;
    if (RetentionType.PERIOD == defaultSourceErrorsType) {
      defaultSourceErrorsDuration = retPol.getSourceErrorsDuration();
      defaultSourceErrorsUnit = RetentionTimeUnit.valueOf(retPol.getSourceErrorsUnit()
              .toString());
    }

    RetentionType defaultHistoryType = RetentionType.valueOf(retPol.getHistoryType()
            .toString());
    Integer defaultHistoryDuration = null;
    RetentionTimeUnit defaultHistoryUnit = null;
    if (RetentionType.PERIOD == defaultHistoryType) {
      defaultHistoryDuration = retPol.getHistoryDuration();
      defaultHistoryUnit = RetentionTimeUnit.valueOf(retPol.getHistoryUnit()
              .toString());
    }

    RetentionType defaultDeletionsType = RetentionType.valueOf(retPol.getDeletionsType()
            .toString());
    Integer defaultDeletionsDuration = null;
    RetentionTimeUnit defaultDeletionsUnit = null;
    if (RetentionType.PERIOD == defaultDeletionsType) {
      defaultDeletionsDuration = retPol.getDeletionsDuration();
      defaultDeletionsUnit = RetentionTimeUnit.valueOf(retPol.getDeletionsUnit()
              .toString());
    }

    RuntimeEntityRetentionImpl retentionImpl;
    for (IEntity entity : pModelImpl.getEntities()) {
      retentionImpl = createRuntimeEntityRetention(
              retPol,
              defaultSourceDataType, defaultSourceDataDuration, defaultSourceDataUnit,
              defaultSourceErrorsType, defaultSourceErrorsDuration, defaultSourceErrorsUnit,
              defaultHistoryType, defaultHistoryDuration, defaultHistoryUnit,
              defaultDeletionsType, defaultDeletionsDuration, defaultDeletionsUnit,
              entity);

      retentionPolicy.addEntityRetention(retentionImpl);
    }

    return retentionPolicy;
  }

  /**
   * Resolves each of the four categories for one entity. With no entity retention, all model
   * defaults apply. Otherwise each category is resolved on its own: DEFAULT takes the model type,
   * duration and unit; PERIOD takes the entity's own duration and unit; any other type leaves both
   * null. For example, if the model history is PERIOD with duration 12 and the entity history is
   * DEFAULT, the entity gets PERIOD, 12 and the model's unit. If the entity's source data is
   * PERIOD with 30, it keeps 30 and its own unit.
   */
  private RuntimeEntityRetentionImpl createRuntimeEntityRetention(com.drarara.platform.md.domain.model.RetentionPolicy retPol,
          RetentionType defaultSourceDataType, Integer defaultSourceDataDuration, RetentionTimeUnit defaultSourceDataUnit,
          RetentionType defaultSourceErrorsType, Integer defaultSourceErrorsDuration, RetentionTimeUnit defaultSourceErrorsUnit,
          RetentionType defaultHistoryType, Integer defaultHistoryDuration, RetentionTimeUnit defaultHistoryUnit,
          RetentionType defaultDeletionsType, Integer defaultDeletionsDuration, RetentionTimeUnit defaultDeletionsUnit,
          IEntity entity) {
    EntityRetentionType sourceDataType;
    Integer sourceDataDuration = null;
    RetentionTimeUnit sourceDataUnit = null;

    EntityRetentionType sourceErrorsType;
    Integer sourceErrorsDuration = null;
    RetentionTimeUnit sourceErrorsUnit = null;

    EntityRetentionType historyType;
    Integer historyDuration = null;
    RetentionTimeUnit historyUnit = null;

    EntityRetentionType deletionsType;
    Integer deletionsDuration = null;
    RetentionTimeUnit deletionsUnit = null;
    EntityRetention retention = retPol.getEntityRetention(entity.getName());

    if (null == retention) {
      // Model-level types are carried into the entity-level enum by name, so each RetentionType
      // name must also exist in EntityRetentionType.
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

      sourceDataType = EntityRetentionType.valueOf(retention.getSourceDataType()
              .toString());
      // After a DEFAULT fallback the type is the model type, never DEFAULT, so the runtime record
      // only sees concrete types.
      if (EntityRetentionType.DEFAULT == sourceDataType) {
        sourceDataType = EntityRetentionType.valueOf(defaultSourceDataType.toString());
        sourceDataDuration = defaultSourceDataDuration;
        sourceDataUnit = defaultSourceDataUnit;
      } else if (EntityRetentionType.PERIOD == sourceDataType) {
        sourceDataDuration = retention.getSourceDataDuration();
        sourceDataUnit = RetentionTimeUnit.valueOf(retention.getSourceDataUnit()
                .toString());
      }

      sourceErrorsType = EntityRetentionType.valueOf(retention.getSourceErrorsType()
              .toString());
      if (EntityRetentionType.DEFAULT == sourceErrorsType) {
        sourceErrorsType = EntityRetentionType.valueOf(defaultSourceErrorsType.toString());
        sourceErrorsDuration = defaultSourceErrorsDuration;
        sourceErrorsUnit = defaultSourceErrorsUnit;
      } else if (EntityRetentionType.PERIOD == sourceErrorsType) {
        sourceErrorsDuration = retention.getSourceErrorsDuration();
        sourceErrorsUnit = RetentionTimeUnit.valueOf(retention.getSourceErrorsUnit()
                .toString());
      }

      historyType = EntityRetentionType.valueOf(retention.getHistoryType()
              .toString());
      if (EntityRetentionType.DEFAULT == historyType) {
        historyType = EntityRetentionType.valueOf(defaultHistoryType.toString());
        historyDuration = defaultHistoryDuration;
        historyUnit = defaultHistoryUnit;
      } else if (EntityRetentionType.PERIOD == historyType) {
        historyDuration = retention.getHistoryDuration();
        historyUnit = RetentionTimeUnit.valueOf(retention.getHistoryUnit()
                .toString());
      }

      deletionsType = EntityRetentionType.valueOf(retention.getDeletionsType()
              .toString());
      if (EntityRetentionType.DEFAULT == deletionsType) {
        deletionsType = EntityRetentionType.valueOf(defaultDeletionsType.toString());
        deletionsDuration = defaultDeletionsDuration;
        deletionsUnit = defaultDeletionsUnit;
      } else if (EntityRetentionType.PERIOD == deletionsType) {
        deletionsDuration = retention.getDeletionsDuration();
        deletionsUnit = RetentionTimeUnit.valueOf(retention.getDeletionsUnit()
                .toString());
      }
    }

    return createRuntimeEntityRetention(entity,
            sourceDataType, sourceDataDuration, sourceDataUnit,
            sourceErrorsType, sourceErrorsDuration, sourceErrorsUnit,
            historyType, historyDuration, historyUnit,
            deletionsType, deletionsDuration, deletionsUnit);
  }

  /**
   * Duration and unit are applied only for PERIOD. Values passed with any other type are dropped.
   * The entity must have a primary key attribute, because its physical name is read
   * unconditionally.
   */
  private RuntimeEntityRetentionImpl createRuntimeEntityRetention(IEntity entity,
          EntityRetentionType sourceDataType, Integer sourceDataDuration, RetentionTimeUnit sourceDataUnit,
          EntityRetentionType sourceErrorsType, Integer sourceErrorsDuration, RetentionTimeUnit sourceErrorsUnit,
          EntityRetentionType historyType, Integer historyDuration, RetentionTimeUnit historyUnit,
          EntityRetentionType deletionsType, Integer deletionsDuration, RetentionTimeUnit deletionsUnit) {
    RuntimeEntityRetentionImpl retentionImpl = new RuntimeEntityRetentionImpl(
            sourceDataType, sourceErrorsType, historyType, deletionsType,
            entity.getName(), entity.getPhysicalName(), EntityType.valueOf(entity.getEntityType()
                    .name()),
            entity.getPKAttribute()
                    .getPhysicalName(),
            entity.isEnableDelete(), entity.isHistorizeGolden(), entity.isHistorizeMaster());

    if (EntityRetentionType.PERIOD == sourceDataType) {
      retentionImpl.setSourceDataDuration(sourceDataDuration);
      retentionImpl.setSourceDataUnit(sourceDataUnit);
    }
    if (EntityRetentionType.PERIOD == sourceErrorsType) {
      retentionImpl.setSourceErrorsDuration(sourceErrorsDuration);
      retentionImpl.setSourceErrorsUnit(sourceErrorsUnit);
    }
    if (EntityRetentionType.PERIOD == historyType) {
      retentionImpl.setHistoryDuration(historyDuration);
      retentionImpl.setHistoryUnit(historyUnit);
    }
    if (EntityRetentionType.PERIOD == deletionsType) {
      retentionImpl.setDeletionsDuration(deletionsDuration);
      retentionImpl.setDeletionsUnit(deletionsUnit);
    }
    return retentionImpl;
  }

  /**
   * Builds the design-side policy as it is written: DEFAULT entity types are kept and not
   * resolved, and only entities with an explicit retention get an entry. The runtime policy, which
   * resolves defaults for every entity, is attached at the end.
   */
  private void createDesignRetentionPolicy(ModelImpl pModelImpl, Model pModel) {
    com.drarara.platform.md.domain.model.RetentionPolicy retPol = pModel.getRetentionPolicy();

    RetentionType defaultSourceDataType = RetentionType.valueOf(retPol.getSourceDataType()
            .toString());

    RetentionType defaultSourceErrorsType = RetentionType.valueOf(retPol.getSourceErrorsType()
            .toString());

    RetentionType defaultHistoryType = RetentionType.valueOf(retPol.getHistoryType()
            .toString());

    RetentionType defaultDeletionsType = RetentionType.valueOf(retPol.getDeletionsType()
            .toString());

    RetentionPolicyImpl retentionPolicy = new RetentionPolicyImpl(
            defaultSourceDataType, defaultSourceErrorsType, defaultHistoryType, defaultDeletionsType, pModelImpl);

    // The policy is attached to the model before it is filled, so the label provider and model
    // already see it while translations are set.
    pModelImpl.setRetentionPolicy(retentionPolicy);
    retentionPolicy.setDescription(retPol.getDescription());
    setTranslations(pModelImpl.getLabelProvider(), retentionPolicy, retPol, "Description");

    if (RetentionType.PERIOD == defaultSourceDataType) {
      retentionPolicy.setSourceDataDuration(retPol.getSourceDataDuration());
      retentionPolicy.setSourceDataUnit(RetentionTimeUnit.valueOf(retPol.getSourceDataUnit()
              .toString()));
    }
    if (RetentionType.PERIOD == defaultSourceErrorsType) {
      retentionPolicy.setSourceErrorsDuration(retPol.getSourceErrorsDuration());
      retentionPolicy.setSourceErrorsUnit(RetentionTimeUnit.valueOf(retPol.getSourceErrorsUnit()
              .toString()));
    }
    if (RetentionType.PERIOD == defaultHistoryType) {
      retentionPolicy.setHistoryDuration(retPol.getHistoryDuration());
      retentionPolicy.setHistoryUnit(RetentionTimeUnit.valueOf(retPol.getHistoryUnit()
              .toString()));
    }
    if (RetentionType.PERIOD == defaultDeletionsType) {
      retentionPolicy.setDeletionsDuration(retPol.getDeletionsDuration());
      retentionPolicy.setDeletionsUnit(RetentionTimeUnit.valueOf(retPol.getDeletionsUnit()
              .toString()));
    }

    EntityRetentionImpl retentionImpl;
    for (EntityRetention retention : retPol.getEntityRetentions()) {
      EntityRetentionType sourceDataType = EntityRetentionType.valueOf(retention.getSourceDataType()
              .toString());

      EntityRetentionType sourceErrorsType = EntityRetentionType.valueOf(retention.getSourceErrorsType()
              .toString());

      EntityRetentionType historyType = EntityRetentionType.valueOf(retention.getHistoryType()
              .toString());

      EntityRetentionType deletionsType = EntityRetentionType.valueOf(retention.getDeletionsType()
              .toString());

      // Entities are looked up by name in the model being built, so they must be created before
      // this method runs.
      retentionImpl = new EntityRetentionImpl(pModelImpl.getEntity(retention.getEntity()
              .getName()),
              sourceDataType, sourceErrorsType, historyType, deletionsType);

      if (EntityRetentionType.PERIOD == sourceDataType) {
        retentionImpl.setSourceDataDuration(retention.getSourceDataDuration());
        retentionImpl.setSourceDataUnit(RetentionTimeUnit.valueOf(retention.getSourceDataUnit()
                .toString()));
      }
      if (EntityRetentionType.PERIOD == sourceErrorsType) {
        retentionImpl.setSourceErrorsDuration(retention.getSourceErrorsDuration());
        retentionImpl.setSourceErrorsUnit(RetentionTimeUnit.valueOf(retention.getSourceErrorsUnit()
                .toString()));
      }
      if (EntityRetentionType.PERIOD == historyType) {
        retentionImpl.setHistoryDuration(retention.getHistoryDuration());
        retentionImpl.setHistoryUnit(RetentionTimeUnit.valueOf(retention.getHistoryUnit()
                .toString()));
      }
      if (EntityRetentionType.PERIOD == deletionsType) {
        retentionImpl.setDeletionsDuration(retention.getDeletionsDuration());
        retentionImpl.setDeletionsUnit(RetentionTimeUnit.valueOf(retention.getDeletionsUnit()
                .toString()));
      }

      retentionPolicy.getEntityRetentions()
              .add(retentionImpl);

      retentionPolicy.setDescription(retention.getDescription());
      setTranslations(pModelImpl.getLabelProvider(), retentionImpl, retention, "Description");

    }

    // The runtime policy reads the design retention policy from pModel again, not from the objects
    // built above.
    retentionPolicy.setRuntimeRetentionPolicy(createRuntimeRetentionPolicy(pModelImpl, pModel));
  }

  private LNamedQuery.BindingParam.Type toQueryBindingType(com.drarara.platform.md.domain.model.DataType dataType) {
    LNamedQuery.BindingParam.Type type;
    // switch on the position of the design data type in the switch table; unmatched types bind as strings
    switch ($SWITCH_TABLE$com$drarara$platform$md$domain$model$DataType()[dataType.ordinal()]) {
      case 1:
        type = LNamedQuery.BindingParam.Type.BOOLEAN;
        break;
      case 2:
        type = LNamedQuery.BindingParam.Type.DATE;
        break;
      case 3:
        type = LNamedQuery.BindingParam.Type.NUMBER;
        break;
      case 5:
        type = LNamedQuery.BindingParam.Type.TIMESTAMP;
        break;
      case 6:
        type = LNamedQuery.BindingParam.Type.UUID;
        break;
      default:
        type = LNamedQuery.BindingParam.Type.STRING;
        break;
    }
    return type;
  }

}
