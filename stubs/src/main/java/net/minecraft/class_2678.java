// Stand-in for the game's join packet (not served here).
package net.minecraft;

public class class_2678 implements class_2596 {
}
