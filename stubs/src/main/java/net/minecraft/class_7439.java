// Stand-in for the game's system chat packet (not served here): content and overlay flag.
package net.minecraft;

public record class_7439(class_2561 comp_763, boolean comp_906) implements class_2596 {
}
