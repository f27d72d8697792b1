/*
 * Stand-in for TedBottomPicker (gun0912.tedbottompicker), which no registry serves. Shown on a
 * fragment manager, it lets the user pick one or more images through the system's picker
 * (ACTION_GET_CONTENT, image/*, multiple) and hands the chosen URIs to its listener.
 */
package gun0912.tedbottompicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Unlike the library's own bottom-sheet grid, this stub is a viewless fragment: show commits it at
 * once, onCreate launches the system chooser unless state is being restored, and any result
 * removes it; a cancel skips the listener, which may get an empty list.
 */
public class TedBottomPicker extends Fragment {

    private static final int PICK_IMAGES = 1;

    private OnMultiImageSelectedListener mListener;

    public interface OnMultiImageSelectedListener {
        void onImagesSelected(ArrayList<Uri> uriList);
    }

    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(this, "ted_bottom_picker").commitNow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select photos"), PICK_IMAGES);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (requestCode != PICK_IMAGES || resultCode != Activity.RESULT_OK || data == null || mListener == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        mListener.onImagesSelected(uris);
    }

    public static class Builder {
        private OnMultiImageSelectedListener mListener;

        public Builder(Context context) {
        }

        public Builder setOnMultiImageSelectedListener(OnMultiImageSelectedListener listener) {
            mListener = listener;
            return this;
        }

        public TedBottomPicker create() {
            TedBottomPicker picker = new TedBottomPicker();
            picker.mListener = mListener;
            return picker;
        }
    }
}
