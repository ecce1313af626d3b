/*
 * Immutable AutoValue description of a stepper step that lists the child records of one entity. It
 * holds the step's view, filter, sort, parent-create and parent-edit actions, delete type and an
 * optional nested level of steps. Instances are made only through builder(), which presets the
 * empty defaults, or through toBuilder() on an existing step. Setters such as name, labelKey,
 * enabledOnCreate, transitionValidations and triggers have no getter declared here, so AutoValue
 * binds them to properties taken from the StepperStep interface.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

@AutoValue
public abstract class CollectionStep implements StepperStep {

    /* package protected */ CollectionStep() {
    }

    public static Builder builder()  {
        return new AutoValue_CollectionStep.Builder()
                .sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA)
                .actionsOnParentCreate(Collections.emptyList())
                .actionsOnParentEdit(Collections.emptyList())
                .transitionValidations(ImmutableSet.of())
                .triggers(ImmutableList.of());
    }

    public abstract MessageKey getCollectionLabelKey();
    public abstract CollectionView getCollectionDescriptor();
    public abstract EntityName getCollectionEntityName();
    public abstract MessageKey getCollectionEntityLabelKey();

    /**
     * Optional properties need no setter call: left unset, they return Optional.empty(). Their
     * setters take the bare value, not an Optional.
     */
    public abstract Optional<String> getCollectionOneToManyRefExpression();
    public abstract Optional<ManyToManyCreationPickerConfig> getManyToManyCreationPickerConfig();

    public abstract DisplayCardValueSource getSubLevelDisplayCardValueSource();

    /**
     * Null when the step has no nested level; subLevel may be left unset or set to null.
     */
    @Nullable
    public abstract StepperLevel<StepperStep> getSubLevel();

    public abstract FilterCondition getFilterCondition();

    public abstract SortCriteria getSortCriteria();

    public abstract boolean isUserDefinedSortEnabled();

    public abstract boolean isSkipToChildCreationOnParentCreate();
    public abstract boolean isSkipToChildEditingOnParentEdit();

    /**
     * The setters accept any List and AutoValue copies it into an ImmutableList, so the
     * Collections.emptyList() defaults become empty ImmutableLists.
     */
    public abstract ImmutableList<StepperAction> getActionsOnParentCreate();
    public abstract ImmutableList<StepperAction> getActionsOnParentEdit();

    public abstract DeleteType getDeleteType();

    /**
     * Stays null when massUpdateForm is never called.
     */
    @Nullable
    public abstract AuthoringForm getMassUpdateForm();

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {

        /* package protected */ Builder() {
        }

        public abstract Builder name(String name);
        public abstract Builder labelKey(MessageKey labelKey);
        public abstract Builder descriptionKey(MessageKey descriptionKey);

        public abstract Builder collectionLabelKey(MessageKey titleKey);
        public abstract Builder collectionDescriptor(CollectionView collectionDescriptor);
        public abstract Builder collectionEntityName(EntityName valueEntityName);
        public abstract Builder collectionEntityLabelKey(MessageKey valueEntityTitleKey);
        public abstract Builder collectionOneToManyRefExpression(String oneToManyRefExpr);
        public abstract Builder manyToManyCreationPickerConfig(ManyToManyCreationPickerConfig config);

        public abstract Builder subLevel(@Nullable StepperLevel<StepperStep> subLevel);
        public abstract Builder subLevelDisplayCardValueSource(DisplayCardValueSource displayCardValueSource);

        public abstract Builder enabledOnCreate(boolean enabledOnCreate);
        public abstract Builder enabledOnEdit(boolean enabledOnEdit);
        public abstract Builder canFinishStepperLevel(boolean canFinishStepperLevel) ;
        public abstract Builder filterCondition(FilterCondition filterCondition);
        public abstract Builder sortCriteria(SortCriteria sortCriteria);
        public abstract Builder userDefinedSortEnabled(boolean userDefinedSortEnabled);
        public abstract Builder skipToChildCreationOnParentCreate(boolean skipToChildCreationOnParentCreate);
        public abstract Builder skipToChildEditingOnParentEdit(boolean skipToEditingOnParentEdit);

        public abstract Builder actionsOnParentCreate(List<StepperAction> actionsOnParentCreate) ;
        public abstract Builder actionsOnParentEdit(List<StepperAction> actionsOnParentEdit);

        public abstract Builder transitionValidations(Collection<Validation> transitionValidations);

        public abstract Builder massUpdateForm(AuthoringForm massUpdateForm);

        public abstract Builder triggers(List<StepTrigger> triggers);

        public abstract Builder deleteType(DeleteType deleteType);

        abstract CollectionStep autoBuild();

        /**
         * Delegates to the generated autoBuild, which checks that every required property has been
         * set.
         */
        public CollectionStep build() {
            return autoBuild();
        }
    }
    
    /**
     * Returns true exactly when getSubLevel() is non-null, so callers may test getSubLevel()
     * directly.
     */
    @Deprecated
    public boolean hasSubLevel() {
    	if (getSubLevel() != null) {
    		return true;
    	}
    	return false;
    }
}
