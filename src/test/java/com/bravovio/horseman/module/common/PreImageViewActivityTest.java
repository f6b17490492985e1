/*
 * Writes a picture into the app's cache directory and opens the preview screen with the file's
 * absolute path in the image_url extra. It waits for the image view to get a drawable, then checks
 * that the back button finishes the screen.
 */
package com.bravovio.horseman.module.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.module.certificate.Certs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(StandInRunner.class)
public class PreImageViewActivityTest {

    /** A photo's preview, as the abnormal-mark dialog opens it with the photo's path, until back. */
    @Test
    public void showsTheImageFullScreen() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.jpg");
        Certs.picture(photo.getPath());
        PreImageViewActivity screen = Robolectric.buildActivity(PreImageViewActivity.class,
                new Intent().putExtra("image_url", photo.getAbsolutePath())).setup().get();
        ImageView view = screen.findViewById(R.id.photo_view);
        // The drawable may arrive after setup returns, so it is polled before being asserted.
        Host.await(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
