/*
 * Turns the problems found while validating data entry rows into localized text: a short message
 * and a longer description for each problem. Both the message and the description are returned as
 * localized-message objects, and their text is built only when getMessage is called with a locale.
 * The text is chosen by the runtime type of the problem's validation. Labels for entities, keys,
 * constraints and attributes come from the label provider of the logical model or the data access
 * model. Concurrent-change texts also read rows through the data manager every time they are
 * rendered, while every other message goes through the static dataProblemErrorMessage, which needs
 * only the two models.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.i18n.AbstractLocalizedMessage;
import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryInternalUtils;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.AttributeValueLengthValidation;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.IDHubCollisionDataValidation;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.IDTxCollisionDataValidation;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.PersistPermissionValidation;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.RequiredSourceIDValidation;
import com.drarara.platform.runtime.i18n.Messages;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Provides localized messages, descriptions and labels for the {@link DataProblem data problems}
 * collected while validating data entry rows.
 */
public class DataProblemLabelProvider {

    /**
     * Logical model against which the error is to be translated
     */
    private final IModel mLogicalModel;

    /**
     * Data access model against which the error is to be translated
     */
    private final IDataAccessModel mDataAccessModel;

    /**
     * Used only by the concurrent-change branches, which read the validated row and the hub row by
     * their IDs to show who last updated the hub record and when.
     */
    private final IDataManager mDataManager;

    /**
     * @param logicalModel    logical model to be used to translate the messages
     * @param dataAccessModel data access model to be used to translate the messages
     * @param dataManager     data manager used to read the rows involved in the problems
     */
    public DataProblemLabelProvider(IModel logicalModel,
                             IDataAccessModel dataAccessModel,
                             IDataManager dataManager) {
        super();
        // The references are stored as given, without null checks; the data manager is touched
        // only when a concurrent-change problem is rendered.
        this.mLogicalModel = logicalModel;
        this.mDataAccessModel = dataAccessModel;
        this.mDataManager = dataManager;
    }

    /**
     * Resolves the text at once for a single locale; use getLocalizedMessage to keep the problem
     * and choose the locale later.
     */
    public String getMessage(DataProblem error, Locale locale) {
        return getLocalizedMessage(error).getMessage(locale);
    }


    /**
     * Each call wraps the problem in a new object, and nothing is cached, so rendering the same
     * message twice reads the concurrent-change hub row twice.
     */
    public ILocalizedMessage getLocalizedMessage(DataProblem error) {
        return new ErrorMessageForDataValidation(error);
    }

    /**
     * Works like getLocalizedMessage, but yields the longer description, which can be an empty
     * string for validation kinds that have no description.
     */
    public ILocalizedMessage getLocalizedDescription(DataProblem error) {
        return new ErrorDescriptionForDataValidation(error);
    }

    /**
     * Shortcut that builds the description object and renders it right away in the given locale.
     */
    public String getDescription(DataProblem error, Locale locale) {
        return getLocalizedDescription(error).getMessage(locale);
    }

    /**
     * Returns the row display name to display in the Error Message
     * @param lError Attached {@link DataProblem}
     * @return Row display name as string
     */
    public String getRecordDisplayName(DataProblem lError) {
        // Taken straight from the problem; none of the models held by this provider are used.
        return lError.getValidatedRowDisplayName();
    }

    /**
     * Returns the entity label to display in the Error Message
     * @param error Attached {@link DataProblem}
     * @param pLocale locale in which the entity must be translated
     * @return Entity label (singular) as string
     */
    public String getEntityLabel(DataProblem error, Locale pLocale) {
        // The entity is labelled through the logical model, unlike the attribute labels of the
        // length and source-ID checks, which go through the data access model.
        return mLogicalModel.getLabelProvider().getLabel(error.getEntity(), pLocale);
    }

    /**
     * Returns the label to be displayed for the attribute
     * @param dataAccessModel The data access model providing the label
     * @param pAttribute The attribute to display
     * @return The label of the attribute in the Error Message
     */
    private static ILocalizedMessage localizedAttributeLabel(IDataAccessModel dataAccessModel, final IViewAttribute<? extends IAttribute> pAttribute) {
        // The label lookup is deferred until getMessage receives a locale, so the object can be
        // passed as a message argument before the locale is known.
        return new AbstractLocalizedMessage() {
            @Override
            public String getMessage(Locale pLocale) {
                return dataAccessModel.getLabelProvider().getLabel(pAttribute, pLocale);
            }
        };
    }


