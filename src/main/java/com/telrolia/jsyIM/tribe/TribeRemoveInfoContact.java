/*
 * Contract between the screen that removes members from an online group or disbands it and that
 * screen's presenter, with string codes for success and integer codes for failure.
 */
package com.telrolia.jsyIM.tribe;

import com.telrolia.jsyIM.onlinecontacts.BasePresenter;
import com.telrolia.jsyIM.onlinecontacts.BaseView;

import java.util.List;

/**
 * 移出在线群组成员、解散群组的界面与其 Presenter 的约定
 */
public interface TribeRemoveInfoContact {
    interface View extends BaseView<Presenter> {

        void showDialog();

        // 可能在非 UI 线程调用
        void dimissDialog();

        // "200" 成员已更新，"300" 群组已删除
        void sussessSend(String type);

        // 201 删除失败，202 更新失败
        void errorSend(int code);
    }

    interface Presenter extends BasePresenter {

        // members 是移出后剩下的全部成员
        void removeTribe(String groupId, List<Object> members);

        /**
         * Deletes the whole group by its id.
         */
        void removeGroup(String groupId);
    }
}
