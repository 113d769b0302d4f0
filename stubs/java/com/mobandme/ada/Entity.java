// Stand-in for the Ada ORM (com.mobandme.ada), which no package registry serves. Own code, written
// from the app's calls.
package com.mobandme.ada;

/**
 * Base of every stored class. The status tells ObjectSet.save what to do with the entity: a new
 * entity starts as STATUS_NEW, a loaded one as STATUS_NOTHING, and save() leaves STATUS_NOTHING
 * behind it.
 */
public class Entity {
    public static final int STATUS_NOTHING = 0;
    public static final int STATUS_NEW = 1;
    public static final int STATUS_UPDATED = 2;
    public static final int STATUS_DELETED = 3;

    /** Row id in the entity's table; null until the entity is stored or loaded. */
    private Long ID;

    private int status = STATUS_NEW;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    Long getID() {
        return ID;
    }

    void setID(Long id) {
        this.ID = id;
    }
}
