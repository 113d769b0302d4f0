// Stand-in for the Ada ORM (com.mobandme.ada), which no package registry serves. Own code, written
// from the app's calls.
package com.mobandme.ada;

import android.database.sqlite.SQLiteDatabase;

import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The rows of one entity table, held as a list. fill() loads rows into the list; changes are
 * marked on each entity with setStatus and written by save().
 */
public class ObjectSet<T extends Entity> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    private final transient ObjectContext context;
    private final transient EntityMapping mapping;

    public ObjectSet(Class<T> pType, ObjectContext pContext) throws AdaFrameworkException {
        if (pContext == null) {
            throw new AdaFrameworkException("ObjectSet needs an ObjectContext");
        }
        this.context = pContext;
        this.mapping = EntityMapping.of(pType);
        pContext.createTables(mapping);
    }

    /** Replaces the contents with every stored row. */
    public void fill() throws AdaFrameworkException {
        fill(null, null, null);
    }

    /** Replaces the contents with the rows matching the where pattern, whose ? take pWhereValues. */
    public void fill(String pWherePattern, String[] pWhereValues, String pOrderBy) throws AdaFrameworkException {
        List<T> rows = context.query(mapping, null, false, null, pWherePattern, pWhereValues, pOrderBy,
                null, null, null);
        clear();
        addAll(rows);
    }

    /**
     * Returns the matching rows as a new list (an ArrayList) and leaves this set unchanged. With
     * pFields, only those columns are read into the entities.
     */
    public List<T> search(String pTable, boolean pDistinct, String[] pFields, String pWherePattern,
                          String[] pWhereValues, String pOrderBy, String pGroupBy, String pHaving,
                          Integer pOffset, Integer pLimit) throws AdaFrameworkException {
        String limit = null;
        if (pLimit != null || pOffset != null) {
            int count = pLimit != null ? pLimit : Integer.MAX_VALUE;
            limit = pOffset != null ? pOffset + "," + count : String.valueOf(count);
        }
        return context.query(mapping, pTable, pDistinct, pFields, pWherePattern, pWhereValues, pOrderBy,
                pGroupBy, pHaving, limit);
    }

    /** Marks every entity of the set as deleted; save() then deletes them. */
    public void removeAll() {
        for (T entity : this) {
            entity.setStatus(Entity.STATUS_DELETED);
        }
    }

    /**
     * Writes every entity of the set by its status in one transaction. Deleted entities leave the
     * set; the others are left with STATUS_NOTHING.
     */
    public void save() throws AdaFrameworkException {
        write(new ArrayList<T>(this));
    }

    /** Writes this one entity by its status, as save() does. */
    public void save(T pEntity) throws AdaFrameworkException {
        List<T> one = new ArrayList<>();
        one.add(pEntity);
        write(one);
    }

    private void write(List<T> entities) throws AdaFrameworkException {
        SQLiteDatabase db = context.getDatabase();
        // Ids as they were before, restored if the transaction rolls back.
        Map<T, Long> ids = new IdentityHashMap<>();
        for (T entity : entities) {
            ids.put(entity, entity.getID());
        }
        boolean done = false;
        db.beginTransaction();
        try {
            for (T entity : entities) {
                context.save(entity);
            }
            db.setTransactionSuccessful();
            done = true;
        } finally {
            db.endTransaction();
            if (!done) {
                for (Map.Entry<T, Long> entry : ids.entrySet()) {
                    entry.getKey().setID(entry.getValue());
                }
            }
        }

        Map<T, Boolean> deleted = new IdentityHashMap<>();
        for (T entity : entities) {
            if (entity.getStatus() == Entity.STATUS_DELETED) {
                deleted.put(entity, Boolean.TRUE);
            }
            entity.setStatus(Entity.STATUS_NOTHING);
        }
        if (!deleted.isEmpty()) {
            for (Iterator<T> it = iterator(); it.hasNext(); ) {
                if (deleted.containsKey(it.next())) {
                    it.remove();
                }
            }
        }
    }
}
