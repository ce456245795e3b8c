// Stand-in for the game's cookie storage (not served here).
package net.minecraft;

public class class_9112 {
}
