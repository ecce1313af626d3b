package com.drarara.platform.md.domain.model;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.metamodel.domain.WorkflowDefinition;
import com.drarara.platform.md.i18n.Messages;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Le Model Driven ajoute un modèle représentant les action sets des entités.
 * <pre>
 * <ul>
 *   <li>Utiliser {@link #addReviewSuggestionsAction(Locale, DupsManager)} pour ajouter une action de revue des suggestions de dédoublonnement.</li>
 *   <li>Utiliser {@link #addReviewAndConfirmAction(Locale, DupsManager)} pour ajouter une action de revue et confirmation des suggestions de dédoublonnement.</li>
 *   <li>Utiliser {@link #addMergeOrSplitAction(Locale, DupsManager)} pour ajouter une action de fusion ou division des suggestions de dédoublonnement.</li>
 *   <li>Utiliser {@link #addExportAction(Locale)}, {@link #addDeleteAction(Locale)} ou {@link #addBrowseGraphAction(Locale)}.</li>
 * </ul>
 * </pre>
 */
public class ActionSet implements IDomainSubject
{
    
    /**
     * Every persistent property of the action set lives in this object manager; the class keeps no
     * copy of them in fields.
     */
    protected ObjMgr mObjectMgr;
    /**
     * Kept as a plain field, outside the object manager, so it is never read back through
     * getPropVal. It is true by default, so setName derives the label unless a caller turns it
     * off.
     */
    private boolean autoCalc = true;
    
    /**
     * Constructeur par défaut : ne pas utiliser, seulement ici pour pouvoir
     * surcharger la version du constructeur par modèle dans les classes
     * filles.
     * @param pObjectMgr Gestionnaire des objets du modèle
     */
    protected ActionSet(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        // This constructor neither registers the object nor sets DefaultActionSet, unlike the
        // model constructor below.
        mObjectMgr = pObjectMgr;
    }   

    /**
     * Le seul constructeur utilisé à l'intérieur du modèle
     * @param pObjectMgr   Gestionnaire des objets du modèle
     * @param pEntity      Entité à laquelle cet ensemble d'action est rattaché
     */
    ActionSet(ObjMgr pObjectMgr, Entity pEntity)
    {
        // Every later call in this constructor goes through the manager, so it is assigned first.
        mObjectMgr = pObjectMgr;
        // Tout domain object doit être enregistré
        mObjectMgr.registerObject(this);
        // Les boolean par défaut sont à false
        this.mObjectMgr.setPropVal(this, "DefaultActionSet", false);
        // Établir la référence qui manque
        mObjectMgr.setReference(this, "EntityOwnsActionSets", pEntity);
    }
    
    /**
     * Retourne la valeur de la propriété InternalID
     * @return La valeur lue
     */
    public UUID getInternalID()
    {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }   
    
    /**
     * Retourne la valeur de la propriété InternalBranchID
     * @return La valeur lue
     */
    public Long getInternalBranchID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }   
    
    /**
     * Retourne la valeur de la propriété InternalEditionID
     * @return La valeur lue
     */
    public Long getInternalEditionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }   
    
    /**
     * Retourne la valeur de la propriété InternalRevisionID
     * @return La valeur lue
     */
    public Long getInternalRevisionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }   
    
    /**
     * Retourne la valeur de la propriété InternalCreationDate
     * @return La valeur lue
     */
    public Date getInternalCreationDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }   
    
    /**
     * Retourne la valeur de la propriété InternalUpdateDate
     * @return La valeur lue
     */
    public Date getInternalUpdateDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }   
    
    /**
     * Retourne la valeur de la propriété InternalCreationUser
     * @return La valeur lue
     */
    public String getInternalCreationUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }   
    
    /**
     * Retourne la valeur de la propriété InternalUpdateUser
     * @return La valeur lue
     */
    public String getInternalUpdateUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }   
    
    /**
     * Retourne la valeur de la propriété Name
     * @return La valeur lue
     */
    public String getName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }
    
    /**
     * Valorise la propriété Name.
     * Si le calcul automatique est actif, l'étiquette est recalculée à partir du nom.
     * @param pName La valeur à mettre
     */
    public void setName(String pName)
    {
        // The label is derived before Name is stored. It is only overwritten when NameUtil returns
        // a non-null label; otherwise the previous label is kept.
        if(isAutoCalc())
        {
            String autoCalcLabel = NameUtil.getLabelFromName(pName);
            if (autoCalcLabel != null)
            {
                this.setLabel(autoCalcLabel);
            }
        }
        mObjectMgr.setPropVal(this, "Name", pName);
    }
    
    /**
     * Retourne la valeur de la propriété Label
     * @return La valeur lue
     */
    public String getLabel()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }
    
    /**
     * Valorise la propriété Label
     * @param pLabel La valeur à mettre
     */
    public void setLabel(String pLabel)
    {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }
    
    /**
     * Retourne la valeur de la propriété Description
     * @return La valeur lue
     */
    public String getDescription()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }
    
    /**
     * Valorise la propriété Description
     * @param pDescription La valeur à mettre
     */
    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }
    
    /**
     * Retourne la valeur de la propriété DefaultActionSet
     * @return La valeur lue
     */
    public boolean isDefaultActionSet()
    {
        // The stored Boolean is unboxed, so a null value would throw a NullPointerException. The
        // model constructor stores false for this reason.
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "DefaultActionSet");
        return retValue;
    }
    
    /**
     * Valorise la propriété DefaultActionSet
     * @param pDefaultActionSet La valeur à mettre
     */
    public void setDefaultActionSet(boolean pDefaultActionSet)
    {
        mObjectMgr.setPropVal(this, "DefaultActionSet", pDefaultActionSet);
    }

    /**
     * @return L'entité à laquelle appartient cet ensemble d'action.
     */
    public Entity getEntity()
    {
        // Same reference and same object as getOwner, but typed as Entity.
        Entity retValue = (Entity)mObjectMgr.getReferencedObject("EntityOwnsActionSets", this);
        return retValue;
    }
    
    /**
     * Crée une copie d'entité mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public CopyAction addCopyAction()
    {
        // The child attaches itself to this set through its constructor and is then placed after
        // the highest existing position (see computeNextPositionInThisActionSet). Every add*Action
        // method below follows these two steps.
        CopyAction child = new CopyAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une création d'entité mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public CreateAction addCreateAction()
    {
        CreateAction child = new CreateAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action d'édition d'entité mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public EditAction addEditAction()
    {
        EditAction child = new EditAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action d'Explication mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public ExplainRecordAction addExplainRecordAction()
    {
        ExplainRecordAction child = new ExplainRecordAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action d'import d'entité mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public ImportAction addImportAction()
    {
        ImportAction child = new ImportAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action de mise à jour de colonnes sur un groupe de lignes d'entité mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public MassUpdateAction addMassUpdateAction()
    {
        MassUpdateAction child = new MassUpdateAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action MergeOrSplit sur un groupe de lignes d'entité mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public MergeOrSplit addMergeOrSplit()
    {
        MergeOrSplit child = new MergeOrSplit(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action de revue de dupliqués mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public ReviewAndConfirm addReviewAndConfirm()
    {
        ReviewAndConfirm child = new ReviewAndConfirm(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action de revue de dupliqués mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public ReviewSuggestions addReviewSuggestions()
    {
        ReviewSuggestions child = new ReviewSuggestions(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action Browse Graph (Voir tableau de bord Entity Browser) mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public BrowseGraphAction addBrowseGraphAction()
    {
        BrowseGraphAction child = new BrowseGraphAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action Suppression d'entité mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public DeleteAction addDeleteAction()
    {
        DeleteAction child = new DeleteAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action Confirmation directe de dupliqués mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public DirectConfirmDupsAction addDirectConfirmDupsAction()
    {
        DirectConfirmDupsAction child = new DirectConfirmDupsAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }

    /**
     * Crée une action export de CSV mais ne lui attribue pas de nom.
     * @return la nouvelle action, non nommée
     */
    public ExportAction addExportAction()
    {
        ExportAction child = new ExportAction(this.mObjectMgr, this);
        child.setNextPositionInParent(this);
        return child;
    }
    
    /**
     * Create a start event selector action
     * @return the new not named action
     */
    public StartWorkflowEntityAction addStartWorkflowEntityAction()
    {
        final StartWorkflowEntityAction child = new StartWorkflowEntityAction(this.mObjectMgr, this);
        // Aucune position n'est attribuée à cette action
        return child;
    }
    
    /**
     * Supprime l'action passée si elle appartient à l'ensemble d'actions.
     * @param child Action d'entité (ne doit plus être utilisée après suppression!)
     */
    public void removeAbstractEntityAction(AbstractEntityAction child)
    {
        // Does nothing for null or for an action owned by another set, so a wrong argument is
        // ignored without an error.
        if ( child != null
          && child.getActionSet() == this)
        {
            this.mObjectMgr.removeObject(child);
        }    
    }

    /**
     * 
     * @return la liste de toutes les actions de cet ensemble d'action
     */
    public Collection<AbstractEntityAction> getActions()
    {
        // Actions are the objects that point at this set through "ActionSetOwnsActions". This is
        // the only source for positions and sibling names.
        Collection<AbstractEntityAction> retList = this.mObjectMgr.getReferencingObjects("ActionSetOwnsActions",this);
        return retList;
    }
    
    /**
     * @see IdomainObject#getDisplayName()
     */
    @Override
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName()
    {
        // A missing name yields the placeholder "<UNKNOWN_NAME>", so getDisplayName and toString
        // never return null.
        String retval = "";
        retval = this.getName();
        retval = retval == null ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }

    /**
     * @see IdomainObject#getIDValue()
     */
    public IDValue getIDValue()
    {
        return this.mObjectMgr.getIDValue(this);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return this.getDisplayName();
    }

    /**
     * Permet d'obtenir le royaume de validités des objets représentés dans ce
     * modèle.
     */
    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    /**
     * @see IDomainSubject#getOwner()
     */
    @Override
    public IDomainSubject getOwner()
    {
        return (IDomainSubject)this.mObjectMgr.getReferencedObject("EntityOwnsActionSets", this);
    }

    /**
     * Only affects later calls to setName. Labels that were already derived stay as they are.
     */
    public void setAutoCalc(boolean autoCalc)
    {
        this.autoCalc = autoCalc;
    }

    public boolean isAutoCalc()
    {
        return autoCalc;
    }
    
    //=================================================================
    // Méthode ajoutées pour le MD

    /**
     * Compute the {@link AbstractEntityAction#getPosInParent()} of the next action for this action set
     * @return the next position in the action set or 1
     */
    public Integer computeNextPositionInThisActionSet()
    {
        // An empty set starts numbering at 1.
        Collection<AbstractEntityAction> childActions = this.getActions();
        if( childActions.isEmpty() )
        {
            return 1;
        }
        // Orders actions by getPosInParent only. Only the highest value matters here.
        Ordering<AbstractEntityAction> o = new Ordering<AbstractEntityAction>() {
            @Override
            public int compare(AbstractEntityAction left, AbstractEntityAction right)
            {
                return Ints.compare(left.getPosInParent(), right.getPosInParent());
            }
        };
        // Highest position plus one: positions 1, 2 and 5 give 6. Gaps are never filled, and
        // positions are not renumbered after a removal.
        return o.max(childActions).getPosInParent()+1;
    }

    /**
     * Crée une action delete sans config
     * @param actionName le nom de l'action
     */
    public void addDeleteAction(String actionName)
    {
        // The name is set as given, without any look at sibling names, so it can match an existing
        // delete action.
        final DeleteAction action = addDeleteAction();
        action.setName(actionName);
    }

    /**
     * Crée une action export de CSV
     * @param locale Options de locale de session
     * @return l'action créée
     */
    public ExportAction addExportAction( Locale locale)
    {
        final ExportAction exportAction = this.addExportAction();
        // The action is created before sibling names are collected. Its name is still null, so
        // getSiblingNames leaves it out. The default name is passed already translated through
        // Messages, while the label is passed as a message key.
        exportAction.setEntityActionConfig(this.getSiblingNames(ExportAction.class)
                                          , Messages.getString("ActionSet_ExportAction_Name", locale)
                                          , "ActionSet_ExportAction_Label"
                                          , locale
                                          );
        return exportAction;
    }

    /**
     * Crée une action browse
     * @param locale Options de locale de session
     * @return l'action créée
     */
    public BrowseGraphAction addBrowseGraphAction( Locale locale)
    {
        // Same sequence as addExportAction: the name is translated here, and the label is passed
        // as a key.
        BrowseGraphAction browseGraphAction = this.addBrowseGraphAction();
        browseGraphAction.setEntityActionConfig(this.getSiblingNames(BrowseGraphAction.class)
                                          , Messages.getString("ActionSet_BrowseGraphAction_Name", locale)
                                          , "ActionSet_BrowseGraphAction_Label"
                                          , locale
                                          );
        return browseGraphAction;
    }

    /**
     * Crée une action delete
     * @param locale Options de locale de session
     * @return l'action créée
     */
    public DeleteAction addDeleteAction( Locale locale)
    {
        // Same sequence as addExportAction: the name is translated here, and the label is passed
        // as a key.
        DeleteAction deleteAction = this.addDeleteAction();
        deleteAction.setEntityActionConfig(this.getSiblingNames(DeleteAction.class)
                                          , Messages.getString("ActionSet_DeleteAction_Name", locale)
                                          , "ActionSet_DeleteAction_Label"
                                          , locale
                                          );
        return deleteAction;
    }

    /**
     * Crée une action direct confirm dups
     * @param locale Options de locale de session
     * @return l'action créée
     */
    public DirectConfirmDupsAction addDirectConfirmDupsAction( Locale locale)
    {
        // Same sequence as addExportAction: the name is translated here, and the label is passed
        // as a key.
        DirectConfirmDupsAction dupsAction = this.addDirectConfirmDupsAction();
        dupsAction.setEntityActionConfig(this.getSiblingNames(DirectConfirmDupsAction.class)
                                        , Messages.getString("ActionSet_DirectConfirmDupsAction_Name", locale)
                                        , "ActionSet_DirectConfirmDupsAction_Label"
                                        , locale
                                        );
        return dupsAction;
    }

    /**
     * Crée une action création
     * @param locale Options de locale de session
     * @param workflowOrStepper Etape ou flux optionel
     * @return l'action créée
     */
    public CreateAction addCreateAction( Locale locale, IDomainSubject workflowOrStepper)
    {
        CreateAction createAction = this.addCreateAction();
        // Unlike the export and delete variants, both name and label are passed as message keys.
        // workflowOrStepper is optional.
        createAction.setAuthoringActionConfig( workflowOrStepper
                                             , this.getSiblingNames(CreateAction.class)
                                             , "ActionSet_CreateAction_Name"
                                             , "ActionSet_CreateAction_Label"
                                             , locale
                                             );
        return createAction;
    }

    /**
     * Crée une action modification
     * @param locale Options de locale de session
     * @param workflowOrStepper Etape ou flux optionel
     * @return l'action créée
     */
    public EditAction addEditAction( Locale locale, IDomainSubject workflowOrStepper)
    {
        EditAction editAction = this.addEditAction();
        editAction.setAuthoringActionConfig( workflowOrStepper
                                           ,this.getSiblingNames(EditAction.class)
                                           ,"ActionSet_EditAction_Name"
                                           ,"ActionSet_EditAction_Label"
                                           ,locale
                                           );
        return editAction;
    }

    /**
     * Crée une action de copie
     * @param workflowOrStepper Etape ou flux optionel
     * @param locale Options de locale de session
     */
    public CopyAction addCopyAction( Locale locale, IDomainSubject workflowOrStepper)
    {
        CopyAction copyAction = this.addCopyAction();
        copyAction.setAuthoringActionConfig( workflowOrStepper
                                           ,this.getSiblingNames(CopyAction.class)
                                           ,"ActionSet_CopyAction_Name"
                                           ,"ActionSet_CopyAction_Label"
                                           ,locale
                                           );
        return copyAction;
    }

    /**
     * Crée une action massUpdate
     * @param locale Options de locale de session
     * @param workflowOrStepper Etape ou flux optionel
     * @return l'action créée
     */
    public MassUpdateAction addMassUpdateAction( Locale locale,  IDomainSubject workflowOrStepper)
    {
        MassUpdateAction massAction = this.addMassUpdateAction();
        massAction.setAuthoringActionConfig( workflowOrStepper
                                           ,this.getSiblingNames(MassUpdateAction.class)
                                           ,"ActionSet_MassUpdAction_Name"
                                           ,"ActionSet_MassUpdAction_Label"
                                           ,locale
                                           );
        return massAction;
    }
    
    /**
     * Crée une action d'import
     * @param locale Options de locale de session
     * @param workflowOrStepper Etape ou flux optionel
     * @return l'action créée
     */
    public ImportAction addImportAction( Locale locale, IDomainSubject workflowOrStepper)
    {
        ImportAction importAction = this.addImportAction();
        importAction.setAuthoringActionConfig( workflowOrStepper 
                                             , this.getSiblingNames(ImportAction.class)
                                             , "ActionSet_ImportAction_Name"
                                             , "ActionSet_ImportAction_Label"
                                             , locale
                                             );
        return importAction;
    }

    /**
     * Crée une action de fusion / division
     * @param locale Options de locale de session
     * @param dupsManager Gestionnaire de doublons
     * @return l'action créée
     */
    public MergeOrSplit addMergeOrSplitAction( Locale locale, DupsManager dupsManager)
    {
        MergeOrSplit dupsAction = this.addMergeOrSplit();
        // Duplicate actions receive their dups manager together with the sibling names of the same
        // class. Name and label are both passed as message keys.
        dupsAction.setDupsActionConfig( dupsManager 
                                      , this.getSiblingNames(MergeOrSplit.class)
                                      , "ActionSet_MergeOrSplitDupsAction_Name"
                                      , "ActionSet_MergeOrSplitDupsAction_Label"
                                      , locale
                                      );
        return dupsAction;
    }

    /**
     * Crée une action de review des dupliqués
     * @param locale Options de locale de session
     * @param dupsManager Gestionnaire de doublons
     * @return l'action créée
     */
    public ReviewSuggestions addReviewSuggestionsAction( Locale locale, DupsManager dupsManager)
    {
        ReviewSuggestions dupsAction = this.addReviewSuggestions();
        dupsAction.setDupsActionConfig( dupsManager 
                                      , this.getSiblingNames(ReviewSuggestions.class)
                                      , "ActionSet_ReviewSuggestionsDupsAction_Name"
                                      , "ActionSet_ReviewSuggestionsDupsAction_Label"
                                      , locale
                                      );
        return dupsAction;
    }

    /**
     * Crée une action de review et confirmation des dupliqués
     * @param locale Options de locale de session
     * @param dupsManager Gestionnaire de doublons
     * @return l'action créée
     */
    public ReviewAndConfirm addReviewAndConfirmAction( Locale locale, DupsManager dupsManager)
    {
        ReviewAndConfirm dupsAction = this.addReviewAndConfirm();
        dupsAction.setDupsActionConfig( dupsManager 
                                      , this.getSiblingNames(ReviewAndConfirm.class)
                                      , "ActionSet_ReviewAndConfirmDupsAction_Name"
                                      , "ActionSet_ReviewAndConfirmDupsAction_Label"
                                      , locale
                                      );
        return dupsAction;
    }

    /**
     * @return l'ensemble des noms des actions de l'ensemble partageant la même classe que {@code actionClass}
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private ImmutableSet<String> getSiblingNames(Class<?> actionClass)
    {
        // isInstance also matches subclasses of actionClass. Actions without a name are dropped,
        // which excludes an action that has just been created.
        return (ImmutableSet)this.getActions().stream()
                                              .filter(actionClass::isInstance)
                                              .filter(action -> action.getName() != null)
                                              .map(AbstractEntityAction::getName)
                                              .collect(GuavaCollectors.toImmutableSet());
    }
    
    /**
     * Crée une action explain record.
     * @param locale Les préférences de session
     * @param displayCard Carte d'affichage de l'action
     * @param formTab Onglet de formulaire de l'action
     * @return l'action créée
     */
    public ExplainRecordAction addExplainRecordAction(Locale locale, DisplayCard displayCard, FormTab formTab)
    {
        // The display card and form tab are set before the name configuration.
        final ExplainRecordAction explainAction = this.addExplainRecordAction();
        explainAction.setDisplayCard(displayCard);
        explainAction.setFormTab(formTab);
        explainAction.setEntityActionConfig( this.getSiblingNames(ExplainRecordAction.class)
                                           ,Messages.getString("ActionSet_ExplainRecordAction_Name", locale)
                                           ,"ActionSet_ExplainRecordAction_Label"
                                           ,locale
                                           );
        return explainAction;
    }
    
    /**
    * Create a start event selector action
    * @param locale the session locale
    * @param workflow the workflow to start
    * @param startEvent the start event of the workflow
    * @return the action which was just created
    */
   public StartWorkflowEntityAction addStartWorkflowEntityAction(final Locale locale, final WorkflowDefinition workflow, final WorkflowDefinition.StartEvent startEvent)
   {
       // This action never gets a position (see addStartWorkflowEntityAction()).
       final StartWorkflowEntityAction startWorkflowEntityAction = this.addStartWorkflowEntityAction();
       // workflow and startEvent are dereferenced here, so neither may be null. Only their names
       // are stored, not the objects.
       startWorkflowEntityAction.setWorkflowName(workflow.getName());
       startWorkflowEntityAction.setStartEventName(startEvent.getName());
       startWorkflowEntityAction.setEntityActionConfig(this.getSiblingNames(StartWorkflowEntityAction.class)
               , Messages.getString("ActionSet_StartWorkflowEntityAction_Name", locale)
               , "ActionSet_StartWorkflowEntityAction_Label"
               , locale
               );
       return startWorkflowEntityAction;
    }    
}
