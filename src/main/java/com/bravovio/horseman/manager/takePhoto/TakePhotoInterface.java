/*
 * Receives the image file that a photo flow produces.
 */
package com.bravovio.horseman.manager.takePhoto;

import java.io.File;

public interface TakePhotoInterface {
    void onFile(File file);
}
