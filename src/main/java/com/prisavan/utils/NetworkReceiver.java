package com.prisavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 监听网络状态的广播接收者
 */
public class NetworkReceiver extends BroadcastReceiver{

    private Context context;
    public NetworkListener listener;
    /**
     * 网络类型
     */
    public int networkType;

    /**
     * 无参构造
     */
    public NetworkReceiver() { }

    /**
     * 构造器，需要传入上下文和 网络监听接口
     * @param context
     * @param listener
     */
    public NetworkReceiver(Context context, NetworkListener listener) {
        // Constructing registers immediately; the same object must later call unregister to
        // release it.
        super();
        this.context = context;
        this.listener = listener;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A broadcast with this custom action goes through the same connectivity check as a system
        // change.
        filter.addAction("cn.bkw_builderstw");
        context.registerReceiver(this,filter);
    }

    /**
     * 注销广播
     */
    public void unregister(){
        // With the no-arg constructor context stays null and nothing is unregistered; a failure
        // such as a second unregister is printed and swallowed.
        try {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        // Uses the context passed in, not the stored field.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null != connectivityManager) {
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // The listener is called only when the device reports both a mobile and a Wi-Fi
            // network.
            if (mobNetInfo != null && wifiNetInfo != null) {
                if (mobNetInfo != null && wifiNetInfo != null) {
                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        // Mobile wins when both report connected; if neither does, networkType
                        // keeps its previous value.
                        if (mobNetInfo.isConnected()) {
                            networkType = ConnectivityManager.TYPE_MOBILE;
                        } else if (wifiNetInfo.isConnected()) {
                            networkType = ConnectivityManager.TYPE_WIFI;
                        }
                    } else {
                        // -1 means there is no connected active network.
                        networkType = -1;
                    }
                }
                // 回调接口
                if(null != listener)
                listener.onNetworkChanged(networkType);
            }
        }
    }

    /**
     * 网络接口
     */
    public interface NetworkListener{
        void onNetworkChanged(int networkType);
    }
}
