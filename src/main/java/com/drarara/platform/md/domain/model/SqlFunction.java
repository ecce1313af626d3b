package com.drarara.platform.md.domain.model;

import com.google.common.collect.Ordering;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * SQL function whose state is held as named properties in the object manager. It is owned by a
 * model through "ModelOwnsSqlFunctions".
 */
public class SqlFunction implements IDomainSubject {

  // Chaine de reference a l'ObjectMgr auquel appartient l'objet
  protected ObjMgr mObjectMgr;

  // Constructor protege
  protected SqlFunction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Neither registers the object nor seeds the boolean properties. isAggregateFunction and
    // isProcedure need those values before they can unbox.
    mObjectMgr = pObjectMgr;
  }

  // Constructor package
  SqlFunction(ObjMgr pObjectMgr, Model pModel)
  {
    mObjectMgr = pObjectMgr;
    // Registration comes before the property and reference writes below, which all address this
    // object in the manager.
    mObjectMgr.registerObject(this);
    // Defaults let isAggregateFunction and isProcedure unbox without a null.
    mObjectMgr.setPropVal(this, "AggregateFunction", false);
    mObjectMgr.setPropVal(this, "Procedure", false);
    mObjectMgr.setReference(this, "ModelOwnsSqlFunctions", pModel);
  }   

  // Recuperation de la propriete InternalID
  public UUID getInternalID()
  {
    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }    

  // Recuperation de la propriete InternalBranchID
  public Long getInternalBranchID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }    

  // Recuperation de la propriete InternalEditionID
  public Long getInternalEditionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }    

  // Recuperation de la propriete InternalRevisionID
  public Long getInternalRevisionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }    

  // Recuperation de la propriete InternalCreationDate
  public Date getInternalCreationDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }    

  // Recuperation de la propriete InternalUpdateDate
  public Date getInternalUpdateDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }    

  // Recuperation de la propriete InternalCreationUser
  public String getInternalCreationUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }    

  // Recuperation de la propriete InternalUpdateUser
  public String getInternalUpdateUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }    

  
    
  /**
   * Retrieves the property 'Name'.
   *
   * 
   */
  public String getName()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }    
    
  /**
   * Sets the 'Name' name property.
   *
   * <p>Name of the SQL function.</p>
   * @param pName The new Name.
   */  
  public void setName(String pName)
  {
    mObjectMgr.setPropVal(this, "Name", pName);
  }   
    
  /**
   * Retrieves the property 'Description'.
   *
   * 
   */
  public String getDescription()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }    
    
  /**
   * Sets the 'Description' name property.
   *
   * <p>Description of the SQL function</p>
   * @param pDescription The new Description.
   */  
  public void setDescription(String pDescription)
  {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }   
    
  /**
   * Retrieves the property 'AggregateFunction'.
   * <p>Aggration function.</p>
   * 
   */
  public boolean isAggregateFunction()
  {
    // Unboxing throws NullPointerException if the property was never set.
    boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "AggregateFunction");
    return retValue;
  }    
    
  /**
   * Sets the 'AggregateFunction' name property.
   *
   * <p>Aggration function.</p>
   * @param pAggregateFunction The new AggregateFunction.
   */  
  public void setAggregateFunction(boolean pAggregateFunction)
  {
    mObjectMgr.setPropVal(this, "AggregateFunction", pAggregateFunction);
  }   
    
  /**
   * Retrieves the property 'Categories'.
   * <p>String referencing the categories of the CLASSIFIER.  It uses the form <code>@PORTABILITY@;@CATEGORY@;@...<code></p>
   * 
   */
  public String getCategories()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Categories");
    return retValue;
  }    
    
  /**
   * Sets the 'Categories' name property.
   *
   * <p>String referencing the categories of the CLASSIFIER.  It uses the form <code>@PORTABILITY@;@CATEGORY@;@...<code></p>
   * @param pCategories The new Categories.
   */  
  public void setCategories(String pCategories)
  {
    mObjectMgr.setPropVal(this, "Categories", pCategories);
  }   
    
  /**
   * Retrieves the property 'Procedure'.
   * <p>Flag indicating that the function is a procedure</p>
   * 
   */
  public boolean isProcedure()
  {
    boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "Procedure");
    return retValue;
  }    
    
  /**
   * Sets the 'Procedure' name property.
   *
   * <p>Flag indicating that the function is a procedure</p>
   * @param pProcedure The new Procedure.
   */  
  public void setProcedure(boolean pProcedure)
  {
    mObjectMgr.setPropVal(this, "Procedure", pProcedure);
  }   
    
  /**
   * Retrieves the property 'Schema'.
   *
   * 
   */
  public String getSchema()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Schema");
    return retValue;
  }    
    
  /**
   * Sets the 'Schema' name property.
   *
   * @param pSchema The new Schema.
   */  
  public void setSchema(String pSchema)
  {
    mObjectMgr.setPropVal(this, "Schema", pSchema);
  }   
    
  // Recuperation d'un objet reference
  public Model getModel()
  {
    Model retValue = (Model)mObjectMgr.getReferencedObject("ModelOwnsSqlFunctions", this);
    return retValue;
  }	
  

  // Ajout de l'objet fils FunctionArgument
  public FunctionArgument addFunctionArgument()
  {
    // Ajout de l'objet
    FunctionArgument child = new FunctionArgument(mObjectMgr, this);
    // Gives the new argument the next position and an unused name derived from "Argument".
    init("Argument", child);
    return child;
  }

  // Suppression d'un objet fils
  public void removeFunctionArgument(FunctionArgument child)
  {
    if (child != null)
    {
      if (child.getSqlFunction() == this) mObjectMgr.removeObject(child);
    }
  }   
  
  // Liste de tous les FunctionArguments
  public Collection<FunctionArgument> getFunctionArguments()
  {
    // Returned as a new list ordered by position. Guava's natural ordering throws if any position
    // is null.
    Collection<FunctionArgument> retList = mObjectMgr.getReferencingObjects("SqlFunctionOwnsFunctionArguments", this);

    // tri list into retList using the Guava library.
    retList = retList.stream()
        .sorted(Ordering.natural().onResultOf(argument -> argument.getPosition()))
        .collect(Collectors.toList());

    return retList;
  }    
  // Liste de tous les StepProcedureTriggers
  public Collection<StepProcedureTrigger> getStepProcedureTrigger()
  {
    Collection<StepProcedureTrigger> retList = mObjectMgr.getReferencingObjects("StepProcedureTriggerReferencesSqlFunction", this);
    return retList;
  }
  // Liste de tous les StepperProcedureTriggers
  public Collection<StepperProcedureTrigger> getStepperProcedureTrigger()
  {
    Collection<StepperProcedureTrigger> retList = mObjectMgr.getReferencingObjects("StepperProcedureTriggerReferencesSqlFunction", this);
    return retList;
  }
  // Liste de tous les WorkflowTransitionProcedures
  public Collection<WorkflowTransitionProcedure> getWorkflowTransitionProcedure()
  {
    Collection<WorkflowTransitionProcedure> retList = mObjectMgr.getReferencingObjects("WorkflowTransitionProcedureReferencesSqlFunction", this);
    return retList;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @ComputedProperty(dependencies = {"name", "schema"})
  public String getDisplayName() {
    // Only getQualifiedName() reaches the result. Its inputs are exactly the declared
    // dependencies, name and schema.
    String retval = "";
    retval = this.getName();
    retval = retval==null?"<UNKNOWN_NAME>":retval;
    retval = getQualifiedName();
    return retval;
  }
  
  @Override
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public String toString() {
    return this.getDisplayName();
  }

  public RealmID getRealmID() {
    return  mObjectMgr.getRealmID();
  }
  
  /**
   * Returns the Model owning this SqlFunction.
   * {@inheritDoc}
   */
  @Override
  public IDomainSubject getOwner() {
  	// Reads the same reference as getModel, so the owner and the model are always the same object.
  	return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsSqlFunctions", this);
  }
  
	public FunctionArgument addFunctionArgument(String defname) {
		final FunctionArgument arg = addFunctionArgument();
		// The second init replaces the default "Argument" name and the position set during the
		// call above.
		init(defname, arg);
		return arg;
	}

	/**
	 * Picks position max + 1 and a name not used by existing arguments. With no arguments the
	 * position is 0; positions 0, 1 and 4 give 5.
	 */
	private void init(String defname, final FunctionArgument child) {
		final Set<String> usedNames = new HashSet<>();
		int max = -1;
		for (final FunctionArgument arg : getFunctionArguments()) {
			// Each existing argument's position and name are read; the child being initialised is
			// skipped, so its own earlier values never count.
			if (arg == child) {
				continue;
			}
			max = Math.max(arg.getPosition(), max);
			usedNames.add(arg.getName());
		}
		final String name = NameUtil.createUnusedName(defname, usedNames, 128);
		child.setPosition(max + 1);
		child.setName(name);
	}

  /**
   * Returns the current SqlFunctionOwnsFunctionArguments associations sorted
   * by function argument position.
   *
   * @return a list of ordered FunctionArgument objects.
   */
  @SuppressWarnings("javadoc")
  public List<FunctionArgument> getSortedFunctionArguments() {
    // Works on a copy, so sorting never touches the manager's collection. The input is already
    // position-ordered, and the stable sort keeps that order.
    final List<FunctionArgument> sortedArgument = new ArrayList<>(getFunctionArguments());
    Collections.sort(sortedArgument, new Comparator<FunctionArgument>() {
      @Override
      public int compare(FunctionArgument o1, FunctionArgument o2) {
        // Subtraction gives the right sign only while the difference of two positions fits in an
        // int.
        return o1.getPosition() - o2.getPosition();
      }
    });
    return sortedArgument;
  }
  
  
  /**
   * Returns the qualified name.
   *
   * @return the qualfied name.
   */
  public String getQualifiedName() {
    final StringBuilder builder = new StringBuilder();
    // The schema prefix and dot are added only when StringUtils.hasText accepts the schema. Schema
    // "S" with name "F" gives "S.F"; otherwise the result is just "F".
    if (StringUtils.hasText(getSchema())) {
      builder.append(getSchema()).append('.');
    }
    builder.append(getName());
    return builder.toString();
  }
  
}
