/*
 * Applies the choices made on a list of duplicate-workflow upgrade rows. Rows marked for upgrade
 * get a new duplicates manager on the workflow's managed entity, plus duplicate actions when
 * chosen. Rows marked for deletion have their workflow removed from its application. The processor
 * records each upgraded workflow name with its manager name, and each deleted workflow name, for
 * callers to read after upgradeV3DupsWorkflow.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.HumanTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class DupsWorkflowUpgradeProcessor {

	private List<DupsWorkflowUpgradeRow> rowsToUpgrade;
	private Locale locale;
	private Map<String, String> rowUpgradedToDupsManager;
	private List<String> rowDeleted;

	public DupsWorkflowUpgradeProcessor(List<DupsWorkflowUpgradeRow> rowsToUpgrade, Locale locale) {
		super();
		this.rowsToUpgrade = rowsToUpgrade;
		this.locale = locale;
		this.rowUpgradedToDupsManager = new HashMap<>();
		this.rowDeleted = new ArrayList<>();
	}

	/**
	 * Upgrades run before deletions, so a row marked both is first converted to a manager and then
	 * has its workflow removed.
	 */
	public void upgradeV3DupsWorkflow() {
		createDupsObjects(rowsToUpgrade.stream().filter(row -> row.isUpgrade()).collect(Collectors.toList()));
		deleteWorkflows(rowsToUpgrade.stream().filter(row -> row.isDelete()).collect(Collectors.toList()));
	}

	/**
	 * The name is recorded before removal, so the list holds every deleted workflow in row order.
	 */
	private void deleteWorkflows(List<DupsWorkflowUpgradeRow> rowsToDelete) {
		rowsToDelete.forEach(row -> {
			final DupsWorkflow v3Workflow = row.getWorkflow();
			rowDeleted.add(v3Workflow.getName());
			Application application = v3Workflow.getApplication();
			application.removeAbstractHumanWorkflow(v3Workflow);
		});
	}

	private void createDupsObjects(List<DupsWorkflowUpgradeRow> rowsToUpgrade) {
		rowsToUpgrade.forEach(row -> {
			final DupsWorkflow v3Workflow = row.getWorkflow();
			final Entity entity = v3Workflow.getManagedEntity();
			final DupsManager dupsManager = createDupsManager(entity, v3Workflow.getName(), v3Workflow.getLabel(),
					v3Workflow.getDescription());
			// Actions go on the entity's default action set, which is created when missing. All
			// four actions get the role assigned to the workflow's first start task, or an empty
			// role when that task is null.
			if (row.isActions()) {
				ActionSet actionSet = entity.getDefaultActionSet();
				if (actionSet == null) {
					actionSet = entity.addActionSet();
				}
				String requiredRole = "";
				
				HumanTask task = v3Workflow.getStartTasks().get(0);
				if(task != null) {
					requiredRole = task.getAssignedToRoleName();
				}
				
				actionSet.addDirectConfirmDupsAction(locale).setRequiredRole(requiredRole);
				actionSet.addMergeOrSplitAction(locale, dupsManager).setRequiredRole(requiredRole);
				actionSet.addReviewSuggestionsAction(locale, dupsManager).setRequiredRole(requiredRole);
				actionSet.addReviewAndConfirmAction(locale, dupsManager).setRequiredRole(requiredRole);
			}
			// Keyed by workflow name, so a later row with the same name overwrites the earlier
			// entry.
			rowUpgradedToDupsManager.put(v3Workflow.getName(), dupsManager.getName());
		});
	}

	private DupsManager createDupsManager(Entity entity, String wishedName, String label, String description) {
		// The manager is added to the entity before its name is chosen. The name then avoids the
		// names of all managers gathered from getDupsManagers.
		final DupsManager dupsManager = entity.addDupsManager();
		String dupsManagerName = NameUtil.createUnusedName(wishedName,
				entity.getDupsManagers().stream().map(dm -> dm.getName()).collect(Collectors.toSet()), 128);
		dupsManager.setName(dupsManagerName);
		dupsManager.setLabel(label);
		dupsManager.setDescription(description);
		final CollectionView defaultCollection = entity.getDefaultCollection();
		dupsManager.setCollectionView(defaultCollection);
		dupsManager.setDisplayCard(entity.getDefaultDisplayCard());
		// The three checkout display flags mirror the default collection and are all false when
		// the entity has none.
		if (defaultCollection != null) {
			dupsManager.setCheckoutDisplayTableAllowed(defaultCollection.isTableAllowed());
			dupsManager.setCheckoutDisplayListAllowed(defaultCollection.isListAllowed());
			dupsManager.setCheckoutDisplayGridAllowed(defaultCollection.isGridAllowed());
		} else {
			dupsManager.setCheckoutDisplayTableAllowed(false);
			dupsManager.setCheckoutDisplayListAllowed(false);
			dupsManager.setCheckoutDisplayGridAllowed(false);
		}
		if (entity.getDefaultForm() != null) {
			Collection<FormTab> tabs = entity.getDefaultForm().getFormTabs();
			if (tabs.size() > 0) {
				// Takes the first tab in the default form's iteration order; with no default form
				// or no tabs the form tab is left unset.
				final FormTab tab = tabs.iterator().next();
				dupsManager.setFormTab(tab);
			}
		}
		return dupsManager;
	}

	public Map<String, String> getrowUpgradedToDupsManager() {
		return rowUpgradedToDupsManager;
	}

	public List<String> getRowDeleted() {
		return rowDeleted;
	}

}