    /**
     * {@link ILocalizedMessage} to translate the error descriptions for {@link DataProblem}
     */
    private class ErrorDescriptionForDataValidation extends AbstractLocalizedMessage {

        private final DataProblem dataProblem;

        private ErrorDescriptionForDataValidation(DataProblem pDataProblem) {
            this.dataProblem = pDataProblem;
        }

        /*
         * (Javadoc)
         * @see com.drarara.commons.util.i18n.ILocalizedMessage#getMessage(java.util.Locale)
         */
        @Override
        public String getMessage(Locale pLocale) {
            // Starts empty, so any validation kind not handled below falls through to the final
            // check and returns an empty string.
            String lDescription="";

            IDataValidation dataValidation = dataProblem.getDataValidation();
            // Types are tested in this fixed order and the first match wins, so a validation
            // implementing several of these interfaces gets the first matching description.
            if (dataValidation instanceof IUniqueKeyValidation){
                lDescription = DataProblemLabelProvider.this.mLogicalModel.getLabelProvider().getDescription(((IUniqueKeyValidation) dataValidation).getUniqueKey(), pLocale);
            }
            else if (dataValidation instanceof ICheckValidation){
                lDescription = DataProblemLabelProvider.this.mLogicalModel.getLabelProvider().getDescription(((ICheckValidation) dataValidation).getCheckConstraint(), pLocale);
            }
            else if (dataValidation instanceof IPluginValidation){
                lDescription = DataProblemLabelProvider.this.mLogicalModel.getLabelProvider().getDescription(((IPluginValidation) dataValidation).getPluginValidator(), pLocale);
            }
            else if (dataValidation instanceof IConcurrentChangeValidation) {

                // Unchecked cast of the value stored under CONFLICTING_ATTRIBUTES on the problem;
                // only these attributes and the update fields are loaded from both rows.
                Set<IViewAttribute<?>> conflictingAttributes = (Set<IViewAttribute<?>>) dataProblem.getValue("CONFLICTING_ATTRIBUTES");
                // The update fields are added to the attribute select so that either description
                // can name the hub row's last updater and update date.
                Set<String> selectException = QueryUtil.toSelectExpressions(conflictingAttributes);
                selectException.add("UpdateDate");
                selectException.add("Updator");

                IEntityDataRow mySdeRow = null;
                IEntityDataRow hubRow = null;
                // Stays true only if both rows could be read with the conflicting attributes; a
                // false value forces the not-fixable description.
                boolean canRead = true;

                // The validated row is read first and then the hub row stored under HUB_ROW; a
                // permission failure on either read sends both reads to the fallback below.
                try {
                    mySdeRow = mDataManager.getById(dataProblem.getValidatedRow(), selectException);
                    hubRow = mDataManager.getById(
                            (EntityRowID) dataProblem.getValue("HUB_ROW"), selectException);
                } catch (DataAccessPermissionDeniedException e) {
                    // Both rows are re-read in the fallback, even when the validated row was
                    // already loaded, so neither row carries attribute values the user may not
                    // see.
                    canRead = false;

                    // Without read permission on the attributes, only the update info can be shown
                    mySdeRow = mDataManager.getById(dataProblem.getValidatedRow(),
                            QueryUtil.toSelectExpressions("Updator", "UpdateDate"));

                    hubRow = mDataManager.getById(
                            (EntityRowID) dataProblem.getValue("HUB_ROW"),
                            QueryUtil.toSelectExpressions("Updator", "UpdateDate"));
                }

                // canRead short-circuits, so canMergeRowValues never sees the fallback rows that
                // lack the conflicting attributes.
                if (canRead && DataEntryInternalUtils.canMergeRowValues(mySdeRow, hubRow, conflictingAttributes)) {
                    String descriptionPatternKey = "DataValidation_ConcurrentChangeValidatorFixableErrorDescription";

                    // Fixable case: the description is filled with the hub row's updater and
                    // update date.
                    lDescription = Messages.getString( descriptionPatternKey,
                            pLocale, hubRow.getValue("Updator"), hubRow.getValue("UpdateDate"));
                }
                else {
                    String descriptionPatternKey = "DataValidation_ConcurrentChangeValidatorNotFixableErrorDescription";
                    // Not-fixable case: same arguments as the fixable case, but a different
                    // pattern key; it also covers every case where permission was denied.
                    lDescription = Messages.getString( descriptionPatternKey,
                            pLocale, hubRow.getValue("Updator"), hubRow.getValue("UpdateDate"));
                }
            }
            else if (dataValidation instanceof AttributeValueLengthValidation) {
                AttributeValueLengthValidation lengthValidation = (AttributeValueLengthValidation) dataValidation;
                IViewAttribute<? extends IAttribute> attr = lengthValidation.getViewAttribute();
                DataTypeInfo typeInfo = attr.getDataTypeInfo();

                // For a multi-valued list-of-values attribute the description stays empty, and the
                // method returns an empty string; the message reports too many selected values
                // instead.
                if(typeInfo.getLov() != null && typeInfo.isMultiValued()) {
                    lDescription = "";
                }
                else {
                    // Otherwise the description adds the maximum length from the attribute's type
                    // info to the attribute label from the data access model.
                    lDescription = Messages.getString("DataValidation_ValueExceedsMaximumLength_ErrorDescription",
                            pLocale, DataProblemLabelProvider.localizedAttributeLabel(mDataAccessModel, attr), typeInfo.getLength());
                }
            }
            else if (dataValidation instanceof IDTxCollisionDataValidation) {
                // The two ID-collision kinds return their fixed text directly and skip the
                // empty-text check below.
                return Messages.getString("DataValidation_PKCollisionInTransaction_ErrorDescription",
                        pLocale);
            }
            else if (dataValidation instanceof IDHubCollisionDataValidation) {
                return Messages.getString("DataValidation_PKCollisionInHub_ErrorDescription",
                        pLocale);
            }


            // Descriptions from the label provider that have no text are turned into an empty
            // string, and the same goes for the empty default.
            if(StringUtils.hasText(lDescription)){
                return lDescription;
            }
            return "";
        }

    }


