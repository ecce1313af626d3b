/*
 * Mutable session state for one direct-mode dups management run, keyed by an Id made of data
 * location, application and load id. The owner, dups manager definition, filter and three
 * behaviour flags are fixed in the constructor. The pending operation ids, current operation, load
 * status, dates, stepper instance id and wait-dialog flag change as the session goes on. Callers
 * only ever receive copies of the operation list. Equality and hashing use the Id alone.
 */
package com.drarara.mdm.dataui.domain.dups;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;

import java.time.Instant;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Stores information about a started Dups Management Operation in Direct Mode:
 * the operations to process, the current operation and the load progress.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DirectDupsManagementInstance {

  private final Id id;
  private final String ownerName;
  private final DupsManagerDefinition definition;
  private final FilterCondition filterCondition;
  private final boolean allDoneRequiredOnFinish;
  private final boolean onAcceptSuggestionPromptGoldenId;
  private final boolean editGoldenEnabled;
  /**
   * Private mutable copy of the operations still managed; it is never handed out directly.
   */
  private final List<DupsOperationId> operationIds;
  /**
   * The current operation being handled, null when none is set.
   */
  @Nullable
  private DupsOperationId currentOperationId;

  /**
   * Every new instance starts as RUNNING; the value changes only through setLoadStatus.
   */
  private LoadStatus loadStatus = LoadStatus.RUNNING;
  @Nullable
  private Instant startDate;
  @Nullable
  private Instant endDate;
  @Nullable
  private StepperInstanceId stepperInstanceId;
  private boolean waitDialogEnabled;

  public DirectDupsManagementInstance(Id id, String ownerName, DupsManagerDefinition definition,
                                      List<DupsOperationId> operationIds,
                                      FilterCondition filterCondition,
                                      boolean allDoneRequiredOnFinish,
                                      boolean onAcceptSuggestionPromptGoldenId,
                                      boolean editGoldenEnabled) {
    this.id = Preconditions.checkNotNull(id);

    this.ownerName = Preconditions.checkNotNull(ownerName);
    this.definition = Preconditions.checkNotNull(definition);
    // Copied so that later changes to the caller's list do not affect this instance; a null list
    // fails here with a NullPointerException from the LinkedList constructor.
    this.operationIds = new LinkedList<>(operationIds);
    this.filterCondition = Preconditions.checkNotNull(filterCondition);
    this.allDoneRequiredOnFinish = allDoneRequiredOnFinish;
    this.onAcceptSuggestionPromptGoldenId = onAcceptSuggestionPromptGoldenId;
    this.editGoldenEnabled = editGoldenEnabled;
    // Checked on the copy after every other field is assigned; an empty list throws
    // IllegalStateException, so an instance always starts with at least one operation id.
    Preconditions.checkState(!this.operationIds.isEmpty(), "No operation identified for this dups management instance");
  }

  /**
   * The Identifier of the instance.
   *
   * @return can't be null.
   */
  public Id getId() {
    return id;
  }

  @Nullable
  public StepperInstanceId getStepperInstanceId() {
    return stepperInstanceId;
  }

  public void setStepperInstanceId(@Nullable StepperInstanceId stepperInstanceId) {
    this.stepperInstanceId = stepperInstanceId;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public DupsManagerDefinition getDefinition() {
    return definition;
  }

  public FilterCondition getFilterCondition() {
    return filterCondition;
  }

  public boolean isAllDoneRequiredOnFinish() {
    return allDoneRequiredOnFinish;
  }

  public boolean isEditGoldenEnabled() {
    return editGoldenEnabled;
  }

  public boolean shouldPromptGoldenIdOnAcceptSuggestion() {
    return onAcceptSuggestionPromptGoldenId;
  }

  public List<DupsOperationId> getOperationIds() {
    // Returns a fresh copy on each call, so callers may modify it freely but must use
    // removeOperationId to change the stored list.
    return new LinkedList<>(operationIds);
  }

  public void removeOperationId(DupsOperationId operationId) {
    // List.remove drops only the first equal element and returns false when none matches, which
    // becomes an IllegalStateException naming the id. The current operation id is not cleared
    // here, even if it equals the removed one.
    Preconditions.checkState(operationIds.remove(operationId), "OperationId %s not in the list of managed operation ids", operationId);
  }

  public Optional<DupsOperationId> getCurrentOperationId() {
    // Empty before setCurrentOperationId is first called and after unsetCurrentOperationId.
    return Optional.ofNullable(currentOperationId);
  }

  public void setCurrentOperationId(DupsOperationId currentOperationId) {
    Preconditions.checkNotNull(currentOperationId);
    this.currentOperationId = currentOperationId;
  }

  public void unsetCurrentOperationId() {
    this.currentOperationId = null;
  }

  public LoadStatus getLoadStatus() {
    return loadStatus;
  }

  public void setLoadStatus(LoadStatus loadStatus) {
    this.loadStatus = loadStatus;
  }

  public Instant getStartDate() {
    // Throws IllegalStateException instead of returning null until setStartDate has stored a
    // non-null value.
    Preconditions.checkState(startDate != null, "Start date should not be null for a dups management instance");
    return startDate;
  }

  public void setStartDate(Instant startDate) {
    this.startDate = startDate;
  }

  public Instant getEndDate() {
    // Same guard for the end date: an unset end date throws instead of returning null.
    Preconditions.checkState(endDate != null, "dups management not finished yet (check load status before calling getEndDate()");
    return endDate;
  }

  public void setEndDate(Instant endDate) {
    this.endDate = endDate;
  }


  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  public void setWaitDialogEnabled(boolean waitDialogEnabled) {
    this.waitDialogEnabled = waitDialogEnabled;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    DirectDupsManagementInstance other = (DirectDupsManagementInstance) o;
    // Only the Id takes part, matching hashCode; because getClass is compared, a subclass instance
    // never equals a plain instance.
    if (!id.equals(other.id))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  /**
   * Uniquely identifies an instance
   */
  @AutoValue
  @ParametersAndReturnValuesAreNonnullByDefault
  abstract public static class Id {

    public abstract DataLocationName dataLocationName();

    public abstract ApplicationName applicationName();

    public abstract LoadId loadId();

    /**
     * Factory for Id; the returned value rejects null parts and compares by value.
     */
    public static Id create(DataLocationName dataLocationName, ApplicationName applicationName, LoadId loadId) {
      return new AutoValue_DirectDupsManagementInstance_Id(dataLocationName, applicationName, loadId);
    }
  }
}
