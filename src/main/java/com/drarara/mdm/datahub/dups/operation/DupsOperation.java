/*
 * Domain model for one operation on duplicate records, tied to a load and an entity. Its type
 * limits which statuses it may take and which actions apply. Instances are immutable: withStatus
 * and withComment return new copies through create, and withStatus rejects statuses the type does
 * not allow. The can* methods read only type and status and act as guards callers check before an
 * action.
 */
package com.drarara.mdm.datahub.dups.operation;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dups.DupsOperationId;

import javax.annotation.Nullable;

@AutoValue
public abstract class DupsOperation {

    public enum OperationType {
        SUGGESTION_REVIEW, REVIEW_AND_CONFIRM, MERGE_OR_SPLIT;

        /**
         * Compares by identity over the varargs, and an empty argument list returns false.
         */
        public boolean isOneOf(OperationType... operationTypes) {
            for (OperationType operationType : operationTypes) {
                if (this == operationType) {
                    return true;
                }
            }
            return false;
        }
    }

    public enum OperationStatus {
        TODO, IN_PROGRESS, SUGGESTION_ACCEPTED, SUGGESTION_REJECTED, MODIFIED, CONFIRMED;

        public boolean isDone() {
            return this == SUGGESTION_ACCEPTED || this == SUGGESTION_REJECTED || this == MODIFIED || this == CONFIRMED;
        }
    }

    public static DupsOperation create(DupsOperationId id, LoadId loadId, EntityName entityName, OperationType type,
            String performer, OperationStatus status, @Nullable String comment) {
        return new AutoValue_DupsOperation(id, loadId, entityName, type, performer, status, comment);
    }

    public static DupsOperation create(DupsOperationId id, LoadId loadId, EntityName entityName, OperationType type,
            String performer) {
        return create(id, loadId, entityName, type, performer, OperationStatus.TODO, null);
    }

    public abstract DupsOperationId getId();

    public abstract LoadId getLoadId();

    public abstract EntityName getEntityName();

    public abstract OperationType getType();

    public abstract String getPerformer();

    public abstract OperationStatus getStatus();

    @Nullable
    public abstract String getComment();

    public DupsOperation withStatus(OperationStatus status) {
        boolean invalidStatus = false;
        //noinspection EnhancedSwitchMigration
        switch (getType()) {
        case SUGGESTION_REVIEW:
            invalidStatus = status == OperationStatus.CONFIRMED;
            break;
        case REVIEW_AND_CONFIRM:
            invalidStatus = (status == OperationStatus.SUGGESTION_ACCEPTED
                    || status == OperationStatus.SUGGESTION_REJECTED);
            break;
        case MERGE_OR_SPLIT:
            invalidStatus = (status == OperationStatus.SUGGESTION_ACCEPTED
                    || status == OperationStatus.SUGGESTION_REJECTED || status == OperationStatus.CONFIRMED);
            break;
        default:
            break;
        }

        // Invalid states based on the operation type
        if (invalidStatus) {
            throw new IllegalArgumentException("Invalid operationStatus");
        }

        return create(getId(), getLoadId(), getEntityName(), getType(), getPerformer(), status, getComment());
    }

    /**
     * A null comment is accepted and clears any existing comment.
     */
    public DupsOperation withComment(String comment) {
        return create(getId(), getLoadId(), getEntityName(), getType(), getPerformer(), getStatus(), comment);
    }

    /**
     * Modification can begin on a fresh or finished operation, but not on one already in progress.
     */
    public boolean canStartModify() {
        return (getStatus() == OperationStatus.TODO || getStatus().isDone());
    }

    public boolean canFinishModify() {
        return (getStatus() == OperationStatus.IN_PROGRESS);
    }

    public boolean canRevert() {
        return (getStatus() == OperationStatus.IN_PROGRESS || getStatus().isDone());
    }

    public boolean canAcceptSuggestion() {
        return (getType() == OperationType.SUGGESTION_REVIEW && getStatus() == OperationStatus.TODO);
    }

    public boolean canRejectSuggestion() {
        return (getType() == OperationType.SUGGESTION_REVIEW && getStatus() == OperationStatus.TODO);
    }

    public boolean canConfirm() {
        return (getType() == OperationType.REVIEW_AND_CONFIRM && getStatus() == OperationStatus.TODO);
    }

    /**
     * Records can be added only while a MERGE_OR_SPLIT operation is being modified.
     */
    public boolean canAddRecords() {
        return (getType() == OperationType.MERGE_OR_SPLIT && getStatus() == OperationStatus.IN_PROGRESS);
    }

    /**
     * An in-progress operation must be finished or reverted before it can be removed.
     */
    public boolean canRemoveOperation() {
        return (getStatus() != OperationStatus.IN_PROGRESS);
    }

    public boolean canModify() {
        return getStatus() == OperationStatus.IN_PROGRESS;
    }
}
