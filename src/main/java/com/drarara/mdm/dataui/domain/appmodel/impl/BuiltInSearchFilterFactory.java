/*
 * Filters and then converts: each built-in filter is checked against the target view by the
 * expression parser. Each one that parses becomes a search filter carrying its name, label key,
 * condition and visibility flag, kept in input order in an immutable list.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.boview.BuiltInSearchFilter;
import com.drarara.mdm.dataui.domain.appmodel.boview.BuiltInSearchFilters;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.BuiltInFilter;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the built-in filters of a logical view entity or form collection into the built-in search
 * filters of the application model. A filter whose condition does not parse on the view it is
 * applied to is left out.
 */
public class BuiltInSearchFilterFactory {

	private static final Logger logger = LoggerFactory.getLogger(BuiltInSearchFilterFactory.class);

	private final MessageKeyFactory msgKeyFactory;
	private final IDataAccessModel dataAccessModel;
	private final IDataAccessParser expressionParser;

	public BuiltInSearchFilterFactory(MessageKeyFactory msgKeyFactory, IDataAccessModel dataAccessModel,
			IDataAccessParser expressionParser) {
		this.msgKeyFactory = msgKeyFactory;
		this.dataAccessModel = dataAccessModel;
		this.expressionParser = expressionParser;
	}

	/**
	 * An empty collection, or one whose filters all fail, gives filters built from an empty list.
	 */
	public BuiltInSearchFilters createBuiltInSearchFilters(Collection<BuiltInFilter> filters, IView view) {
		return BuiltInSearchFilters.from(filters.stream()
				.filter(filter -> isAvailable(filter, view))
				.map(filter -> BuiltInSearchFilter.builder()
						.name(filter.getName())
						.labelKey(msgKeyFactory.createLabelMessageKey(filter))
						.semqlCondition(FilterCondition.from(filter.getSemqlCondition()))
						.visible(filter.getVisible())
						.build())
				.collect(GuavaCollectors.toImmutableList()));
	}

	private boolean isAvailable(BuiltInFilter filter, IView view) {
		// A missing condition is refused before parsing, so the parser is never handed null.
		if (filter.getSemqlCondition() == null) {
			logger.debug("Built-in filter {} has no condition", filter.getName());
			return false;
		}
		// The condition is parsed against the view the filters apply to, so a filter may be
		// offered on one view and dropped on another; dropped filters are logged only at debug
		// level.
		final boolean valid = expressionParser.parseCondition(view, filter.getSemqlCondition()).isValidCondition();
		if (!valid) {
			logger.debug("Built-in filter {} has an invalid condition on view {}", filter.getName(), view.getViewName());
		}
		return valid;
	}
}
