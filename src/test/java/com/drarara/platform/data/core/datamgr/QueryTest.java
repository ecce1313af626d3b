/*
 * Tests the data manager Query over a proxy view. A helper builds the same query on each call, so
 * a test can compare a changed copy with an immutable one and see whether the change impacts the
 * data or the row count. A second test checks how an appended condition is combined, and that an
 * immutable query refuses changes.
 */
package com.drarara.platform.data.core.datamgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class QueryTest {

	/**
	 * equals compares identity, so queries built on this one view count as having the same view.
	 * Every other method returns null, which would throw for any method with a primitive result.
	 */
	private final IView view = (IView) Proxy.newProxyInstance(IView.class.getClassLoader(), new Class<?>[] { IView.class },
			(proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : null);

	private Query query() {
		Query query = new Query(view);
		query.addSelectExpression("Name");
		query.setCondition("Country = :COUNTRY");
		query.addBinding("COUNTRY", "FR");
		query.addOrderByCriteria("Name", false);
		return query;
	}

	@Test
	void changesImpactTellsCountFromDataChanges() {
		Query previous = query().makeImmutable();

		Query same = query();
		assertFalse(same.getChangesImpact(previous).isDataImpacted());

		Query reordered = query();
		// A further order criterion on Name changes the rows returned but not how many there are.
		reordered.addOrderByCriteria("Name", true);
		assertTrue(reordered.getChangesImpact(previous).isDataImpacted());
		assertFalse(reordered.getChangesImpact(previous).isCountImpacted());

		Query rebound = query();
		// A new bind value can change which rows match, so the count is impacted too.
		rebound.setBindValues(java.util.Collections.singletonMap("COUNTRY", "US"));
		assertTrue(rebound.getChangesImpact(previous).isCountImpacted());
	}

	@Test
	void appendedConditionIsAndedWithItsBindingsAndImmutableQueryRefusesChanges() {
		Query query = query();
		query.appendCondition(new QueryCondition("Age > 18"));
		assertEquals("(Country = :COUNTRY) and (Age > 18)", query.getCondition());
		assertEquals("FR", query.getBindValuesAsMap().get("COUNTRY"));

		Query immutable = query.makeImmutable();
		assertThrows(RuntimeException.class, () -> immutable.setCondition(null));
		assertThrows(RuntimeException.class, () -> immutable.appendCondition(null));
	}
}
