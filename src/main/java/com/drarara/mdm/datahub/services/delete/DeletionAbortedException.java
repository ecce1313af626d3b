/*
 * Carries, for one aborted deletion, its operation ID together with the denied permissions and the
 * referencing-record restrictions that stopped it. Both sets are copied into immutable sets, so
 * later changes to the caller's sets do not show here.
 */
package com.drarara.mdm.datahub.services.delete;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.security.datapermission.DeniedDataPermission;

import java.util.Set;

/**
 * A deletion was stopped, and nothing deleted, because the user may not delete some of the records
 * or because other records still reference them.
 */
public class DeletionAbortedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final DeleteOperationId deleteOperationId;
    private final ImmutableSet<DeniedDataPermission> deniedPermissions;
    private final ImmutableSet<RestrictedDelete> restrictions;

    public DeletionAbortedException(final DeleteOperationId deleteOperationId,
                                    final Set<DeniedDataPermission> deniedPermissions,
                                    final Set<RestrictedDelete> restrictions) {
        // The message gives only the counts; for example, 2 denied permissions and no restriction
        // read "2 denied permission(s), 0 restriction(s)". Callers read the details from the
        // getters. A null set fails here on size().
        super("Deletion " + deleteOperationId + " aborted: " + deniedPermissions.size() + " denied permission(s), "
                + restrictions.size() + " restriction(s)");
        this.deleteOperationId = deleteOperationId;
        this.deniedPermissions = ImmutableSet.copyOf(deniedPermissions);
        this.restrictions = ImmutableSet.copyOf(restrictions);
    }

    public DeleteOperationId getDeleteOperationId() {
        return deleteOperationId;
    }

    public ImmutableSet<DeniedDataPermission> getDeniedPermissions() {
        return deniedPermissions;
    }

    public ImmutableSet<RestrictedDelete> getRestrictions() {
        return restrictions;
    }
}
