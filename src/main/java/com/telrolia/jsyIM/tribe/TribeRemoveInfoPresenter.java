/*
 * Removes members from an online group or deletes the whole group through BaseLeanCloudTribe. A
 * waiting dialog is shown before each request, and the results of both operations come back
 * through one shared callback.
 */
package com.telrolia.jsyIM.tribe;

import java.util.List;

/**
 * 移出在线群组成员（改写 member2）或删除整个群组
 */
public class TribeRemoveInfoPresenter implements TribeRemoveInfoContact.Presenter {

    private TribeRemoveInfoContact.View view;

    public TribeRemoveInfoPresenter(TribeRemoveInfoContact.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void removeTribe(String groupId, List<Object> members) {
        view.showDialog();
        BaseLeanCloudTribe.getInstance().removeTribe(groupId, members, callback);
    }

    @Override
    public void removeGroup(String groupId) {
        view.showDialog();
        BaseLeanCloudTribe.getInstance().removeGroup(groupId, callback);
    }

    // 结果码原样交给界面
    private final BaseTribeCallBack callback = new TribeInfoPresenter.Callback() {
        @Override
        public void Sussess(String msg) {
            view.dimissDialog();
            view.sussessSend(msg);
        }

        @Override
        public void Error(String msg, int code) {
            view.dimissDialog();
            view.errorSend(code);
        }
    };

    @Override
    public void start() {

    }
}
