/*
 * Static helpers that assemble where-clause conditions: AND-combining condition strings,
 * conditions that follow a view navigation from a record's values, conditions that find records
 * referencing a given record along a navigation path, and conditions by row id.
 * createByExpressionValuesCondition is the shared builder. It sorts the expressions, takes a bind
 * name for each from the provider and joins "expr = :bind" fragments with " and ". The path-based
 * builder has three strategies. It replaces a final to-one join with the foreign attributes, or
 * prefixes the id attributes with the path, or wraps the condition in an "any <path> have ( ... )"
 * block when the path leads to many records.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessPathToRecord;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Creates the where clause that can be used to retrieve the specified records or collections of records.
 */
public class QueryUtil {

    /**
     * Private so the class is used only through its static methods.
     */
    private QueryUtil() {
        // Util class
    }

    /**
     * Null means "no condition", so one null argument returns the other unchanged. Both parts are
     * parenthesized so operators inside keep their meaning: "a or b" and "c" give "(a or b) and
     * (c)".
     */
    public static String andConditions(String pCondition1, String pCondition2) {
        if (pCondition1 == null && pCondition2 == null) {
            return null;
        }
        else if (pCondition1 == null) {
            return pCondition2;
        }
        else if (pCondition2 == null) {
            return pCondition1;
        }
        else {
            StringBuilder sb = new StringBuilder();

            sb.append("(");
            sb.append(pCondition1);
            sb.append(") and (");
            sb.append(pCondition2);
            sb.append(")");

            return sb.toString();
        }
    }

    /**
     * Uses the fixed bind prefix "NAV_".
     */
    public static QueryCondition createNavigationQueryCondition(IEntityDataRow fromRecord, IViewNavigation navigationToFollow) {
        return createNavigationQueryCondition(fromRecord.valueMap(), navigationToFollow, "NAV_");
    }

    /**
     * For each join predicate, the value of the from-attribute in the record is bound under the
     * prefix plus the DB-form name of the to-attribute, giving "toAttr = :bind". A missing key
     * throws, but a key mapped to null is accepted. Two predicates with the same to-attribute
     * share a bind name, and the later value wins.
     */
    public static QueryCondition createNavigationQueryCondition(Map<String, Object> fromRecordValues, IViewNavigation navigationToFollow, String bindingPrefix) {

        final Map<String, Object> bindings = new HashMap<>();

        String condition = StringUtils.join(navigationToFollow.getJoinPredicates(), " and ", (appendable, pred) -> {
            final JoinPredicate joinPredicate = (JoinPredicate) pred;
            final String bindName = bindingPrefix + NameUtil.convertAnyNameToDBName(joinPredicate.getToViewAttributeName());
            if (!fromRecordValues.containsKey(joinPredicate.getFromViewAttributeName())) {
                throw new IllegalArgumentException("Missing value for " + joinPredicate.getFromViewAttributeName());
            }
            bindings.put(bindName, fromRecordValues.get(joinPredicate.getFromViewAttributeName()));
            appendable.append(joinPredicate.getToViewAttributeName()).append(" = :").append(bindName);
        });

        return new QueryCondition(condition, TypedData.toTypedMap(bindings));
    }

    /**
     * The prefix is derived from the path, so conditions for different paths get distinct bind
     * names.
     */
    public static QueryCondition createByPathToRecord(DataAccessPathToRecord pathToReferencedRecord, Map<String, Object> referencedRecordIdValues) {
        String prefix = "REF_TO_" + NameUtil.convertAnyNameToDBName(pathToReferencedRecord.semqlPath())+"_";
        return createByPathToRecord(pathToReferencedRecord, referencedRecordIdValues, new DefaultBindNameProvider(prefix));
    }

