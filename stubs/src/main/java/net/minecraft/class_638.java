// Stand-in for the game's client world (not served here): present while in game.
package net.minecraft;

/**
 * Empty, unlike the game's client world.
 */
public class class_638 {
}
