/*
 * Stand-in for TedPermission (com.gun0912.tedpermission), whose old `new TedPermission(context)`
 * API no registry serves. It checks the permissions; when all are granted it calls
 * onPermissionGranted, otherwise it asks for the missing ones through a headless fragment of the
 * activity and reports the answer: refused ones go to onPermissionDenied, with the denied message.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermission {

    private static final String FRAGMENT_TAG = "ted_permission_request";

    private final Context mContext;
    private PermissionListener mListener;
    private String mDeniedMessage;
    private String[] mPermissions = new String[0];

    public TedPermission(Context context) {
        mContext = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        mDeniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void check() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mListener.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mRequest = this;
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    void onResult(String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            mListener.onPermissionGranted();
        } else {
            if (mDeniedMessage != null) {
                Toast.makeText(mContext, mDeniedMessage, Toast.LENGTH_LONG).show();
            }
            mListener.onPermissionDenied(denied);
        }
    }

    /** Receives the answer of the permission request for the activity it is added to. */
    public static class RequestFragment extends Fragment {
        TedPermission mRequest;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mRequest != null) {
                mRequest.onResult(permissions, grantResults);
            }
        }
    }
}
