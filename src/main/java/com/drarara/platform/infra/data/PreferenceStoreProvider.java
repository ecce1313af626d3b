/*
 * Builds one preference store at construction and hands out that same instance each time. The
 * store is wired to an SQLDao made from the preference DAO model and the SQL dialect of the
 * repository data source.
 */
package com.drarara.platform.infra.data;

import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.platform.infra.metadata.dao.PreferenceDaoModelFactory;

import javax.sql.DataSource;

/**
 * Gives the platform-wide preferences stored in the repository.
 */
public class PreferenceStoreProvider {

    /**
     * Handed out only as PreferenceStore, which has no storePreferences.
     */
    private final DefaultPreferenceStore preferenceStore;

    public PreferenceStoreProvider(DataSource repositoryDataSource) {
        // The dialect is looked up once here, and the dao uses it for every later query.
        this.preferenceStore = new DefaultPreferenceStore(repositoryDataSource,
                new SQLDao(new PreferenceDaoModelFactory().createDaoModel(), DBMeta.getDialect(repositoryDataSource)));
    }

    public PreferenceStore preferences() {
        return preferenceStore;
    }
}
