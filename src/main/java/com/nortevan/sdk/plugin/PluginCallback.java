/*
 * Forwards app lifecycle, user, payment and role events to optional attribution and push plugins.
 * Every plugin call is gated by one of the private enable helpers at the bottom of the class. Each
 * helper requires that the plugin is present as a dependency and that the plugin's own enable
 * check passes for the given context. initApplication stores the environment that initActivity
 * later reads to build a debug flag, so initApplication must run first. If it has not, env is null
 * and every flag is false.
 */
package com.nortevan.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortevan.base.reflection.Clazz;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.lib.jpush.JPushAPI;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.CPluginIDispatcher;
import com.nortevan.plugin.baidu.GoatBaidu;
import com.nortevan.plugin.bytedance.GoatByteDance;
import com.nortevan.plugin.gdt.GoatGDT;
import com.nortevan.plugin.gism.GoatGism;
import com.nortevan.plugin.kuaishou.GoatKuaiShou;

import java.util.HashMap;

public class PluginCallback implements CPluginIDispatcher
{
    /**
     * Set once in initApplication. Read again in initActivity when KuaiShou is initialized.
     */
    private GoatEnv env;

    @Override
    public void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks activityLifecycleCallbacks)
    {
        this.env = env;
        Context context = application.getApplicationContext();

        if (enableByteDance(context))
        {
            // The flag is true only for SANDBOX or FEATURE and false for any other environment.
            // The same expression is repeated for every plugin whose init takes a flag;
            // GoatGDT.init takes none.
            GoatByteDance.init(context, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }

        if (enableGDT(context))
        {
            GoatGDT.init(context);
        }

        if (enableBaidu(context))
        {
            GoatBaidu.init(context, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }

        if (enableGism(context))
        {
            // GoatGism and JPush are initialized with the Application itself, while the others get
            // the application Context.
            GoatGism.init(application, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }

        if (enableJPush(context))
        {
            JPushAPI.getInstance().init(application, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }
    }

    @Override
    public void initActivity(Activity activity)
    {
        if (enableKuaiShou(activity))
        {
            // KuaiShou is initialized per activity rather than at application start, and it is
            // told the app is active right after init.
            GoatKuaiShou.init(activity, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
            GoatKuaiShou.onAppActive();
        }

        if (enableGism(activity))
        {
            // Gism was already initialized in initApplication, so here it only receives the
            // app-active signal.
            GoatGism.onAppActive();
        }
    }

    @Override
    public void setUniqueId(Activity activity, String uniqueId)
    {
        // Only ByteDance and GDT receive the unique id.
        if (enableByteDance(activity))
        {
            GoatByteDance.setUniqueId(uniqueId);
        }
        if (enableGDT(activity))
        {
            GoatGDT.setUniqueId(uniqueId);
        }
    }

    @Override
    public void trackEvent(Context context, String eventName)
    {
        // Delegates to the three-argument overload with a new empty map.
        trackEvent(context, eventName, new HashMap<String, String>(1));
    }

    @Override
    public void trackEvent(Context context, String name, HashMap<String, String> extInfo)
    {
        // The name is logged at error level under tag GoatEvent before any gating, so it appears
        // even when no plugin is enabled. ByteDance is the only plugin that receives custom
        // events.
        Log.e("GoatEvent", name);
        if (enableByteDance(context))
        {
            GoatByteDance.trackEvent(name);
        }
    }

    @Override
    public void trackRegisterEvent(Context context, GoatUser result)
    {
        Log.e("GoatEvent", "Register");
        if (enableByteDance(context))
        {
            // ByteDance, GDT and Gism receive the user type. KuaiShou and Baidu receive only the
            // bare event.
            GoatByteDance.trackRegisterEvent(result.getUserType());
        }
        if (enableKuaiShou(context))
        {
            GoatKuaiShou.trackRegisterEvent();
        }
        if (enableGDT(context))
        {
            GoatGDT.trackRegisterEvent(result.getUserType());
        }
        if (enableBaidu(context))
        {
            GoatBaidu.trackRegisterEvent();
        }
        if (enableGism(context))
        {
            GoatGism.trackRegisterEvent(result.getUserType());
        }
    }

    @Override
    public void trackRevenueEvent(Context context, GoatQueryOrder result, HashMap<String, String> extInfo)
    {
        Log.e("GoatEvent", "Revenue");
        if (enableByteDance(context))
        {
            // Each plugin takes a different subset of the order's fields, but the amount goes to
            // all five plugins.
            GoatByteDance.trackRevenueEvent(result.getSkuId(),
                                            result.getSkuDesc(),
                                            result.getPayWay(),
                                            result.getAmount(),
                                            result.getCurrency());
        }
        if (enableKuaiShou(context))
        {
            GoatKuaiShou.trackRevenueEvent(result.getAmount());
        }
        if (enableGDT(context))
        {
            GoatGDT.trackRevenueEvent(result.getAmount(), result.getSkuDesc());
        }
        if (enableBaidu(context))
        {
            GoatBaidu.trackRevenueEvent(result.getAmount());
        }
        if (enableGism(context))
        {
            GoatGism.trackRevenueEvent(result.getAmount(), result.getSkuDesc(), result.getPayWay(), result.getCurrency());
        }
    }

    @Override
    public void submitGameRole(Context context, GoatRole result)
    {
        // Only submissions where isCreate() is true are tracked; any other role submission does
        // nothing.
        if (result.isCreate())
        {
            if (enableByteDance(context))
            {
                // ByteDance gets the role id, KuaiShou and GDT get the role name, and Baidu and
                // Gism get no role data.
                GoatByteDance.trackCreateRoleEvent(result.getGoatRoleId());
            }
            if (enableKuaiShou(context))
            {
                GoatKuaiShou.trackCreateRoleEvent(result.getGoatRoleName());
            }
            if (enableGDT(context))
            {
                GoatGDT.trackCreateRoleEvent(result.getGoatRoleName());
            }
            if (enableBaidu(context))
            {
                GoatBaidu.trackCreateRoleEvent();
            }
            if (enableGism(context))
            {
                GoatGism.trackCreateRoleEvent();
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults)
    {
        // Baidu is the only plugin that receives permission results.
        if (enableBaidu(context))
        {
            GoatBaidu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume(Activity activity)
    {
        // Resume reaches ByteDance, KuaiShou and GDT, whereas onPause below reaches only ByteDance
        // and KuaiShou.
        if (enableByteDance(activity))
        {
            GoatByteDance.onResume(activity);
        }
        if (enableKuaiShou(activity))
        {
            GoatKuaiShou.onResume(activity);
        }
        if (enableGDT(activity))
        {
            GoatGDT.onResume();
        }
    }

    @Override
    public void onPause(Activity activity)
    {
        if (enableByteDance(activity))
        {
            GoatByteDance.onPause(activity);
        }
        if (enableKuaiShou(activity))
        {
            GoatKuaiShou.onPause(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity)
    {
        if (enableGism(activity))
        {
            // Gism's exit signal is sent from activity destruction; no other plugin is notified
            // here.
            GoatGism.onExit();
        }
    }

    private boolean enableByteDance(Context context)
    {
        // The && short-circuits, so the plugin class is never called when Clazz reports that its
        // dependency is absent. The other helpers follow the same pattern.
        return Clazz.isDependency(Clazz.Name.PLUGIN_BYTEDANCE) && GoatByteDance.enable(context);
    }

    private boolean enableKuaiShou(Context context)
    {
        return Clazz.isDependency(Clazz.Name.PLUGIN_KUAI_SHOU) && GoatKuaiShou.enable(context);
    }

    private boolean enableGDT(Context context)
    {
        return Clazz.isDependency(Clazz.Name.PLUGIN_GDT) && GoatGDT.enable(context);
    }

    private boolean enableBaidu(Context context)
    {
        return Clazz.isDependency(Clazz.Name.PLUGIN_BAIDU) && GoatBaidu.enable(context);
    }

    private boolean enableGism(Context context)
    {
        return Clazz.isDependency(Clazz.Name.PLUGIN_GISM) && GoatGism.enable(context);
    }

    private boolean enableJPush(Context context)
    {
        // JPush is reached through its singleton instance, unlike the static plugin classes above.
        return Clazz.isDependency(Clazz.Name.LIB_JPUSH) && JPushAPI.getInstance().enable(context);
    }
}
