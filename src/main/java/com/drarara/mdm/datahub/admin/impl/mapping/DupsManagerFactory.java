/*
 * Converts each source entity's duplicate managers into runtime managers on the matching runtime
 * entity. For each manager it resolves the job and assembles the checkout configuration from the
 * manager's checkout settings. It then finds the form that holds the manager's form tab, adds the
 * manager, and translates its label and description. Collection views, display cards and forms are
 * looked up by name on the runtime entity, so they must be present before this runs.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.DupsManager;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.Form;
import com.drarara.mdm.runtime.model.logical.CheckoutConfig;
import com.drarara.mdm.runtime.model.logical.CollectionDisplayType;
import com.drarara.mdm.runtime.model.logical.CollectionView;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobException;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.google.common.collect.ImmutableList;

/**
 * The entities' duplicate managers. They show the entity's forms and collection views, so they are
 * built after them; a manager that names no job runs the entity's duplicates management job,
 * which is built when the model has none yet.
 */
final class DupsManagerFactory {

    private DupsManagerFactory() {
        // Statics only
    }

    /**
     * Walks entities and their managers in source order and adds one runtime manager per source
     * manager.
     */
    static void buildAndMutate(ModelImpl model, DataHubModel source) {
        for (final Entity entity : source.getEntities()) {
            // The runtime entity must already exist under the same name and be an EntityImpl, or
            // the cast fails.
            final EntityImpl rtEntity = (EntityImpl) model.getEntity(entity.getName());
            for (final DupsManager dupsManager : entity.getDupsManagers()) {
                IModelJob modelJob;
                // A job named on the manager is looked up directly. Only a manager without one
                // falls back to the entity's default duplicates management job name, and that job
                // is built when the lookup throws NoSuchModelJobException.
                if (dupsManager.getModelJob() != null) {
                    modelJob = model.getModelJob(dupsManager.getModelJob().getName());
                } else {
                    try {
                        modelJob = model.getModelJob(IModelJob.dupsMgmtJobName(rtEntity.getName()));
                    } catch (NoSuchModelJobException e) {
                        modelJob = ModelJobFactory.buildDupsMgmtJob(model, entity, source);
                    }
                }
                // The default display type is carried over by enum constant name, so both enums
                // need a constant of that name or valueOf throws IllegalArgumentException. The
                // search configs are copied into an immutable list.
                final CheckoutConfig config = CheckoutConfig.builder()
                        .collectionView(rtEntity.getCollectionView(dupsManager.getCollectionView().getName()))
                        .customSort(dupsManager.isCheckoutCustomSortEnabled())
                        .sortExpression(dupsManager.getCheckoutSortExpression())
                        .userSortAllowed(dupsManager.isCheckoutUserDefinedSortEnabled())
                        .tableAllowed(dupsManager.isCheckoutDisplayTableAllowed())
                        .listAllowed(dupsManager.isCheckoutDisplayListAllowed())
                        .gridAllowed(dupsManager.isCheckoutDisplayGridAllowed())
                        .defaultDisplayType(CollectionDisplayType.valueOf(dupsManager.getCheckoutDefaultDisplayType().name()))
                        .searchTypeConfigs(ImmutableList.copyOf(
                                SearchTypeConfigAdapter.searchTypeConfigToSearchTypeConfigs(dupsManager.getCheckoutSearchConfigs(), rtEntity)))
                        .build();
                // The table view collection is optional: a manager without one passes null instead
                // of attempting the lookup.
                final CollectionView tableViewCollection = dupsManager.getTableViewCollection() == null ? null
                        : rtEntity.getCollectionView(dupsManager.getTableViewCollection().getName());
                // The data hub model's form tab does not name its form: it is the entity's form
                // that holds the tab.
                final String formName = entity.getForms().stream()
                        .filter(form -> form.getFormContainers().contains(dupsManager.getFormTab()))
                        .map(Form::getName)
                        .findFirst()
                        .orElseThrow(() -> new IllegalStateException("No form of " + entity.getName() + " holds the form tab "
                                + dupsManager.getFormTab() + " of the duplicate manager " + dupsManager.getName()));
                // The form tab is looked up by the source tab's name within the form found above,
                // so the tab handed to the manager comes from that same form.
                final com.drarara.mdm.runtime.model.logical.DupsManager rtDupsManager = rtEntity.addDupsManager(dupsManager.getName(),
                        dupsManager.isEnableMasterValuePicking(),
                        modelJob,
                        rtEntity.getDisplayCard(dupsManager.getDisplayCard().getName()),
                        formName,
                        rtEntity.getForm(formName).getFormTab(dupsManager.getFormTab().getName()),
                        tableViewCollection,
                        config);
                // Only Label and Description are translated for a duplicate manager.
                Translator.setTranslations(model.getLabelProvider(), rtDupsManager, dupsManager, "Label", "Description");
            }
        }
    }
}
