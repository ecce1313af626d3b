/*
 * Checks three parts of the named query feature: how a NamedQuery is built from an entity index,
 * how nested record data is written to JSON, and how AtomicNamedQueryService fills a single-record
 * property whose target is the root entity itself. The service's collaborators are JDK dynamic
 * proxies that return fixed answers, so no database is involved. The data query proxy returns the
 * same one row for every call. The transaction proxy hands out a plain status and ignores commit
 * and rollback. The settings lookup turns on only the single-record optimisation.
 */
package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import org.junit.jupiter.api.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.SimpleTransactionStatus;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * A compiled named query keeps only the entities valid in its view, and its records are written as
 * the REST API returns them.
 */
class NamedQueryResultTest {

    @Test
    void entitiesNotValidInTheViewAreDropped() {
        // The entity has no properties; only its identity under key "C" matters for the index
        // lookups below.
        final NamedQuery.Entity customer = NamedQuery.Entity.builder().entityKey("C").entityName(EntityName.valueOf("Customer"))
                .properties(ImmutableList.of()).build();
        // A HashMap is needed because the index must hold a null value, and both Map.of and
        // Guava's ImmutableMap reject null values.
        final Map<NamedQuery.EntityKeyAndViewType, NamedQuery.Entity> index = new HashMap<>();
        index.put(NamedQuery.EntityKeyAndViewType.create("C", DataAccessViewType.GD), customer);
        // an entity that does not exist in the view: stored without entity while the query is compiled
        index.put(NamedQuery.EntityKeyAndViewType.create("K", DataAccessViewType.GD), null);

        // The index passed in has two entries, one of them with a null entity; the assertions
        // below show that the built query keeps only the non-null one.
        final NamedQuery query = NamedQuery.builder().name("Customers").dataLocationName(DataLocationName.valueOf("Hub"))
                .rootViewType(DataAccessViewType.GD).rootEntityKey("C").filterCondition(FilterCondition.TRUE)
                .sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA).defaultLimit(100).params(ImmutableList.of())
                .entityIndex(index).build();

