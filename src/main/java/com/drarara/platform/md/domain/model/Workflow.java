package com.drarara.platform.md.domain.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * A simple workflow.
 */
public class Workflow implements IDomainSubject {

    /**
     * All objects this class creates, and all of its properties and references, are stored through
     * this manager rather than in fields.
     */
    protected ObjMgr mObjectMgr;
    /**
     * Fixed names given to the four built-in tasks that the effective constructor creates.
     */
    private static final String SUBMIT_NAME = "BUILTIN_SUBMIT";
    private static final String CANCEL_NAME = "BUILTIN_CANCEL";
    private static final String START_NAME = "BUILTIN_START";
    private static final String END_NAME = "BUILTIN_END";
    /**
     * Kept in a plain field and never written through mObjectMgr. It starts false, so setName
     * leaves the label alone until setAutoCalc(true) is called.
     */
    private boolean autoCalc = false;

    /**
     * Simple Bean Constructor.
     *
     * @param   pObjectMgr
     */
    protected Workflow(
            boolean dummyForConstructorUniqueSignature,
            ObjMgr pObjectMgr) {
        // This constructor does not register the object and sets no properties or references. The
        // boolean only gives it a signature distinct from the effective constructor.
        mObjectMgr = pObjectMgr;
    }

    /**
     *  Effective constructor. User code must call this constructor to create a
     * new Workflow.
     *
     * @param   pObjectMgr
     * @param   pModel
     */
    Workflow(
            ObjMgr pObjectMgr,
            Model pModel) {
        mObjectMgr = pObjectMgr;
        // Registration comes first. Every later setPropVal, setReference and child constructor in
        // this method is addressed to this object.
        mObjectMgr.registerObject(this);

        // Init property group: Behavior
        mObjectMgr.setPropVal(this, "IsPropEditable", true);

        // Init reference: ModelOwnsWorkflows(Workflow)
        mObjectMgr.setReference(this, "ModelOwnsWorkflows", pModel);


        // The diagram is created before any task, so it already exists when the built-in tasks and
        // their shapes are added below.
        addWorkflowDiagram2();

        // Start and end are 30 by 30 shapes placed on the same row (y 40), at x 30 and x 550.
        WorkflowTask startTask = addWorkflowTask();
        startTask.setTaskType(WorkflowTaskType.BUILTIN_START);
        startTask.setName(START_NAME);
        final WorkflowTaskShape startShape = startTask.getWorkflowTaskShape();
        startShape.setWidth(30);
        startShape.setHeight(30);
        startShape.setX(30);
        startShape.setY(40);

        WorkflowTask endTask = addWorkflowTask();
        endTask.setTaskType(WorkflowTaskType.BUILTIN_END);
        endTask.setName(END_NAME);
        final WorkflowTaskShape endShape = endTask.getWorkflowTaskShape();
        endShape.setWidth(30);
        endShape.setHeight(30);
        endShape.setX(550);
        endShape.setY(40);

        // Submit and cancel only get a position and keep their default shape size. They sit above
        // and below each other at x 450.
        WorkflowTask submitTask = addWorkflowTask();
        submitTask.setTaskType(WorkflowTaskType.BUILTIN_SUBMIT);
        submitTask.setName(SUBMIT_NAME);
        final WorkflowTaskShape submitShape = submitTask.getWorkflowTaskShape();
        submitShape.setX(450);
        submitShape.setY(25);

        WorkflowTask cancelTask = addWorkflowTask();
        cancelTask.setTaskType(WorkflowTaskType.BUILTIN_CANCEL);
        cancelTask.setName(CANCEL_NAME);
        final WorkflowTaskShape cancelShape = cancelTask.getWorkflowTaskShape();
        cancelShape.setX(450);
        cancelShape.setY(135);

        // Both transitions take the end task's name as their preferred name, so computeUniqueName
        // gives the second one a name different from the first.
        addTransition(cancelTask, endTask).setAskForComment(true);
        addTransition(submitTask, endTask).setAskForComment(true);
    }

