/*
 * Supplies a pull-to-refresh footer for the springview container that shows an animated GIF loaded
 * with Glide. Its drag and animation callbacks do nothing, so the GIF plays on its own and does
 * not follow the drag.
 */
package com.bravovio.horseman.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravovio.horseman.R;
import com.liaoinstan.springview.container.BaseFooter;

public class MyFooter extends BaseFooter {

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewgroup) {

        // With attachToRoot true, inflate adds the layout to viewgroup and returns viewgroup
        // itself, so both the lookup and the returned view refer to the container.
        View view = inflater.inflate(R.layout.view_myfooter, viewgroup, true);
        ImageView gifView = (ImageView) view.findViewById(R.id.gif_view_foot);

        // asGif makes Glide decode the drawable as an animated GIF, and the loop playback is
        // handled by Glide.
        Glide.with(viewgroup.getContext()).asGif().load(R.drawable.pull_refresh_loading).into(gifView);


        return view;
    }

    @Override
    public void onPreDrag(View rootView) {
    }

    @Override
    public void onDropAnim(View rootView, int dragHeight) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
    }

    @Override
    public void onStartAnim() {
    }

    @Override
    public void onFinishAnim() {
    }
}
