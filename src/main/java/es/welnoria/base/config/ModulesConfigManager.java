/*
 * Loads each module's JSON configuration from the app's assets and caches it in static fields for
 * later callers. Each getter checks only its own field and, when it is null, runs loadConfigs,
 * which re-reads all five files and reassigns every cached field. A file that yields null
 * therefore makes every later call to its getter repeat the whole load. The Context is used only
 * when a load runs.
 */
package es.welnoria.base.config;

import android.content.Context;

import es.welnoria.base.ln.exceptions.BENotFoundException;
import es.welnoria.base.utilidades.Utilidades;

/**
 * Todas las clases que necesiten de acceso a sus configuraciones deberán de consultarla a través de
 * este administrador.
 */
public class ModulesConfigManager {
    /**
     * Null until loadConfigs assigns it, and still null after a load if the reader returned null.
     */
    private static ConfigEsqueleto skeletonConfig;
    private static ConfigFlow flowConfig;
    private static ConfigCysavia cysaviaConfig;
    private static ConfigMasterPass masterPassConfig;
    private static ConfigNotificaciones notificationsConfig;

    /**
     * Returns null when framework_config.json could not be read, so callers must handle a null
     * result.
     */
    public static ConfigEsqueleto getSkeletonConfig(Context c){
        if(skeletonConfig==null){
            loadConfigs(c);
        }
        return skeletonConfig;
    }


    public static ConfigFlow getFlowConfig(Context c) {
        if(flowConfig==null){
            loadConfigs(c);
        }
        return flowConfig;
    }

    public static ConfigCysavia getCysaviaConfig(Context c) {
        if(cysaviaConfig ==null){
            loadConfigs(c);
        }
        return cysaviaConfig;
    }

    public static ConfigMasterPass getMasterPassConfig(Context c) {
        if(masterPassConfig ==null){
            loadConfigs(c);
        }
        return masterPassConfig;
    }

    /**
     * Reads the five assets in a fixed order, assigning each field even when the result is null,
     * which overwrites any earlier value; a null result for one file does not stop the later
     * reads.
     */
    private static void loadConfigs(Context context){
        skeletonConfig = Utilidades.readObjectFromAsset(context, "framework_config.json", ConfigEsqueleto.class);
        if(skeletonConfig==null){
            new BENotFoundException("No se ha encontrado el archivo framework_config.json. " +
                    "Puede ser porque no se ha definido el archivo de configuración del módulo del esqueleto.");
        } else {
	        new StringBuilder("[MÓDULO ESQUELETO] Cargada configuración:\n").append(skeletonConfig.toString());
        }

        // Stored in notificationsConfig, which none of this class's getters returns.
        notificationsConfig = Utilidades.readObjectFromAsset(context, "notifications_config.json", ConfigNotificaciones.class);
        if(notificationsConfig==null){
            new BENotFoundException("No se ha encontrado el archivo notifications_config.json. " +
                    "Puede ser porque no se esté usando el módulo de notificaciones o porque no se ha definido el archivo.");
        } else {
	        new StringBuilder("[MÓDULO NOTIFICACIONES] Cargada configuración:\n").append(notificationsConfig.toString());
        }

	    // Read by getFlowConfig; a null here leaves getFlowConfig returning null.
	    flowConfig = Utilidades.readObjectFromAsset(context, "ui_flow.json", ConfigFlow.class);
        if(flowConfig ==null){
            new BENotFoundException("No se ha encontrado el archivo ui_flow.json");
        } else {
	        new StringBuilder("[MÓDULO UI FLOW] Cargada configuración:\n").append(flowConfig.toString());
        }

        // The path is relative to the assets root, so this file sits in an cysavia subfolder.
        cysaviaConfig = Utilidades.readObjectFromAsset(context, "cysavia/ealiaconfig.json", ConfigCysavia.class);
        if(cysaviaConfig ==null){
            new BENotFoundException("No se ha encontrado el archivo cysavia/ealiaconfig.json. " +
                    "Puede ser porque no se ha definido el archivo de configuración del módulo de Cysavia.");
        } else {
	        new StringBuilder("[MÓDULO CYSAVIA] Cargada configuración:\n").append(cysaviaConfig.toString());
        }

        masterPassConfig = Utilidades.readObjectFromAsset(context, "masterpassconfig.json", ConfigMasterPass.class);
        if(masterPassConfig ==null){
            new BENotFoundException("No se ha encontrado el archivo masterpassconfig.json. " +
                    "Puede ser porque no se ha definido el archivo de configuración del módulo de MasterPass.");
        } else {
	        new StringBuilder("[MÓDULO MASTERPASS] Cargada configuración:\n").append(masterPassConfig.toString());
        }
    }
}
