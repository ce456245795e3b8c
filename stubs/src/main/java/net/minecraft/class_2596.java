// Stand-in for the game's packet type (not served here).
package net.minecraft;

public interface class_2596 {
}
