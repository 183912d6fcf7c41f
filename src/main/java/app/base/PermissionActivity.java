/*
 * Base activity for screens that need runtime permissions. A subclass calls checkStoragePermission
 * or requestPermissionsWithRationale, and its onPermissionGranted runs with the request code once
 * every permission in the request is granted. When an explanation is due, an indefinite Snackbar
 * appears first and its GRANT action asks the system; a refused result shows a Snackbar whose
 * ENABLE action opens this app's settings page. The rationale string for each request code is
 * stored so the result handler can show the same message.
 */
package app.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.quadetec.madaniyoutube.R;

public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * Maps each request code to the string resource shown for it; the map is created in onCreate,
     * so requests must come after onCreate.
     */
    private SparseIntArray rationaleStringIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //permission rationale string container
        rationaleStringIds = new SparseIntArray();
    }

    /**
     * Returns true at once when write access to storage is already granted or the device is below
     * Android M. Otherwise it starts a request and returns false, and the answer arrives later
     * through onPermissionGranted or the refusal Snackbar.
     */
    public boolean checkStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissionsWithRationale(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        R.string.runtime_permissions_txt,
                        requestCode);
                return false;
            }
        } else {
            //permission automatically granted on sdk<23 upon installation
            return true;
        }
    }

    public void requestPermissionsWithRationale(final String[] permissions, int rationaleStringResId, final int requestCode) {
        //check whole permissions
        rationaleStringIds.put(requestCode, rationaleStringResId);
        boolean shouldProvideRationale = false;
        final int permissionLength = permissions.length;

        int totalPermission = 0;
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only if every
        // permission is granted; for two permissions with one denied, the sum is -1.
        for (int i = 0; i < permissionLength; i++) {
            totalPermission += androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[i]);
            // The Snackbar explanation is shown if any one of the permissions asks for it.
            shouldProvideRationale = shouldProvideRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
        }

        if (totalPermission != PackageManager.PERMISSION_GRANTED) {
            if (shouldProvideRationale) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                        rationaleStringResId, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("GRANT", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(PermissionActivity.this, permissions, requestCode);
                    }
                });
                snackbar.show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        } else {
            //that means we already handled the permission issue
            onPermissionGranted(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int total = 0;
        for (int i : grantResults) {
            total += i;
        }
        // The system can return an empty result array when a request is interrupted, and that
        // array also sums to 0; the length check keeps it from counting as granted.
        if (grantResults.length > 0 && total == PackageManager.PERMISSION_GRANTED) {
            //permission granted
            onPermissionGranted(requestCode);
        } else {
            // Falls back to the storage message when none was stored for this code, as after the
            // screen was recreated while the request was open.
            int rationaleStringResId = rationaleStringIds.get(requestCode, R.string.runtime_permissions_txt);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    rationaleStringResId, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("ENABLE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // A "package:" URI with this app's package name opens this app's details page
                    // in system settings.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            });
            snackbar.show();
        }
    }

    /**
     * Receives the request code of a request whose permissions are all granted, either at once
     * from requestPermissionsWithRationale or after the system reports the result.
     */
    public abstract void onPermissionGranted(int requestCode);
}
