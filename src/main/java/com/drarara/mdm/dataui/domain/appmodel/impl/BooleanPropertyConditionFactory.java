package com.drarara.mdm.dataui.domain.appmodel.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;

/**
 * Generates the condition for a Boolean property.
 *
 */
public class BooleanPropertyConditionFactory {

    private final IDataAccessModel dataAccessModel;
    private final IDataAccessParser expressionParser;

    public BooleanPropertyConditionFactory(IDataAccessModel dataAccessModel,
                                           IDataAccessParser expressionParser) {
        this.dataAccessModel = checkNotNull(dataAccessModel);
        this.expressionParser = checkNotNull(expressionParser);
    }

    /**
     * LITERAL expects the model's literal, "1" for true and anything else for false, and ignores
     * defaultValue. SEMQL expects a String, which is parsed against the view for the context's
     * entity and view type. A null value throws before the interpreter is consulted.
     */
    public String getCondition(Object propertyValue,
                               PropertyValueInterpreter interpreter,
                               DataAccessContext dataAccessContext,
                               boolean defaultValue) {
        checkNotNull(interpreter);
        checkNotNull(propertyValue);
        switch (interpreter) {
            case LITERAL:
                return "1".equals(propertyValue) ? FilterCondition.TRUE.getCondition() : FilterCondition.FALSE.getCondition();
            case SEMQL:
                IView view = dataAccessModel.getView(dataAccessContext.getEntity(), dataAccessContext.getViewType());
                DataAccessCondition dac = expressionParser.parseCondition(view, (String) propertyValue);
                // A valid expression is returned as given, not in a normalized form.
                if (dac.isValidCondition()) {
                    return (String) propertyValue;
                }
                // An invalid expression does not fail the caller; it falls back to a constant
                // condition chosen by defaultValue.
                return defaultValue ? FilterCondition.TRUE.getCondition() : FilterCondition.FALSE.getCondition();
            default:
                throw new IllegalArgumentException("Unknown interpreter");
        }
    }


}
