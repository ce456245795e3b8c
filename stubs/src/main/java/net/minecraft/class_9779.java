// Stand-in for the game's render tick counter (not served here).
package net.minecraft;

public class class_9779 {
}
