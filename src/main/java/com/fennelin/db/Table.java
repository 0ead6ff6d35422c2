/*
 * Runtime-retained annotation that attaches a table name, readable through reflection.
 */
package com.fennelin.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
