/*
 * Stores Server rows through the application's greenDAO session. Saving replaces the whole table,
 * and reads filter by country.
 */
package com.renvora.travianfarmsearch.model;

import com.renvora.greendao.Server;
import com.renvora.greendao.ServerDao;
import com.renvora.travianfarmsearch.utils.MyApp;

import java.util.List;

public class ServerHelper {

    public static void saveList(List<Server> servers){
        // Every stored server is deleted before the new list is inserted in one transaction, so
        // the table mirrors only the latest list.
        MyApp.getServerDao().deleteAll();
        MyApp.getServerDao().insertOrReplaceInTx(servers);
    }

    public static List<Server> loadAllByCountry(Long country_id){
        // A null country_id is passed straight to eq; no null handling happens here.
        return MyApp.getServerDao().queryBuilder().where(ServerDao.Properties.Country_id.eq(country_id)).list();
    }
}
