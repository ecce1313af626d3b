/*
 * Entry point for marking records for deletion. It rejects the legless delete type, then stamps
 * the operation with a fresh id and the clock's current instant. It looks up the logical model of
 * the scope's data location and hands all of this to a new DeletionProcessor, whose processDelete
 * does the work. The same id is passed to every step of the processor and returned to the caller.
 */
package com.drarara.mdm.datahub.services.delete.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.delete.DeleteOperationId;
import com.drarara.mdm.datahub.services.delete.DeleteScope;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.datahub.services.delete.DeletionService;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.time.Clock;
import java.time.Instant;

import javax.annotation.Nonnull;

public class DefaultDeletionService implements DeletionService {
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;
	private final DeletionJdbcSupport deletionJdbcSupport;
	private final Clock clock;

	/**
	 * All three collaborators are required; a null argument fails at once with the
	 * NullPointerException thrown by checkNotNull.
	 */
	public DefaultDeletionService(DataLocationLogicalModelProvider dataLocationLogicalModelProvider,
			DeletionJdbcSupport deletionJdbcSupport, Clock clock) {
		this.dataLocationLogicalModelProvider = Preconditions.checkNotNull(dataLocationLogicalModelProvider);
		this.deletionJdbcSupport = Preconditions.checkNotNull(deletionJdbcSupport);
		this.clock = Preconditions.checkNotNull(clock);
	}

	@Nonnull
	@Override
	public DeleteOperationId markForDeletion(
			DeleteScope deleteScope,
			DeleteType deleteType,
			String deleteAuthor
	) {
		// A legless delete is refused with IllegalArgumentException; legless golden records are
		// reached only through the processor's own cascade for master scopes.
		Preconditions.checkArgument(deleteType != DeleteType.LEGLESS_DELETE);

		final DeleteOperationId deleteOperationId = DeleteOperationId.newOperationId();
		// Taken from the injected Clock, so a fixed clock gives a predictable delete date.
		final Instant deleteDate = clock.instant();
		final IModel logicalModel = dataLocationLogicalModelProvider.getLogicalModel(deleteScope.getDataLocation());
		final DeletionProcessor processor = new DeletionProcessor(
				deletionJdbcSupport,
				deleteScope,
				deleteType,
				deleteAuthor,
				deleteOperationId,
				deleteDate,
				logicalModel
		);
		// A DeletionAbortedException from the processor propagates out, so the id is returned only
		// when no step found a denial or restriction.
		processor.processDelete();

		return deleteOperationId;
	}

}
