package com.drarara.platform.infra.preferences;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;

/**
 * A preference stored in the repository: a value under a key, for a user or for a platform
 * component (whose identifier then stands in the user login).
 */
@DAOTableMapping(tableName = "MTA_PREFERENCE")
public class Preference {

    @DAOColMapping(colName = "USER_LOGIN", pk = true)
    private String userLogin;

    @DAOColMapping(colName = "PREF_KEY", pk = true)
    private String prefKey;

    @DAOColMapping(colName = "PREF_VALUE")
    private String prefValue;

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    public void setPrefValue(String prefValue) {
        this.prefValue = prefValue;
    }
}
