// Stands in for the yuyh image picker's ImageLoader (not served): the app's own loader implements
// this to show an image in a view.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
