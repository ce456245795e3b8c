// Stand-in for the game's command registry access (not served here).
package net.minecraft;

public class class_7157 {
}