    /**
     * {@link ILocalizedMessage} to translate the error messages for {@link DataProblem}
     */
    private class ErrorMessageForDataValidation extends AbstractLocalizedMessage {

        /**
         * Data Problem associated with this validation
         */
        private final DataProblem dataProblem;

        /**
         * @param pDataProblem Data Problem associated with this validation
         */
        private ErrorMessageForDataValidation(DataProblem pDataProblem) {
            this.dataProblem = pDataProblem;
        }

        /*
         * (Javadoc)
         * @see com.drarara.commons.util.i18n.ILocalizedMessage#getMessage(java.util.Locale)
         */
        @Override
        public String getMessage(Locale pLocale) {

            IDataValidation dataValidation = dataProblem.getDataValidation();
            IDataAccessModel dataAccessModel = mDataAccessModel;
            // Only the hub row is read here, with its updater and update date; unlike the
            // description, there is no fallback when permission is denied.
            if (dataValidation instanceof IConcurrentChangeValidation) {
                IEntityDataRow hubRow = mDataManager.getById(
                        (EntityRowID) dataProblem.getValue("HUB_ROW"),
                        new HashSet<>(Arrays.asList("Updator", "UpdateDate")));

                return Messages.getString("DataValidation_ConcurrentChangeValidatorErrorMessage",
                        pLocale, hubRow.getValue("Updator"), hubRow.getValue("UpdateDate"));
            }
            else {
                IModel logicalModel = mLogicalModel;
                // Every other kind is delegated to the static method, using this provider's two
                // models.
                return dataProblemErrorMessage(pLocale, dataProblem, dataAccessModel, logicalModel);
            }
        }
    }

