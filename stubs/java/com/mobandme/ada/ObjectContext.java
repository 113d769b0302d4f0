// Stand-in for the Ada ORM (com.mobandme.ada), which no package registry serves. Own code, written
// from the app's calls.
package com.mobandme.ada;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One SQLite database file in the app's database folder. Subclasses declare their ObjectSets as
 * fields. All contexts on the same file share one open connection, which stays open for the life
 * of the process.
 */
public class ObjectContext {
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<>();

    private final Context context;
    private final String databaseName;

    public ObjectContext(Context pContext, String pDatabaseName) throws AdaFrameworkException {
        if (pContext == null) {
            throw new AdaFrameworkException("ObjectContext needs a Context");
        }
        Context app = pContext.getApplicationContext();
        this.context = app != null ? app : pContext;
        this.databaseName = pDatabaseName;
    }

    SQLiteDatabase getDatabase() throws AdaFrameworkException {
        synchronized (OPEN) {
            String path = context.getDatabasePath(databaseName).getPath();
            SQLiteDatabase db = OPEN.get(path);
            if (db == null || !db.isOpen()) {
                try {
                    db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
                } catch (SQLException e) {
                    throw new AdaFrameworkException("Cannot open database " + path, e);
                }
                OPEN.put(path, db);
            }
            return db;
        }
    }

