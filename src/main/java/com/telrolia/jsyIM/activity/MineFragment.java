/*
 * "Me" tab: shows the organization and user name saved in shared preferences, and routes clicks on
 * six rows through one onClick switch on view ids. The names are read only when the view is
 * created, so later changes show up the next time the view is built.
 */
package com.telrolia.jsyIM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.mine.AboutActivity;
import com.telrolia.jsyIM.mine.TextSizeActivity;
import com.telrolia.jsyIM.qrcode.LoginQRCode;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.synero.android.updateapp.UpdateHelper;

/**
 * 主界面“我的”：机构和用户名，关于、字体大小、切换机构、扫码登录、检查更新、退出登录
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(getActivity());
        ((TextView) view.findViewById(R.id.mine_org)).setText(sp.getString("jgname", ""));
        ((TextView) view.findViewById(R.id.mine_name)).setText(sp.getString("AVUSER_NAME", ""));
        // Same title bar setup call as in WebActivity and ContactsDetailActivity.
        ImHelper.getInstance().setTitleMoudle(view.findViewById(R.id.mine_title), getActivity());
        // Each id must exist in fragment_mine; otherwise findViewById returns null and setting the
        // listener throws.
        for (int id : new int[]{R.id.mine_about, R.id.mine_textsize, R.id.mine_switch, R.id.mine_scan, R.id.mine_update, R.id.mine_logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.mine_textsize:
                startActivity(new Intent(getActivity(), TextSizeActivity.class));
                break;
            case R.id.mine_switch:
                Intent intent = new Intent(getActivity(), SwitchStructureActivity.class);
                // The switch screen gets the current account under "login", or "" if none is
                // saved.
                intent.putExtra("login", SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                startActivity(intent);
                break;
            case R.id.mine_scan:
                startActivity(new Intent(getActivity(), LoginQRCode.class));
                break;
            case R.id.mine_update:
                // The update check starts only when this row is tapped, through manualUpdate.
                new UpdateHelper(getActivity(), "http://update.example:8088/AppUpDate/S/update.aspx", "com.telrolia.sky.fileprovider").manualUpdate();
                break;
            case R.id.mine_logout:
                // Logs out before opening the login screen. NEW_TASK with CLEAR_TASK empties the
                // task, so back cannot return to the main screen, and finish closes the host
                // activity.
                new LoginBiz().logout();
                Intent login = new Intent(getActivity(), LoginActivity.class);
                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(login);
                getActivity().finish();
                break;
        }
    }
}
