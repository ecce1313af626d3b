/*
 * Runs one delete operation for a single entity as an ordered series of database steps. It marks
 * the selected golden or master records, and for a master scope it cascades to legless golden
 * records. It then cascades repeatedly to child records, collects restrictions from restricting
 * references and nullifies the nullify references. Each step adds the permission denials it finds
 * to a shared set, while restrictions go to a second set. After each step, a non-empty set in
 * either place stops the operation with a DeletionAbortedException carrying both sets. The sets
 * only grow, and DefaultDeletionService builds a fresh processor for each call.
 */
package com.drarara.mdm.datahub.services.delete.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.security.datapermission.DeniedDataPermission;
import com.drarara.mdm.datahub.services.delete.DeleteOperationId;
import com.drarara.mdm.datahub.services.delete.DeleteScope;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.datahub.services.delete.DeletionAbortedException;
import com.drarara.mdm.datahub.services.delete.RestrictedDelete;
import com.drarara.mdm.datahub.sqlgen.delete.DeletionModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.time.Instant;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DeletionProcessor {

	private final DeleteScope deleteScope;
	private final DeleteType deleteType;
	private final String deleteAuthor;
	private final DeletionJdbcSupport deletionJdbcSupport;
	private final DeleteOperationId deleteOperationId;
	private final Instant deleteDate;
	/**
	 * Insertion-ordered and free of duplicates, so the exception lists restrictions in the order
	 * they were found.
	 */
	private final Set<RestrictedDelete> restrictions = new LinkedHashSet<>();
	/**
	 * Same ordering and de-duplication as restrictions, filled by every marking, cascade and
	 * nullify step.
	 */
	private final Set<DeniedDataPermission> deniedPermissions = new LinkedHashSet<>();
	private final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Reference model limited to the scoped entity; it supplies the cascade, restrict and nullify
	 * references that the steps walk.
	 */
	private final DeletionModel deletionModel;

	public DeletionProcessor(
			DeletionJdbcSupport deletionJdbcSupport,
			DeleteScope deleteScope,
			DeleteType deleteType,
			String deleteAuthor,
			DeleteOperationId deleteOperationId,
			Instant deleteDate,
			IModel logicalModel
	) {
		// Both checks run before the null checks below and reject with IllegalArgumentException.
		// The entity must allow deletion, and a MASTER scope is accepted only when the entity's
		// isMultiPub is true; a GOLDEN scope passes the second check whatever that flag is.
		Preconditions.checkArgument(logicalModel.getEntity(deleteScope.getEntity()).isEnableDelete(),
				"entity %s is not delete enabled", deleteScope.getEntity());

		Preconditions.checkArgument(deleteScope.getRecordType() != DeleteScope.RecordType.MASTER
				|| logicalModel.getEntity(deleteScope.getEntity()).isMultiPub(),
				"entity %s is of type %s which does not support master deletion", deleteScope.getEntity());

		this.deleteScope = Preconditions.checkNotNull(deleteScope);
		this.deleteType = Preconditions.checkNotNull(deleteType);
		this.deleteAuthor = Preconditions.checkNotNull(deleteAuthor);
		this.deletionJdbcSupport = Preconditions.checkNotNull(deletionJdbcSupport);
		this.deleteOperationId = Preconditions.checkNotNull(deleteOperationId);
		this.deleteDate = Preconditions.checkNotNull(deleteDate);
		this.deletionModel = DeletionModel.create(Preconditions.checkNotNull(logicalModel), ImmutableSet.of(deleteScope.getEntity()));
	}

	public void processDelete() throws DeletionAbortedException {

		logger.debug("Processing delete Operation {} with scope {}, type {}, author {}", deleteOperationId, deleteScope, deleteType, deleteAuthor);

		final int deleteByOriginalSelection;
		// The scope's record type picks whether the selection marks golden or master records; the
		// returned count is only logged.
		if (deleteScope.getRecordType() == DeleteScope.RecordType.GOLDEN) {
			deleteByOriginalSelection = markGoldenSelectionForDelete();
		} else {
			deleteByOriginalSelection = markMasterSelectionForDelete();
		}
		logger.debug("Delete Operation {}: Delete selection count {} ", deleteOperationId, deleteByOriginalSelection);

		// Aborting here means no cascade runs for a selection that already has denials.
		if (shouldAbort()) {
			throwDeletionAbortedException();
		}

		// Only MASTER scopes run the legless golden cascade; GOLDEN scopes go straight to the
		// child cascade.
		if (deleteScope.getRecordType() == DeleteScope.RecordType.MASTER) {
			final int deletedLeglessGolden = cascadeToLeglessGolden();
			logger.debug("Delete Operation {}: Deleted legless golden count {} ", deleteOperationId, deletedLeglessGolden);

			if (shouldAbort()) {
				throwDeletionAbortedException();
			}
		}

		final int deletedByCascade = cascadeToChildrenRecursively();
		logger.debug("Delete Operation {}: Delete by cascade count {} ", deleteOperationId, deletedByCascade);

		if (shouldAbort()) {
			throwDeletionAbortedException();
		}

		// Runs after the child cascade; any restriction found aborts before any reference is
		// nullified.
		buildDeleteRestrictions();

		if (shouldAbort()) {
			throwDeletionAbortedException();
		}

		final int nullifiedRecordCount = nullifyReferences();
		logger.debug("Delete Operation {}: Nullified count {} ", deleteOperationId, nullifiedRecordCount);

		if (shouldAbort()) {
			throwDeletionAbortedException();
		}
	}

	/**
	 * Checks denials with the golden permission query on the scoped entity, although the scope
	 * here is MASTER.
	 */
	private int cascadeToLeglessGolden() {
		final int cascaded = deletionJdbcSupport.cascadeToLeglessGolden(
				deleteScope.getDataLocation(),
				deleteScope.getEntity(),
				loadId(),
				deleteAuthor,
				deleteOperationId
		);

		appendGoldenDeletePermissionDenied(deleteScope.getEntity());
		return cascaded;
	}

	/**
	 * Repeats whole cascade passes until a pass marks nothing, so each pass reaches one more level
	 * of children. For example, passes returning 5, 2 and 0 give a total of 7 after three passes.
	 * A denial found during a pass ends the loop early and returns the partial total.
	 */
	private int cascadeToChildrenRecursively() {

		int totalDeletedByCascade = 0;
		int cascadedInLastRound = 0;

		do {

			cascadedInLastRound = cascadeToChildrenForLevel();
			totalDeletedByCascade += cascadedInLastRound;

			if (shouldAbort()) {
				return totalDeletedByCascade;
			}

		} while (cascadedInLastRound > 0);

		return totalDeletedByCascade;
	}

	/**
	 * Marks the master selection, then adds denials from the root master permission query for the
	 * scoped entity.
	 */
	private int markMasterSelectionForDelete() {
		final int originalSelection = deletionJdbcSupport.markMasterSelectionForDeletion(
				deleteScope.getDataLocation(),
				deleteScope.getEntity(),
				deleteScope.getSelection(),
				loadId(),
				deleteAuthor,
				deleteDate,
				deleteType,
				deleteOperationId
		);

		appendMasterDeletePermissionDenied(deleteScope.getEntity());

		return originalSelection;
	}

	/**
	 * Golden counterpart of the master marking step: it marks the golden selection, then adds
	 * golden delete denials for the scoped entity.
	 */
	private int markGoldenSelectionForDelete() {
		final int originalSelection = deletionJdbcSupport.markGoldenSelectionForDeletion(
				deleteScope.getDataLocation(),
				deleteScope.getEntity(),
				deleteScope.getSelection(),
				loadId(),
				deleteAuthor,
				deleteDate,
				deleteType,
				deleteOperationId
		);

		appendGoldenDeletePermissionDenied(deleteScope.getEntity());

		return originalSelection;
	}

	private LoadId loadId() {
		return deleteScope.getLoadId();
	}

	/**
	 * For each nullify reference, it first queries denials for that reference and nullifies the
	 * children only if that query returned none. A denial on one reference does not stop later
	 * references from being nullified; the abort comes only after the loop, in processDelete.
	 */
	private int nullifyReferences() {
		int setNullCount = 0;
		for (final IReference ref : deletionModel.getDeleteNullifyReferences()) {
			final Collection<? extends DeniedDataPermission> deniedNullifyPermissions =
					deletionJdbcSupport.queryDeniedNullifyChildPermissions(
							deleteScope.getDataLocation(),
							ref.getToEntity().getEntityName(),
							loadId(),
							ref.getFromRoleName(),
							deleteAuthor,
							deleteOperationId
					);
			deniedPermissions.addAll(deniedNullifyPermissions);
			if (deniedNullifyPermissions.isEmpty()) {
				setNullCount += deletionJdbcSupport.nullifyChildren(
						deleteScope.getDataLocation(),
						ref.getToEntity().getEntityName(),
						loadId(),
						ref.getFromRoleName(),
						deleteAuthor,
						deleteOperationId
				);
			}
		}

		return setNullCount;
	}

	/**
	 * Only queries: it gathers the restrictions from every restrict reference without changing any
	 * data.
	 */
	private void buildDeleteRestrictions() {
		for (final IReference ref : deletionModel.getDeleteRestrictReferences()) {

			final ImmutableSet<RestrictedDelete> restrictionsForReference = deletionJdbcSupport.queryDeleteRestrictions(
					deleteScope.getDataLocation(),
					ref.getToEntity().getEntityName(),
					loadId(),
					ref.getFromRoleName(),
					deleteAuthor,
					deleteOperationId
			);

			restrictions.addAll(restrictionsForReference);
		}
	}

	/**
	 * One pass over every cascade reference. Each reference cascades from its target (to) entity
	 * into the referencing (from) entity, and golden delete denials are then recorded for that
	 * child entity. The result is the sum of the counts over all references.
	 */
	private int cascadeToChildrenForLevel() {
		int cascadedCount = 0;
		for (final IReference ref : deletionModel.getDeleteCascadeReferences()) {

			cascadedCount += deletionJdbcSupport.cascadeChildRecords(
					deleteScope.getDataLocation(),
					ref.getToEntity().getEntityName(),
					loadId(),
					ref.getFromRoleName(),
					deleteAuthor,
					deleteOperationId
			);

			final EntityName childEntityName = ref.getFromEntity().getEntityName();
			appendGoldenDeletePermissionDenied(childEntityName);
		}

		return cascadedCount;
	}

	/**
	 * Adds the denials the database reports for this entity under the current operation id.
	 */
	private void appendGoldenDeletePermissionDenied(EntityName entityName) {
		deniedPermissions.addAll(
				deletionJdbcSupport.queryGoldenDeletePermissionDeniedForOperationId(
						deleteScope.getDataLocation(),
						entityName,
						loadId(),
						deleteAuthor,
						deleteOperationId
				)
		);
	}

	private void appendMasterDeletePermissionDenied(EntityName entityName) {
		deniedPermissions.addAll(
				deletionJdbcSupport.queryRootMasterDeletePermissionDeniedForOperationId(
						deleteScope.getDataLocation(),
						entityName,
						loadId(),
						deleteAuthor,
						deleteOperationId
				)
		);
	}

	/**
	 * Carries both sets, so the caller sees every denial and restriction collected up to the
	 * failing step.
	 */
	private void throwDeletionAbortedException() throws DeletionAbortedException {
		throw new DeletionAbortedException(deleteOperationId, deniedPermissions, restrictions);
	}

	/**
	 * True once any denial or restriction has been collected; since neither set is ever cleared,
	 * it stays true for the rest of the operation.
	 */
	private boolean shouldAbort() {
		if (restrictions.isEmpty() && deniedPermissions.isEmpty()) {
			return false;
		}
		return true;
	}

}
