package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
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
        final NamedQuery.Entity customer = NamedQuery.Entity.builder().entityKey("C").entityName(EntityName.valueOf("Customer"))
                .properties(ImmutableList.of()).build();
        final Map<NamedQuery.EntityKeyAndViewType, NamedQuery.Entity> index = new HashMap<>();
        index.put(NamedQuery.EntityKeyAndViewType.create("C", DataAccessViewType.GD), customer);
        // an entity that does not exist in the view: stored without entity while the query is compiled
        index.put(NamedQuery.EntityKeyAndViewType.create("K", DataAccessViewType.GD), null);

        final NamedQuery query = NamedQuery.builder().name("Customers").dataLocationName(DataLocationName.valueOf("Hub"))
                .rootViewType(DataAccessViewType.GD).rootEntityKey("C").filterCondition(FilterCondition.TRUE)
                .sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA).defaultLimit(100).params(ImmutableList.of())
                .entityIndex(index).build();

        assertEquals(1, query.entityIndex().size());
        assertEquals(customer, query.getEntity("C", DataAccessViewType.GD));
        assertThrows(IllegalArgumentException.class, () -> query.getEntity("C", DataAccessViewType.MD));
        assertThrows(IllegalArgumentException.class, () -> query.getEntity("K", DataAccessViewType.GD));
    }

    @Test
    void nestedRecordsAreWrittenAsJson() throws Exception {
        final NamedQueryRecordData country = NamedQueryRecordData.create(RecordID.create("CountryCode", "FR"),
                ImmutableMap.<String, Optional<Object>>of("code", Optional.of("FR")));
        final NamedQueryRecordData customer = NamedQueryRecordData.create(RecordID.create("CustomerID", "C1"),
                ImmutableMap.<String, Optional<Object>>of("name", Optional.empty(), "country", Optional.of(country),
                        "orders", Optional.of(ImmutableList.of(country))));
        final ObjectMapper mapper = new ObjectMapper()
                .registerModule(new SimpleModule().addSerializer(new NamedQueryRecordDataSerializer()));

        assertEquals("{\"records\":[{\"name\":null,\"country\":{\"code\":\"FR\"},\"orders\":[{\"code\":\"FR\"}]}]}",
                mapper.writeValueAsString(NamedQueryRecordCollectionData.create(ImmutableList.of(customer))));
    }
}
