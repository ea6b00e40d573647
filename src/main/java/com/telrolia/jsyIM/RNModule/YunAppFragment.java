/*
 * ReactFragment subclass that adds one private View field and no behavior.
 */
package com.telrolia.jsyIM.RNModule;

import android.view.View;

public class YunAppFragment extends  ReactFragment {
    private View mView;

}
