/*
 * Builds SemQL function providers that merge the built-in functions for a model's target database
 * with the SQL functions the model declares. createFunctionProvider first reduces the model
 * functions to one per case-insensitive name and optionally keeps only procedures. It then wraps
 * each function in a ModelFunction whose arguments are ModelArgument adapters. Finally it hands
 * them, with the built-in function and category providers from the injected
 * BuiltinFunctionProviderFactory, to a ModelFunctionProvider that answers lookups from built-ins
 * first, then model functions, and merges both into per-category lists.
 */
package com.drarara.mdm.runtime.model.factory;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.IFunctionArgument;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ISqlFunction;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.language.semql.parsing.functions.IArgument;
import com.drarara.platform.language.semql.parsing.functions.ICategory;
import com.drarara.platform.language.semql.parsing.functions.ICategoryProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.parsing.functions.NoSuchArgumentException;
import com.drarara.platform.language.semql.parsing.functions.NoSuchCategoryException;
import com.drarara.platform.language.semql.parsing.functions.NoSuchFunctionException;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DefaultFunctionProviderFactory implements FunctionProviderFactory {
    private final BuiltinFunctionProviderFactory builtinFunctionProviderFactory;

    /**
     * Keeps one function per name, ignoring case. Within each name group the comparator ranks by
     * argument count, then by the first argument name that differs (compared case-insensitively),
     * and the highest-ranked function is kept. For example, FOO(a) and foo(a, b) yield only foo(a,
     * b), while FOO(a, c) beats FOO(a, b) because c sorts after b. The result follows the order in
     * which each name first appears.
     */
    private static Collection<ISqlFunction> removeDuplicates(final Collection<ISqlFunction> pFunctions) {
        final Collection<ISqlFunction> dedupedFunctions = new LinkedList<>();
        final ImmutableListMultimap<String, ISqlFunction> modelFunctionsByName = Multimaps.index(pFunctions, f -> f.getName().toUpperCase());
        
        for (final String name : modelFunctionsByName.keySet()) {
            dedupedFunctions.add(Collections.max(modelFunctionsByName.get(name), (o1, o2) -> {
               if (o1.equals(o2)) {
                   return 0;
               }
               if (o1.getName().equalsIgnoreCase(o2.getName())) {
                   if (o1.getFunctionArguments().size() > o2.getFunctionArguments().size()) {
                       return 1;
                   } else if (o1.getFunctionArguments().size() < o2.getFunctionArguments().size()) {
                       return -1;
                   }
                   
                   // Both argument counts are equal at this point, so indexing both lists by i
                   // stays in range, and the first pair of differing names decides the order.
                   for (int i = 0; i < o1.getFunctionArguments().size(); i++) {
                       final String o1ArgName = o1.getFunctionArguments().get(i).getName();
                       final String o2ArgName = o2.getFunctionArguments().get(i).getName();
                       if (!o1ArgName.equalsIgnoreCase(o2ArgName)) {
                           return o1ArgName.compareToIgnoreCase(o2ArgName);
                       }
                   }
                   return 0;
               }
               return o1.getName().compareToIgnoreCase(o2.getName());
            }));
        }
        return dedupedFunctions;
    }

    public DefaultFunctionProviderFactory(final BuiltinFunctionProviderFactory pBuiltinFunctionProviderFactory) {
        builtinFunctionProviderFactory = Preconditions.checkNotNull(pBuiltinFunctionProviderFactory);
    }

    @Override
    public IFunctionProvider createFunctionProvider(final IModel pModel, final boolean procedures) {
        // Duplicates are removed before the procedure filter runs. So when procedures is true, a
        // name disappears entirely if the overload kept for it is not a procedure, even when
        // another overload with that name is one.
        final Collection<ISqlFunction> sqlFunctions = removeDuplicates(pModel.getSqlFunctions());
        // With procedures false every remaining function is kept, and with true only those flagged
        // as procedures. Each function is wrapped with the model's label provider so its
        // description can be resolved per locale.
        List<ModelFunction> modelFunctions = sqlFunctions.stream()
                .filter(it -> !procedures || it.isProcedure())
                .map(sqlF -> new ModelFunction(sqlF, pModel.getLabelProvider()))
                .collect(GuavaCollectors.toImmutableList());

        final ICategoryProvider categoryProvider = builtinFunctionProviderFactory.getCategoryProvider();
        final IFunctionProvider builtInFunctionProvider = builtinFunctionProviderFactory.getFunctionProvider(pModel.getTargetDatabaseType());
        // Whether model-function lookup is case-sensitive follows the target database type.
        return new ModelFunctionProvider(builtInFunctionProvider, categoryProvider, modelFunctions, pModel.getTargetDatabaseType().supportCaseSensitivity());
    }

    @Override
    public IFunctionProvider getBuiltinFunctionProvider(final DBType dbType) {
        return builtinFunctionProviderFactory.getFunctionProvider(dbType);
    }

    @Override
    public ICategoryProvider getCategoryProvider() {
        return builtinFunctionProviderFactory.getCategoryProvider();
    }


    /**
     * Adapts a model function argument to the parser's IArgument by turning mandatory into its
     * opposite, optional, and exposing the array flag as a variable-length argument. It keeps a
     * back-reference to the function that owns it.
     */
    private class ModelArgument implements IArgument {
        private IFunctionArgument argument;
        private IFunction function;

        public ModelArgument(final IFunctionArgument pArgument, final IFunction pFunction) {
            argument = pArgument;
            function = pFunction;
        }

        @Override
        public IFunction getFunction() {
            return function;
        }

        @Override
        public String getName() {
            return argument.getName();
        }

        @Override
        public boolean isOptional() {
            return !argument.isMandatory();
        }

        @Override
        public boolean isVarArray() {
            return argument.isArray();
        }
    }

    /**
     * Exposes a model-declared SQL function to the SemQL parser and reports itself as non-builtin,
     * so callers can tell it apart from database built-ins.
     */
    private class ModelFunction implements IFunction {
        private ISqlFunction logicalFunction;
        private IModelLabelProvider modelLabelProvider;
        /**
         * Arguments are keyed by IArgument::getName so getArgument can find them by name, and they
         * are added in the order the model declares them.
         */
        private IndexedList<String, IArgument> arguments = IndexedList.create(IArgument::getName);
        private boolean procedure;

        public ModelFunction(final ISqlFunction pFunction, IModelLabelProvider modelLabelProvider) {
            logicalFunction = pFunction;
            this.modelLabelProvider = modelLabelProvider;
            // The procedure flag is read once, when the function is constructed.
            procedure = pFunction.isProcedure();
            for (final IFunctionArgument farg : pFunction.getFunctionArguments()) {
                arguments.add(new ModelArgument(farg, this));
            }
        }

        /**
         * ModelFunctionProvider matches these names against the built-in category names and
         * ignores any that match none.
         */
        public Collection<String> getCategoryNames() {
            return logicalFunction.getCategories();
        }

        @Override
        public String getName() {
            return logicalFunction.getName();
        }

        @Override
        public List<IArgument> getArguments() {
            return arguments;
        }

        @Override
        public IArgument getArgument(final String pName) throws NoSuchArgumentException {
            return arguments.getByKey(pName);
        }

        @Override
        public String getDescription(Locale pLocale) {
            // The description text comes from the model's label provider for the requested locale.
            return modelLabelProvider.getDescription(logicalFunction, pLocale);
        }

        @Override
        public String getSQLRewriteExpression() {
            return null;
        }

        @Override
        public void rewriteToSQL(final StringBuilder pBuilder, final List<String> pArgumentSQLFragments) {
            throw new UnsupportedOperationException("Not supported yet");
        }

        @Override
        public boolean isAggregateFunction() {
            return logicalFunction.isAggregateFunction();
        }

        @Override
        public boolean isBuiltin() {
            return false;
        }
        
        @Override
        public boolean isProcedure() {
            return procedure;
        }
    }

    /**
     * Immutable provider whose lists and indexes are all computed in the constructor. Its
     * categories are exactly those of the built-in category provider.
     */
    private static class ModelFunctionProvider implements IFunctionProvider {
        private final ICategoryProvider categoryProvider;
        private final IFunctionProvider builtinFunctionProvider;
        private final ImmutableList<ModelFunction> modelFunctions;
        private final ImmutableList<IFunction> allFunctions;
        private final ImmutableMap<String, ModelFunction> modelFunctionsByName;
        private final ImmutableListMultimap<ICategory, IFunction> allFunctionsByCategory;
        private final boolean caseSensitive;

        /**
         * Each built-in category first receives its built-in functions, then each model function
         * is appended to every category named in its category list. A category's list therefore
         * holds built-ins before model functions. Maps.uniqueIndex throws IllegalArgumentException
         * if two categories share a name.
         */
        private static ImmutableListMultimap<ICategory, IFunction> buildFunctionsByCategories(final ICategoryProvider pBuiltinCategoryProvider,
                                                                                              final IFunctionProvider pBuiltinFunctionProvider, final List<ModelFunction> pModelFunctions) {
            final List<ICategory> categories = pBuiltinCategoryProvider.getCategories();
            final ImmutableMap<String, ICategory> categoriesByName = Maps.uniqueIndex(categories, category -> category.getName());
            final ImmutableListMultimap.Builder<ICategory, IFunction> functionsByCategoryBuilder = ImmutableListMultimap.builder();
            categories.forEach(c -> functionsByCategoryBuilder.putAll(c, pBuiltinFunctionProvider.getFunctions(c)));

            pModelFunctions.forEach(mf -> mf.getCategoryNames().forEach(categoryName -> {
                final ICategory category = categoriesByName.get(categoryName);
                if (category != null) {
                    functionsByCategoryBuilder.put(category, mf);
                }
            }));
            return functionsByCategoryBuilder.build();
        }

        ModelFunctionProvider(final IFunctionProvider pBuiltinFunctionProvider, final ICategoryProvider pBuiltinCategoryProvider,
                              final List<ModelFunction> pModelFunctions, final boolean pCaseSensitive) {
            builtinFunctionProvider = Preconditions.checkNotNull(pBuiltinFunctionProvider);
            categoryProvider = Preconditions.checkNotNull(pBuiltinCategoryProvider);
            modelFunctions = ImmutableList.copyOf(pModelFunctions);
            // Built-in functions come first, followed by the model functions in their deduplicated
            // order.
            allFunctions = ImmutableList.<IFunction>builder().addAll(pBuiltinFunctionProvider.getFunctions()).addAll(pModelFunctions).build();
            // Maps.uniqueIndex throws on a duplicate key. Because removeDuplicates leaves at most
            // one function per upper-cased name, the keys are distinct in both modes. When lookup
            // is not case-sensitive, keys are upper-cased to match the upper-casing done in
            // getFunction.
            modelFunctionsByName = Maps.uniqueIndex(pModelFunctions, mf -> pCaseSensitive ? mf.getName() : mf.getName().toUpperCase());
            allFunctionsByCategory = buildFunctionsByCategories(pBuiltinCategoryProvider, pBuiltinFunctionProvider, pModelFunctions);
            caseSensitive = pCaseSensitive;
        }

        @Override
        public List<IFunction> getFunctions() {
            return allFunctions;
        }

        @Override
        public IFunction getFunction(final String pFunctionName) throws NoSuchFunctionException {
            try {
                // Built-ins are tried first, so a model function sharing a built-in's name is
                // never returned here, though it still appears in getFunctions.
                return builtinFunctionProvider.getFunction(pFunctionName);
            } catch (final NoSuchFunctionException e) {
                //not a builtin try model function
                final ModelFunction function = modelFunctionsByName.get(caseSensitive ? pFunctionName : pFunctionName.toUpperCase());
                if (function == null) {
                    // A new exception is thrown with the requested name, and the built-in
                    // provider's exception is discarded.
                    throw new NoSuchFunctionException(pFunctionName);
                }
                return function;
            }
        }

        @Override
        public List<IFunction> getFunctions(final ICategory pCategory) {
            // For a category with no functions, the multimap returns an empty list, never null.
            return allFunctionsByCategory.get(pCategory);
        }

        @Override
        public List<ICategory> getCategories() {
            return this.categoryProvider.getCategories();
        }

        @Override
        public ICategory getCategory(final String pName) throws NoSuchCategoryException {
            return this.categoryProvider.getCategory(pName);
        }

        @Override
        public boolean isCaseSensitive() {
            // Returns true only when the target database supports case sensitivity and the
            // CASE_INSENSITIVE_FUNCTION_LOOKUP system property is not set.
            if (caseSensitive && !SystemProps.getBooleanValue(SystemProps.Prop.CASE_INSENSITIVE_FUNCTION_LOOKUP)) {
                return true;
            }
            return false;
        }
        
        
    }
}
