/*
 * Lists the physical table names that an integration job touches in a data location. It loads the
 * location's logical model, finds the job by name and takes the entities of its tasks, or every
 * entity of the model when no job has that name. Each entity becomes a set of prefixed table names
 * chosen by its type and delete setting. The sets are merged, so a table produced twice appears
 * once.
 */
package com.drarara.platform.md.core.runtime;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.load.IntegrationJobEntityPhysicalNameProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

public class MdaEntityPhysicalNameProviderImpl implements IntegrationJobEntityPhysicalNameProvider {

  private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;

  public MdaEntityPhysicalNameProviderImpl(DataLocationLogicalModelProvider dataLocationLogicalModelProvider) {
    this.dataLocationLogicalModelProvider = dataLocationLogicalModelProvider;
  }

  @Override
  public Collection<String> getEntityTableNames(DataLocationName dataLocationName, IntegrationJobName jobName) {
    IModel logicalModel = this.dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
    IModelJob modelJob = logicalModel.getModelJob(jobName.nameString());

    Stream<IEntity> entities;
    // A missing job is not an error: the whole model's entities are used instead.
    if (modelJob == null) {
      entities = logicalModel.getEntities().stream();
    } else {
      entities = modelJob.getModelJobTasks().stream().map(IModelJobTask::getEntity);
    }

    return entities
      .map(ENTITY_TO_TABLE)
      .reduce(new HashSet<>(), (accumulator, data) -> {
        accumulator.addAll(data);
        return accumulator;
      });
  }

  /**
   * Maps an entity to its tables by type: basic gives SA_, ID-matched gives SD_, fuzzy-matched
   * gives SD_ and UM_, and delete-enabled matched entities add SA_. For example, a fuzzy-matched
   * entity with physical name CUSTOMER and delete enabled yields SA_CUSTOMER, SD_CUSTOMER and
   * UM_CUSTOMER. Any other type throws IllegalStateException.
   */
  private final static Function<IEntity, Set<String>> ENTITY_TO_TABLE = e -> {
    switch (e.getEntityType()) {
      case BASIC:
        return Set.of("SA_" + e.getPhysicalName());
      case ID_MATCHED:
        if (e.isEnableDelete()) {
          return Set.of("SD_" + e.getPhysicalName(), "SA_" + e.getPhysicalName());
        }
        return Set.of("SD_" + e.getPhysicalName());
      case FUZZY_MATCHED:
        if (e.isEnableDelete()) {
          return Set.of("SA_" + e.getPhysicalName(), "SD_" + e.getPhysicalName(), "UM_" + e.getPhysicalName());
        }
        return Set.of("SD_" + e.getPhysicalName(), "UM_" + e.getPhysicalName());
      default:
        throw new IllegalStateException("Not supported " + e.getEntityType());
    }
  };
}
