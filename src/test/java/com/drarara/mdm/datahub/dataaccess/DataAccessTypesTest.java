/*
 * Unit tests of the data access value types, with no database: how `FilterCondition` combines
 * operands and merges bindings, and how `BindingNameProvider` makes binding names valid and
 * unique. They also cover how `RecordID` compares numeric values, how `SortCriteria` inverts and
 * appends, and how `QueryContext` keeps its load when its view type changes. Each test builds
 * values through static factories and checks them directly.
 */
package com.drarara.mdm.datahub.dataaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DataAccessTypesTest {

    @Test
    void andDropsTrueOperandsAndFalseWins() {
        // `a` carries one binding, N; `b` has none.
        final FilterCondition a = FilterCondition.from("Name = :N", ImmutableMap.of("N", TypedData.createString("x")));
        final FilterCondition b = FilterCondition.from("Age > 3");

        // TRUE and null operands are dropped, leaving one operand, which is returned as the same
        // instance rather than wrapped.
        assertSame(a, FilterCondition.and(FilterCondition.TRUE, a, null));
        assertTrue(FilterCondition.and(a, FilterCondition.FALSE, b).isFalse());
        // With no operands at all, a conjunction is TRUE.
        assertTrue(FilterCondition.and().isTrue());

        final FilterCondition both = FilterCondition.and(a, b);
        // Each remaining operand is parenthesised and joined with ` and `.
        assertEquals("(Name = :N) and (Age > 3)", both.getCondition());
        // The merged bindings are the union of both operands' bindings; `b` has none, so they
        // equal `a`'s.
        assertEquals(a.getBindings(), both.getBindings());
    }

    @Test
    void orDropsFalseOperandsAndTrueWins() {
        final FilterCondition a = FilterCondition.from("Name is null");
        assertTrue(FilterCondition.or(a, FilterCondition.TRUE).isTrue());
        // Dual of `and`: FALSE operands are dropped, and a single remaining operand comes back as
        // the same instance.
        assertSame(a, FilterCondition.or(FilterCondition.FALSE, a));
        assertTrue(FilterCondition.or().isFalse());
        // `fromNullable` treats a blank condition as TRUE, whereas `from` rejects the same blank
        // text, as the test below shows.
        assertTrue(FilterCondition.fromNullable(" ").isTrue());
    }

    @Test
    void conflictingBindingsAreRejected() {
        final FilterCondition a = FilterCondition.from("A = :V", ImmutableMap.of("V", TypedData.createLong(1L)));
        final FilterCondition b = FilterCondition.from("B = :V", ImmutableMap.of("V", TypedData.createLong(2L)));
        // Both operands bind V, to 1 and to 2; merging two different values for one name throws.
        assertThrows(RuntimeException.class, () -> FilterCondition.and(a, b));
        assertThrows(IllegalArgumentException.class, () -> FilterCondition.from(" "));
    }

    @Test
    void matchingDataMapBindsValuesAndTestsNulls() {
        final Map<String, Object> values = new LinkedHashMap<>();
        values.put("FirstName", "Ann");
        values.put("Country", null);
        // Binding names are prefixed with P.
        final FilterCondition condition = FilterCondition.createMatchingDataMap(DataMap.create(values), BindingNameProvider.create("P"));
        // A non-null value becomes an equality on a binding named by prefix plus key, and a null
        // value becomes `is null` with no binding. The conditions are joined with ` and ` in the
        // `LinkedHashMap`'s insertion order.
        assertEquals("FirstName = :PFirstName and Country is null", condition.getCondition());
        assertEquals("Ann", condition.getBindings().get("PFirstName").data());
    }

    @Test
    void bindingNamesAreValidAndUnique() {
        final BindingNameProvider provider = BindingNameProvider.create();
        assertEquals("first_name", provider.getBindingName("first name"));
        // A repeated request for the same name gets suffix 0, so the two bindings stay distinct.
        assertEquals("first_name0", provider.getBindingName("first name"));
        // A name starting with a digit gets a `b` prefix.
        assertEquals("b1x", provider.getBindingName("1x"));
        // The prefix `9-a` becomes `b9_a`: a `b` prefix for the leading digit, and an underscore
        // for the dash. The name `1` is then appended, giving `b9_a1`.
        assertEquals("b9_a1", BindingNameProvider.create("9-a").getBindingName("1"));
    }

    @Test
    void recordIdsCompareNumbersByValue() {
        // An int 12 and a long 12 give equal IDs, because the value is held as the `BigDecimal`
        // 12.
        assertEquals(RecordID.create("ID", 12), RecordID.create("ID", 12L));
        assertEquals(new BigDecimal(12), RecordID.create("ID", 12).get("ID"));
        // Asking for an expression the ID does not hold throws.
        assertThrows(IllegalArgumentException.class, () -> RecordID.create("ID", 1).get("Other"));

        final RecordID master = RecordID.forMasterFuzzyMatchedEntity("CRM", "42");
        // A fuzzy-matched master record is identified by the PublisherID and SourceID pair.
        assertEquals(ExpressionSet.from("PublisherID", "SourceID"), master.expressions());
        // An ID-matched master record is identified by the ID attribute named in the call.
        assertTrue(RecordID.forMasterIdMatchedEntity("CRM", "CustomerId", 7).hasExpression("CustomerId"));
    }

    @Test
    void sortCriteriaInvertAndAppend() {
        final SortCriteria byName = SortCriteria.from(ExpressionSet.from("Name", "Id"));
        final SortCriteria inverted = byName.invert();
        // Inversion flips every criterion to descending, while the expressions and their order
        // stay the same.
        assertFalse(inverted.iterator().next().isAscending());
        assertEquals(ExpressionSet.from("Name", "Id"), inverted.getExpressions());

        final SortCriteria both = SortCriteria.create(SortCriteria.Criterion.descending("Score")).withCriteria(byName);
        // `withCriteria` appends the given criteria after the existing Score criterion.
        assertEquals(ExpressionSet.from("Score", "Name", "Id"), both.getExpressions());
        assertTrue(SortCriteria.EMPTY_SORT_CRITERIA.isEmpty());
    }

    @Test
    void aSortOnTheSameExpressionsInAnotherOrderSortsInItsOwnOrder() {
        final ExpressionSet nameThenId = ExpressionSet.from("Name", "Id");
        final SortCriteria byIdThenName = SortCriteria.from(ExpressionSet.from("Id", "Name"));
        // A sort keeps the order it was given, Id then Name.
        assertEquals("Id Name", byIdThenName.stream().map(SortCriteria.Criterion::getExpression).collect(Collectors.joining(" ")));
        // The `ExpressionSet` iterates in its own order, Name then Id, which differs from the sort
        // above.
        assertEquals("Name Id", String.join(" ", nameThenId));
    }

    @Test
    void queryContextKeepsLoadWhenChangingView() {
        final DataAccessContext dac = DataAccessContext.getContext(DataLocationName.valueOf("DL"), EntityName.valueOf("Customer"), DataAccessViewType.SA4L);
        // `withViewType` replaces the SA4L view type with SD4L and keeps load 5; no batch ID was
        // given, so none is present.
        final QueryContext ctx = QueryContext.create(dac, LoadId.valueOf(5L)).withViewType(DataAccessViewType.SD4L);
        assertEquals(DataAccessViewType.SD4L, ctx.getViewType());
        assertEquals(LoadId.valueOf(5L), ctx.getLoadId().get());
        assertFalse(ctx.getBatchId().isPresent());
    }
}
