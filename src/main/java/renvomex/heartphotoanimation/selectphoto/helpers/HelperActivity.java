/*
 * Gates the picker on storage access. A subclass calls checkPermission. Below Android M, or when
 * both the read and write permissions are already held, checkPermission calls permissionGranted at
 * once; otherwise it requests both permissions. onRequestPermissionsResult calls permissionGranted
 * only when that request returns with every result granted.
 */
package renvomex.heartphotoanimation.selectphoto.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

/**
 * Base of the photo picker: asks for storage access and calls permissionGranted() once it is held.
 */
public abstract class HelperActivity extends Activity {
    private static final int REQUEST_STORAGE = 1000;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected View view;

    protected void setView(View view) {
        this.view = view;
    }

    protected void checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (checkSelfPermission(PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED)) {
            permissionGranted();
        } else {
            requestPermissions(PERMISSIONS, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for another request code, or an empty result array, returns without calling
        // permissionGranted.
        if (requestCode != REQUEST_STORAGE || grantResults.length == 0) {
            return;
        }
        // One denied result among them returns early, so permissionGranted needs both permissions
        // granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionGranted();
    }

    protected abstract void permissionGranted();
}
