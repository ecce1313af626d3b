/*
 * Builds two LongObjectToUrlAdapter instances over the same providers and services, one in URL
 * mode and one in data-URL mode, and returns the same instance each time one is requested.
 */
package com.drarara.mdm.dataui.infra.dataaccess;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.dataui.domain.lob.DataUrlService;
import com.drarara.mdm.dataui.domain.lob.LargeObjectResourceUrlProvider;

@ParametersAndReturnValuesAreNonnullByDefault
public class LongObjectToUrlAdapterFactory {

	private final LongObjectToUrlAdapter longObjectToUrlAdapter;

	private final LongObjectToUrlAdapter longObjectToDataUrlAdapter;

	public LongObjectToUrlAdapterFactory(DataAccessModelProvider dataAccessModelProvider,
			DataAccessParserProvider dataAccessParserProvider,
			LargeObjectResourceUrlProvider largeObjectResourceUrlProvider, DataUrlService dataUrlService) {

		this.longObjectToUrlAdapter = new LongObjectToUrlAdapter(dataAccessModelProvider, dataAccessParserProvider,
				largeObjectResourceUrlProvider, dataUrlService, false);

		this.longObjectToDataUrlAdapter = new LongObjectToUrlAdapter(dataAccessModelProvider, dataAccessParserProvider,
				largeObjectResourceUrlProvider, dataUrlService, true);
	}

	/**
	 * Adapter that rewrites selects to lengths and previews and returns resources that carry URLs.
	 */
	public LongObjectToUrlAdapter forUrl() {
		return this.longObjectToUrlAdapter;
	}

	/**
	 * Adapter that leaves selects unchanged and inlines values as data URLs or full strings.
	 */
	public LongObjectToUrlAdapter forDataUrl() {
		return this.longObjectToDataUrlAdapter;
	}

}
