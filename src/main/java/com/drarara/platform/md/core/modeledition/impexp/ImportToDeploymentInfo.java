/*
 * Decides whether an exported model edition may be imported into a target repository, by comparing
 * it with what that repository already holds. The service sets every field once in the
 * constructor, and the predicates only read them. canImport combines three checks.
 * getCannotImportMessage tests the conditions in a fixed order and returns the message for the
 * first one that fails, which assertCanImport throws as a RuntimeException.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class ImportToDeploymentInfo {

	/**
	 * Latest edition of the matching target branch, or null when the target has no matching
	 * branch; only the "existing or more recent" check reads it.
	 */
	private final ModelEdition mTargetBranchLatestEdition;
	private final ModelEdition mExportedModelEdition;
	private final RootModel mTargetModel;
	private final ModelBranch mTargetModelBranch;
	private final ModelEdition mTargetModelEdition;
	private final List<ModelEdition> mSkippedModelEditions;
	/**
	 * Root models in the target whose Name equals the exported model's name; empty when none was
	 * found.
	 */
	private final Collection<RootModel> targetModelsByName;

	public ImportToDeploymentInfo(ModelEdition pExportedModelEdition, RootModel pTargetModel,
			ModelBranch pTargetModelBranch, ModelEdition pTargetModelEdition, ModelEdition pTargetBranchLatestEdition,
			List<ModelEdition> pSkippedModelEdition, Collection<RootModel> targetModelsByName) {
		super();
		this.mExportedModelEdition = pExportedModelEdition;
		this.mTargetModel = pTargetModel;
		this.mTargetModelBranch = pTargetModelBranch;
		this.mTargetModelEdition = pTargetModelEdition;
		this.mTargetBranchLatestEdition = pTargetBranchLatestEdition;
		this.mSkippedModelEditions = pSkippedModelEdition;
		this.targetModelsByName = targetModelsByName;
	}

	public boolean isExportedModelEditionClosed() {
		if (this.mExportedModelEdition.getStatus() == ModelEditionStatus.CLOSED) {
			return true;
		}
		return false;
	}

	public boolean isTargetRootModelExisting() {
		if (this.mTargetModel != null) {
			return true;
		}
		return false;
	}

	public boolean isTargetModelBranchExisting() {
		if (this.mTargetModelBranch != null) {
			return true;
		}
		return false;
	}

	public boolean isTargetModelEditionExisting() {
		if (this.mTargetModelEdition != null) {
			return true;
		}
		return false;
	}

	public ModelEdition getTargetBranchLatestEdition() {
		return this.mTargetBranchLatestEdition;
	}

	public List<ModelEdition> getSkippedSourceEditions() {
		return this.mSkippedModelEditions;
	}

	public ModelEdition getExportedModelEdition() {
		return this.mExportedModelEdition;
	}

	/**
	 * Valid when no target model has the name, or exactly one does and it is the same model (its
	 * internal ID equals the exported edition's model UUID). Example: two models share the name,
	 * so the size is 2 and the method returns false.
	 */
	private boolean isModelNameValid() {
		if (!this.targetModelsByName.isEmpty()) {
			if (!(this.targetModelsByName.size() == 1 && this.targetModelsByName.iterator().next().getInternalID().equals(this.mExportedModelEdition.getModelUUID()))) {
				return false;
			}
		}
		return true;
	}

	public boolean canImport() {
		// Import needs a closed exported edition, no target edition at or above its edition ID,
		// and no name clash with another model.
		if (!isTargetEditionExistingOrMoreRecent() && isExportedModelEditionClosed() && isModelNameValid()) {
			return true;
		}
		return false;
	}

	/**
	 * Example: target latest edition 5 and exported edition 5 or 4 gives true; exported 6 gives
	 * false; no target branch (null latest) always gives false.
	 */
	public boolean isTargetEditionExistingOrMoreRecent() {
		ModelEdition targetLatestEd = getTargetBranchLatestEdition();
		if (targetLatestEd != null) {
			if (targetLatestEd.getEditionID() >= getExportedModelEdition().getEditionID()) {
				return true;
			}
		}
		return false;
	}

	public String getCannotImportMessage(Locale locale) {
		// Order matters: an open edition is reported before any other failure, even when several
		// apply; null comes back when no branch matches.
		if (!isExportedModelEditionClosed()) {
			return Messages.getString("ModelEditionXMLImporter_CannotImportOpenEditionInDeploymentRepository", locale,
					getExportedModelEdition());
		} else if (this.isTargetModelEditionExisting()) {
			return Messages.getString("ModelEditionXMLImporter_CannotImportAlreadyExists", locale,
					getExportedModelEdition());
		} else if (this.isTargetEditionExistingOrMoreRecent()) {
			return Messages.getString("ModelEditionXMLImporter_CannotImportMoreRecent", locale,
					getExportedModelEdition(), getTargetBranchLatestEdition());
		} else if (!this.isModelNameValid()) {
			return Messages.getString("ModelEditionXMLImporter_CannotImportNameAlreadyExists", locale,
					getExportedModelEdition());
		}
		return null;
	}

	public void assertCanImport(final Locale locale) {
		if (!this.canImport()) {
			throw new RuntimeException(getCannotImportMessage(locale));
		}
	}
}
