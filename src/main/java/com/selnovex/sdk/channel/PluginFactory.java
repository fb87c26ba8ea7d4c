/*
 * Loads the SDK plugins listed in an XML asset and relays application lifecycle events to them.
 * load() reads the asset through Util.getAssetConfigs, creates each listed class by reflection and
 * stores it in supportedPlugins, keyed by the type the plugin reports; getSupportedPlugins() then
 * exposes that map. The three IProxyApplicationListener methods pass each event to every stored
 * plugin that returns a listener, so only plugins loaded before an event receive it. getInstance()
 * hands out one shared instance.
 */
package com.selnovex.sdk.channel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.util.Xml;

import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selnovex.sdk.channel.formwork.ISDKPlugin;
import com.selnovex.sdk.channel.utils.Util;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class PluginFactory implements IProxyApplicationListener
{
    private static final String TAG = "DFPlugin";
    private static final String PLUGIN_FILE_NAME = "dfchannel_sdk_plugin.xml";
    private static PluginFactory instance;
    /**
     * Keyed by ISDKPlugin.getType(), so a later plugin of the same type replaces the earlier one.
     */
    private Map<Integer, ISDKPlugin> supportedPlugins = new HashMap<>();


    private PluginFactory()
    {
    }

    /**
     * Creates the instance lazily on the first call, without locking, and returns the same object
     * on every later call.
     */
    static PluginFactory getInstance()
    {
        if(instance == null)
            instance = new PluginFactory();
        return instance;
    }

    /**
     * Returns this so callers can chain getSupportedPlugins(); a missing asset leaves the map as
     * it was. Calling load again adds or replaces entries and does not clear the old ones.
     */
    public PluginFactory load(Context context)
    {
        String xmlString = Util.getAssetConfigs(context,PLUGIN_FILE_NAME);
        if (xmlString == null) {
            return this;
        }
        XmlPullParser xmlParser = Xml.newPullParser();
        try
        {
            xmlParser.setInput(new StringReader(xmlString));
            int type = xmlParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT)
            {
                // Skips every event that is not a plugin start tag, so other elements and text are
                // ignored and plugin elements may sit at any depth.
                if (type != XmlPullParser.START_TAG
                        || !"plugin".equals(xmlParser.getName()))
                {
                    type = xmlParser.next();
                    continue;
                }
                String pluginName = xmlParser.getAttributeValue(null, "name");
                // A missing or non-numeric type attribute throws NumberFormatException, which is
                // caught outside the loop. Parsing stops at that element, and only plugins read
                // before it stay registered.
                int pluginType = Integer.valueOf(xmlParser.getAttributeValue(null, "type"));
                ISDKPlugin plugin = createPluginInstance(context, pluginType, pluginName);
                if (plugin != null)
                {
                    supportedPlugins.put(plugin.getType(), plugin);
                    Log.d(TAG, "Curr Supported Plugin: " + plugin.getType() + "; name:" + pluginName);
                }
                type = xmlParser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return this;
    }

    public Map<Integer, ISDKPlugin> getSupportedPlugins()
    {
        return supportedPlugins;
    }

    /**
     * Loads the named class, calls its public constructor that takes a Context, and keeps the
     * object only when its getType() equals the type declared in the XML. On a mismatch, or on any
     * of the caught reflection failures, it returns null and the caller skips the entry. A class
     * that does not implement ISDKPlugin passes the unchecked cast and then fails with
     * ClassCastException when the new object is assigned.
     */
    @SuppressWarnings("unchecked")
    private ISDKPlugin createPluginInstance(Context context, int type, String name)
    {
        Class<ISDKPlugin> objectClass = null;
        try
        {
            objectClass = (Class<ISDKPlugin>) Class.forName(name);
            Constructor<ISDKPlugin> constructor = objectClass.getConstructor(Context.class);
            ISDKPlugin plugin = constructor.newInstance(context);
            if (plugin.getType() == type)
            {
                return plugin;
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Iterates a HashMap, so plugins get the event in no fixed order, and plugins whose listener
     * is null are skipped. The two forwarders below follow the same pattern.
     */
    @Override
    public void onAppCreate()
    {
        if(supportedPlugins != null && !supportedPlugins.isEmpty())
        {
            for (ISDKPlugin plugin : supportedPlugins.values())
            {
                IProxyApplicationListener applicationListener = plugin.getApplicationListener();
                if(applicationListener != null)
                    applicationListener.onAppCreate();
            }
        }
    }

    @Override
    public void onAppAttachBaseContext(Context base)
    {
        if(supportedPlugins != null && !supportedPlugins.isEmpty())
        {
            for (ISDKPlugin plugin : supportedPlugins.values())
            {
                IProxyApplicationListener applicationListener = plugin.getApplicationListener();
                if(applicationListener != null)
                    applicationListener.onAppAttachBaseContext(base);
            }
        }
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig)
    {
        if(supportedPlugins != null && !supportedPlugins.isEmpty())
        {
            for (ISDKPlugin plugin : supportedPlugins.values())
            {
                IProxyApplicationListener applicationListener = plugin.getApplicationListener();
                if(applicationListener != null)
                    applicationListener.onAppConfigurationChanged(newConfig);
            }
        }
    }
}
