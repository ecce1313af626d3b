package com.drarara.commons.util.time;

import java.util.Date;

/**
 * A clock: gives the current date, from the system or from elsewhere (a database server).
 */
public interface CurrentDateProvider {

    Date getCurrentDate();
}