    /**
     * Getter method for InternalID
     * <p>
     * Internal Unique Identifier for the object
     *
     * @return  InternalID
     */
    public java.util.UUID getInternalID() {
        // The Internal* properties below are read-only here; this class has no setters for them.
        java.util.UUID retValue = (UUID)mObjectMgr.getPropVal(this,"InternalID");

        return retValue;
    }

    /**
     * Getter method for InternalBranchID
     *
     * @return  InternalBranchID
     */
    public Long getInternalBranchID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalBranchID");

        return retValue;
    }

    /**
     * Getter method for InternalEditionID
     *
     * @return  InternalEditionID
     */
    public Long getInternalEditionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalEditionID");

        return retValue;
    }

    /**
     * Getter method for InternalRevisionID
     *
     * @return  InternalRevisionID
     */
    public Long getInternalRevisionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalRevisionID");

        return retValue;
    }

    /**
     * Getter method for InternalCreationDate
     *
     * @return  InternalCreationDate
     */
    public Date getInternalCreationDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalCreationDate");

        return retValue;
    }

    /**
     * Getter method for InternalUpdateDate
     *
     * @return  InternalUpdateDate
     */
    public Date getInternalUpdateDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");

        return retValue;
    }

    /**
     * Getter method for InternalCreationUser
     *
     * @return  InternalCreationUser
     */
    public String getInternalCreationUser() {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalCreationUser");

        return retValue;
    }

    /**
     * Getter method for InternalUpdateUser
     *
     * @return  InternalUpdateUser
     */
    public String getInternalUpdateUser() {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalUpdateUser");

        return retValue;
    }

    /**
     * Getter method for Name
     *
     * @return  Name
     */
    public String getName() {
        String retValue = (String)mObjectMgr.getPropVal(this,"Name");

        return retValue;
    }

    /**
     * Setter method for Name
     * <p>
     * @param   pName
     */
    public void setName(java.lang.String pName) {
        // The label is derived before Name is stored. A null derived label leaves the current
        // label unchanged.
        if (isAutoCalc()) {
            String label = NameUtil.getLabelFromName(pName);

            if (label != null) {
                this.setLabel(label);
            }
        }
        mObjectMgr.setPropVal(
                this,
                "Name",
                pName);
    }

    /**
     * Getter method for Label
     *
     * @return  Label
     */
    public String getLabel() {
        String retValue = (String)mObjectMgr.getPropVal(this,"Label");

        return retValue;
    }

    /**
     * Setter method for Label
     *
     * @param   pLabel
     */
    public void setLabel(java.lang.String pLabel) {
        mObjectMgr.setPropVal(
                this,
                "Label",
                pLabel);
    }

    /**
     * Getter method for Description
     *
     * @return  Description
     */
    public String getDescription() {
        String retValue = (String)mObjectMgr.getPropVal(this,"Description");

        return retValue;
    }

    /**
     * Setter method for Description
     *
     * @param   pDescription
     */
    public void setDescription(java.lang.String pDescription) {
        mObjectMgr.setPropVal(
                this,
                "Description",
                pDescription);
    }

    public String getAdminRole() {
        String retValue = (String)mObjectMgr.getPropVal(this, "AdminRole");
        return retValue;
    }

    public void setAdminRole(String pAdminRole) {
        mObjectMgr.setPropVal(
                this,
                "AdminRole",
                pAdminRole);
    }

    public boolean isIsPropEditable() {
        // Unboxing needs the property to be set. The effective constructor initializes it to true;
        // the bean constructor does not.
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this,"IsPropEditable");

        return retValue;
    }

    /**
     * Setter method for IsPropEditable
     * <p>
     * true if task properties can be edited
     *
     * @param   pIsPropEditable
     */
    public void setIsPropEditable(boolean pIsPropEditable) {
        mObjectMgr.setPropVal(
                this,
                "IsPropEditable",
                pIsPropEditable);
    }

    /**
     * Getter method for ModelOwnsWorkflows
     * <p>
     * Model owning the Workflow
     *
     * @return  ModelOwnsWorkflows(Model)
     */
    public Model getModel() {
        // This reads the same ownership reference that getOwner returns.
        Model retValue = (Model)mObjectMgr.getReferencedObject(
                "ModelOwnsWorkflows",
                this);

        return retValue;
    }

    /**
     * Private Method to add WorkflowDiagram2 from this side.
     * @return
     */
    private WorkflowDiagram2 addWorkflowDiagram2() {
        WorkflowDiagram2 child = new WorkflowDiagram2(
                mObjectMgr,
                this);
        return child;
    }

    /**
     * Getter method for WorkflowOwnsWorkflowDiagrams
     * <p>
     * Diagrams describing the workflow
     *
     * @return  WorkflowOwnsWorkflowDiagrams(WorkflowDiagram2)
     */
    public Collection<WorkflowDiagram2> getWorkflowDiagrams() {
        Collection<WorkflowDiagram2> retList = mObjectMgr.getReferencingObjects(
                "WorkflowOwnsWorkflowDiagrams", this);
        return retList;
    }

    /**
     * Method to add WorkflowTask from this side.
     * <p>
     * Tasks of the workflow
     */
    public WorkflowTask addWorkflowTask() {
        WorkflowTask child = new WorkflowTask(
                mObjectMgr,
                this);
        return child;
    }

    /**
     * Method to remove WorkflowTask from this side.
     * @param child
     */
    public void removeWorkflowTask(WorkflowTask child) {
        // A null child, or one owned by another workflow, is silently ignored.
        if (child != null) {
            if (child.getWorkflow() != this) {
                return;
            }
            mObjectMgr.removeObject(child);
        }
    }

    /**
     * Getter method for WorkflowOwnsWorkflowTasks
     * <p>
     * Tasks making up the workflow
     *
     * @return  WorkflowOwnsWorkflowTasks(WorkflowTask)
     */
    public Collection<WorkflowTask> getWorkflowTasks() {
        Collection<WorkflowTask> retList = mObjectMgr.getReferencingObjects(
                "WorkflowOwnsWorkflowTasks", this);
        return retList;
    }

    /**
     * Method to add WorkflowTransition from this side.
     * <p>
     * Conditions for the task to be executed.
     */
    public WorkflowTransition addWorkflowTransition() {
        WorkflowTransition child = new WorkflowTransition(
                mObjectMgr,
                this);
        return child;
    }

    /**
     * Method to remove WorkflowTransition from this side.
     * @param child
     */
    public void removeWorkflowTransition(WorkflowTransition child) {
        if (child != null) {
            if (child.getWorkflow() != this) {
                return;
            }
            mObjectMgr.removeObject(child);
        }
    }

    /**
     * Getter method for WorkflowOwnsTransitions
     * <p>
     * Conditions/Rules for passing from one task to another
     *
     * @return  WorkflowOwnsTransitions(WorkflowTransition)
     */
    public Collection<WorkflowTransition> getTransitions() {
        Collection<WorkflowTransition> retList = mObjectMgr.getReferencingObjects(
                "WorkflowOwnsTransitions", this);
        return retList;
    }

    /**
     * Getter method for WorkflowReferencesStartupTask
     * <p>
     * Main task executed at startup
     *
     * @return  WorkflowReferencesStartupTask(WorkflowTask)
     */
    public WorkflowTask getStartupTask() {
        WorkflowTask retValue = (WorkflowTask)mObjectMgr.getReferencedObject(
                "WorkflowReferencesStartupTask",
                this);
        return retValue;
    }

    /**
     * Setter method for WorkflowReferencesStartupTask
     * @param   toObject
     */
    public void setStartupTask(WorkflowTask toObject) {
        // Assumes a BUILTIN_START task exists; getTask returns null otherwise.
        final WorkflowTask startTask = this.getTask(WorkflowTaskType.BUILTIN_START);

        // The previous startup task is captured before the reference is overwritten, so its link
        // from the start task can be removed afterwards.
        final WorkflowTask oldStartup = this.getStartupTask();
        mObjectMgr.setReference(
                this,
                "WorkflowReferencesStartupTask",
                toObject);
        // The new link from the start task is added before the old one is removed. Passing null
        // only removes the old link.
        if (toObject != null) {
            this.addTransition(startTask, toObject);
        }
        if (oldStartup != null) {
            // Only the first incoming transition that comes from the start task is removed.
            for (final WorkflowTransition trans : oldStartup.getIncomingTransitions()) {
                if (trans.getFromTask().equals(startTask)) {
                    this.removeWorkflowTransition(trans);
                    break;
                }
            }
        }
    }

    /**
     * Getter method for all candidate objects
     * for WorkflowReferencesStartupTask
     */
    public Collection<WorkflowTask> getStartupTaskCandidates() {
        Collection<WorkflowTask> retList =
                mObjectMgr.getCandidateObjects("WorkflowReferencesStartupTask", this);
        return retList;
    }

    /**
     * Getter method for WorkflowReferencesOnSubmitJob
     * <p>
     * Job executed on submit, if defined
     *
     * @return  WorkflowReferencesOnSubmitJob(ModelJob)
     */
    public ModelJob getOnSubmitJob() {
        ModelJob retValue = (ModelJob)mObjectMgr.getReferencedObject(
                "WorkflowReferencesOnSubmitJob",
                this);
        return retValue;
    }

    /**
     * Setter method for WorkflowReferencesOnSubmitJob
     * @param   toObject
     */
    public void setOnSubmitJob(ModelJob toObject) {
        mObjectMgr.setReference(
                this,
                "WorkflowReferencesOnSubmitJob",
                toObject);
    }

    /**
     * Getter method for all candidate objects
     * for WorkflowReferencesOnSubmitJob
     */
    public Collection<ModelJob> getOnSubmitJobCandidates() {
        Collection<ModelJob> retList =
                mObjectMgr.getCandidateObjects("WorkflowReferencesOnSubmitJob", this);
        return retList;
    }

    /**
     * Method correcponding to computed attribute displayName.
     * This method uses information from implemented interfaces.
     *
     * @return  a formatted display name.
     */
    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName() {
        String retval = "";

        retval = getName();

        // A null name is displayed as "<UNKNOWN_NAME>", so toString never returns null.
        retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;

        return retval;
    }

    /**
     * Method that return the unique IDValue representation of this object.
     *
     * @return
     */
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * Redefinition of the toString method.
     *
     * @return  the display name.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Method returning the realmID associated with this object.
     *
     * @return  the realm ID.
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    /**
     * Method returning the owner of this objet, ie, the object
     * or list defining its selection/selector criteria.
     *
     * @return  the domain object selection/selector
     */
    @Override
    public IDomainSubject getOwner() {
        return  (IDomainSubject)mObjectMgr.getReferencedObject(
                "ModelOwnsWorkflows",
                this);
    }

    /**
     * Returns the master entity this Workflow is editing.
     *
     * @return
     */
    public Entity getPrimaryEntityManaged() {
        // Returns null when no startup task is set.
        if (this.getStartupTask() != null) {
            return this.getStartupTask().getTaskEntity();
        } else {
            return null;
        }
    }

    /**
     * Returns the type of the first task in this workflow
     *
     * @return name of first task type
     */
    public String getTypeFirstTask(){
        if (this.getStartupTask() != null) {
            return this.getStartupTask().getTaskType().toString();
        } else {
            // Returns an empty string, not null, when no startup task is set.
            return "";
        }

    }

    /**
     * Setter for the option auto calculation of label
     *
     * @param autocalc setting of option
     */
    public void setAutoCalc(boolean autocalc) {
        this.autoCalc = autocalc;
    }

    /**
     * Getter for the autocalc based on name
     *
     * @return
     */
    public boolean isAutoCalc() {
        return autoCalc;
    }

    /**
     * Lazily creates a diagram when none exists. Otherwise it returns the first one in the order
     * of the returned collection.
     */
    public WorkflowDiagram2 getWorkflowDiagram() {
        final Collection<WorkflowDiagram2> res = this.getWorkflowDiagrams();
        if (res.isEmpty()) {
            final WorkflowDiagram2 diagram = addWorkflowDiagram2();
            return diagram;
        } else {
            return res.iterator().next();
        }
    }

    public WorkflowTransition addTransition(WorkflowTask fromTask, WorkflowTask toTask, String name) {
        // The transition is created before its name is computed, so computeUniqueName has to
        // exclude it from the names already in use.
        final WorkflowTransition trans = addWorkflowTransition();
        final String transitionName = computeUniqueName(fromTask, trans, name);

        trans.setName(transitionName);
        // The label comes from the preferred name, not from the possibly altered unique name.
        trans.setLabel(NameUtil.getLabelFromName(name));
        trans.setFromTask(fromTask);
        trans.setToTask(toTask);
        return trans;
    }

    public WorkflowTransition addTransition(WorkflowTask fromTask, WorkflowTask toTask) {
        // The target task's name is the default transition name, so toTask must not be null.
        return addTransition(fromTask, toTask, toTask.getName());
    }

    /**
     * Uniqueness is checked against every transition of this workflow, not only those leaving
     * fromTask. Names are limited to 128 characters.
     */
    private String computeUniqueName(WorkflowTask fromTask, final WorkflowTransition transition, String preferredName) {
        final Collection<WorkflowTransition> allOutgoingTransition = getTransitions();
        final Set<String> allTransitionsNames = ImmutableSet.copyOf(Iterables.transform(
                Iterables.filter(allOutgoingTransition, t -> !t.equals(transition)),
                t -> t.getName()));

        return NameUtil.createUnusedName(preferredName, allTransitionsNames, 128);
    }

    /**
     * Passing true always adds a new "Submit" transition, even if one exists; unique naming keeps
     * the names distinct. Passing false removes only the first transition to the built-in submit
     * task.
     */
    public void setSubmitTask(WorkflowTask task, boolean submit) {
        if (!submit) {
            for (final WorkflowTransition trans : task.getOutgoingTransitions()) {
                if (trans.getToTask().equals(this.getTask(WorkflowTaskType.BUILTIN_SUBMIT))) {
                    this.removeWorkflowTransition(trans);
                    break;
                }
            }
        } else {
            final WorkflowTransition transition = this.addTransition(task, this.getTask(WorkflowTaskType.BUILTIN_SUBMIT), "Submit");
            transition.setAskForComment(true);
        }
    }

    /**
     * Clearing the start flag clears the startup task whatever the current one is.
     */
    public void setStartTask(WorkflowTask task, boolean start) {
        if (start) {
            this.setStartupTask(task);
        } else {
            this.setStartupTask(null);
        }
    }

    public boolean isStartTask(WorkflowTask task) {
        // The task must not be null. A null startup task makes this return false.
        return task.equals(this.getStartupTask());
    }

    /**
     * A task counts as a submit task if any of its outgoing transitions reaches the built-in
     * submit task.
     */
    public boolean isSubmitTask(WorkflowTask task) {
        for (final WorkflowTransition trans : task.getOutgoingTransitions()) {
            if (trans.getToTask().equals(this.getTask(WorkflowTaskType.BUILTIN_SUBMIT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rules as setSubmitTask, applied to the built-in cancel task and a "Cancel" transition.
     */
    public void setCancelTask(WorkflowTask task, boolean submit) {
        if (!submit) {
            for (final WorkflowTransition trans : task.getOutgoingTransitions()) {
                if (trans.getToTask().equals(this.getTask(WorkflowTaskType.BUILTIN_CANCEL))) {
                    this.removeWorkflowTransition(trans);
                    break;
                }
            }
        } else {
            final WorkflowTransition transition = this.addTransition(task, this.getTask(WorkflowTaskType.BUILTIN_CANCEL), "Cancel");
            transition.setAskForComment(true);
        }
    }

    public boolean isCancelTask(WorkflowTask task) {
        for (final WorkflowTransition trans : task.getOutgoingTransitions()) {
            if (trans.getToTask().equals(this.getTask(WorkflowTaskType.BUILTIN_CANCEL))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first task of the given type, or null if there is none.
     */
    public WorkflowTask getTask(WorkflowTaskType type) {
        for (final WorkflowTask node : getWorkflowTasks()) {
            if (type.equals(node.getTaskType())) {
                return node;
            }
        }
        return null;
    }

    //get the workflowtask, with a specific title, from the workflow
    public WorkflowTask getWorkflowTaskFromName(String name) {
        // Returns the first task whose name matches, or null if none does.
        final Optional<WorkflowTask> optionalTask =
                this.getWorkflowTasks()
                        .stream()
                        .filter(task -> task.getName().equals(name))
                        .findFirst();

        if (optionalTask.isPresent()) {
            return optionalTask.get();
        } else {
            return null;
        }
    }

    public ImmutableList<Entity> getWorkflowEntities() {
        // The set removes entities shared by several tasks while keeping first-seen order.
        // Built-in tasks are skipped.
        final ImmutableSet.Builder<Entity> entities = ImmutableSet.builder();

        for (final WorkflowTask task : Iterables.filter(getWorkflowTasks(), t -> !t.isBuiltin())) {
            entities.addAll(task.getAuthoringStepper().getStepperEntities());
        }

        return entities.build().asList();
    }

    /**
     * Gives the candidate list of authoring tasks
     */
    public Collection<WorkflowTask> getOtherTaskCandidates() {
        // Only AUTHORING_TASK tasks are candidates; built-in tasks are excluded.
        return this.getWorkflowTasks().stream().
                filter(task -> task.getTaskType().equals(WorkflowTaskType.AUTHORING_TASK)).
                collect(Collectors.toList());
    }

    public boolean canCreate() {
        // This and the following can* methods return false when there is no startup task or it has
        // no authoring stepper.
        if (getStartupTask() != null &&
                getStartupTask().getAuthoringStepper() != null) {
            return getStartupTask().getAuthoringStepper().canCreate();
        } else {
            return false;
        }
    }

    public boolean canEdit() {
        if (getStartupTask() != null &&
                getStartupTask().getAuthoringStepper() != null) {
            return getStartupTask().getAuthoringStepper().canEdit();
        } else {
            return false;
        }
    }

    public boolean canCopy() {
        if (getStartupTask() != null &&
                getStartupTask().getAuthoringStepper() != null) {
            return getStartupTask().getAuthoringStepper().canCopy();
        } else {
            return false;
        }
    }

    public boolean canImport() {
        if (getStartupTask() != null &&
                getStartupTask().getAuthoringStepper() != null) {
            return getStartupTask().getAuthoringStepper().canImport();
        } else {
            return false;
        }
    }

    public boolean canMassUpdate() {
        // Mass update is allowed exactly when edit is allowed.
        return canEdit();
    }

    public WorkflowTransition getTransitionFromName(String name) {
        // The name must not be null because it is the receiver of equals. Returns null when no
        // transition matches.
        return Iterables.tryFind(getTransitions(), f -> name.equals(f.getName())).orNull();
    }

}
