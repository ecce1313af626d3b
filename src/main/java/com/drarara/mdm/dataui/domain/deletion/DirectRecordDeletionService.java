package com.drarara.mdm.dataui.domain.deletion;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.datahub.services.delete.DeletionAbortedException;

/**
 * Service de suppression auteur "directe".
 * <p>
 * On réalise le checkout puis le marquage de suppression en un seul appel et on lance le job de LoadService.
 *
 */
public interface DirectRecordDeletionService {

    /**
     * Supprime (marquage de suppression) une liste d'enregistrements.
     *
     * @param checkoutContext Contexte de checkout
     * @param recordIDs Liste d'IDs à checkouter et supprimer
     * @param authorName Auteur de la suppression et du checkout
     * @param deleteType Type de suppression logique
     * @param jobName Nom du trait de chargement (job) à soumettre
     * @param applicationName Application à laquelle les enregistrements copiés doivent être associés
     * @return l'identifiant du load soumis
     */
    LoadId deleteRecords(final DataAccessContext checkoutContext,
                         final ConditionalRecordIDList recordIDs,
                         final String authorName,
                         final DeleteType deleteType,
                         final IntegrationJobName jobName,
                         final ApplicationName applicationName)
            throws DeletionAbortedException;

}
