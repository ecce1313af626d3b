/*
 * Reports, for an FLC consolidator, each consolidator output attribute of its entity that has no
 * matching consolidator attribute. validate resolves the entity in the logical model supplied by
 * the validation context and asks the SemQL model for that entity's consolidator output attribute
 * provider. It flattens the provider to a list and keys the attributes by qualified name. Each
 * consolidator attribute's name then removes its key, and one message is added per attribute left
 * over. Consolidators of other types get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Validates FLC consolidator definitions to check that all attributes are
 * consolidated.
 */
public class ConsolidateAllAttributesValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        Consolidator conso = (Consolidator) pObject;
        ValidationReport report = new ValidationReport();
        if (conso.getConsolidatorType() == ConsolidatorType.FLC) {

            ISemQLAttrProvider attrProvider = null;
            // The validation context must supply both a logical model and a SemQL model, since
            // both are dereferenced directly below.
            IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
            ISemQLModel semQLModel = ModelValidationContextFactory.getSemQLModel(pValidationContext);
            // The entity is matched by name between the design model and the logical model.
            IEntity entity = logicalModel.getEntity(conso.getEntity().getName());

            // Get all consolidator output attributes of the entity

            attrProvider = semQLModel.getSemQLAttrMapping(entity).getConsolidatorOutputAttrProvider();

            // SemQLAttrUtil.flatten turns the provider into a list of attributes. Their qualified
            // names become the keys that consolidator attribute names are matched against.
            List<ISemQLAttr> semQLAttrs = SemQLAttrUtil.flatten(attrProvider);

            // Because the map is keyed by qualified name, two attributes with the same qualified
            // name collapse into one entry, and the later one wins.
            Map<String, ISemQLAttr> expectedAttributeNames = new HashMap<String, ISemQLAttr>();
            for (ISemQLAttr attr : semQLAttrs) {
                expectedAttributeNames.put(attr.getQualifiedName(), attr);
            }

            // Remove from expected attributes attributes that have been consolidated.
            for (ConsolidatorAttribute consoAttr : conso.getConsolidatorAttributes()) {
                // Names with no matching key are ignored, and removing a key twice does nothing.
                // For example, expected keys A, B and C with consolidator attributes A and C leave
                // B, which yields one message.
                expectedAttributeNames.remove(consoAttr.getAttributeName());
            }

            for (Map.Entry<String, ISemQLAttr> unmappedAttributeName : expectedAttributeNames.entrySet()) {
                report.addMessage(ModelValidationMessage.attributeNotConsolidated(conso, unmappedAttributeName.getValue()));
            }
        }

        return report;
    }
}
