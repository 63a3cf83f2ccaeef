/*
 * Maps one row of the country table through ORMLite, holding short and long codes, a name and a
 * position. The database assigns the id on insert. Equality and hashing rest on that id alone, so
 * a Country can be compared reliably only after it has been stored or loaded.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "country")
public class Country {
    
    @DatabaseField(generatedId = true)
    private int id;
    
    @DatabaseField
    private String codeshort;
    
    @DatabaseField
    private String codelong;
    
    @DatabaseField
    private String name;
    
    @DatabaseField
    private int position;
    
    /**
     * Package-private and empty so that ORMLite can create an instance by reflection before it
     * fills the fields from a row.
     */
    Country() {
        
    }
    
    public Country(String codeshort, String codelong, String name, int position) {
        this.codeshort = codeshort;
        this.codelong = codelong;
        this.name = name;
        this.position = position;
    }
    
    /**
     * Before insert, every new instance has id 0, so two unsaved countries compare equal and both
     * hash to 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Country)) return false;
        
        final Country country = (Country) o;
        
        return getId() == country.getId();
    }
    
    @Override
    public int hashCode() {
        return getId();
    }
    
    public int getId() {
        return id;
    }
    
    public String getCodeshort() {
        return codeshort;
    }
    
    public void setCodeshort(String codeshort) {
        this.codeshort = codeshort;
    }
    
    public String getCodelong() {
        return codelong;
    }
    
    public void setCodelong(String codelong) {
        this.codelong = codelong;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public int getPosition() {
        return position;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
}