    /** Creates the entity's table, its link tables and the tables of its linked entities. */
    void createTables(EntityMapping mapping) throws AdaFrameworkException {
        SQLiteDatabase db = getDatabase();
        StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(mapping.table)).append(" (")
                .append(EntityMapping.ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (EntityMapping.Column column : mapping.columns) {
            ddl.append(", ").append(quote(column.name)).append(' ').append(column.sqlType);
            if (column.required) {
                ddl.append(" NOT NULL");
            }
            if (column.unique) {
                ddl.append(" UNIQUE");
            }
        }
        ddl.append(')');
        try {
            db.execSQL(ddl.toString());
            for (EntityMapping.Link link : mapping.links) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(link.linkTable) + " ("
                        + EntityMapping.ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + EntityMapping.LINK_PARENT + " INTEGER NOT NULL, "
                        + EntityMapping.LINK_CHILD + " INTEGER NOT NULL, "
                        + EntityMapping.LINK_POSITION + " INTEGER NOT NULL)");
            }
        } catch (SQLException e) {
            throw new AdaFrameworkException("Cannot create table " + mapping.table, e);
        }
        for (EntityMapping.Link link : mapping.links) {
            createTables(EntityMapping.of(link.childType));
        }
    }

    /**
     * Runs the query and turns each row into an entity with status STATUS_NOTHING. Only the
     * columns asked for are set. Lists of linked entities are loaded when all columns are asked
     * for (pFields null).
     */
    <T extends Entity> List<T> query(EntityMapping mapping, String pTable, boolean pDistinct, String[] pFields,
                                     String pWherePattern, String[] pWhereValues, String pOrderBy,
                                     String pGroupBy, String pHaving, String pLimit) throws AdaFrameworkException {
        String[] columns = null;
        if (pFields != null) {
            boolean hasId = false;
            for (String field : pFields) {
                hasId |= EntityMapping.ID_COLUMN.equalsIgnoreCase(field);
            }
            // The id is added so the rows can be saved later, except where it would make every row
            // distinct.
            if (!hasId && (!pDistinct || pGroupBy != null)) {
                columns = new String[pFields.length + 1];
                System.arraycopy(pFields, 0, columns, 0, pFields.length);
                columns[pFields.length] = EntityMapping.ID_COLUMN;
            } else {
                columns = pFields;
            }
        }

        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(pDistinct, pTable != null ? pTable : mapping.table, columns,
                    pWherePattern, pWhereValues, pGroupBy, pHaving, pOrderBy, pLimit);
            while (cursor.moveToNext()) {
                result.add(this.<T>read(mapping, cursor));
            }
        } catch (SQLException e) {
            throw new AdaFrameworkException("Query on " + mapping.table + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (pFields == null && !mapping.links.isEmpty()) {
            for (T entity : result) {
                loadLinks(mapping, entity);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> T read(EntityMapping mapping, Cursor cursor) throws AdaFrameworkException {
        T entity;
        try {
            Constructor<? extends Entity> constructor = mapping.type.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = (T) constructor.newInstance();
        } catch (Exception e) {
            throw new AdaFrameworkException(mapping.type.getName() + " needs a no-argument constructor", e);
        }
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            if (EntityMapping.ID_COLUMN.equalsIgnoreCase(name)) {
                entity.setID(cursor.isNull(i) ? null : cursor.getLong(i));
                continue;
            }
            EntityMapping.Column column = mapping.column(name);
            if (column != null) {
                setValue(entity, column, cursor, i);
            }
        }
        entity.setStatus(Entity.STATUS_NOTHING);
        return entity;
    }

    private static void setValue(Entity entity, EntityMapping.Column column, Cursor cursor, int i)
            throws AdaFrameworkException {
        Class<?> t = column.field.getType();
        try {
            if (cursor.isNull(i)) {
                if (!t.isPrimitive()) {
                    column.field.set(entity, null);
                }
            } else if (t == String.class) {
                column.field.set(entity, cursor.getString(i));
            } else if (t == boolean.class || t == Boolean.class) {
                column.field.set(entity, cursor.getLong(i) != 0);
            } else if (t == int.class || t == Integer.class) {
                column.field.set(entity, cursor.getInt(i));
            } else if (t == long.class || t == Long.class) {
                column.field.set(entity, cursor.getLong(i));
            } else if (t == short.class || t == Short.class) {
                column.field.set(entity, cursor.getShort(i));
            } else if (t == double.class || t == Double.class) {
                column.field.set(entity, cursor.getDouble(i));
            } else if (t == float.class || t == Float.class) {
                column.field.set(entity, cursor.getFloat(i));
            } else if (t == Date.class) {
                column.field.set(entity, new Date(cursor.getLong(i)));
            } else if (t == byte[].class) {
                column.field.set(entity, cursor.getBlob(i));
            }
        } catch (IllegalAccessException e) {
            throw new AdaFrameworkException("Cannot set " + column.field.getName(), e);
        }
    }

    private void loadLinks(EntityMapping mapping, Entity parent) throws AdaFrameworkException {
        for (EntityMapping.Link link : mapping.links) {
            List<Entity> children = new ArrayList<>();
            if (parent.getID() != null) {
                List<Long> ids = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = getDatabase().query(quote(link.linkTable), new String[]{EntityMapping.LINK_CHILD},
                            EntityMapping.LINK_PARENT + " = ?", new String[]{String.valueOf(parent.getID())},
                            null, null, EntityMapping.LINK_POSITION + " ASC");
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getLong(0));
                    }
                } catch (SQLException e) {
                    throw new AdaFrameworkException("Cannot read " + link.linkTable, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (!ids.isEmpty()) {
                    EntityMapping childMapping = EntityMapping.of(link.childType);
                    StringBuilder in = new StringBuilder();
                    String[] args = new String[ids.size()];
                    for (int i = 0; i < ids.size(); i++) {
                        in.append(i == 0 ? "?" : ",?");
                        args[i] = String.valueOf(ids.get(i));
                    }
                    List<Entity> rows = query(childMapping, quote(childMapping.table), false, null,
                            EntityMapping.ID_COLUMN + " IN (" + in + ")", args, null, null, null, null);
                    Map<Long, Entity> byId = new HashMap<>();
                    for (Entity row : rows) {
                        byId.put(row.getID(), row);
                    }
                    // Links to rows deleted since are skipped.
                    for (Long id : ids) {
                        Entity child = byId.get(id);
                        if (child != null) {
                            children.add(child);
                        }
                    }
                }
            }
            try {
                link.field.set(parent, children);
            } catch (IllegalAccessException e) {
                throw new AdaFrameworkException("Cannot set " + link.field.getName(), e);
            }
        }
    }

    /**
     * Applies the entity's status: STATUS_NEW and STATUS_UPDATED insert or update the row,
     * STATUS_DELETED deletes it, STATUS_NOTHING does nothing. An entity without an ID is matched
     * to a stored row through its unique fields. The status is not reset here; see ObjectSet.
     */
    void save(Entity entity) throws AdaFrameworkException {
        @SuppressWarnings("unchecked")
        EntityMapping mapping = EntityMapping.of((Class<? extends Entity>) entity.getClass());
        SQLiteDatabase db = getDatabase();
        int status = entity.getStatus();
        if (status == Entity.STATUS_NOTHING) {
            return;
        }
        try {
            if (entity.getID() == null) {
                entity.setID(findIdByUniqueFields(mapping, entity));
            }
            if (status == Entity.STATUS_DELETED) {
                if (entity.getID() != null) {
                    String[] id = {String.valueOf(entity.getID())};
                    for (EntityMapping.Link link : mapping.links) {
                        db.delete(quote(link.linkTable), EntityMapping.LINK_PARENT + " = ?", id);
                    }
                    db.delete(quote(mapping.table), EntityMapping.ID_COLUMN + " = ?", id);
                    entity.setID(null);
                }
                return;
            }

            ContentValues values = values(mapping, entity);
            boolean updated = false;
            if (entity.getID() != null) {
                updated = db.update(quote(mapping.table), values, EntityMapping.ID_COLUMN + " = ?",
                        new String[]{String.valueOf(entity.getID())}) > 0;
            }
            if (!updated) {
                entity.setID(db.insertOrThrow(quote(mapping.table), null, values));
            }
            saveLinks(mapping, entity);
        } catch (SQLException e) {
            throw new AdaFrameworkException("Cannot save " + entity.getClass().getSimpleName()
                    + " in " + mapping.table + ": " + e.getMessage(), e);
        }
    }

    private void saveLinks(EntityMapping mapping, Entity parent) throws AdaFrameworkException {
        SQLiteDatabase db = getDatabase();
        String[] parentId = {String.valueOf(parent.getID())};
        for (EntityMapping.Link link : mapping.links) {
            List<?> children;
            try {
                children = (List<?>) link.field.get(parent);
            } catch (IllegalAccessException e) {
                throw new AdaFrameworkException("Cannot read " + link.field.getName(), e);
            }
            db.delete(quote(link.linkTable), EntityMapping.LINK_PARENT + " = ?", parentId);
            if (children == null) {
                continue;
            }
            int position = 0;
            for (Object item : children) {
                Entity child = (Entity) item;
                if (child == null || child.getStatus() == Entity.STATUS_DELETED) {
                    continue;
                }
                // A linked entity read without its id (a search on some columns) is found by its
                // unique fields; one that was never stored is stored first.
                if (child.getID() == null) {
                    @SuppressWarnings("unchecked")
                    EntityMapping childMapping = EntityMapping.of((Class<? extends Entity>) child.getClass());
                    child.setID(findIdByUniqueFields(childMapping, child));
                }
                if (child.getID() == null) {
                    child.setStatus(Entity.STATUS_NEW);
                    save(child);
                    child.setStatus(Entity.STATUS_NOTHING);
                }
                ContentValues values = new ContentValues();
                values.put(EntityMapping.LINK_PARENT, parent.getID());
                values.put(EntityMapping.LINK_CHILD, child.getID());
                values.put(EntityMapping.LINK_POSITION, position++);
                db.insertOrThrow(quote(link.linkTable), null, values);
            }
        }
    }

    private Long findIdByUniqueFields(EntityMapping mapping, Entity entity) throws AdaFrameworkException {
        for (EntityMapping.Column column : mapping.columns) {
            if (!column.unique) {
                continue;
            }
            Object value = get(column, entity);
            if (value == null) {
                continue;
            }
            Cursor cursor = null;
            try {
                cursor = getDatabase().query(quote(mapping.table), new String[]{EntityMapping.ID_COLUMN},
                        quote(column.name) + " = ?", new String[]{String.valueOf(sqlValue(value))},
                        null, null, null, "1");
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    private static ContentValues values(EntityMapping mapping, Entity entity) throws AdaFrameworkException {
        ContentValues values = new ContentValues();
        for (EntityMapping.Column column : mapping.columns) {
            Object value = sqlValue(get(column, entity));
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof String) {
                values.put(column.name, (String) value);
            } else if (value instanceof Long) {
                values.put(column.name, (Long) value);
            } else if (value instanceof Double) {
                values.put(column.name, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(column.name, (byte[]) value);
            }
        }
        return values;
    }

    private static Object get(EntityMapping.Column column, Entity entity) throws AdaFrameworkException {
        try {
            return column.field.get(entity);
        } catch (IllegalAccessException e) {
            throw new AdaFrameworkException("Cannot read " + column.field.getName(), e);
        }
    }

    /** Booleans, whole numbers and dates become Long; float becomes Double; the rest is kept. */
    private static Object sqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
