// Stand-in for the Ada ORM (com.mobandme.ada), which no package registry serves. Own code, written
// from the app's calls.
package com.mobandme.ada;

import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the annotations of one Entity subclass say: its table, its columns and its lists of other
 * entities. Read once per class by reflection.
 */
final class EntityMapping {
    static final String ID_COLUMN = "ID";
    static final String LINK_PARENT = "parentId";
    static final String LINK_CHILD = "childId";
    static final String LINK_POSITION = "position";

    private static final Map<Class<?>, EntityMapping> CACHE = new HashMap<>();

    static final class Column {
        final Field field;
        final String name;
        final String sqlType;
        final boolean required;
        final boolean unique;

        Column(Field field, String name, String sqlType, boolean required, boolean unique) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
            this.required = required;
            this.unique = unique;
        }
    }

    /** A List<? extends Entity> field, kept in the table "{table}_{name}". */
    static final class Link {
        final Field field;
        final String linkTable;
        final Class<? extends Entity> childType;

        Link(Field field, String linkTable, Class<? extends Entity> childType) {
            this.field = field;
            this.linkTable = linkTable;
            this.childType = childType;
        }
    }

    final Class<? extends Entity> type;
    final String table;
    final List<Column> columns;
    final List<Link> links;

    private EntityMapping(Class<? extends Entity> type, String table, List<Column> columns, List<Link> links) {
        this.type = type;
        this.table = table;
        this.columns = Collections.unmodifiableList(columns);
        this.links = Collections.unmodifiableList(links);
    }

    static synchronized EntityMapping of(Class<? extends Entity> type) throws AdaFrameworkException {
        EntityMapping mapping = CACHE.get(type);
        if (mapping == null) {
            mapping = read(type);
            CACHE.put(type, mapping);
        }
        return mapping;
    }

    Column column(String name) {
        for (Column column : columns) {
            if (column.name.equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static EntityMapping read(Class<? extends Entity> type) throws AdaFrameworkException {
        Table table = type.getAnnotation(Table.class);
        if (table == null || table.name().trim().isEmpty()) {
            throw new AdaFrameworkException(type.getName() + " has no @Table name");
        }

        List<Column> columns = new ArrayList<>();
        List<Link> links = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Entity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                TableField annotation = field.getAnnotation(TableField.class);
                if (annotation == null) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                if (List.class.isAssignableFrom(fieldType)) {
                    Type generic = field.getGenericType();
                    Class<?> element = null;
                    if (generic instanceof ParameterizedType) {
                        Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
                        if (argument instanceof Class) {
                            element = (Class<?>) argument;
                        }
                    }
                    if (element == null || !Entity.class.isAssignableFrom(element)) {
                        throw new AdaFrameworkException(type.getName() + "." + field.getName()
                                + ": only lists of entities can be stored");
                    }
                    links.add(new Link(field, table.name() + "_" + annotation.name(),
                            (Class<? extends Entity>) element));
                } else {
                    columns.add(new Column(field, annotation.name(), sqlType(type, field),
                            annotation.required(), annotation.unique()));
                }
            }
        }
        return new EntityMapping(type, table.name(), columns, links);
    }

    private static String sqlType(Class<?> owner, Field field) throws AdaFrameworkException {
        Class<?> t = field.getType();
        if (t == String.class) {
            return "TEXT";
        }
        if (t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class
                || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == Date.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        throw new AdaFrameworkException(String.format(Locale.US, "%s.%s: type %s cannot be stored",
                owner.getName(), field.getName(), t.getName()));
    }
}
