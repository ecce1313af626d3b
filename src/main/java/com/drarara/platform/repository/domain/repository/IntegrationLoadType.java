package com.drarara.platform.repository.domain.repository;

/**
 * The kind of a load, one per class of load stored in MTA_INTEG_LOAD.
 */
public enum IntegrationLoadType {
	EXTERNAL_LOAD(IntegrationLoad.class),
	CONTINUOUS_LOAD(ContinuousLoad.class),
	WORKFLOW(WorkflowInstance.class),
	WORKFLOW_SUBMIT(WorkflowSubmitLoad.class),
	DIRECT_AUTHORING(MainStepperInstance.class),
	DIRECT_DELETE(DirectDeleteLoad.class),
	DIRECT_DUPS_CONFIRM(DirectDupsConfirmLoad.class),
	DIRECT_DUPS_MANAGEMENT(DirectDupsManagementLoad.class);

	private final Class<? extends IntegrationLoad> mLoadClass;

	IntegrationLoadType(Class<? extends IntegrationLoad> pLoadClass) {
		mLoadClass = pLoadClass;
	}

	public Class<? extends IntegrationLoad> getLoadClass() {
		return mLoadClass;
	}

	/** @return the type of a class of load, or of its nearest typed superclass. */
	public static IntegrationLoadType of(Class<?> pLoadClass) {
		for (Class<?> cls = pLoadClass; cls != null; cls = cls.getSuperclass()) {
			for (IntegrationLoadType type : values()) {
				if (type.mLoadClass == cls) {
					return type;
				}
			}
		}
		throw new IllegalArgumentException("Not a load class: " + pLoadClass);
	}
}
