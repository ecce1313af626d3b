/*
 * Builds the stepper validation objects for a data location from validation ids and entity names,
 * looking entities up in the logical model. Duplicate-detection validations get collection views
 * built through the collection view factory from the entity's default collection, with match
 * columns added to its table. Every other constraint type becomes a plain common validation. The
 * stepper-finish method filters logical validations and then hands each one that remains to the
 * same single-validation path.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CommonValidation;
import com.drarara.mdm.dataui.domain.appmodel.stepper.DupsDetectionValidation;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.runtime.model.logical.CollectionView;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.StepperFinishValidation;
import com.drarara.mdm.runtime.model.logical.TextAlign;
import com.drarara.mdm.runtime.model.logical.ValidationBehavior;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@ParametersAndReturnValuesAreNonnullByDefault
public class ValidationFactory {

    /**
     * Used only to build the header message keys of the added duplicate-detection columns.
     */
    private final DataLocationName dataLocationName;
    private final IModel logicalModel;
    private final CollectionViewFactory collectionViewFactory;

    ValidationFactory(DataLocationName dataLocationName, IModel logicalModel, CollectionViewFactory collectionViewFactory) {
        this.dataLocationName = Preconditions.checkNotNull(dataLocationName);
        this.logicalModel = Preconditions.checkNotNull(logicalModel);
        this.collectionViewFactory = Preconditions.checkNotNull(collectionViewFactory);
    }

    /**
     * Dispatches on the constraint type. DETECT_DUPS gets a validation carrying collection views,
     * and every other type gets a common validation holding only the id, the entity name and the
     * blocking flag.
     */
    Validation createValidation(ValidationId validationId, String entityName, boolean blocking) {
        Preconditions.checkNotNull(validationId);
        Preconditions.checkNotNull(entityName);

        return (validationId.constraintType() == ValidationId.ConstraintType.DETECT_DUPS) ?
                createDupsDetectionValidation(validationId, entityName, blocking) :
                createCommonValidation(validationId, entityName, blocking);
    }

    /**
     * Keeps the input order and drops SKIP entries. For MASTER authoring it also drops UNIQUE and
     * DETECT_DUPS entries. Blocking is true only for BLOCK, so any other non-SKIP behaviour yields
     * a non-blocking validation. Example with MASTER: the entries SKIP, BLOCK on UNIQUE, and BLOCK
     * on another type give one blocking validation.
     */
    List<Validation> createValidationsForStepperFinish(List<StepperFinishValidation> logicalValidations, AuthoredRecordType authoredRecordType) {
        List<Validation> validations = new LinkedList<>();
        for (StepperFinishValidation logicalValidation : logicalValidations) {
            if (logicalValidation.getOnStepperFinish() == ValidationBehavior.SKIP) {
                continue;
            }
            ValidationId.ConstraintType type = logicalValidation.getValidationId().constraintType();
            if (authoredRecordType == AuthoredRecordType.MASTER && (type == ValidationId.ConstraintType.UNIQUE || type == ValidationId.ConstraintType.DETECT_DUPS)) {
                // skip unsupported PK/dups detection validations in master authoring
                continue;
            }
            validations.add(createValidation(logicalValidation.getValidationId(), logicalValidation.getEntityName().nameString(), logicalValidation.getOnStepperFinish() == ValidationBehavior.BLOCK));
        }
        return validations;
    }

    private DupsDetectionValidation createDupsDetectionValidation(ValidationId validationId, String entityName, boolean blocking) {

        // The view is built from the entity's default collection, using the SA4LK view type name.
        // Its table, list and grid-list flags and its display type come from that collection, and
        // the record count is NEVER.
        final IEntity entity = logicalModel.getEntity(entityName);
        final CollectionView defaultCollection = entity.getDefaultCollection();
        com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView collectionView = collectionViewFactory.createCollectionView(
                entity, defaultCollection, DataAccessViewType.SA4LK.name(), true,
                defaultCollection.hasTableInfo(), defaultCollection.hasListInfo(),
                defaultCollection.hasGridListInfo(), defaultCollection.getFirstCollectionDisplayType(), DisplayRecordCount.NEVER);
        // The match rule name and match score columns are added only when the built view has table
        // info. The existing columns are copied into a new list, and the two columns are appended
        // to that copy. The table is rebuilt with a row background driven by the $background
        // expression.
        if (collectionView.getTableInfo() != null) {
            List<TableColumn> columns = new LinkedList<>(collectionView.getTableInfo().getTableColumns());
            columns.add(
                    tableColumn("$matchRuleName", TextAlign.LEFT, AtomicValueDescriptor.createStringDescriptor())
            );
            columns.add(
                    tableColumn("$matchScore", TextAlign.RIGHT, AtomicValueDescriptor.createIntegerDescriptor())
            );
            collectionView = collectionView.toBuilder()
                    .tableInfo(
                            collectionView.getTableInfo().toBuilder()
                                    .rowBackgroundColorValueSource(
                                            AtomicValueSource.fromExpression("$background", AtomicValueDescriptor.createStringDescriptor())
                                    )
                                    .tableColumns(columns)
                                    .build()
                    )
                    .build();
        }
        // One view instance serves authoring data. For multi-pub entities the same instance also
        // serves external data.
        Map<SourceDataType, com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView> collectionViews =
                new EnumMap<>(SourceDataType.class);
        collectionViews.put(SourceDataType.AUTHORING_DATA, collectionView);
        if (entity.isMultiPub()) {
            collectionViews.put(SourceDataType.EXTERNAL_DATA, collectionView);
        }
        return DupsDetectionValidation.builder()
                .validationId(validationId)
                .entityName(EntityName.valueOf(entityName))
                .collectionViews(collectionViews)
                .blocking(blocking)
                .build();
    }

    private CommonValidation createCommonValidation(ValidationId validationId, String entityName, boolean blocking) {
        return CommonValidation.builder()
                .validationId(validationId)
                .entityName(EntityName.valueOf(entityName))
                .blocking(blocking)
                .build();
    }

    /**
     * The header key is "DupsDetectionValidation_" plus the name, so "$matchScore" gives
     * "DupsDetectionValidation_$matchScore". The alignment is the lowercased enum name, so RIGHT
     * becomes "right". The component config shares the column name and reads its value from an
     * expression of that same name. Every such column is sortable and 150 wide.
     */
    private TableColumn tableColumn(String name, TextAlign align, AtomicValueDescriptor descriptor) {
        return TableColumn.builder()
                .name(name)
                .headerLabelKey(MessageKey.create("DupsDetectionValidation_" + name, dataLocationName))
                .sortable(true)
                .columnAlign(align.name().toLowerCase())
                .componentConfig(ComponentConfig.create(
                        name,
                        ImmutableMap.of("value", AtomicValueSource.fromExpression(name, descriptor))
                ))
                .defaultWidth(150)
                .build();
    }

}
