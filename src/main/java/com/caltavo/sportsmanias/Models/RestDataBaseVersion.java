/*
 * Wraps a response whose result field holds a DataBaseStatus, exposed through getResult.
 */
package com.caltavo.sportsmanias.Models;

public class RestDataBaseVersion {


    DataBaseStatus result;


    public DataBaseStatus getResult() {
        return result;
    }
}
