/*
 * Storage contract for stepper instances and their levels: instances are persisted, loaded by id
 * and removed, while levels are added, updated, removed and loaded either as an instance's root or
 * as the sub-level under a given level.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import java.util.Optional;
import java.util.UUID;

public interface DbStepperInstanceRepository {

    void addLevel(DbStepperInstanceLevel level);

    void removeLevel(DbStepperInstanceLevel level);

    void updateLevel(DbStepperInstanceLevel level);

    Optional<DbStepperInstanceLevel> loadRootLevel(DbStepperInstance stepperInstance);

    Optional<DbStepperInstanceLevel> loadSubLevel(DbStepperInstance stepperInstance, DbStepperInstanceLevel level);

    DbStepperInstance persistStepperInstance(DbStepperInstance stepperInstance);

    DbStepperInstance loadStepperInstance(UUID id);

    void removeStepperInstance(DbStepperInstance stepperInstance);

}
