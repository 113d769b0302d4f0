package com.caltavo.sportsmanias.db;

import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.mobandme.ada.ObjectContext;
import com.mobandme.ada.ObjectSet;
import com.mobandme.ada.exceptions.AdaFrameworkException;

/**
 * The stored users. At most one of them is the logged user (bolLastLogged), and fill() puts that
 * one first, so callers read it with get(0) after isLoggedUser().
 */
public class DBUserObjectSet extends ObjectSet<DBUser> {

    private static final long serialVersionUID = 3144532868061327095L;

    public DBUserObjectSet(ObjectContext pContext) throws AdaFrameworkException {
        super(DBUser.class, pContext);
    }

    /**
     * Loads every stored user, the logged one first.
     */
    @Override
    public void fill() throws AdaFrameworkException {
        this.fill(null, null, "bolLastLogged DESC, ID ASC");
    }

    /**
     * True when the first user of the set is marked as logged in. After fill() that is the case
     * exactly when some stored user is logged in.
     */
    public boolean isLoggedUser() {
        return !isEmpty() && get(0).isBolLastLogged();
    }

    /**
     * Refills the set with the user of this id and returns it, or null when it is not stored.
     */
    public DBUser getByUserId(String userId) throws AdaFrameworkException {
        return getByUserId(userId, false);
    }

    /**
     * As getByUserId(userId), but with create a missing user is stored first. Its data comes from
     * the application's current user when that user has this id (the one just signed in);
     * otherwise only the id is stored.
     */
    public DBUser getByUserId(String userId, boolean create) throws AdaFrameworkException {
        // Read before the fill below: getUser_2() may itself load users into this set.
        User user = null;
        if (create && SportsmaniasApplication.getInstance() != null) {
            user = SportsmaniasApplication.getInstance().getUser_2();
        }

        this.fill("strUserId = ?", new String[]{userId}, null);

        if (isEmpty() && create && userId != null) {
            DBUser dbUser = null;
            if (user != null && userId.equals(user.getUserId())) {
                dbUser = new DBUser(user);
            }
            if (dbUser == null) {
                dbUser = new DBUser(new User(userId, null, null, null, null, null, null, null, false));
            }
            dbUser.setStatus(1);
            this.add(dbUser);
            this.save();
        }

        return isEmpty() ? null : get(0);
    }

    /**
     * Marks the user of this id as logged in or out. Logging one user in logs every other stored
     * user out. Afterwards the set holds all users, as after fill().
     */
    public void changeStateLastLogged(String userId, boolean lastLogged) throws AdaFrameworkException {
        this.fill();
        for (DBUser dbUser : this) {
            if (dbUser.getStrUserId().equals(userId)) {
                if (dbUser.isBolLastLogged() != lastLogged) {
                    dbUser.setBolLastLogged(lastLogged);
                    dbUser.setStatus(2);
                }
            } else if (lastLogged && dbUser.isBolLastLogged()) {
                dbUser.setBolLastLogged(false);
                dbUser.setStatus(2);
            }
        }
        this.save();
        this.fill();
    }

    /**
     * Deletes the stored user of this id, with its team links. Afterwards the set holds the
     * remaining users, as after fill().
     */
    public void removeByUserId(String userId) throws AdaFrameworkException {
        this.fill("strUserId = ?", new String[]{userId}, null);
        this.removeAll();
        this.save();
        this.fill();
    }
}
