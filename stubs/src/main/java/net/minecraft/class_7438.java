// Stand-in for the game's signed player chat packet (not served here).
package net.minecraft;

/**
 * Only the body and chat type are kept here; the game's packet carries more.
 */
public record class_7438(class_7610.class_7611 comp_1102, class_2556.class_7602 comp_943) implements class_2596 {
}
