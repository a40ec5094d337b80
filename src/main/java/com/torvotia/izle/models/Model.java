/*
 * Serializable base whose toJson() renders any subclass's fields with a new Gson.
 */
package com.torvotia.izle.models;

import com.google.gson.Gson;

import java.io.Serializable;

public class Model implements Serializable  {
    public String toJson() {
        return new Gson().toJson(this);
    }
}
