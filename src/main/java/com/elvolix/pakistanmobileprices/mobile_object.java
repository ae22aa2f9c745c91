/*
 * Immutable pair of a mobile's name and id, set in the constructor and read through two getters.
 */
package com.elvolix.pakistanmobileprices;

public class mobile_object {
    private String mob_name,mob_id;

    public mobile_object(String mob_name, String mob_id){
        this.mob_name = mob_name;
        this.mob_id = mob_id;

    }

    public String getMob_name() {
        return mob_name;
    }

    public String getMob_id() {
        return mob_id;
    }
}
