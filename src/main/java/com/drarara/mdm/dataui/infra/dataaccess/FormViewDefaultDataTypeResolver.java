/*
 * Finds the logical data type of an expression by walking a form view's fields in the order of
 * their names. The first field whose "value" property is an atomic value source bound to exactly
 * that single expression gives its descriptor's data type, mapped by name into LogicalDataType. If
 * nothing matches, the result is null.
 */
package com.drarara.mdm.dataui.infra.dataaccess;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DefaultDataTypeResolver;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

public class FormViewDefaultDataTypeResolver implements DefaultDataTypeResolver {

    private final FormView form;

    public FormViewDefaultDataTypeResolver(FormView form) {
        this.form = Preconditions.checkNotNull(form);
    }

    @Override
    public LogicalDataType getDefaultDataType(String expression) {
        for (String name: form.getFormFieldNames()) {
            // Each name reported by the form is looked up again, and the first matching field in
            // that order decides the result.
            FormField field = form.getFormFieldByName(name);
            ValueSource vs = field.getComponentConfig().getProperties().get("value");
            if (vs instanceof AtomicValueSource) {
                ExpressionSet exprs = vs.getExpressions();
                // A multi-expression source never matches, even when one of its expressions equals
                // the argument.
                if (exprs.size() == 1 && exprs.singleExpression().equals(expression)) {
                    // valueOf throws IllegalArgumentException if LogicalDataType has no constant
                    // with the descriptor type's name.
                    return LogicalDataType.valueOf((((AtomicValueSource)vs).getValueDescriptor().getDataType().name()));
                }
            }
        }
        // not found
        return null;
    }
}
