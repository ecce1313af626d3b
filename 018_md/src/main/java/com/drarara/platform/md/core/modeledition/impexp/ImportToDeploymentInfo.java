package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.util.List;
import java.util.Locale;

/**
 * Infos about Import operation to a deployment environment
 * 
 */
public class ImportToDeploymentInfo {

	private ModelEdition mTargetBranchLatestEdition; // set if edition already exists, even if the current edition is not created yet
	private ModelEdition mExportedModelEdition; // The source edition
	private RootModel mTargetModel; // set if Root Model already exists, even if the current edition is not created yet
	private ModelBranch mTargetModelBranch; // set if Model Branch already exists, even if the current edition is not created yet
	private ModelEdition mTargetModelEdition; // set if Current Edition exists
	private List<ModelEdition> mSkippedModelEditions; // set of source editions skipped compared to the latest edition in the deployment.
	
	
	/**
	 * Constructor.
	 *
	 * @param pExportedModelEdition
	 * @param pTargetModel
	 * @param pTargetModelBranch
	 * @param pTargetModelEdition
	 * @param pTargetBranchLatestEdition
	 * @param pSkippedModelEditions
	 */
	public ImportToDeploymentInfo(ModelEdition pExportedModelEdition, RootModel pTargetModel, ModelBranch pTargetModelBranch,
			ModelEdition pTargetModelEdition, ModelEdition pTargetBranchLatestEdition, List<ModelEdition> pSkippedModelEditions) {
		super();
		this.mExportedModelEdition = pExportedModelEdition;
		this.mTargetModel = pTargetModel;
		this.mTargetModelBranch = pTargetModelBranch;
		this.mTargetModelEdition = pTargetModelEdition;
		this.mTargetBranchLatestEdition = pTargetBranchLatestEdition;
		this.mSkippedModelEditions = pSkippedModelEditions;
	}
	
	
	/**
	 * Only the CLOSED status counts. Any other status makes canImport return false.
	 */
	public boolean isExportedModelEditionClosed(){
		if (this.mExportedModelEdition.getStatus() == ModelEditionStatus.CLOSED){
			return true;
		}
		else {
			return false;
		}
	}
	
	
	public boolean isTargetRootModelExisting(){
		if (this.mTargetModel != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isTargetModelBranchExisting(){
		if (this.mTargetModelBranch != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isTargetModelEditionExisting(){
		if (this.mTargetModelEdition != null) {
			return true;
		}
		else {
			return false;
		}
	}

	public ModelEdition getTargetBranchLatestEdition() {
		return mTargetBranchLatestEdition;
	}

	public List<ModelEdition> getSkippedSourceEditions() {
		return mSkippedModelEditions;
	}

	public ModelEdition getExportedModelEdition() {
		return mExportedModelEdition;
	}
		

	/**
	 * True only when the exported edition is closed and the target branch has no edition with an
	 * equal or higher ID. For example, latest target 5 and exported 6 allows the import; exported
	 * 5 blocks it.
	 */
	public boolean canImport(){
		if (!isTargetEditionExistingOrMoreRecent() && isExportedModelEditionClosed()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * A null latest edition means the branch has no edition yet, so nothing blocks the import.
	 * Editions are compared by edition ID only.
	 */
	public boolean isTargetEditionExistingOrMoreRecent(){
		
		ModelEdition targetLatestEd = getTargetBranchLatestEdition();
		if (targetLatestEd != null && targetLatestEd.getEditionID() >= this.getExportedModelEdition().getEditionID()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * The checks run in order: open edition, same edition already present, newer edition present.
	 * Null is returned only when canImport is true.
	 */
	public String getCannotImportMessage(Locale locale){
		if (!isExportedModelEditionClosed()){
			return Messages.getString("ModelEditionXMLImporter_CannotImportOpenEditionInDeploymentRepository", locale, this.getExportedModelEdition());
		}
		else if (isTargetModelEditionExisting()){
			return Messages.getString("ModelEditionXMLImporter_CannotImportAlreadyExists", locale, this.getExportedModelEdition());
		}
		else if (isTargetEditionExistingOrMoreRecent()){
			return Messages.getString("ModelEditionXMLImporter_CannotImportMoreRecent", locale, this.getExportedModelEdition(), getTargetBranchLatestEdition());
		}
		else {
			return null;
		}
	}
	
	
	/**
	 * The message is never null here, because any failing canImport matches one of the message
	 * branches.
	 */
	public void assertCanImport(Locale locale){
		if (!canImport()) {
			throw new RuntimeException(getCannotImportMessage(locale));
		}
	}
	
	
	
}
