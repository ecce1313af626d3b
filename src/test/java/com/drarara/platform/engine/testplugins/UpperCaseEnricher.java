/*
 * Row transformer test plug-in that maps each input row to a new row whose OUT_TEXT is IN_TEXT
 * upper-cased plus an optional suffix parameter, with null input giving null output.
 */
package com.drarara.platform.engine.testplugins;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Test plug-in: OUT_TEXT is IN_TEXT in upper case followed by PARAM_SUFFIX.
 */
public class UpperCaseEnricher implements IRowTransformer {

	/**
	 * Set by setUp, and empty when PARAM_SUFFIX is absent, so transform relies on setUp having run
	 * first.
	 */
	private String suffix;

	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		suffix = setupInfo.containsParameter("PARAM_SUFFIX") ? setupInfo.getParameterAsString("PARAM_SUFFIX") : "";
	}

	@Override
	public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
		// One output row per input row, in the same order, so each output lines up with its input
		// by position. For example, "beta" with "-x" gives "BETA-x".
		List<IDataRow> res = new ArrayList<>();
		for (IDataRow row : dataRowsBatch) {
			DataRow out = new DataRow();
			String text = row.getValueAsString("IN_TEXT");
			out.setValue("OUT_TEXT", text == null ? null : text.toUpperCase() + suffix);
			res.add(out);
		}
		return res;
	}

	@Override
	public void tearDown() {
	}
}
