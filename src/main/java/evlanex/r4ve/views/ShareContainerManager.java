/*
 * Provides a share panel that fades in and out over other content and shares the current artwork.
 * Once inflation finishes, it finds the save button, the bottom button container and a progress
 * overlay (the HUD), and gives every share button a touch highlight. showAnimated and hideAnimated
 * switch visibility with a 300 ms alpha animation. shareImageOnApp shows the HUD, writes the
 * bitmap from CreatingArtActivity to a PNG on a background thread, then posts back to the UI
 * thread to hide the HUD and open a share chooser or show an error toast.
 */
package evlanex.r4ve.views;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.FloatRange;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import evlanex.r4ve.CreatingArtActivity;
import evlanex.r4ve.R;
import evlanex.r4ve.helpers.Utils;

public class ShareContainerManager extends ConstraintLayout {

    private Button mSaveButton;
    private ViewGroup mBottomViewsHolder;
    private View mHUD;


    public ShareContainerManager(Context context) {
        super(context);
    }

    public ShareContainerManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareContainerManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so earlier lookups would return null;
        // until then the view fields stay null, which is why later methods check for null.
        setupViews();
    }

    private void setupViews() {
        mSaveButton = findViewById(R.id.share_save_button);
        mBottomViewsHolder = findViewById(R.id.activity_share_container_bottom_view_container);
        mHUD = findViewById(R.id.activity_share_container_hud);

        Utils.applyWhiteColorFilterOnTouchForButton(mSaveButton);

        ImageButton fbShareButton = findViewById(R.id.share_fb_button);
        Utils.applyWhiteColorFilterOnTouchForButton(fbShareButton);
        ImageButton instagramShareButton = findViewById(R.id.share_instagram_button);
        Utils.applyWhiteColorFilterOnTouchForButton(instagramShareButton);
        ImageButton twitterShareButton = findViewById(R.id.share_twitter_button);
        Utils.applyWhiteColorFilterOnTouchForButton(twitterShareButton);
        ImageButton vkShareButton = findViewById(R.id.share_vk_button);
        Utils.applyWhiteColorFilterOnTouchForButton(vkShareButton);
        ImageButton othersShareButton = findViewById(R.id.share_others_button);
        Utils.applyWhiteColorFilterOnTouchForButton(othersShareButton);
    }

    /**
     * Fades the whole panel to newAlpha, either with a 300 ms animation or at once, and makes it
     * INVISIBLE when the target is 0 so a hidden panel takes no touches while keeping its layout
     * space.
     */
    private void changeAlphaTo(final @FloatRange(from=0,to=1) float newAlpha, boolean animated) {
        // A visible target always starts from alpha 0, so showing with newAlpha 1 rises from 0 to
        // 1 over 300 ms instead of from whatever alpha was left over.
        if (newAlpha > 0) {
            setAlpha(0);
            setVisibility(View.VISIBLE);
        }

        if (animated) {
            animate()
                    .alpha(newAlpha)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) { }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Visibility changes only after the fade-out, so the panel stays
                            // visible while it fades.
                            if (newAlpha == 0) {
                                setVisibility(View.INVISIBLE);
                            }
                            // The view's animator and its listener carry over to later animate()
                            // calls, such as the fade in showAnimated. Clearing the listener stops
                            // this callback from running again when those later animations end.
                            animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) { }

                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                    })
                    .start();
        } else {
            setAlpha(newAlpha);
            if (newAlpha == 0) {
                setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showAnimated(boolean animated) {
        // Each opening resets the save button to its enabled "save" state.
        updateSaveButtonState(true);
        setAlpha(0.1f);
        setVisibility(View.VISIBLE);
        if (animated) {
            // Pushes the bottom container down by its own height and slides it back to 0 in step
            // with the fade. Before layout, getHeight() is 0, so there is no slide.
            mBottomViewsHolder.setTranslationY(mBottomViewsHolder.getHeight());
            mBottomViewsHolder.animate().setDuration(300).translationY(0).start();
            animate().setDuration(300).alpha(1).start();

        } else {
            setAlpha(1);
        }
    }
    public void hideAnimated(boolean animated) {
        changeAlphaTo(0, animated);
    }

    public void updateSaveButtonState(boolean state) {
        // Calls made before onFinishInflate find no button and do nothing.
        if (mSaveButton != null) {
            mSaveButton.setEnabled(state);
            // true gives an enabled button in the main colour with the save text. false gives a
            // disabled grey button with the already-saved text.
            if (state) {
                mSaveButton.setBackgroundColor(getResources().getColor(R.color.custom_main_color));
                mSaveButton.setText(R.string.share_save_btn);
            } else {
                mSaveButton.setBackgroundColor(Color.GRAY);
                mSaveButton.setText(R.string.share_did_save_button);
            }
        }
    }

    public void showHUD() {
        if (mHUD != null) {
            mHUD.setVisibility(View.VISIBLE);
        }
    }

    public void hideHUD() {
        if (mHUD != null) {
            mHUD.setVisibility(View.GONE);
        }
    }

    /**
     * appID is a package name, or null to let the user pick any app. The HUD stays up until one of
     * the three posted runnables below hides it.
     */
    public void shareImageOnApp(final String appID) {
        showHUD();
        // Attaching specific image to share
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // With no package set, the chooser lists every app that handles ACTION_SEND for images. A
        // package limits the intent to that app.
        if (appID != null) {
            intent.setPackage(appID);
        }

        // File creation and PNG compression run off the UI thread. Every later view or Activity
        // call is posted back with post().
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //create a file to write bitmap data
                    final File file = new File(getContext().getExternalCacheDir(), "share_image_" + System.currentTimeMillis()  + ".png");

                    // createNewFile returns false if the file already exists, which leads to the
                    // toast branch.
                    if (file.createNewFile()) {
                        FileOutputStream fileOutputStream  = new FileOutputStream(file);

                        // PNG is lossless, so compress ignores the quality value of 99.
                        CreatingArtActivity.getFinalImageBitmap().compress(Bitmap.CompressFormat.PNG, 99, fileOutputStream);
                        fileOutputStream.close();

                        // The authority must match the FileProvider declared for the app: its
                        // package name followed by ".evlanex.r4ve.provider".
                        Uri bmpUri = FileProvider.getUriForFile(getContext(),
                                getContext().getApplicationContext().getPackageName() + ".evlanex.r4ve.provider",
                                file);

                        // The content URI goes in EXTRA_STREAM, and the read-URI grant lets the
                        // receiving app open it through the FileProvider.
                        intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // startActivity and the HUD change run on the UI thread, after the intent
                        // has been filled in on the worker.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                hideHUD();
                                getContext().startActivity(Intent.createChooser(intent,"Share Image"));
                                // deleteOnExit only schedules removal when the VM exits normally,
                                // so the file stays readable while the chosen app uses it.
                                file.deleteOnExit();
                            }
                        });


                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                hideHUD();
                                Toast.makeText(getContext(), "Could not create a temporary file to store image locally", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            hideHUD();
                            Toast.makeText(getContext(), "Error: Could not create a temporary file to store image locally", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


}
