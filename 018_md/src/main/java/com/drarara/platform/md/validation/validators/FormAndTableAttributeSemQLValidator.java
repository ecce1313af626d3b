/*
 * Checks the SemQL expression of a form or table attribute beyond what the parent SemQLValidator
 * reports, and adds messages to the shared report only after parsing succeeded. An expression that
 * is not a single attribute reference gets a custom-label recommendation unless the attribute
 * already uses a custom label. For form attributes that reference a single attribute, the first
 * non-null merged attribute is followed through a foreign view attribute to the referenced entity.
 * That entity must have default form and table views when the owning entity reaches a data entry
 * workflow, and a flow-expanded form attribute must also be expandable.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.metadata.semql.SemQLMetadata;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;
import java.util.Iterator;

/**
 * Validator for {@link FormAttribute#getSemQLExpression()} attribute
 * 
 */
public class FormAndTableAttributeSemQLValidator extends SemQLValidator {
    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.platform.md.validation.validators.SemQLValidator#createValidationMessages
     * (IDomainSubject, com.drarara.commons.mda.metadata .PropDef, java.lang.String,
     * com.drarara.commons.validation.ValidationReport,
     * com.drarara.platform.md.metadata.semql.SemQLMetadata,
     * com.drarara.platform.language.semql.ParsingResult)
     */
    @Override
    protected void createValidationMessages(IDomainSubject pValidatedSubject, PropDef pValidatedSemQLPropDef, String pSemQLText,
            ValidationReport pReport, SemQLMetadata pSemQLMeta, ParsingResult<?> pParsingResult) {

        // The parent's messages come first, so parse errors are still reported even though the
        // checks below stop early on a failed parse.
        super.createValidationMessages(pValidatedSubject, pValidatedSemQLPropDef, pSemQLText, pReport, pSemQLMeta, pParsingResult);

        if (!pParsingResult.isOk()) {
            /* If there is an error in the expression, it was warned through previous super validator */
            return;
        }

        // Stays null unless the expression is a single attribute; every later use is guarded by
        // isAttributeSpec.
        MultiSemQLAttr attribute = null;
        boolean useCustomLabel = false;
        // Any subject that is not a FormAttribute is cast to TableAttribute, so this validator
        // expects only these two types.
        if (pValidatedSubject instanceof FormAttribute) {
            useCustomLabel = ((FormAttribute) pValidatedSubject).isUseCustomLabel();
        } else {
            useCustomLabel = ((TableAttribute) pValidatedSubject).isUseCustomLabel();
        }

        // Only when the parsing result reports a single attribute expression is its first SemQL
        // attribute taken, and it is cast to MultiSemQLAttr.
        boolean isAttributeSpec = pParsingResult.isSingleAttributeExpression();
        if (isAttributeSpec) {
            attribute = (MultiSemQLAttr) pParsingResult.firstSemQLAttribute();
        }

        // Example: a computed expression with useCustomLabel false yields a customLabelRecommended
        // message, while the same expression with a custom label adds nothing.
        if (!isAttributeSpec && !useCustomLabel) {
            pReport.addMessage(ModelValidationMessage.customLabelRecommended(pValidatedSubject));
        }

        if (pValidatedSubject instanceof FormAttribute) {

            // Defaults to false, so a form attribute whose expression is not a single attribute
            // counts as not expandable in the check at the end.
            boolean isExpandable = false;
            FormAttribute formAttribute = (FormAttribute) pValidatedSubject;
            if (isAttributeSpec) {
                isExpandable = isExpandable(attribute);

                // if the attribute expression starts with the name of a FK and the entity is
                // used in a data entry workflow, the referenced entity must have both a
                // default form view and a default table view.
                final SemQLViewAttribute firstSemQLAttr = (SemQLViewAttribute) attribute.getFirstNonNullAttr();
                // Only a foreign view attribute leads to a referenced entity, and any other first
                // attribute skips the default view checks. The wrapped attribute is cast to
                // IForeignAttribute to reach the target entity of its reference.
                if (firstSemQLAttr.getViewAttribute() instanceof IForeignDNViewAttribute) {
                    IForeignDNViewAttribute fdnAttr = ((IForeignDNViewAttribute) firstSemQLAttr.getViewAttribute());
                    IEntity rtRefEntity = ((IForeignAttribute) fdnAttr.getAttribute()).getReference().getToEntity();
                    // The runtime entity is matched by name against the model that owns this
                    // form's entity. A null result, meaning no entity of that name, skips both
                    // checks.
                    Model model = formAttribute.getFormSection().getFormView().getEntity().getModel();
                    Entity referencedDTEntity = model.getEntity(rtRefEntity.getName());
                    // isUsedInDataEntry runs only after the cheaper null test. Each missing
                    // default view adds its own message, so both messages can appear.
                    if (referencedDTEntity != null && isUsedInDataEntry(formAttribute)) {
                        if (referencedDTEntity.getDefaultFormView() == null) {
                            pReport.addMessage(ModelValidationMessage.
                                    defaultFormViewMandatoryOnDataEntryReferencedEntity(referencedDTEntity, formAttribute));
                        }
                        if (referencedDTEntity.getDefaultTableView() == null) {
                            pReport.addMessage(ModelValidationMessage.
                                    defaultTableViewMandatoryOnDataEntryReferencedEntity(referencedDTEntity, formAttribute));
                        }
                    }
                }
            }

            // Example: a flow-expanded form attribute whose expression is computed, or whose first
            // view attribute has no expanded children, gets this message.
            if (formAttribute.isFlowExpanded() && !isExpandable) {
                pReport.addMessage(ModelValidationMessage.formAttributeMarkedAsDefaultExpandedButIsNotExpandable(formAttribute));
            }
        }
    }

    /**
     * Walks from the form's entity to each business object entity using it, then to each view of
     * that business object. It returns true at the first view with a data entry workflow and false
     * when no such view is found, including when any collection is empty.
     */
    private boolean isUsedInDataEntry(FormAttribute pFormAttribute) {
        Collection<BOEntity> boEntities = pFormAttribute.getFormSection().getFormView().getEntity().getUsedInBOEntities();
        for (BOEntity boEntity : boEntities) {
            for (BusinessObjectView boView : boEntity.getBusinessObject().getUsedInBOViews()) {
                if (!boView.getUsedInDataEntryWorkflows().isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks whether the attribute spec is flow-expandable, i.e. whether the first view
     * attribute among the merged attributes has expanded children.
     * 
     * @param pSemql
     *        The attribute
     * @return <code>true</code> if {@code pSemql} is flow-expandable attribute, <code>false</code> otherwise.
     */
    public boolean isExpandable(ISemQLAttr pSemql) {
        // Only the first SemQLViewAttribute among the merged attributes decides the result, and
        // later ones are never examined. A null view attribute there gives false. Input that is
        // not a MultiSemQLAttr, or a merge with no view attribute, also gives false.
        if (pSemql instanceof MultiSemQLAttr) {
            MultiSemQLAttr merged = (MultiSemQLAttr) pSemql;
            for (ISemQLAttr attr : merged.getMergedAttrs()) {
                if (attr instanceof SemQLViewAttribute) {
                    SemQLViewAttribute dataAccessAttr = (SemQLViewAttribute) attr;
                    IViewAttribute<? extends IAttribute> viewAttr = dataAccessAttr.getViewAttribute();
                    if (viewAttr != null) {
                        return !viewAttr.getExpandedChildren().isEmpty();
                    }
                    return false;
                }
            }
            return false;
        }
        return false;
    }
}
