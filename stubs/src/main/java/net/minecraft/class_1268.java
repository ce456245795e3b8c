// Stand-in for the game's Hand (not served here).
package net.minecraft;

public enum class_1268 {
    field_5808 // main hand
}
