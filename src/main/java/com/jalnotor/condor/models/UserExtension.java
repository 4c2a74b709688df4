package com.jalnotor.condor.models;

/**
 * This class is saved in the SharedPrefs as JSON.
 * It holds the user id and name.
 */
public class UserExtension {

    /**
     * Gson uses these field names as JSON keys, so renaming them orphans stored data.
     */
    public String userId;

    public String name;

}
