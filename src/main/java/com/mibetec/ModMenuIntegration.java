/*
 * Gives Mod Menu a factory that builds a StatusConfigScreen from the parent screen it is handed.
 */
package com.mibetec;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new StatusConfigScreen(parent);
    }
}
