// Stand-in for the game's server info (not served here).
package net.minecraft;

public class class_642 {
    public String field_3761; // address

    /**
     * Name and type are ignored here.
     */
    public class_642(String name, String address, class_8678 type) {
        this.field_3761 = address;
    }

    public enum class_8678 {
        field_45611 // other
    }
}
