/*
 * Shows a looping GIF as the pull-to-refresh header for the SpringView container. Only getView
 * does work: it inflates the header layout into the container and starts the GIF, and the drag and
 * animation callbacks are left empty, so the GIF plays the same way at every drag stage.
 */
package com.bravovio.horseman.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravovio.horseman.R;
import com.liaoinstan.springview.container.BaseHeader;

public class MyHeader extends BaseHeader {

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // With attachToRoot true, inflate returns viewGroup itself, so header is the container and
        // the lookup below searches everything inside it.
        View header = inflater.inflate(R.layout.view_myheader, viewGroup, true);
        ImageView gifView = header.findViewById(R.id.gif_view);

        // Loaded as a GIF so the drawable animates instead of showing only its first frame.
        Glide.with(viewGroup.getContext()).asGif().load(R.drawable.pull_refresh_loading).into(gifView);
        return header;
    }

    @Override
    public void onPreDrag(View rootView) {
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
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
