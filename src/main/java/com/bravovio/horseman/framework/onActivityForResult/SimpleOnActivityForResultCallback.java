package com.bravovio.horseman.framework.onActivityForResult;

import android.content.Intent;

/**
 * Callback for OnActivityForResultUtils.startActivityForResult. The first argument of both
 * methods is the result code of the started screen: success runs only for RESULT_OK, result runs
 * for every result.
 */
public class SimpleOnActivityForResultCallback {

    public void success(Integer resultCode, Intent data) {
    }

    public void result(Integer resultCode, Intent data) {
    }
}
