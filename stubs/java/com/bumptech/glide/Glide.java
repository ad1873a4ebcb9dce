// Stand-in for Glide's entry point: one instance that runs the manifest's modules and hands out
// the request manager.
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import unnamed.AppGlideModuleBase;
import unnamed.ComponentRegistry;
import unnamed.ImageRequestManager;

public final class Glide {
    private static Glide glide;

    public final ComponentRegistry registry = new ComponentRegistry();
    public final Managers e = new Managers();

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide();
            glide.registerModules(context.getApplicationContext());
        }
        return glide;
    }

    // Runs each module the manifest names in meta-data with the value GlideModule
    private void registerModules(Context context) {
        Bundle metaData;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        if (metaData == null) {
            return;
        }
        for (String name : metaData.keySet()) {
            if (!"GlideModule".equals(metaData.get(name))) {
                continue;
            }
            try {
                AppGlideModuleBase module = (AppGlideModuleBase) Class.forName(name).getDeclaredConstructor().newInstance();
                module.registerComponents(context, this, registry);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Unable to instantiate GlideModule " + name, ex);
            }
        }
    }

    /** Stands in for Glide's RequestManagerRetriever: {@code c} is its get(Context). */
    public final class Managers {
        private ImageRequestManager manager;

        /**
         * Every context, an Activity included, gets the one manager built on the application
         * context, whereas Glide's RequestManagerRetriever.get gives an Activity its own
         * lifecycle-bound manager.
         */
        public synchronized ImageRequestManager c(Context context) {
            if (manager == null) {
                manager = new ImageRequestManager(Glide.this, context.getApplicationContext());
            }
            return manager;
        }
    }
}
