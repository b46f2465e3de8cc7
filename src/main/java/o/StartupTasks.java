/*
 * Registers two ad-SDK services under fixed names and gives the image loader and the SDK context
 * the application context.
 */
package o;

import android.content.Context;

import com.adsdk.adlog.AdLogDispatcher;
import com.adsdk.core.SdkContext;
import com.adsdk.service.ServiceRegistry;
import com.lorradex.image.ImageLoader;
import com.lorradex.loader.ImageLoadBuilder;

/**
 * The remaining start-up work: hands the ad-SDK parts what they look up at start.
 */
public final class StartupTasks {
    public static final StartupTasks INSTANCE = new StartupTasks();

    private StartupTasks() {
    }

    public void run(Context context) {
        // The application context outlives any activity passed in, so these long-lived holders do
        // not keep an activity.
        Context app = context.getApplicationContext();
        ServiceRegistry.register("ad_log", new AdLogDispatcher());
        ServiceRegistry.register("local_img_loader", new ImageLoadBuilder());
        ImageLoader.instanceOf().setContext(app);
        SdkContext.setContext(app);
    }
}
