/*
 * Stores and reads Country rows through the application's greenDAO session. Saving replaces the
 * whole table, and loading returns every row sorted by name.
 */
package com.renvora.travianfarmsearch.model;

import com.renvora.greendao.Country;
import com.renvora.greendao.CountryDao;
import com.renvora.travianfarmsearch.utils.MyApp;

import java.util.List;

public class CountryHelper {
    public static void saveList(List<Country> countries){
        // Clearing the table first means countries absent from the new list do not survive. The
        // insert then runs as a single transaction.
        MyApp.getCountryDao().deleteAll();
        MyApp.getCountryDao().insertOrReplaceInTx(countries);
    }

    public static List<Country> loadAll(){
        return MyApp.getCountryDao().queryBuilder().orderAsc(CountryDao.Properties.Name).list();
    }
}
