/*
 * Drives the ID-card screen under Robolectric against the server that Host runs, signing in before
 * each screen is built. idCardScreen grants the camera and storage permissions and opens the
 * screen in type 2 with the given picture paths. photo writes a one-colour JPEG into the cache
 * directory to act as a camera or gallery result, and text reads a TextView. The first test fills
 * both sides and the number and checks what save hands back; the others cover the read-only type 1
 * view and the number check.
 */
package com.bravovio.horseman.module.horsemanManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.horseman.Host;
import com.bravovio.horseman.R;
import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.module.certificate.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ID card screen as the add-rider screen opens it (type 2): both sides photographed and uploaded, then the number. */
@RunWith(StandInRunner.class)
public class SubmitIdcardInfoActivityTest {

    /**
     * The permissions are granted before the activity is built, so they are already held when
     * setup runs the screen's create and resume.
     */
    private static SubmitIdcardInfoActivity idCardScreen(String front, String back) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, SubmitIdcardInfoActivity.class).putExtra("type", 2).putExtra("id_card_number", "")
                .putExtra("id_card_picture_positive", front).putExtra("id_card_picture_back", back);
        // setup() runs create, start and resume, so the returned screen is laid out and its views
        // take clicks at once.
        return Robolectric.buildActivity(SubmitIdcardInfoActivity.class, intent).setup().get();
    }

    /**
     * Writes a 400x250 ARGB bitmap filled with one colour, compressed as JPEG at quality 90.
     * Callers pass a different name and colour for each side, so the two sides are separate files.
     */
    private static File photo(String name, int colour) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bothSidesAreTakenUploadedAndHandedBack() throws IOException {
        Host.signIn(2);
        SubmitIdcardInfoActivity screen = idCardScreen("", "");
        String reupload = screen.getString(R.string.reupload);

        // Tapping a picture opens a chooser dialog, which RiderScreens.dialog finds by the entry's
        // id before that entry is tapped.
        screen.findViewById(R.id.iv_picture_id_card_positive).performClick();
        RiderScreens.dialog(R.id.tv_camera).findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera branch is answered with CameraActivity's own RESULT_PHOTO code rather than
        // RESULT_OK, and it carries the file path as a string extra.
        shadowOf(screen).receiveResult(camera, CameraActivity.RESULT_PHOTO,
                new Intent().putExtra(CameraActivity.RESULT, photo("front.jpg", Color.BLUE).getPath()));
        // The hint changes to the reupload text once this side's upload has finished. Awaiting it
        // here keeps the second side and the save from running before that.
        Host.await(() -> text(screen, R.id.tv_hint_id_card_positive).equals(reupload));

        screen.findViewById(R.id.iv_picture_id_card_back).performClick();
        RiderScreens.dialog(R.id.tv_photo).findViewById(R.id.tv_photo).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery branch is answered with RESULT_OK and the picture as the Intent's data Uri,
        // here a file Uri.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("back.jpg", Color.GREEN))));
        Host.await(() -> text(screen, R.id.tv_hint_id_card_back).equals(reupload));

        ((EditText) screen.findViewById(R.id.edit_horseman_id_number)).setText("11010519491231002X");
        screen.findViewById(R.id.save_button).performClick();
        // getResultIntent returns the Intent the screen passed to setResult when save was tapped.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("11010519491231002X", result.getStringExtra("id_card_number"));
        String front = result.getStringExtra("id_card_picture_positive");
        String back = result.getStringExtra("id_card_picture_back");
        // Both paths must start with the server's uploadIdCard/ prefix and must differ, so each
        // side was uploaded on its own. The front path is the message shown if this fails.
        assertTrue(front, front.startsWith("uploadIdCard/") && back.startsWith("uploadIdCard/") && !front.equals(back));
    }

    /** The personal centre's view (type 1): the rider's saved number, read only, without a save button. */
    @Test
    public void savedCardIsShownReadOnly() {
        Host.signIn(1);
        // Type 1 with a horsemanId makes the screen load the saved card from the server instead of
        // taking it from extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitIdcardInfoActivity.class).putExtra("type", 1).putExtra("horsemanId", 1);
        SubmitIdcardInfoActivity screen = Robolectric.buildActivity(SubmitIdcardInfoActivity.class, intent).setup().get();
        // Waits for the number the server returns, since it arrives after setup.
        Host.await(() -> text(screen, R.id.edit_horseman_id_number).equals("11010519491231002X"));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.save_button).getVisibility());
        assertTrue(!screen.findViewById(R.id.iv_picture_id_card_positive).isEnabled());
    }

    /** util.IdCardUtils as the save button applies it: the form of 18 characters, or a real older 15-digit number. */
    @Test
    public void idNumberMustBeValid() {
        SubmitIdcardInfoActivity screen = idCardScreen("uploadIdCard/a.jpg", "uploadIdCard/b.jpg");
        EditText number = screen.findViewById(R.id.edit_horseman_id_number);
        String wrong = screen.getString(R.string.enter_correct_format);
        // Each bad entry must raise the format toast and leave the result code at its default
        // RESULT_CANCELED, so nothing is handed back. The bad string is the assertion message,
        // which shows which entry failed.
        for (String bad : new String[]{"1101051949123100211", "11010519491231002Y", "1101054912310", "110105491331002"}) {
            number.setText(bad);
            screen.findViewById(R.id.save_button).performClick();
            assertEquals(bad, wrong, ShadowToast.getTextOfLatestToast());
            assertEquals(bad, Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        }
        // A 15-digit entry passes the check, and save then sets RESULT_OK.
        number.setText("110105491231002");
        screen.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
