package com.drarara.platform.engine.testplugins;

import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.engine.extensionpoint.IRowValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test plug-in: a row is valid when IN_TEXT is not null. Counts the instances set up and not yet
 * torn down.
 */
public class NonEmptyValidator implements IRowValidator {

	public static final AtomicInteger OPEN = new AtomicInteger();

	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		OPEN.incrementAndGet();
	}

	@Override
	public List<Boolean> isValid(List<IDataRow> dataRowsBatch) {
		List<Boolean> res = new ArrayList<>();
		for (IDataRow row : dataRowsBatch) {
			res.add(row.getValueAsString("IN_TEXT") != null);
		}
		return res;
	}

	@Override
	public void tearDown() {
		OPEN.decrementAndGet();
	}
}