        // Two entries go in and one comes out, so the null-valued "K" entry was dropped while the
        // query was built.
        assertEquals(1, query.entityIndex().size());
        assertEquals(customer, query.getEntity("C", DataAccessViewType.GD));
        // Lookups are keyed by entity key and view type together, so the indexed key "C" asked for
        // under MD is treated as unknown and throws instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> query.getEntity("C", DataAccessViewType.MD));
        // The dropped entry behaves exactly like a key that was never indexed.
        assertThrows(IllegalArgumentException.class, () -> query.getEntity("K", DataAccessViewType.GD));
    }

    @Test
    void nestedRecordsAreWrittenAsJson() throws Exception {
        final NamedQueryRecordData country = NamedQueryRecordData.create(RecordID.create("CountryCode", "FR"),
                ImmutableMap.<String, Optional<Object>>of("code", Optional.of("FR")));
        // The three values cover the three shapes a property can take: an empty Optional, a nested
        // record, and a list of records. Guava's ImmutableMap.of keeps insertion order, and the
        // expected JSON depends on that order.
        final NamedQueryRecordData customer = NamedQueryRecordData.create(RecordID.create("CustomerID", "C1"),
                ImmutableMap.<String, Optional<Object>>of("name", Optional.empty(), "country", Optional.of(country),
                        "orders", Optional.of(ImmutableList.of(country))));
        // Registering the serializer through a module makes the mapper use it for every
        // NamedQueryRecordData it meets, including records nested inside values and inside lists.
        final ObjectMapper mapper = new ObjectMapper()
                .registerModule(new SimpleModule().addSerializer(new NamedQueryRecordDataSerializer()));

        // The expected string shows the mapping. The collection becomes an object with a "records"
        // array. Each record writes only its data map and never its RecordID. Optional.empty
        // becomes null, Optional.of(record) becomes a nested object, and a list becomes a JSON
        // array.
        assertEquals("{\"records\":[{\"name\":null,\"country\":{\"code\":\"FR\"},\"orders\":[{\"code\":\"FR\"}]}]}",
                mapper.writeValueAsString(NamedQueryRecordCollectionData.create(ImmutableList.of(customer))));
    }

    @Test
    void aSingleRecordTargetingItsOwnEntityIsReadWithTheSingleRecordOptimisationOn() {
        // The "manager" property targets the same entity key "E" in the same GD view, and reads
        // the target's ID from the "Manager.EmployeeID" path of the root row.
        final NamedQuery.Entity employee = NamedQuery.Entity.builder().entityKey("E").entityName(EntityName.valueOf("Employee"))
                .properties(ImmutableList.of(
                        NamedQuery.Entity.Property.createValueProperty("name", NamedQuery.Entity.Property.ValueContext.builder()
                                .semQLExpression("Name").positionedAttributes(ImmutableList.of()).build()),
                        NamedQuery.Entity.Property.createSingleRecordProperty("manager",
                                NamedQuery.Entity.Property.SingleRecordContext.builder().targetEntityKey("E")
                                        .targetViewType(DataAccessViewType.GD).targetEntityRefName("Manager")
                                        .targetEntityIdPaths(ExpressionSet.from("Manager.EmployeeID")).build())))
                .build();
        // Map.of is enough here because, unlike the first test, no entry carries a null entity.
        final NamedQuery query = NamedQuery.builder().name("Employees").dataLocationName(DataLocationName.valueOf("Hub"))
                .rootViewType(DataAccessViewType.GD).rootEntityKey("E").filterCondition(FilterCondition.TRUE)
                .sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA).defaultLimit(100).params(ImmutableList.of())
                .entityIndex(Map.of(NamedQuery.EntityKeyAndViewType.create("E", DataAccessViewType.GD), employee)).build();
        final QueryContext context = QueryContext.create(DataAccessContext.getContext(DataLocationName.valueOf("Hub"),
                EntityName.valueOf("Employee"), DataAccessViewType.GD));
        // Ann is her own manager.
        final DataQueryService rows = (DataQueryService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { DataQueryService.class }, (proxy, method, args) -> List.of(DataRow.from(
                        Map.of("Name", "Ann", "Manager.EmployeeID", 1), RecordID.create("EmployeeID", 1), context)));
        // This returns TRUE from every method. Together with the row proxy above, whatever filter
        // the service builds for the manager lookup still yields the single row, whose
        // Manager.EmployeeID 1 equals its own record ID 1.
        final FilterConditionFactory filters = (FilterConditionFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { FilterConditionFactory.class }, (proxy, method, args) -> FilterCondition.TRUE);
        // Only getTransaction needs a value; commit and rollback return void, so answering null
        // for every other method is enough.
        final PlatformTransactionManager transactions = (PlatformTransactionManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { PlatformTransactionManager.class },
                (proxy, method, args) -> method.getName().equals("getTransaction") ? new SimpleTransactionStatus() : null);
        // The settings lookup answers "true" only for the single-record optimisation key and null
        // for any other name, so every other option keeps its default.
        final NamedQueryService service = new AtomicNamedQueryService(filters, rows, dloc -> transactions,
                name -> AtomicNamedQueryService.NAMED_QUERY_SINGLE_RECORD_OPTIMIZATION.equals(name) ? "true" : null);

        final List<NamedQueryRecordData> records = service.queryRecords(context, query, Map.of(), FilterCondition.TRUE,
                SortCriteria.EMPTY_SORT_CRITERIA, 0, 10);

        // orElseThrow fails the test if the manager property came back empty. The cast holds
        // because a single-record property is filled with a nested record.
        final NamedQueryRecordData manager = (NamedQueryRecordData) records.get(0).dataMap().get("manager").orElseThrow();
        // The nested record's name comes from the only row: the manager ID 1 points back at the
        // root record, so the nested value is the root's own Name.
        assertEquals(Optional.of("Ann"), manager.dataMap().get("name"));
    }
}
