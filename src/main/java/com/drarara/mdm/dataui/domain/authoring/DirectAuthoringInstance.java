package com.drarara.mdm.dataui.domain.authoring;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.domain.stepper.impl.AbstractStepperInstance;

import java.util.Date;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Represents a direct authoring stepper instance.
 * <p>
 * Holds the transient states of a direct authoring stepper instance.
 *  </p> 
 *
 */
@ParametersAreNonnullByDefault
public class DirectAuthoringInstance extends AbstractStepperInstance {

	private final String ownerName;

	private final DirectAuthoringDefinition definition;
	/**
	 * Every new instance starts as RUNNING; setStatus stores any value without checking it.
	 */
	private LoadStatus status = LoadStatus.RUNNING;

	/**
	 * endDate and startDate stay null until their setters are called.
	 */
	private Date endDate;
	
	private Date startDate;
	private boolean waitDialogEnabled;
	

	/**
	 * 
	 * @param stepperId the instance identifier
	 * @param loadId the database row identifier of the (direct authoring) load table
	 * @param ownerName the name of the user owning this instance
	 * @param applicationName the application the instance runs in
	 * @param dataLocationName the data location used by this instance
	 * @param definition the definition of the direct authoring
	 * @param startMode the start mode of the instance
	 * @param authoredRecordType the parent or child record when the stepper instance is created from the record view 
	 * @param masterAuthoringConfig the definition of the delegation from master to child BO
	 * @param rootActionSet the root action set of the stepper instance [Optional]
	 */
	public DirectAuthoringInstance(StepperInstanceId stepperId, LoadId loadId, String ownerName,
			ApplicationName applicationName, DataLocationName dataLocationName,
			DirectAuthoringDefinition definition, StepperStartMode startMode,
			AuthoredRecordType authoredRecordType,
			Optional<MasterAuthoringConfig> masterAuthoringConfig,
			Optional<StepperRootActionSet> rootActionSet) {
		// Each argument is null-checked before it reaches the superclass. definition is checked
		// where stepperDefinition() is read, so a null definition throws before any field is
		// assigned. The Optional arguments must themselves be non-null; absence is
		// Optional.empty().
		super(
				checkNotNull(stepperId), 
				checkNotNull(loadId), 
				checkNotNull(applicationName), 
				checkNotNull(dataLocationName), 
				checkNotNull(definition).stepperDefinition(),
				checkNotNull(startMode), 
				checkNotNull(authoredRecordType),
				checkNotNull(masterAuthoringConfig),
				checkNotNull(rootActionSet)
			);
		// ownerName is checked only after the superclass constructor has run.
		this.ownerName = checkNotNull(ownerName);
		this.definition = definition;
	}

	public String getOwnerName() {
		return this.ownerName;
	}

	public DirectAuthoringDefinition getDirectAuthoringDefinition() {
		return definition;
	}

	public void setStatus(LoadStatus status) {
		this.status = status;
	}

	public LoadStatus getStatus() {
		return status;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Identity is the load id alone: instances with the same LoadId are equal and share a hash
	 * code whatever their owner, status or dates. A null argument fails instanceof and returns
	 * false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DirectAuthoringInstance) {
			DirectAuthoringInstance dai = (DirectAuthoringInstance) obj;
			return dai.getLoadId().equals(getLoadId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getLoadId().hashCode();
	}
	
	@Nullable
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public boolean isWaitDialogEnabled() {
		return this.waitDialogEnabled;
	}
	
	public void setWaitDialogEnabled(boolean waitDialogEnabled) {
		this.waitDialogEnabled = waitDialogEnabled;
	}
	
	/**
	 * Only the load id is printed.
	 */
	@Override
	public String toString() {
		return "DirectAuthoring [loadid=" + getLoadId() + "]";
	}
}
