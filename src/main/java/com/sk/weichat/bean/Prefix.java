/*
 * ORMLite entity for the prefix table: one dialling code per row with its English and local
 * country names. The database generates _id, and the class does not expose it.
 */
package com.sk.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A telephone country prefix with the country's English and local names.
 */
@DatabaseTable(tableName = "prefix")
public class Prefix {
    @DatabaseField(generatedId = true, columnName = "_id")
    private int _id;
    /**
     * Stored as an int, so it holds only digits, with no plus sign or leading zeros.
     */
    @DatabaseField(columnName = "prefix")
    private int prefix;
    @DatabaseField(columnName = "enName")
    private String enName;
    @DatabaseField(columnName = "country")
    private String country;

    public int getPrefix() {
        return prefix;
    }

    public void setPrefix(int prefix) {
        this.prefix = prefix;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
