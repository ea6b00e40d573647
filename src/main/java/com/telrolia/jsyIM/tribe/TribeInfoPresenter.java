/*
 * Presenter that creates an online group and loads one group's data. It passes each request to the
 * BaseLeanCloudTribe singleton and turns the callbacks into view calls. Creation shows a waiting
 * dialog and closes it on either outcome before reporting. Loading shows no dialog, hands the
 * fetched AVObject to createData and only logs errors, so the view hears nothing when a load
 * fails.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.util.LogUtils;

import java.util.List;

/**
 * 在线群组的创建与查询，经 BaseLeanCloudTribe 读写 UserGroup
 */
public class TribeInfoPresenter implements TribeInfoContact.Presenter {
    private static final String TAG = TribeInfoPresenter.class.getSimpleName();

    private TribeInfoContact.View view;

    /**
     * setPresenter is called during construction, so the view must be able to accept it before
     * this presenter is used.
     */
    public TribeInfoPresenter(TribeInfoContact.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void createTribe(String orgId, String orgName, String appId, String appName, String userId, String tribeName, List<Object> members) {
        view.showDialog();
        BaseLeanCloudTribe.getInstance().createTribe(orgId, orgName, appId, appName, userId, tribeName, members, new Callback() {
            @Override
            public void Sussess(String msg) {
                view.dimissDialog();
                view.sussessSend(msg);
            }

            @Override
            public void Error(String msg, int code) {
                LogUtils.d(TAG, "createTribe() code=" + code);
                // 界面的 errorSend 不关等待框，这里先关
                view.dimissDialog();
                view.errorSend(code);
            }
        });
    }

    @Override
    public void getTribe(String groupId, Context context) {
        BaseLeanCloudTribe.getInstance().getTribe(groupId, context, new Callback() {
            @Override
            public void SetData(AVObject avObject) {
                view.createData(avObject);
            }

            @Override
            public void Error(String msg, int code) {
                // No dialog was opened for this request, so there is nothing to close here.
                LogUtils.d(TAG, "getTribe() code=" + code);
            }
        });
    }

    @Override
    public void start() {

    }

    // BaseTribeCallBack 里各方法默认不做事
    static class Callback implements BaseTribeCallBack {
        @Override
        public void Sussess(String msg) {
        }

        @Override
        public void Error(String msg, int code) {
        }

        @Override
        public void GetList(List<AVObject> avObjectList) {
        }

        @Override
        public void SetData(AVObject avObject) {
        }
    }
}
