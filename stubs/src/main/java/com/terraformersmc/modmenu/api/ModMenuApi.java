// Stand-in for Mod Menu's entrypoint type (not served here).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /**
     * Abstract here, while Mod Menu's default returns a factory that gives null.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
