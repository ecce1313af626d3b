/*
 * Named group of database tasks; the translator makes one subgroup per phase in list order.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

import java.util.List;

public interface IPurgeDataPhase {
    String getName();

    List<IDBTaskDefinition> getDataPurgeTasks();
}
