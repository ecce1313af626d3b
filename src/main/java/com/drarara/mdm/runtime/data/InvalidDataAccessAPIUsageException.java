package com.drarara.mdm.runtime.data;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.text.MessageFormat;

/**
 * The data access API was called in a way it does not support.
 */
public class InvalidDataAccessAPIUsageException extends DataAccessException {

	public InvalidDataAccessAPIUsageException(String message) {
		super(message);
	}

	public InvalidDataAccessAPIUsageException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidDataAccessAPIUsageException(Throwable cause) {
		super(cause);
	}

	/**
	 * Rejects a view that is neither the given view nor one of its sub-views (same view type, sub
	 * entity), e.g. the target view of a navigation used to restrict a query on pView.
	 */
	public static void assertSubView(IView pView, IView pSubView) {
		if (pSubView != pView && !pSubView.isSubViewOf(pView)) {
			throw new InvalidDataAccessAPIUsageException(MessageFormat.format(
					"View {0} is not a sub-view of view {1}.", pSubView.getViewName(), pView.getViewName()));
		}
	}
}
