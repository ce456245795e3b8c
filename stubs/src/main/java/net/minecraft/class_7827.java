// Stand-in for the game's profileless (disguised) chat packet (not served here).
package net.minecraft;

public record class_7827(class_2561 comp_1097, class_2556.class_7602 comp_1098) implements class_2596 {
}