    /**
     * Static, so it can run without a provider or data manager. It tests the validation type in a
     * fixed order and returns on the first match. The persist, source-ID and length kinds label
     * attributes through the data access model. The mandatory, foreign-key and list-of-values
     * kinds use DataProblemsReport.getAttributeLabel with the logical model. Unique keys, check
     * constraints and plugin validators use the logical model's label provider.
     */
    public static String dataProblemErrorMessage(Locale pLocale, DataProblem dataProblem, IDataAccessModel daModel,
            IModel logicalModel) {
        IDataValidation dataValidation = dataProblem.getDataValidation();
        if (dataValidation instanceof PersistPermissionValidation) {

            // The permission exception is read from the problem's values and its localized message
            // is embedded in the text.
            DataAccessPermissionDeniedException exception = (DataAccessPermissionDeniedException) dataProblem
                    .getValue("DataAccessPermissionDeniedException");

            return Messages.getString("DataValidation_PersistPermissionValidation_ErrorMessage", pLocale,
                    exception.getMessage(pLocale));
        }

        // Names the required source-ID attribute by its label from the data access model.
        if (dataValidation instanceof RequiredSourceIDValidation) {
            return Messages.getString("DataValidation_MissingRequiredSourceID_ErrorMessage", pLocale,
                    localizedAttributeLabel(daModel, ((RequiredSourceIDValidation) dataValidation).getSourceIDAttr()));
        }

        if (dataValidation instanceof AttributeValueLengthValidation) {
            AttributeValueLengthValidation lengthValidation = (AttributeValueLengthValidation) dataValidation;
            IViewAttribute<? extends IAttribute> attr = lengthValidation.getViewAttribute();
            DataTypeInfo typeInfo = attr.getDataTypeInfo();

            // A multi-valued list-of-values attribute gets the too-many-values message; every
            // other attribute gets the maximum-length message, and neither message includes the
            // length.
            if(typeInfo.getLov() != null && typeInfo.isMultiValued()) {
                return Messages.getString("DataValidation_TooManyValuesSelected_ErrorMessage", pLocale,
                localizedAttributeLabel(daModel, attr));
            }
            else {
                return Messages.getString("DataValidation_ValueExceedsMaximumLength_ErrorMessage", pLocale,
                        localizedAttributeLabel(daModel, attr));
            }
        }
        // The transaction and hub ID-collision messages take no arguments besides the locale.
        if (dataValidation instanceof IDTxCollisionDataValidation) {
            return Messages.getString("DataValidation_PKCollisionInTransaction_ErrorMessage", pLocale);

        }
        if (dataValidation instanceof IDHubCollisionDataValidation) {
            return Messages.getString("DataValidation_PKCollisionInHub_ErrorMessage", pLocale);
        }

        // The mandatory, foreign-key and list-of-values messages each take only the attribute
        // label in the given locale.
        if (dataValidation instanceof IMandatoryValidation) {
            return Messages.getString("DataValidation_MandatoryErrorMessage", pLocale, DataProblemsReport
                    .getAttributeLabel(logicalModel, ((IMandatoryValidation) dataValidation).getAttribute(), pLocale));
        }

        if (dataValidation instanceof IForeignKeyValidation) {
            return Messages.getString("DataValidation_FKErrorMessage", pLocale, DataProblemsReport.getAttributeLabel(
                    logicalModel, ((IForeignKeyValidation) dataValidation).getAttribute(), pLocale));
        }

        if (dataValidation instanceof ILovValidation) {
            return Messages.getString("DataValidation_LOVValidationErrorMessage", pLocale, DataProblemsReport
                    .getAttributeLabel(logicalModel, ((ILovValidation) dataValidation).getAttribute(), pLocale));
        }

        // Uses the unique key's label, while the description uses its description text.
        if (dataValidation instanceof IUniqueKeyValidation)
            return Messages.getString("DataValidation_UniqueKeyValidationErrorMessage", pLocale,
                    logicalModel.getLabelProvider().getLabel(((IUniqueKeyValidation) dataValidation).getUniqueKey(), pLocale));

        if (dataValidation instanceof ICheckValidation)
            return Messages.getString("DataValidation_CheckConstraintErrorMessage", pLocale,
                    logicalModel.getLabelProvider().getLabel(((ICheckValidation) dataValidation).getCheckConstraint(), pLocale));

        if (dataValidation instanceof IPluginValidation)
            return Messages.getString("DataValidation_PluginValidatorErrorMessage", pLocale,
                    logicalModel.getLabelProvider().getLabel(((IPluginValidation) dataValidation).getPluginValidator(), pLocale));

        // Any kind not matched above yields the validation's toString; this includes a
        // concurrent-change validation when this method is called directly rather than through the
        // message class.
        return dataValidation.toString();
    }
}