    /**
     * Every id attribute of the path's ending view must be present in the supplied values, or this
     * method fails before building anything.
     */
    public static QueryCondition createByPathToRecord(DataAccessPathToRecord pathToReferencedRecord, Map<String, Object> referencedRecordIdValues, IBindNameProvider bindingNameProvider) {
        final Set<String> requiredIdExpressions = FluentIterable.from(pathToReferencedRecord.getEndingView().getIdViewAttributes()).transform(IViewAttribute::getName).toSet();
        checkArgument(referencedRecordIdValues.keySet().containsAll(requiredIdExpressions), "provided referencedRecordIdValues [%s] is missing some required id expressions [%s]",
            referencedRecordIdValues.keySet(), requiredIdExpressions);

        // When the last hop is to-one and the values cover its target attributes, the foreign-key
        // attributes on the preceding view are matched directly, and the last join is never
        // traversed.
        if (canUseForeignAttributeInsteadOfLastJoin(pathToReferencedRecord, referencedRecordIdValues)) {
            final Map<String, Object> foreignIdExpressions = buildForeignIdExpressionValuesFromRecordIdValues(pathToReferencedRecord.getLastPathSegment(),
                referencedRecordIdValues);
            // With a single-segment path, the foreign attributes sit on the queried view itself,
            // so no prefix or nesting is needed.
            if (pathToReferencedRecord.getNavigationPath().size() == 1) {
                return QueryUtil.createByExpressionValuesCondition(foreignIdExpressions, bindingNameProvider);
            } else {
                // The path shortened by one segment leads from the queried view to the view that
                // holds the foreign attributes.
                DataAccessPathToRecord remainingPath = pathToReferencedRecord.popLastSegment();

                if (remainingPath.isToOne()) {
                    // A to-one remaining path is expressed by prefixing each attribute with the
                    // path and a dot, for example "<path>.FK = :bind".
                    Map<String, Object> prefixedExpressionsForCondition = prefixExpressions(foreignIdExpressions, remainingPath.semqlPath());
                    return QueryUtil.createByExpressionValuesCondition(prefixedExpressionsForCondition, bindingNameProvider);
                } else {
                    // TO_MANY so use exists & any qualifier
                    QueryCondition nestedCondition = QueryUtil.createByExpressionValuesCondition(foreignIdExpressions, bindingNameProvider);
                    String fullCondition = "any " + remainingPath.semqlPath() + " have (\n" +
                        StringUtils.indent(nestedCondition.getCondition(), "  ") +
                        "\n)\n";
                    return new QueryCondition(fullCondition, nestedCondition.getBindings());
                }
            }
        }

        // Fallback: the path is navigated all the way, and the referenced record's own id
        // attributes are matched.
        if (pathToReferencedRecord.isToOne()) {
            Map<String, Object> prefixedExpressionsForCondition = prefixExpressions(referencedRecordIdValues, pathToReferencedRecord.semqlPath());
            return QueryUtil.createByExpressionValuesCondition(prefixedExpressionsForCondition, bindingNameProvider);
        } else {
            // For a to-many path, the unprefixed id condition is evaluated inside an "any <path>
            // have" block, and that block reuses the id condition's bindings.
            QueryCondition idCondition = QueryUtil.createByExpressionValuesCondition(referencedRecordIdValues, bindingNameProvider);
            String condition = "any " + pathToReferencedRecord.semqlPath() + " have (\n" +
                StringUtils.indent(idCondition.getCondition(), "  ") +
                "\n)\n";
            return new QueryCondition(condition, idCondition.getBindings());
        }
    }

    /**
     * Returns a new map and leaves the input unchanged; each key becomes "prefix.key".
     */
    private static Map<String, Object> prefixExpressions(Map<String, Object> expressions, String prefix) {
        Map<String, Object> prefixedExpressions = new HashMap<>();
        for (Entry<String, Object> entry : expressions.entrySet()) {
            prefixedExpressions.put(prefix + "." + entry.getKey(), entry.getValue());
        }
        return prefixedExpressions;
    }

