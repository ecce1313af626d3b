/*
 * Registers each SQL function from the source list on the model, in list order, together with its
 * arguments and its translated description.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.QualifiedName;
import com.drarara.mdm.datahub.admin.model.SqlFunction;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.SqlFunctionImpl;

import java.util.List;
import java.util.Objects;

final class SQLFunctionFactory {

    private SQLFunctionFactory() {
    }

    /**
     * Mutates the model in place. An empty list adds nothing.
     */
    static void buildAndMutate(final ModelImpl model, final List<SqlFunction> source) {
        buildAll(model, source);
    }

    private static void buildAll(final ModelImpl model, final List<SqlFunction> source) {
        source.forEach(function -> build(model, function));
    }

    /**
     * A function without a qualified name fails with a NullPointerException carrying the given
     * message. The SqlFunctionImpl returned by addSqlFunction receives each argument in source
     * order, and then the translations are applied.
     */
    private static void build(final ModelImpl model, final SqlFunction source) {
        final QualifiedName sourceName = Objects.requireNonNull(source.getQualifiedName(),
                "The model defines a SQL function that has no qualified name");

        final SqlFunctionImpl function = model.addSqlFunction(sourceName.getValue(), source.getCategories(),
                source.isAggregateFunction(), source.isProcedure());
        source.getFunctionArguments().forEach(argument -> function.addFunctionArgument(argument.getName(),
                argument.isMandatory(), argument.isArray()));
        Translator.setTranslations(model.getLabelProvider(), function, source, "Description");
    }

}
