/*
 * Runtime-retained annotation describing a column through its storage type and primary, not-null,
 * unique and index flags.
 */
package com.fennelin.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TableColumn {
    enum Types {INTEGER, TEXT, BLOB, DATETIME}

    /**
     * Columns default to TEXT unless a type is given.
     */
    Types type() default Types.TEXT;

    boolean isPrimary() default false;

    boolean isNotNull() default false;

    boolean isUnique() default false;

    boolean isIndex() default false;
}
