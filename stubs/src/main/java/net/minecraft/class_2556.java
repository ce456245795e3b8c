// Stand-in for the game's message type (not served here): the sender's name.
package net.minecraft;

public class class_2556 {
    public record class_7602(class_2561 comp_920) {
    }
}
