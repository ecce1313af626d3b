package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Représente un objet d'une entité retourné par une requête d'interrogation d'une d-Access.
 * <p/>
 * Son identifiant est la vue de l'entité réelle + les valeurs des attributs d'identifiant.
 *
 */
public class EntityDataRow extends DataRow implements IEntityDataRow {

	private EntityRowID rowID;

	/**
	 * Starts as EMPTY_ROW_PRIV so the privilege getters work before the builder assigns real
	 * privileges.
	 */
	private DataRowPriv dataRowPriv = DataRowPriv.EMPTY_ROW_PRIV;

	/**
	 * Stays null until initActualEntity or setActualView runs; getEntity, getDisplayName and the
	 * RowID depend on it.
	 */
	private IView actualView;

	/**
	 * @param pView
	 *            La d-Access requêtée.
	 */
	public EntityDataRow(IView pView) {
		super(pView);
	}

	@Override
	public IView getActualView() {
		return actualView;
	}

	/**
	 * Résout la véritable IEntity associée à la ligne a partir de son nom
	 * qualifié et lui associe la vue d-Access adéquate (par type de vue).
	 * 
	 * @param pDataAccessModel
	 *            Le modèle des d-Access.
	 * 
	 * @param pEntityName
	 *            Le nom qualifié de la véritable entité de la ligne.
	 */
	public void initActualEntity(IDataAccessModel pDataAccessModel, String pEntityName) {
		IEntity actualEntity = pDataAccessModel.getModel().getEntity(pEntityName);
		// The actual view uses the same view type as the queried view.
		this.setActualView(pDataAccessModel.getView(actualEntity, this.getView().getViewType()));
	}

	protected void setActualView(IView pActualView) {
		this.actualView = pActualView;
	}

	/**
	 * Retourne l'entité de la vue réelle de cette ligne.
	 */
	@Override
	public IEntity getEntity() {
		return this.actualView.getEntity();
	}

	/**
	 * Retourne une description humaine de la ligne.
	 * Le RowID est retourné s'il existe, sinon le nom de l'entité.
	 */
	@Override
	public String getDisplayName() {
		if (getRowID() != null) {
			return getRowID().toString();
		}
		return getEntity().getName();
	}

	/**
	 * Égalité basée sur le RowID ; accepte aussi directement un {@link EntityRowID}.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (this == pObj)
			return true;

		// comparaison ensembliste
		if (pObj instanceof IEntityDataRow) {
			// Both equals and hashCode go through getRowID, so comparing a row builds its id and
			// requires its id values and actual view to be set.
			return getRowID().equals(((IEntityDataRow) pObj).getRowID());
		}
		if (pObj instanceof EntityRowID) {
			return getRowID().equals(pObj);
		}
		return false;
	}

	/**
	 * Calcule le RowID à la première demande.
	 */
	@Override
	public EntityRowID getRowID() {
		// Cached after the first call; later changes to id attribute values are not seen until
		// resetRowID is called.
		if (rowID == null) {
			rowID = createRowID();
		}
		return rowID;
	}

	/**
	 * Construit le {@link EntityRowID id d'un objet de l'entité}.
	 * 
	 * @return Renvoie son id.
	 */
	protected EntityRowID createRowID() {
		Map<String, Object> idValues = new HashMap<String, Object>();
		// Id attributes come from the queried view and their values are read by name, while the id
		// itself is tied to the actual view.
		for (IViewAttribute<?> viewAttribute : this.getView().getIdViewAttributes()) {
			idValues.put(viewAttribute.getName(), this.getValue(viewAttribute.getName()));
		}
		return new EntityRowID(this.getActualView(), idValues);
	}

	/**
	 * Remet à null l'id précédemment évalué.
	 */
	protected void resetRowID() {
		rowID = null;
	}

	@Override
	public int hashCode() {
		// Building the id here means a row's id values must not change while it sits in a
		// hash-based collection, or it can no longer be found.
		return getRowID().hashCode();
	}

	public DataRowPriv getDataRowPriv() {
		return dataRowPriv;
	}

	public void setDataRowPriv(DataRowPriv pDataRowPriv) {
		this.dataRowPriv = pDataRowPriv;
	}

	@Override
	public Boolean isExportAllowed() {
		return dataRowPriv.getExportAllowed();
	}

	@Override
	public Boolean isReadAllowed(String pSelectExpr) {
		return dataRowPriv.getReadAllowed(pSelectExpr);
	}

	@Override
	public Boolean isWriteAllowed(String pSelectExpr) {
		return dataRowPriv.getWriteAllowed(pSelectExpr);
	}

	@Override
	public Boolean isCheckoutAllowed() {
		return this.dataRowPriv.getCheckoutAllowed();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());

		// toString builds the RowID too, so it needs the actual view and id values to be set.
		EntityRowID id = this.getRowID();
		builder.append(", RowID={");
		Iterator<String> i = id.getIDAttributeNames().iterator();
		while (i.hasNext()) {
			String name = i.next();
			builder.append(name).append("=").append(id.getIDAttributeValue(name));
			if (i.hasNext()) {
				builder.append(", ");
			}
		}
		builder.append("}");

		return builder.toString();
	}
}