    private static boolean canUseForeignAttributeInsteadOfLastJoin(DataAccessPathToRecord pathToReferencedRecord, Map<String, Object> referencedRecordIdValues) {
        // The last join can be skipped when the given id values cover all attributes it joins to
        final ImmutableSet<String> foreignIdExpressions = FluentIterable.from(pathToReferencedRecord.getLastPathSegment().getJoinPredicates()).
            transform(JoinPredicate::getToViewAttributeName).
            toSet();
        // A to-many last segment never qualifies, because a foreign key on the from side
        // identifies only one target record.
        if (pathToReferencedRecord.getLastPathSegment().isToOne() &&
            referencedRecordIdValues.keySet().containsAll(foreignIdExpressions)) {
            return true;
        }
        return false;
    }

    /**
     * Maps the navigation's from-attributes to the referenced record's id values.
     */
    private static Map<String, Object> buildForeignIdExpressionValuesFromRecordIdValues(IViewNavigation toOneNavigation, Map<String, Object> referencedRecordIdValues) {
        // Fails unless the navigation is to-one. Example: a predicate from FK_ID to ID with values
        // {ID: 7} yields {FK_ID: 7}. A to-attribute missing from the values throws.
        checkArgument(toOneNavigation.getCardinality() == NavigationCardinality.TO_ONE);

        final Map<String, Object> foreignIdExpressions = new HashMap<>();
        for (JoinPredicate joinPredicate : toOneNavigation.getJoinPredicates()) {
            if(!referencedRecordIdValues.containsKey(joinPredicate.getToViewAttributeName())) {
                throw new IllegalArgumentException(joinPredicate.getToViewAttributeName() + " is missing from referencedRecordIdValues");
            }
            Object value = referencedRecordIdValues.get(joinPredicate.getToViewAttributeName());
            foreignIdExpressions.put(joinPredicate.getFromViewAttributeName(), value);
        }
        return foreignIdExpressions;
    }



    /**
     * Wraps the prefix in a DefaultBindNameProvider.
     */
    public static QueryCondition createByIDQueryCondition(EntityRowID pRowID, String bindingNamePrefix) {
        return createByExpressionValuesCondition(pRowID.attributeValuesMap(), new DefaultBindNameProvider(bindingNamePrefix));
    }

    public static QueryCondition createByIDQueryCondition(EntityRowID pRowID, IBindNameProvider bindNameProvider) {
        return createByExpressionValuesCondition(pRowID.attributeValuesMap(), bindNameProvider);
    }

    /**
     * Collects attribute names into a set, so duplicates collapse and order is lost.
     */
    public static Set<String> toSelectExpressions(Collection<IViewAttribute<?>> pViewAttributes) {
        Set<String> expressions = new HashSet<>();
        for (IViewAttribute<? extends IAttribute> viewAttribute : pViewAttributes) {
            expressions.add(viewAttribute.getName());
        }
        return expressions;
    }

    public static Set<String> toSelectExpressions(IViewAttribute<?>... pAttributes) {
        return toSelectExpressions(Arrays.asList(pAttributes));
    }

    /**
     * Returns a new mutable set; duplicate expressions collapse into one.
     */
    public static Set<String> toSelectExpressions(final String... pSelectExpressions) {
        final Set<String> expressions = new HashSet<>();
        for (String expr : pSelectExpressions) {
            expressions.add(expr);
        }
        return expressions;
    }

    public static QueryCondition createByExpressionValuesCondition(Map<String, Object> expressionValues, IBindNameProvider bindingNameProvider) {
        // Sorting makes the condition text and the order of provider calls independent of map
        // iteration order; {b: 2, a: 1} always yields "a = :<a> and b = :<b>". An empty map yields
        // "".
        final ImmutableList<String> sortedExpressions = Ordering.natural().immutableSortedCopy(expressionValues.keySet());
        final Map<String, Object> bindings = new HashMap<>();
        final List<String> conditionFragments = new ArrayList<>();
        for (String expression : sortedExpressions) {
            final String bindingName = bindingNameProvider.getBindingName(expression);
            bindings.put(bindingName, expressionValues.get(expression));
            final String conditionFragment = expression + " = :" + bindingName;
            conditionFragments.add(conditionFragment);
        }
        return new QueryCondition(Joiner.on(" and ").join(conditionFragments), TypedData.toTypedMap(bindings));
    }
}
