/*
 * Click handler that opens the device camera for a still photo and sends the result to the hosting
 * activity under TabMain.CAMERA_REQUEST. On Android M and later it first checks the CAMERA runtime
 * permission. If that is missing, it only requests the permission with
 * TabMain.MY_PERMISSIONS_REQUEST_CAMERA, so the user must tap again after granting it.
 */
package egg.android.wiseries.wipos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class CameraButtonListener implements View.OnClickListener {
    final TabMain.PlaceholderFragment fragment;

    CameraButtonListener(TabMain.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(fragment.getActivity(), android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{android.Manifest.permission.CAMERA},
                        TabMain.MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Started on the activity, so CAMERA_REQUEST goes to the activity's
                // onActivityResult.
                fragment.getActivity().startActivityForResult(cameraIntent, TabMain.CAMERA_REQUEST);
            }
        } else {
            // Before M, permissions are granted at install time, so the camera is launched
            // directly.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.getActivity().startActivityForResult(cameraIntent, TabMain.CAMERA_REQUEST);
        }
    }
}
