/*
 * Starts a contact sync through ContactCache.loadConfigforLeanCloud each time the service is
 * started and listens on EventBus for MSG_LOAD_CONTACTS_INFO progress events. The service stops
 * itself once the reported progress is 0 or below, or 100 or above, so it keeps running only while
 * a sync is in progress.
 */
package com.telrolia.jsyIM.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录同步服务：用 ContactCache 把机构的部门和人员同步到本地表。
 * 同步进行中服务保持运行（通讯录界面据此判断本地数据是否完整），收到结束的进度（0、100及以上、负数）后停止
 */
public class MyIntentService extends Service {
    private static final String TAG = "MyIntentService";

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy keeps the subscriber alive exactly as
        // long as the service.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "同步通讯录");
        ContactCache.loadConfigforLeanCloud(this);
        // The system does not restart the service if it is killed.
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        if (event.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            // currentsavedate must parse as an integer: for example, 40 keeps the service running,
            // while 0 or 100 stops it.
            int progress = Integer.parseInt(event.get("currentsavedate").toString());
            if (progress <= 0 || progress >= 100) {
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
