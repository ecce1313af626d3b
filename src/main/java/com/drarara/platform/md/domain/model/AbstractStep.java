package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.util.wflow.DTValidation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * <b>An abstract step in a stepper.</b>
 */
public abstract class AbstractStep 
implements IDomainSubject
{
  /***************************************************************************
   * Protected Properties
   **************************************************************************/

  /**
   * Object Manager in which this object is registered.
   */
    protected ObjMgr mObjectMgr;
  
  
  
  /***************************************************************************
   * Constructors
   **************************************************************************/
  
  /**
   * Compatibility constructor.
   */
  protected AbstractStep( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr )
  {
    super();
    // Unlike the other constructor, this one does not register the object and sets no default
    // values or stepper reference.
    mObjectMgr = pObjectMgr;
  }
  
  
  /**
   * Normal constructor, reserved to the entity manager.
   */
  AbstractStep( ObjMgr pObjectMgr, Stepper pStepper )
  {
    super();
    mObjectMgr = pObjectMgr;
    // Registration comes first so that the property and reference writes below are made on an
    // object the manager already holds.
    mObjectMgr.registerObject( this );

    // Set the initial property values.
    mObjectMgr.setPropVal( this, "CanFinishSubLevel", true);
    mObjectMgr.setPropVal( this, "EnabledOnParentCreate", true);
    mObjectMgr.setPropVal( this, "EnabledOnParentEdit", true);
    mObjectMgr.setPropVal( this, "FormFieldsMode", FormFieldsMode.AUTO);
    // Set the initial references values.
    mObjectMgr.setReference( this, "StepperOwnsSteps", pStepper );
  }

  
  /***************************************************************************
   * SysProp Getters and Setters
   **************************************************************************/
    
  	/**
     * Getter for property InternalID.
     * <p>
     * the ID of the object. This ID is unique among the object instances.
   * <p>
     * Readonly from MDA.
     * <p>
     * Readonly class.
     *
     * @return Value of property InternalID [can never be null]
     */
    public UUID getInternalID()
    {
    UUID retValue;
    retValue = ( UUID )mObjectMgr.getPropVal( this, "InternalID" );
    return retValue;
    }


	/**
     * Getter for property InternalBranchID.
     * <p>
     * ID of the branch
   * <p>
     * Readonly from MDA.
     * <p>
     * Readonly class.
     *
     * @return Value of property InternalBranchID [may be null]
     */
    public Long getInternalBranchID()
    {
    Long retValue;
    retValue = ( Long )mObjectMgr.getPropVal( this, "InternalBranchID" );
    return retValue;
    }


	/**
     * Getter for property InternalEditionID.
     * <p>
     * ID of the edition for this object
   * <p>
     * Readonly from MDA.
     * <p>
     * Readonly class.
     *
     * @return Value of property InternalEditionID [may be null]
     */
    public Long getInternalEditionID()
    {
    Long retValue;
    retValue = ( Long )mObjectMgr.getPropVal( this, "InternalEditionID" );
    return retValue;
    }


	/**
     * Getter for property InternalRevisionID.
     * <p>
     * the revision ID of the object
   * <p>
     * Readonly from MDA.
     * <p>
     * Readonly class.
     *
     * @return Value of property InternalRevisionID [may be null]
     */
    public Long getInternalRevisionID()
    {
    Long retValue;
    retValue = ( Long )mObjectMgr.getPropVal( this, "InternalRevisionID" );
    return retValue;
    }


	/**
     * Getter for property InternalCreationDate.
     * <p>
     * the creation date of the object
   * <p>
     * Readonly from MDA.
     * <p>
     * Readonly class.
     *
     * @return Value of property InternalCreationDate [may be null]
     */
    public Date getInternalCreationDate()
    {
    Date retValue;
    retValue = ( Date )mObjectMgr.getPropVal( this, "InternalCreationDate" );
    return retValue;
    }


	/**
     * Getter for property InternalUpdateDate.
     * <p>
     * the update date of the object
   * <p>
     * Readonly from MDA.
     * <p>
     * Readonly class.
     *
     * @return Value of property InternalUpdateDate [may be null]
     */
    public Date getInternalUpdateDate()
    {
    Date retValue;
    retValue = ( Date )mObjectMgr.getPropVal( this, "InternalUpdateDate" );
    return retValue;
    }


	/**
     * Getter for property InternalCreationUser.
     * <p>
     * the user who created the object
   * <p>
     * Readonly from MDA.
     * <p>
     * Readonly class.
     *
     * @return Value of property InternalCreationUser [may be null]
     */
    public String getInternalCreationUser()
    {
    String retValue;
    retValue = ( String )mObjectMgr.getPropVal( this, "InternalCreationUser" );
    return retValue;
    }


	/**
     * Getter for property InternalUpdateUser.
     * <p>
     * the user who updated the object
   * <p>
     * Readonly from MDA.
     * <p>
     * Readonly class.
     *
     * @return Value of property InternalUpdateUser [may be null]
     */
    public String getInternalUpdateUser()
    {
    String retValue;
    retValue = ( String )mObjectMgr.getPropVal( this, "InternalUpdateUser" );
    return retValue;
    }
  
  
  /*
   * Property Name (Name of the object) 
   */

  /**
   * Getter for property Name.
   * <p>
   * Name of the object
   *
   * @return Value of property Name [may be null]
   */
  public String getName()
  {
    String retValue;
    retValue = ( String )mObjectMgr.getPropVal( this, "Name" );
    return retValue;
  }

  /**
   * Setter for property Name.
   * @param pName new value for property Name [may be null]
   */
  public void setName( final String pName )
  {
    mObjectMgr.setPropVal( this, "Name", pName );
  }
  


  /*
   * Property Label
   */

  /**
   * Getter for property Label.
   *
   * @return Value of property Label [may be null]
   */
  public String getLabel()
  {
    String retValue;
    retValue = ( String )mObjectMgr.getPropVal( this, "Label" );
    return retValue;
  }

  /**
   * Setter for property Label.
   * @param pLabel new value for property Label [may be null]
   */
  public void setLabel( final String pLabel )
  {
    mObjectMgr.setPropVal( this, "Label", pLabel );
  }
  


  /*
   * Property Description
   */

  /**
   * Getter for property Description.
   *
   * @return Value of property Description [may be null]
   */
  public String getDescription()
  {
    String retValue;
    retValue = ( String )mObjectMgr.getPropVal( this, "Description" );
    return retValue;
  }

  /**
   * Setter for property Description.
   * @param pDescription new value for property Description [may be null]
   */
  public void setDescription( final String pDescription )
  {
    mObjectMgr.setPropVal( this, "Description", pDescription );
  }
  


  /*
   * Property CanFinishSubLevel
   */

  /**
   * Getter for property CanFinishSubLevel.
   *
   * @return Value of property CanFinishSubLevel [can never be null]
   */
  public boolean isCanFinishSubLevel()
  {
    boolean retValue;
    // Unboxing throws a NullPointerException if the property was never set, which can happen with
    // the compatibility constructor.
    retValue = ( Boolean )mObjectMgr.getPropVal( this, "CanFinishSubLevel" );
    return retValue;
  }

  /**
   * Setter for property CanFinishSubLevel.
   * @param pCanFinishSubLevel new value for property CanFinishSubLevel [can never be null]
   */
  public void setCanFinishSubLevel( final boolean pCanFinishSubLevel )
  {
    mObjectMgr.setPropVal( this, "CanFinishSubLevel", pCanFinishSubLevel );
  }
  


  /*
   * Property EnabledOnParentCreate
   */

  /**
   * Getter for property EnabledOnParentCreate.
   *
   * @return Value of property EnabledOnParentCreate [can never be null]
   */
  public boolean isEnabledOnParentCreate()
  {
    boolean retValue;
    retValue = ( Boolean )mObjectMgr.getPropVal( this, "EnabledOnParentCreate" );
    return retValue;
  }

  /**
   * Setter for property EnabledOnParentCreate.
   * @param pEnabledOnParentCreate new value for property EnabledOnParentCreate [can never be null]
   */
  public void setEnabledOnParentCreate( final boolean pEnabledOnParentCreate )
  {
    mObjectMgr.setPropVal( this, "EnabledOnParentCreate", pEnabledOnParentCreate );
  }
  


  /*
   * Property EnabledOnParentEdit
   */

  /**
   * Getter for property EnabledOnParentEdit.
   *
   * @return Value of property EnabledOnParentEdit [can never be null]
   */
  public boolean isEnabledOnParentEdit()
  {
    boolean retValue;
    retValue = ( Boolean )mObjectMgr.getPropVal( this, "EnabledOnParentEdit" );
    return retValue;
  }

  /**
   * Setter for property EnabledOnParentEdit.
   * @param pEnabledOnParentEdit new value for property EnabledOnParentEdit [can never be null]
   */
  public void setEnabledOnParentEdit( final boolean pEnabledOnParentEdit )
  {
    mObjectMgr.setPropVal( this, "EnabledOnParentEdit", pEnabledOnParentEdit );
  }
  


  /*
   * Property FormFieldsMode
   */

  /**
   * Getter for property FormFieldsMode.
   *
   * @return Value of property FormFieldsMode [can never be null]
   */
  public FormFieldsMode getFormFieldsMode()
  {
    FormFieldsMode retValue;
    retValue = ( FormFieldsMode )mObjectMgr.getPropVal( this, "FormFieldsMode" );
    return retValue;
  }

  /**
   * Setter for property FormFieldsMode.
   * @param pFormFieldsMode new value for property FormFieldsMode [can never be null]
   */
  public void setFormFieldsMode( final FormFieldsMode pFormFieldsMode )
  {
    mObjectMgr.setPropVal( this, "FormFieldsMode", pFormFieldsMode );
  }
  


  /*
   * Property PosInParent
   */

  /**
   * Getter for property PosInParent.
   *
   * @return Value of property PosInParent [may be null]
   */
  public Integer getPosInParent()
  {
    Integer retValue;
    retValue = ( Integer )mObjectMgr.getPropVal( this, "PosInParent" );
    return retValue;
  }

  /**
   * Setter for property PosInParent.
   * @param pPosInParent new value for property PosInParent [may be null]
   */
  public void setPosInParent( final Integer pPosInParent )
  {
    mObjectMgr.setPropVal( this, "PosInParent", pPosInParent );
  }
  
  /***************************************************************************
   * Child operations
   **************************************************************************/  
    
  /*
   * Child relation StepperOwnsSteps 
   */

   
  /**
   * Retrieves the parent Stepper for this object.
   * <p>
   * Reference StepperOwnsSteps.
   *
   * @return The parent of this object in the context of the association StepperOwnsSteps [can never be null]
   */
  public Stepper getStepper()
  {
    Stepper retValue;
    retValue = ( Stepper )mObjectMgr.getReferencedObject( "StepperOwnsSteps", this );
    return retValue;
  }
  
  
  
  /*
   * Child relation AbstractStepOwnsStepEnricherTriggers 
   */

   
  /**
   * Adds a new StepEnricherTrigger to this object.
   * <p>
   * Reference AbstractStepOwnsStepEnricherTriggers.
   *
   *
   * @return The newly created StepEnricherTrigger [can never be null]
   */
  public StepEnricherTrigger addStepEnricherTrigger(  )
  {
    StepEnricherTrigger child;
    // Each call creates and attaches a new child; nothing stops the same step from getting several
    // triggers.
    child = new StepEnricherTrigger( this.mObjectMgr, this );
    return child;
  }
  
  
  
  
  
  /*
   * Child relation AbstractStepOwnsStepProcedureTriggers 
   */

   
  /**
   * Adds a new StepProcedureTrigger to this object.
   * <p>
   * Reference AbstractStepOwnsStepProcedureTriggers.
   *
   *
   * @return The newly created StepProcedureTrigger [can never be null]
   */
  public StepProcedureTrigger addStepProcedureTrigger(  )
  {
    StepProcedureTrigger child;
    child = new StepProcedureTrigger( this.mObjectMgr, this );
    return child;
  }
  
  
  

  /*
   * Child relation AbstractStepOwnsAbstractStepTriggers
   */

   
  /**
   * Removes an AbstractStepTrigger from this object, if it is one of its children.
   * <p>
   * Reference AbstractStepOwnsAbstractStepTriggers.
   *
   *
   */
  public void removeAbstractStepTrigger( AbstractStepTrigger child )
  {
    // A null child, or one owned by another step, is ignored without any error.
    if( child != null && child.getAbstractStep() == this ){
      mObjectMgr.removeObject( child );
    }
  }
  
  
  
  
  /*
   * Relation AbstractStepOwnsAbstractStepTriggers
   * Sorted by AbstractStepTrigger.PosInParent.
   */

  /**
   * Gets the collection of children AbstractStepTrigger in the relation AbstractStepOwnsAbstractStepTriggers.
   * <p>
   * Returns a sorted list of children AbstractStepTrigger.
   *
   * @return The children referenced by this object in the association AbstractStepOwnsAbstractStepTriggers [can never be null] sorted by PosInParent
   */
  @SuppressWarnings( "unchecked" )
  public Collection<AbstractStepTrigger> getAbstractStepTriggers()
  {
    Collection<AbstractStepTrigger> retList;
    retList = (Collection<AbstractStepTrigger>)mObjectMgr.getReferencingObjects( "AbstractStepOwnsAbstractStepTriggers", this);
    // Triggers are ordered by PosInParent. Natural ordering throws on null, so every trigger must
    // have a position before this is called.
    Function<AbstractStepTrigger, Integer> posSortFunction =
      new Function<AbstractStepTrigger, Integer>() {
        @Override
        public Integer apply( final AbstractStepTrigger obj )
        {
          return obj.getPosInParent();
        }
    };
    final Ordering<Integer> integerComparator = Ordering.natural();
    // The result is a new list, so reordering or editing it does not change the relation held by
    // the object manager.
    retList = retList.stream().map(AbstractStepTrigger.class::cast).sorted(integerComparator.onResultOf(posSortFunction)).collect(Collectors.toList());
    return retList;
  }
    
  
  
  
  /*
   * Child relation AbstractStepOwnsStepTransitionValidations 
   */

   
  /**
   * Adds a new StepTransitionValidation to this object.
   * <p>
   * Reference AbstractStepOwnsStepTransitionValidations.
   *
   *
   * @return The newly created StepTransitionValidation [can never be null]
   */
  public StepTransitionValidation addStepTransitionValidation(  )
  {
    StepTransitionValidation child;
    child = new StepTransitionValidation( this.mObjectMgr, this );
    return child;
  }
  
  
  

  /*
   * Child relation AbstractStepOwnsStepTransitionValidations
   */

   
  /**
   * Removes a StepTransitionValidation from this object, if it is one of its children.
   * <p>
   * Reference AbstractStepOwnsStepTransitionValidations.
   *
   *
   */
  public void removeStepTransitionValidation( StepTransitionValidation child )
  {
    if( child != null && child.getAbstractStep() == this ){
      mObjectMgr.removeObject( child );
    }
  }
  
  
  
  
  /*
   * Relation AbstractStepOwnsStepTransitionValidations
   * Sorted by the natural order of the business properties Entity name, Constraint name, Validator type name. 
   */

  /**
   * Gets the collection of children StepTransitionValidation in the relation AbstractStepOwnsStepTransitionValidations.
   * <p>
   * Returns a sorted list of children StepTransitionValidation.
   *
   * @return The children referenced by this object in the association AbstractStepOwnsStepTransitionValidations [can never be null] sorted by Entity name, Constraint name, Validator type name
   */
  @SuppressWarnings( "unchecked" )
  public Collection<StepTransitionValidation> getStepTransitionValidations()
  {
    Collection<StepTransitionValidation> retList;
    retList = (Collection<StepTransitionValidation>)mObjectMgr.getReferencingObjects( "AbstractStepOwnsStepTransitionValidations", this);
    Comparator<StepTransitionValidation> managedEntityNameComparator =
      Comparator.comparing(v -> v.getManagedEntityName(), String::compareToIgnoreCase);
    Comparator<StepTransitionValidation> constraintNameComparator =
      Comparator.comparing(v -> v.getConstraintName(), String::compareToIgnoreCase);
    Comparator<StepTransitionValidation> validatorTypeNameComparator =
      Comparator.comparing(v -> v.getValidatorTypeName(), String::compareToIgnoreCase);
    retList = retList.stream().map(StepTransitionValidation.class::cast).sorted(
      managedEntityNameComparator.thenComparing(constraintNameComparator).thenComparing(validatorTypeNameComparator)).collect(Collectors.toList());
    return retList;
  }
    
  
  
  
  /*
   * Child relation AbstractStepReferencesParentCollectionStep 
   */

   
  /**
   * Retrieves the parent ParentCollectionStep for this object.
   * <p>
   * Reference AbstractStepReferencesParentCollectionStep.
   *
   * @return The parent of this object in the context of the association AbstractStepReferencesParentCollectionStep [may be null]
   */
  public CollectionStep getParentCollectionStep()
  {
    CollectionStep retValue;
    // Null means the step sits directly under the stepper, which is what isRoot tests.
    retValue = ( CollectionStep )mObjectMgr.getReferencedObject( "AbstractStepReferencesParentCollectionStep", this );
    return retValue;
  }

   
  /**
   * Sets the parent ParentCollectionStep for this object.
   * <p>
   * Reference AbstractStepReferencesParentCollectionStep.
   *
   * @param toObject The ParentCollectionStep.
   */
  public void setParentCollectionStep( CollectionStep toObject )
  {
    mObjectMgr.setReference( this, "AbstractStepReferencesParentCollectionStep", toObject );
  }

  /**
   * Return a collection of candidate ParentCollectionStep for this object.
   * <p>
   * Reference AbstractStepReferencesParentCollectionStep.
   *
   * @return The possible values of parent ParentCollectionStep for this object [can never be null]
   */
  @SuppressWarnings( "unchecked" )
  public Collection<CollectionStep> getParentCollectionStepCandidates()
  {
    Collection<CollectionStep> retList;
    retList = (Collection<CollectionStep>)mObjectMgr.getCandidateObjects( "AbstractStepReferencesParentCollectionStep", this );
    return retList;
  }
  
  
  
  
  
  /***************************************************************************
   * Other (user-defined) operations, constraints.   
   **************************************************************************/  
  
  @ComputedProperty( dependencies = { "name" } )
  @Override
  public String getDisplayName()
  {
    // The dependency on "name" ties this computed value to the Name property.
    String retval = "";
    retval = getName();
    // A step with no name displays as "<UNKNOWN_NAME>" rather than null.
    retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
    return retval;
  }

  /***************************************************************************
   * Domain stuff
   **************************************************************************/  
  
  // Display name. See above user defined getDisplayName.

  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue( this );
  }
  
  @Override
  public String toString()
  {
    return getDisplayName();
  }
  
  public RealmID getRealmID()
  {
    return mObjectMgr.getRealmID();
  }

  @Override
  public IDomainSubject getOwner()
  {
    // This is the same reference that getStepper reads, so a step's owner is always its stepper,
    // never its parent collection step.
    return (IDomainSubject) mObjectMgr.getReferencedObject( "StepperOwnsSteps", this );
  }
  
  /**
   * Dive into sub collection step to return all children and sub children steps
   */
  public List<AbstractStep> flattenListChildSteps() {
    // The result is in depth-first pre-order: a collection C holding A and collection D, with D
    // holding E, gives [C, A, D, E].
    List<AbstractStep> allSteps =  new LinkedList<AbstractStep>();
    allSteps.add(this);
    if(this instanceof CollectionStep) {
      FluentIterable<AbstractStep> subSteps = FluentIterable.from(((CollectionStep) this).getChildSteps()).transform(new Function<AbstractStep, AbstractStep>() {
        @Override
        public AbstractStep apply(AbstractStep input) {
          allSteps.addAll(input.flattenListChildSteps());
          return input;
        }
      });
      // The transform is lazy; without this call no child would ever be visited or added.
      subSteps.toList(); //force iterator to keep transform applied.
    }
    return allSteps;
  }

  /**
   * Returns a path, using step name as  alias, from stepper name, passing collection parents to the step name.
   */
  public String getNameWithPath() {
    // Example: stepper "S", parent collection "C", step "F" gives "S > C > F". A null name is
    // concatenated as "null".
    String name = getName();
    if(this.getParentCollectionStep() == null){
      name = getStepper().getName() + " > " + name;
    }else{
      name = getParentCollectionStep().getNameWithPath() + " > " + name;
    }
    return name;
  }

  public Entity getLevelEntity(){
    if(isRoot()){
      // A root step has no level entity. For any other step, the level entity is its parent
      // collection step's collection entity.
      return null;
    }
    return getParentCollectionStep().getCollectionEntity();
  }

  public boolean isFirstLevelStep(){
    if(isFormStep()){
      // A form step must have a parent collection step; otherwise this throws a
      // NullPointerException.
      return getParentCollectionStep().isRoot();
    }else{
      return isRoot();
    }
  }

  public boolean isRoot(){
    if(this.getParentCollectionStep() == null){
      return true;
    }
    return false;
  }

  public boolean isFormStep(){
    return (this instanceof FormStep);
  }

  public boolean isCollectionStep(){
    return (this instanceof CollectionStep);
  }

  /**
   * This method computes the difference between :
   * - the list of automatically expected validation on a step, based on its collection entity, level or parent collection entity
   * - the validations actually defined on the step.
   * <p>
   * The returned object is a pair with two lists :
   * - A list of DTValidation objects that are expected on the step but are not defined.
   * - A list of StepTransitionValidation that should not be on the step, because they are not defined in the expected validations
   * <p>
   * Both lists may also be empty, meaning that there is no difference between the defined and expected validations.
   */
  public Pair<List<DTValidation>, List<StepTransitionValidation>> toAddAndRemoveTransitionValidationLists(){
    //Compute expected list to add
    final List<DTValidation> validationsToAdd = new ArrayList<>();
    // A form step must not be root, since getLevelEntity returns null for root steps and the call
    // below would throw.
    if(this instanceof FormStep){
      //If current step is a FormStep, we are on the entity attached to current step
      validationsToAdd.addAll(getLevelEntity().getDataAuthoringValidations());
    }else{
      //Not a form step : add current level entity validations, if not root step.
      if(!isRoot()){
        validationsToAdd.addAll(getLevelEntity().getDataAuthoringValidations());
      }
      //If current step is a collection step, add its collection entity validations
      final Entity collectionEntity = ((CollectionStep) this).getCollectionEntity();
      if(collectionEntity != null){
        validationsToAdd.addAll(collectionEntity.getDataAuthoringValidations());
      }
    }

    //Compute expected list to remove : elements that are present in StepTransitionValidations elements, but NOT in expected validations
    final List<StepTransitionValidation> validationsToRemove = new ArrayList<>();
    // Matching relies on DTValidation equality, and each match consumes one expected entry.
    // Example: if A is expected twice and defined once, one A is still to add. If A is expected
    // once and defined twice, the second A is to be removed.
    for (final StepTransitionValidation stepValidation : ImmutableList.copyOf(getStepTransitionValidations())) {
      //Convert each validation of the step to a DT Validation object
      final DTValidation currentDtValidation = DTValidation.fromMDAValidationConfig(stepValidation);
      if(validationsToAdd.contains(currentDtValidation)){
        //If DT representation of the StepTransitionValidation is already in validations to add, element is OK
        validationsToAdd.remove(currentDtValidation);
      }else{
        //If StepTransitionValidation is not in validations to add list, then it should not be there and must be removed
        validationsToRemove.add(stepValidation);
      }
    }
    return new Pair<>(validationsToAdd, validationsToRemove);
  }

  /**
   * Beware : this method DOES remove / add step validations, and hence should be called in command context in order
   * to have always coherent validation lists.
   *
   * Synchronize step validations from its entity attached and parent entity attached.
   */
  public void synchronizeStepTransitionValidations(){
    //Compute list of items to add / remove to get in sync with expected validations
    final Pair<List<DTValidation>, List<StepTransitionValidation>> validations = toAddAndRemoveTransitionValidationLists();
    // Both lists are fixed before any change, so validations added here are not compared again in
    // the same call.
    final ImmutableList<DTValidation> validationsToAdd = ImmutableList.copyOf(validations.getLeft());
    final ImmutableList<StepTransitionValidation> validationsToRemove = ImmutableList.copyOf(validations.getRight());

    //Effectively remove / add validations to a step
    validationsToRemove.forEach( toRemove -> removeStepTransitionValidation(toRemove));
    validationsToAdd.forEach( validation -> addStepTransitionValidation(validation));
  }

  /**
   * Add a step transition validation to the step, based on a DTValidation representation of a step validation.
   * StepTransitionValidation can be converted as a lightweight DTValidation object with method
   * DTValidation.fromMDAValidationConfig(StepTransitionValidation)
   *
   */
  private void addStepTransitionValidation(DTValidation dtValidation) {
    // The public no-argument overload creates and attaches the empty child, and this overload then
    // fills it from the DTValidation.
    StepTransitionValidation stepTransitionValidation = addStepTransitionValidation();
    stepTransitionValidation.setPropFromDTValidation(dtValidation);
  }

  /**
   * Compute the next available position for a step trigger inside a step.
   */
  public Integer computeNextPositionForStepTrigger() {
    //Set step trigger on the last position
    final Collection<AbstractStepTrigger> childStepTriggers = this.getAbstractStepTriggers();
    if(childStepTriggers.isEmpty()){
      // Positions start at 1 when there are no triggers.
      return 1;
    }else{
      final Ordering o = new Ordering<AbstractStepTrigger>() {
        @Override
        public int compare(AbstractStepTrigger left, AbstractStepTrigger right) {
          // A trigger with a null PosInParent throws a NullPointerException here when the value is
          // unboxed.
          return Ints.compare(left.getPosInParent(), right.getPosInParent());
        }
      };
      final Integer maxPosition = ((AbstractStepTrigger) o.max(childStepTriggers)).getPosInParent();
      // Example: with existing positions 1, 2 and 5, the next position is 6; gaps are not
      // refilled.
      return maxPosition + 1;
    }
  }

  /**
   * Return true if given StepTriggerType is allowed on a StepProcedureTrigger associated to current step.
   */
  public boolean isStepTriggerTypeApplicableToStepProcedureTrigger(StepTriggerType type){
    if(this instanceof FormStep){
      // Form steps use the same check for both trigger kinds. Collection steps use different
      // checks depending on whether they are root, and any other step kind is never allowed.
      return type.isApplicableForFormStep();
    }else if(this instanceof CollectionStep){
      if(isRoot()){
        return type.isApplicableForRootCollectionStepOnStepProdecureTrigger();
      }else{
        return type.isApplicableForCollectionStepOnStepProdecureTrigger();
      }
    }else{
      return false;
    }
  }

  /**
   * Return true if given StepTriggerType is allowed on a StepEnricherTrigger associated to current step.
   */
  public boolean isStepTriggerTypeApplicableToStepEnricherTrigger(StepTriggerType type){
    if(this instanceof FormStep){
      // Same rules as for procedure triggers, using the enricher-specific checks for collection
      // steps.
      return type.isApplicableForFormStep();
    }else if(this instanceof CollectionStep){
      if(isRoot()){
        return type.isApplicableForRootCollectionStepOnStepEnricherTrigger();
      }else{
        return type.isApplicableForCollectionStepOnStepEnricherTrigger();
      }
    }else{
      return false;
    }
  }

  /**
   * Return true if the current step is active for the given authoring record type.
   */
  public abstract boolean isActiveForAuthoringType(final AuthoringRecordType authoringRecordTypeToFind);

  /**
   * Helper that create and initialize at once a step transition validation from a check constraint.
   */
  public StepTransitionValidation addStepTransitionValidation(final CheckConstraint checkconstraint, final ValidationBehavior stepExitBehaviour){
    final StepTransitionValidation validation = addStepTransitionValidation();
    validation.setValidator(checkconstraint);
    // The type is always CHECK here, whatever the constraint, because the validator is a check
    // constraint.
    validation.setType(ValidationType.CHECK);
    validation.setOnStepExit(stepExitBehaviour);
    return validation;
  }
}
