package com.drarara.mdm.core.domain;

/**
 * The two kinds of source records: loaded from external systems, or authored in applications.
 */
public enum SourceDataType {
	EXTERNAL_DATA(DataAccessViewType.SD, DataAccessViewType.SD4L),
	AUTHORING_DATA(DataAccessViewType.SA, DataAccessViewType.SA4L);

	private final DataAccessViewType landingViewType;
	private final DataAccessViewType workingViewType;

	SourceDataType(final DataAccessViewType landingViewType, final DataAccessViewType workingViewType) {
		this.landingViewType = landingViewType;
		this.workingViewType = workingViewType;
	}

	/**
	 * @return the view of every source record of this kind.
	 */
	public DataAccessViewType getLandingViewType() {
		return landingViewType;
	}

	/**
	 * @return the view of the source records of one load.
	 */
	public DataAccessViewType getWorkingViewType() {
		return workingViewType;
	}
}
