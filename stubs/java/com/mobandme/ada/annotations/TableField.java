// Stand-in for the Ada ORM (com.mobandme.ada), which no package registry serves. Own code, written
// from the app's calls.
package com.mobandme.ada.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity field as stored. The column type follows the Java type of the field (String as
 * TEXT; boolean, int, long and Date as INTEGER; double and float as REAL; byte[] as BLOB). A
 * List of entities is stored in a link table named "{table}_{name}" instead of a column.
 * datatype is kept as the entity declares it; it does not change the column type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableField {
    String name();

    int datatype() default 0;

    /** Stored as NOT NULL. */
    boolean required() default false;

    /** Stored as UNIQUE; save() also uses it to find the row of an entity that has no ID yet. */
    boolean unique() default false;
}
