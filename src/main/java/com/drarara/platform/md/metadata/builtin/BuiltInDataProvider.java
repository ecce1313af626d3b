package com.drarara.platform.md.metadata.builtin;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.platform.md.core.builtin.BuiltInImpExpUtils;

import java.io.InputStream;

/**
 * Data provider for the built-in elements of the Master Data Management.
 */
public class BuiltInDataProvider extends InMemoryDataProvider {

	public BuiltInDataProvider(MetaModel pMetaModel) {
		super(pMetaModel);
		
		// Import built-ins stored in XML file
		InputStream input = getClass().getResourceAsStream("builtins.xml");
		try {
			// The relative name resolves against the runtime class's package, so a subclass needs
			// its own builtins.xml.
			addObjInsts(BuiltInImpExpUtils.importBuiltIns(mMetaModel, input));
		} finally {
			// Runs even when the import throws.
			IOUtil.closeQuietly(input);
		}
	}
}
