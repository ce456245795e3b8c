// Stand-in for the game's disconnection info (not served here).
package net.minecraft;

public record class_9812(class_2561 comp_2853) {
}
