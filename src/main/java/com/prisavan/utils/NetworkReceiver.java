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
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // The listener is called on every change, whichever radios the device has.
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                // The active network's own type is reported, so Wi-Fi wins while mobile data stays
                // connected behind it; any other type keeps networkType's previous value.
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = ConnectivityManager.TYPE_MOBILE;
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = ConnectivityManager.TYPE_WIFI;
                }
            } else {
                // -1 means there is no connected active network.
                networkType = -1;
            }
            // 回调接口
            if(null != listener)
            listener.onNetworkChanged(networkType);
        }
    }

    /**
     * 网络接口
     */
    public interface NetworkListener{
        void onNetworkChanged(int networkType);
    }
}
