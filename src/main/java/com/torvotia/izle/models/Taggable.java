/*
 * Common view of tags and provinces: a numeric id plus display text.
 */
package com.torvotia.izle.models;

public interface Taggable {

    int getId();
    String getTag();
}
