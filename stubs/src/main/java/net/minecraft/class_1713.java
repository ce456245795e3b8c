// Stand-in for the game's slot action type (not served here).
package net.minecraft;

public enum class_1713 {
    field_7790 // pickup
}
