package com.caltavo.sportsmanias.db.datacontext;

import android.content.Context;

import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBTeamObjectSet;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.DBUserObjectSet;
import com.caltavo.sportsmanias.db.DBVersion;
import com.mobandme.ada.ObjectContext;
import com.mobandme.ada.ObjectSet;
import com.mobandme.ada.exceptions.AdaFrameworkException;

/**
 * The app's database (DataBaseHelper.DATABASE_NAME). Each set is a separate in-memory list over
 * its table: teamsSet and teamObjectSet both read "Teams", usersSet and userObjectSet both read
 * "Users". The typed sets add the app's queries; the plain ones are used for bulk saves.
 */
public class ApplicationDataContext extends ObjectContext {

    public ObjectSet<DBTeam> teamsSet;
    public DBTeamObjectSet teamObjectSet;
    public ObjectSet<DBUser> usersSet;
    public DBUserObjectSet userObjectSet;
    public ObjectSet<DBVersion> dbVersionSet;

    public ApplicationDataContext(Context pContext) throws AdaFrameworkException {
        super(pContext, DataBaseHelper.DATABASE_NAME);
        teamsSet = new ObjectSet<>(DBTeam.class, this);
        teamObjectSet = new DBTeamObjectSet(this);
        usersSet = new ObjectSet<>(DBUser.class, this);
        userObjectSet = new DBUserObjectSet(this);
        dbVersionSet = new ObjectSet<>(DBVersion.class, this);
    }
}
