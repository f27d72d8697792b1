/*
 * Runs the art editor screen: a canvas container that holds a background photo, a lens overlay and
 * a stack of image and text stickers. Stickers come from pack pickers, the photo library, a
 * drawing screen or an eraser screen. Each sticker lives both as a child view of the container and
 * in mAllDrawnStickers, and that list's order sets what is drawn last in the exported image and
 * which sticker a tap hits first. A tap on a sticker makes it current through
 * setCurrentDrawableObj and enters edit mode, where the container takes touches and feeds scale,
 * rotate and move detectors that change the current view. Action bar callbacks copy, reorder,
 * erase, crop, lock and remove the current sticker, and sharing works from a bitmap rendered by
 * captureView, which is also saved to a local project when activity state is saved and rebuilt on
 * restore.
 */
package evlanex.r4ve;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.glidebitmappool.GlideBitmapFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.takusemba.spotlight.OnSpotlightEndedListener;
import com.takusemba.spotlight.SimpleTarget;
import com.takusemba.spotlight.Spotlight;
import com.yalantis.ucrop.UCrop;

import gun0912.tedbottompicker.TedBottomPicker;
import io.paperdb.Paper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import evlanex.r4ve.adapters.LensItemsAdapter;
import evlanex.r4ve.adapters.OptionsItemsAdapter;
import evlanex.r4ve.adapters.SpacesItemDecoration;
import evlanex.r4ve.adapters.StickersPacksItemsAdapter;
import evlanex.r4ve.adapters.TextsPacksItemsAdapter;
import evlanex.r4ve.helpers.AssetsHelper;
import evlanex.r4ve.helpers.SlideUpAnimationManager;
import evlanex.r4ve.helpers.TextManager;
import evlanex.r4ve.helpers.Utils;
import evlanex.r4ve.model.ActionBarCallback;
import evlanex.r4ve.model.ActionsBarDataSource;
import evlanex.r4ve.model.BackgroundPhotoImgView;
import evlanex.r4ve.model.DrawableCustomObject;
import evlanex.r4ve.model.LensesDrawableRepository;
import evlanex.r4ve.model.Pack;
import evlanex.r4ve.model.PacksDataSourceManager;
import evlanex.r4ve.model.StickerImgView;
import evlanex.r4ve.model.TextStickerView;
import evlanex.r4ve.model.com.hidan.fileio.ArtProject;
import evlanex.r4ve.model.com.hidan.fileio.ImageLocalSticker;
import evlanex.r4ve.model.com.hidan.fileio.LocalProjectsSerializer;
import evlanex.r4ve.model.com.hidan.fileio.LocalSticker;
import evlanex.r4ve.model.com.hidan.fileio.TextLocalSticker;
import evlanex.r4ve.views.RoundPlusButton;
import evlanex.r4ve.views.ShareContainerManager;

public class CreatingArtActivity extends AppCompatActivity implements ActionBarCallback, View.OnTouchListener, TextWatcher, LensItemsAdapter.OnLensClickListener {


    /**
     * Request code for the eraser screen; onActivityResult matches it to read the erased image
     * back into the current sticker.
     */
    private static int ERASER_ACTIVITY_RESULT = 128;
    /**
     * Request code for the finger drawing screen; its result is turned into a new image sticker.
     */
    private static int FINGER_DRAW_ACTIVITY_RESULT = 256;

    /**
     * Created on first selection by initSelectionSpringAnimationIfNecessary; drives the short
     * scale pulse played on the selected view.
     */
    private Spring mAnimatingSelectionSpring;
    /**
     * Created lazily by animateInsertionOfNewSticker; its listener scales whatever
     * mCurrentActiveView holds at each update.
     */
    private Spring mAnimatingInsertionSpring;
    /**
     * Every sticker on the canvas, in drawing order. captureView paints from index 0 upward,
     * didHitAnotherSticker searches from the end, and the move up and down callbacks shift entries
     * here. Its size also decides whether state is saved and whether back asks for confirmation.
     */
    private ArrayList<DrawableCustomObject> mAllDrawnStickers = new ArrayList<>(16);
    private Artwork_MainViewContainer mMainContainer;

    /**
     * True while a sticker is selected and its action bar is shown. The tap handlers flip it, so
     * it has to stay in step with the calls to startEditMode and stopEditMode.
     */
    private boolean mIsEditingMode = false;
    private ActionBarContainer mBottomContainerView;
    /**
     * View of the selected sticker, kept equal to mCurrentDrawableObj.getView() by
     * setCurrentDrawableObj. The gesture listeners and both springs act on this view, and
     * animateInsertionOfNewSticker also points it at a newly added sticker.
     */
    private View mCurrentActiveView;

    private StickerActionBarViewContainer mActionsContainerForChosenImage;
    private TextActionBarViewContainer mTextActionsContainerForChosenTextSticker;

    private ActionsBarDataSource mActionsBarDataSource;
    /**
     * Selected sticker, or null outside edit mode; setCurrentDrawableObj also hands it to the
     * action bar data source.
     */
    private DrawableCustomObject mCurrentDrawableObj;
    private SlideUpAnimationManager mSlideUpAnimatorForActionsBar;
    private SlideUpAnimationManager mSlideUpAnimatorForTextActionsBar;
    private ImageButton mChangeCanvasButton;


    private FirebaseAnalytics mFirebaseAnalytics;




    public static final String CAA_TAG = CreatingArtActivity.class.getSimpleName();




    private ShareContainerManager mShareContainer;
    /**
     * Last rendered export, set by showShareContainerButtonPressed and read through
     * getFinalImageBitmap when saving to the gallery.
     */
    private static Bitmap sFinalImageBitmap;
    /**
     * Folder name created under the public Pictures directory, or under DCIM when that fails.
     */
    private static String SAVE_FOLDER_NAME = "R4VE";

    /**
     * Returns null until the share button has rendered the canvas at least once.
     */
    public static Bitmap getFinalImageBitmap() {
        return sFinalImageBitmap;
    }

    /**
     * Holds the System.nanoTime value from when the packs container opens, then is overwritten
     * with the whole seconds it stayed open once it closes, for the analytics event.
     */
    private long mTimeSinceContainerOpened;

    private AdView mAdView;
    private ImageView mLensView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(CAA_TAG, "CAA on Create! " + this);
        setContentView(R.layout.activity_creating_art);
        mMainContainer = findViewById(R.id.mainContainer);
        mMainContainer.setClipChildren(true);

        /*    PREPARING THE CONTAINER    */
        mMainContainer.setDrawingCacheEnabled(true);
        // Decodes the canvas background off the UI thread; the image appears once decoding
        // finishes.
        setBackgroundImageForContainer();
        Paper.init(this);


        /*    ACTION BARS FOR THE CHOSEN IMAGE OR TEXT STICKER   */
        mActionsContainerForChosenImage = findViewById(R.id.actionsContainerForChosenImage);
        mTextActionsContainerForChosenTextSticker = findViewById(R.id.text_action_bar);

        // This activity receives edits from the text bar and forwards them to the selected text
        // sticker through onTextChanged.
        mTextActionsContainerForChosenTextSticker.setTextWatcher(this);

        // The slide animators are built in posted runnables, so they run later on the UI thread
        // once the bars are attached; until then both animator fields are null.
        mActionsContainerForChosenImage.post(new Runnable() {
            @Override
            public void run() {

                mSlideUpAnimatorForActionsBar = new SlideUpAnimationManager(mActionsContainerForChosenImage);
                mSlideUpAnimatorForActionsBar.setDuration(getResources().getInteger(R.integer.action_bar_opening_animation_duration));
            }
        });

        mTextActionsContainerForChosenTextSticker.post(new Runnable() {
            @Override
            public void run() {
                mSlideUpAnimatorForTextActionsBar = new SlideUpAnimationManager(mTextActionsContainerForChosenTextSticker);
                mSlideUpAnimatorForTextActionsBar.setDuration(getResources().getInteger(R.integer.action_bar_opening_animation_duration));
            }
        });

        // One data source is shared by both action bars, so image and text actions act on the same
        // current object set by setCurrentDrawableObj.
        mActionsBarDataSource = new ActionsBarDataSource(mMainContainer,this);
        mActionsContainerForChosenImage.setActionsBarDataSource(mActionsBarDataSource);
        mTextActionsContainerForChosenTextSticker.setActionsBarDataSource(mActionsBarDataSource);



        /*   CHECK IF ACTIVITY WAS STARTED WITH A PHOTO TO EDIT  */
        Intent intent = getIntent();

        // Optional photo URI passed by the caller; it becomes the first image sticker.
        final String imageUriString = intent.getStringExtra("edit_photo_uri");
        boolean didLoadPictureOnStart = false;
        // A recreated activity gets the photo back with the rest of the saved work.
        if (savedInstanceState == null && imageUriString != null && imageUriString.length() > 0) {
            // Posted because getBitmapFromURI sizes the decode from the container width, which is
            // 0 before layout.
            mMainContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadPhotoWithURI(imageUriString);
                }
            });
            // Marks that a photo is on its way, so the first run tutorial is not started over it.
            didLoadPictureOnStart = true;
        }

        /*     CONFIGURE THE BOTTOM CONTAINER CONTAINING PACKS OF STICKERS    */
        mBottomContainerView = findViewById(R.id.packsStickersViewContainer);
        configurePacksStickersViewContainer();


        /* Buttons for actions */
        ImageButton shareButton = findViewById(R.id.goToShareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareContainerButtonPressed();

            }
        });
        applyColorFilterOnTouchFor(shareButton);
        // Grows the share button's touch area by 25, in the unit Utils applies.
        Utils.enlargeHitAreaForView(shareButton, 25);


        /*    BUTTON TO CHANGE THE VISIBILITY OF THE BOTTOM CONTAINER TO SHOW/HIDE IT*/
        RoundPlusButton plusButton = findViewById(R.id.showPacksButton);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad banner pops in with the packs container: it starts transparent, scaled to
                // 0 and 50 px low, then animates to full size over 300 ms. The listener is cleared
                // on end so the next animate call on this view runs without it.
                if(mAdView!=null) {
                    mAdView.setAlpha(0f);
                    mAdView.setTranslationY(50f);
                    mAdView.setVisibility(View.VISIBLE);
                    mAdView.setScaleX(0f);
                    mAdView.setScaleY(0f);
                    mAdView.animate().setDuration(300).alpha(1).scaleX(1).scaleY(1).translationY(0).setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    mAdView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mAdView.animate().setListener(null);
                                }
                            }).start();
                }
                // Start time for the analytics event logged when the container's back button
                // closes it.
                mTimeSinceContainerOpened = System.nanoTime();
                showContainerWithPacksStickersButtonPressed(v);
            }
        });


        /*      GESTURE DETECTORS AND MANAGER   */
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
        mRotateGestureDetector = new RotateGestureDetector(this,new RotateListener());
        mMoveGestureDetector = new MoveGestureDetector(this,new MoveListener());
        mGestureDetector = new GestureDetectorCompat(this,new MyGestureListener());



        AssetsHelper.with(this);

        // Pack resources load on a background thread; the singleton is reset again in onDestroy.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                PacksDataSourceManager.getInstance().loadResources(CreatingArtActivity.this);
            }
        });

        // Text placeholders are loaded here, ahead of getRandomTextPlaceholder calls made when
        // text stickers are added.
        TextManager.loadTextPlaceholders(this);

        mChangeCanvasButton = findViewById(R.id.changeSizeOfCanvasButton);
        applyColorFilterOnTouchFor(mChangeCanvasButton);

        mShareContainer = findViewById(R.id.activity_share_container);
        mLensView = findViewById(R.id.creating_art_lens_view);

        if (didLoadPictureOnStart == false) {
            // Posted so the spotlight targets, this button among them, are laid out before their
            // positions are read.
            mChangeCanvasButton.post(new Runnable() {
                @Override
                public void run() {
                    showTutorialIfNecessary();
                }
            });
        }

        mAdView = findViewById(R.id.creating_art_ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        Log.d(CAA_TAG, "is test device: " + adRequest.isTestDevice(this));
        // The ad is requested now but kept invisible until the plus button shows it.
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.INVISIBLE);

        // Each callback only calls super, except the failure case, which also logs the error code.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("AD","failed with error " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mBottomContainerView.setFirebaseAnalytics(mFirebaseAnalytics);

        mMainContainer.setLeftGuideline(findViewById(R.id.creating_art_left_guideline));
        mMainContainer.setRightGuideline(findViewById(R.id.creating_art_right_guideline));

        // getting current screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Resources r = getResources();
        // Usable canvas height is the screen height minus a 44 dp bottom bar and three 8 dp
        // margins. At density 2 on a 1920 px tall screen that is 1920 - 88 - 48 = 1784 px.
        float marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        float bottomBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, r.getDisplayMetrics());
        mMainContainer.setScreenHeight((int)(height - bottomBarHeight - (marginPx*3)));
        mMainContainer.setScreenWidth(width);
        // The initial canvas size is set after layout, when the container has been measured.
        mMainContainer.post(new Runnable() {
            @Override
            public void run() {
                mMainContainer.setInitialCanvasSize();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner follows the activity lifecycle: paused here, resumed in onResume and
        // destroyed in onDestroy.
        mAdView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdView.destroy();
        // Pack data and the assets helper registration are released when the editor goes away.
        PacksDataSourceManager.getInstance().reset();
        AssetsHelper.with(this).unregister();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(CAA_TAG, "Activity is being destroyed! Saving current data...");
        // Only non-empty work is written. The project keeps the background bitmap, a full render
        // from captureView, the lens bitmap, the canvas size as an enum ordinal and each image and
        // text sticker, all under the fixed CURRENT_ART_WORK_ID, so every save takes the same
        // slot.
        if (mAllDrawnStickers.size() > 0) {
            BackgroundPhotoImgView iv = findViewById(R.id.backgroundImg);

            Bitmap lensBitmap = null;
            // The lens drawable is cast to BitmapDrawable, the kind onLensSelected creates through
            // setImageBitmap.
            if (mLensView.getDrawable() != null) {
                lensBitmap = ((BitmapDrawable)(mLensView.getDrawable())).getBitmap();
            }
            ArtProject currentProject = new ArtProject(ArtProject.CURRENT_ART_WORK_ID, "Current Project", "none",
                    iv.getBitmap(), mAllDrawnStickers.size() > 0? captureView(mMainContainer, mAllDrawnStickers): null, lensBitmap,
                    mMainContainer.getCanvasSizeType().ordinal());

            // Only StickerImgView and TextStickerView objects are stored; any other
            // DrawableCustomObject type in the list is left out of the project.
            for (DrawableCustomObject stickerObj : mAllDrawnStickers) {
                if (stickerObj instanceof StickerImgView) {
                    currentProject.addSticker((StickerImgView)stickerObj);
                } else if (stickerObj instanceof TextStickerView) {
                    currentProject.addSticker((TextStickerView)stickerObj);
                }
            }
            LocalProjectsSerializer.sharedSerializer().saveProject(this, currentProject);

            // onRestoreInstanceState reads this flag to decide whether to load the project back.
            outState.putBoolean("current_work_saved", true);
        } else {
            outState.putBoolean("current_work_saved",false);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The work comes back from the saved project file, not from the bundle; a missing project
        // is only logged.
        if (savedInstanceState.getBoolean("current_work_saved", false) == true) {
            Log.d(CAA_TAG, "There was a work done by user, loading it back");
            ArtProject project = LocalProjectsSerializer.sharedSerializer().loadProject(this,
                    ArtProject.CURRENT_ART_WORK_ID);
            if (project != null) {
                loadArtFromProject(project);
            } else {
                Log.d(CAA_TAG, "Hmm, project is null. Weird...");
            }
        }
    }

    /**
     * Rebuilds the screen from a saved project. Background and lens are set at once, while the
     * canvas size and stickers wait for a posted runnable so the container is laid out first.
     */
    private void loadArtFromProject(@NonNull final ArtProject project) {
        setBackgroundImage(project.getBackgroundBitmap());
        onLensSelected(project.getLensBitmap());

        mMainContainer.post(new Runnable() {
            @Override
            public void run() {
                Log.d(CAA_TAG, "Tag");
                // The saved ratio comes back through the same steps the canvas size button takes.
                for (int i = 0; i < project.getCanvasSize(); i++) {
                    // The stored value is the enum ordinal, so an ordinal of 2 means two steps
                    // forward from the size the canvas starts with.
                    mMainContainer.changeSizeToNextType();
                }
                for (LocalSticker sticker : project.getStickers()) {
                    DrawableCustomObject drawable = null;
                    // Image stickers and text stickers are rebuilt. Any other type is skipped.
                    switch (sticker.getType()) {
                        case LocalSticker.TYPE_STICKER: {
                            // Image stickers get their listener, list entry and container child
                            // later through addNewDrawableObj, which sizes the view to its bitmap.
                            StickerImgView iv = new StickerImgView(CreatingArtActivity.this);
                            ImageLocalSticker imageLocalSticker = (ImageLocalSticker)sticker;
                            iv.setImageBitmap(imageLocalSticker.getBitmap());
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv.setAdjustViewBounds(true);
                            drawable = iv;
                            break;
                        }
                        case LocalSticker.TYPE_TEXT: {
                            // Text stickers are wired up here directly: the look is copied from
                            // the pack sticker with the saved text ID, and the saved text is
                            // applied only when that sticker is found.
                            TextStickerView tsv = new TextStickerView(CreatingArtActivity.this);
                            addTouchListenerToView(tsv);
                            TextLocalSticker textLocalSticker = (TextLocalSticker) sticker;
                            TextStickerView textStickerOrig = TextManager.getTextStickerWithID(textLocalSticker.getTextID(), CreatingArtActivity.this);
                            if (textStickerOrig != null) {
                                TextManager.copyTextViewInto(textStickerOrig.getTextView(), tsv.getTextView());
                                tsv.setText(textLocalSticker.getText());
                            }
                            float textSize = textLocalSticker.getTextSize();
                            // A stored size of 0 falls back to 28 sp, the size new text stickers
                            // get.
                            tsv.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize == 0? 28.f : textSize);
                            tsv.setTextID(textLocalSticker.getTextID());
                            drawable = tsv;
                            mMainContainer.addView(tsv);
                            mAllDrawnStickers.add(tsv);
                            break;
                        }
                    }

                    // Transform, alpha and lock state are copied onto both kinds of sticker before
                    // an image sticker is added, without the insertion animation.
                    if (drawable != null) {
                        drawable.setTranslationX(sticker.getTransitionX());
                        drawable.setTranslationY(sticker.getTransitionY());
                        drawable.setScaleX(sticker.getScaleX());
                        drawable.setScaleY(sticker.getScaleY());
                        drawable.setRotation(sticker.getRotation());
                        drawable.setAlpha(sticker.getAlpha());
                        drawable.setLocked(sticker.isLocked());

                        if (drawable instanceof StickerImgView) {
                            addNewDrawableObj(drawable, false);
                        }
                    }
                }

            }
        });
    }





    /**
     * Decodes the canvas background on a new thread and sets it from the UI thread, since views
     * may only be changed there.
     */
    private void setBackgroundImageForContainer() {
        final ImageView imageView = findViewById(R.id.backgroundImageForContainer);
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = GlideBitmapFactory.decodeResource(getResources(), R.drawable.canvas_background);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                        Log.d(CAA_TAG, "did set image " + bitmap + " in view " + imageView);
                    }
                });
            }
        });
        th.start();
    }




    /**
     * Tints the button's drawable white while pressed and clears the tint on release. Returning
     * false leaves the touch unconsumed, so the button's click listener still fires. The view must
     * be an ImageButton because of the cast.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void applyColorFilterOnTouchFor(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ((ImageButton)v).getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ((ImageButton)v).getDrawable().clearColorFilter();
                        break;
                    }
                }
                v.postInvalidate();
                return false;
            }
        });
    }




    /**
     * Wires the bottom container: the packs adapter, the text and lens adapters, the horizontal
     * list with 20 dp spacing, and the option buttons that pick photos, open drawing or list packs
     * of a type.
     */
    private void configurePacksStickersViewContainer(){

        StickersPacksItemsAdapter adapter = new StickersPacksItemsAdapter(this);

        adapter.setOnPackClickListener(new StickersPacksItemsAdapter.OnItemClickListener() {
            @Override
            public void onPackItemTap(Pack pack, RecyclerView.ViewHolder view, int position, Bitmap img) {
                // Tapping a pack opens its stickers in the same container.
                mBottomContainerView.showStickersFromPackAt(position);
            }
        });
        adapter.setOnStickerClickListener(new StickersPacksItemsAdapter.OnItemClickListener() {
            @Override
            public void onPackItemTap(Pack pack, RecyclerView.ViewHolder view, int position, Bitmap bitmap) {
                if (pack == null) {
                    Log.e(CAA_TAG, "Received null pack from adapter!");
                } else {
                    // Takes a mutable copy, so the sticker gets its own bitmap apart from the one
                    // the adapter passed in; copy can return null, which the checks below report
                    // with a toast.
                    final Bitmap img = bitmap.copy(bitmap.getConfig(), true);
                    // A sticker pack adds a sticker and a background pack replaces the background.
                    // Other pack types are ignored here.
                    if (pack.getPackType() == Pack.PACK_TYPE_USUAL_STICKERS) {
                        if (img != null) {
                            addNewStickerImgWithBitmap(img);
                        } else {
                            Toast.makeText(CreatingArtActivity.this, "Error: no image could be loaded!", Toast.LENGTH_LONG).show();
                        }
                    } else if (pack.getPackType() == Pack.PACK_TYPE_BACKGROUND_STICKERS) {
                        if (img != null) {
                            setBackgroundImage(img);
                        } else {
                            Toast.makeText(CreatingArtActivity.this, "Error: no image could be loaded!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });




        TextsPacksItemsAdapter textsPacksItemsAdapter = new TextsPacksItemsAdapter(this);
        textsPacksItemsAdapter.setOnTextTapListener(new TextsPacksItemsAdapter.OnItemClickListener() {
            @Override
            public void onTextItemTap(TextStickerView textStickerView) {
                addNewTextToCanvas(textStickerView);
            }
        });

        mBottomContainerView.setTextsPacksAdapter(textsPacksItemsAdapter);

        LensItemsAdapter lensItemsAdapter = new LensItemsAdapter(this, new LensesDrawableRepository(this));
        mBottomContainerView.setLensPackAdapter(lensItemsAdapter);


        final float scale = getResources().getDisplayMetrics().density;
        mBottomContainerView.setPacksAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        mBottomContainerView.mRecyclerView.setLayoutManager(manager);
        // Item spacing is 20 dp in pixels; at density 3 that is 60 px.
        mBottomContainerView.mRecyclerView.addItemDecoration(new SpacesItemDecoration((int)(20 * scale)));
        mBottomContainerView.mRecyclerView.setHasFixedSize(true);
        mBottomContainerView.setOnOptionClickListener(new OptionsItemsAdapter.OnOptionItemListener() {
            @Override
            public void onOptionItemTap(OptionsItemsAdapter.OptionType option, OptionsItemsAdapter.ViewHolder view, int position) {
                // Photo and draw options start other flows; each other option type lists packs of
                // that type.
                int type = option.getPackType();
                if (type == OptionsItemsAdapter.TYPE_PHOTO){
                    loadPhotosFromLibrary();
                }
                else if (type == OptionsItemsAdapter.TYPE_DRAW) {
                    loadDrawActivity();
                } else {
                    fillBottomContainerWithStickerPacksOfType(type);
                }
            }
        });
    }

    /**
     * The drawing screen returns a file name under DRAWING_KEY, read back in onActivityResult.
     */
    private void loadDrawActivity() {
        Intent drawIntent = new Intent(this,DrawWithFingerActivity.class);
        startActivityForResult(drawIntent, FINGER_DRAW_ACTIVITY_RESULT);
    }

    /**
     * Adds a text sticker styled like the tapped pack item, with a random placeholder text at 28
     * sp. It starts invisible because its size is unknown until layout; the posted runnable then
     * centres it in the container and plays the insertion animation.
     */
    private void addNewTextToCanvas(TextStickerView copyFrom) {
        final TextStickerView tsv = new TextStickerView(this);

        final int windowWidth = mMainContainer.getWidth();
        final int windowHeight = mMainContainer.getHeight();
        tsv.post(new Runnable() {
            @Override
            public void run() {
                tsv.setVisibility(View.VISIBLE);

                // Centring example: a container 1080 wide and a sticker 300 wide give a
                // translation of 540 - 150 = 390.
                tsv.setTranslationX(windowWidth/2.f - tsv.getWidth() / 2.f);
                tsv.setTranslationY(windowHeight/2.f - tsv.getHeight() / 2.f);

                animateInsertionOfNewSticker(tsv);
            }
        });

        addTouchListenerToView(tsv);
        TextManager.copyTextViewInto(copyFrom.getTextView(), tsv.getTextView());
        tsv.setTextID(copyFrom.getTextID());
        tsv.setText(TextManager.getRandomTextPlaceholder());
        tsv.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

        tsv.setVisibility(View.INVISIBLE);
        mMainContainer.addView(tsv);
        mAllDrawnStickers.add(tsv);
    }

    /**
     * Asks for storage permission first; once granted, a bottom picker lets the user choose
     * several images, and each becomes its own image sticker. Denial is only logged.
     */
    private void loadPhotosFromLibrary(){
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Log.d(CAA_TAG,"on granted");
                TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(CreatingArtActivity.this)
                        .setOnMultiImageSelectedListener(new TedBottomPicker.OnMultiImageSelectedListener() {
                            @Override
                            public void onImagesSelected(ArrayList<Uri> uriList) {
                                for (Uri uri : uriList) {
                                    loadPhotoWithURI(uri);
                                }
                            }
                        }).create();

                tedBottomPicker.show(getSupportFragmentManager());
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Log.d(CAA_TAG,"on denied");
            }
        };
        new TedPermission(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("Permission is needed to load photos!")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }
    private GestureDetectorCompat mGestureDetector;


    /**
     * Plays a pop in: the spring runs from 0 to 1 and the scale is 1.5 - 0.5 * value, so the view
     * shrinks from 1.5x to 1x. A call while the spring is still moving does not restart it, yet it
     * still retargets mCurrentActiveView, so the running animation goes on with the new view.
     */
    private void animateInsertionOfNewSticker(View view) {
        mCurrentActiveView = view;
        if (mAnimatingInsertionSpring == null) {
            SpringSystem springSystem = SpringSystem.create();
            mAnimatingInsertionSpring = springSystem.createSpring();
            mAnimatingInsertionSpring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    final float value = (float)spring.getCurrentValue();
                    final float scale = 1.5f - 0.5f * value;
                    if (mCurrentActiveView != null) {
                        mCurrentActiveView.setScaleX(scale);
                        mCurrentActiveView.setScaleY(scale);
                    }
                }
            });
        }
        if (mAnimatingInsertionSpring.wasAtRest()) {
            mAnimatingInsertionSpring.setCurrentValue(0);
            mAnimatingInsertionSpring.setEndValue(1);
        }
    }

    /**
     * Adds an existing sticker object: it gets a tap listener, joins the end of the list, the top
     * of the drawing order, and becomes a container child sized to its bitmap. A null bitmap only
     * shows a toast and adds nothing.
     */
    private void addNewDrawableObj(DrawableCustomObject drawableCustomObject, boolean animated) {
        Bitmap bitmap = drawableCustomObject.getBitmap();
        if (bitmap == null) {
            Toast.makeText(CreatingArtActivity.this, "Error loading sticker!", Toast.LENGTH_SHORT).show();
        } else {
            addTouchListenerToView(drawableCustomObject);
            mAllDrawnStickers.add(drawableCustomObject);
            mMainContainer.addView(drawableCustomObject.getView(), bitmap.getWidth(), bitmap.getHeight());
            mMainContainer.postInvalidate();
            if (animated) {
                animateInsertionOfNewSticker(drawableCustomObject.getView());
            }
        }
    }

    /**
     * Builds a new image sticker from a bitmap, sized to the bitmap and centred in the container.
     */
    private void addNewStickerImgWithBitmap(Bitmap img){
        ActivityManager activityManager =
                (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Log.d(CAA_TAG,"Memory available: " + (activityManager != null ? activityManager.getMemoryClass() : 0));


        if (img == null) {
            Toast.makeText(this, "Error: adding null image!",Toast.LENGTH_SHORT).show();
        } else {
            final StickerImgView iv = new StickerImgView(this);
            iv.setImageBitmap(img);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setAdjustViewBounds(true);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(img.getWidth(), img.getHeight());
            final int windowWidth = mMainContainer.getWidth();
            final int windowHeight = mMainContainer.getHeight();

            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = -10000;
            params.bottomMargin = -10000;
            iv.setLayoutParams(params);

            // For a 1080 x 1600 container and a 400 x 300 bitmap, the translation is (340, 650).
            iv.setTranslationX(windowWidth/2.f - img.getWidth() / 2.f);
            iv.setTranslationY(windowHeight/2.f - img.getHeight() / 2.f);

            addTouchListenerToView(iv);
            mAllDrawnStickers.add(iv);
            mMainContainer.addView(iv);
            mMainContainer.invalidate();

            // The first image sticker ever added gets a spotlight on itself, followed by the
            // screen tutorial when it ends. The flag is stored at once, before the spotlight runs,
            // so it shows a single time; later stickers get the insertion animation instead.
            final SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            if (sharedPreferences.getBoolean("sticker_showed_move_tutorial", false) == false) {
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        SimpleTarget imageStickerTarget = new SimpleTarget.Builder(CreatingArtActivity.this)
                                .setPoint(iv)
                                .setRadius(iv.getWidth() / 2)
                                .setTitle("Tap")
                                .setDescription("Tap on the sticker to move and scale it")
                                .build();

                        // after the spotlight was ended, trigger the activity tutorial
                        Spotlight.with(CreatingArtActivity.this)
                                .setDuration(500)
                                .setAnimation(new DecelerateInterpolator(2f))
                                .setTargets(imageStickerTarget)
                                .setOnSpotlightEndedListener(new OnSpotlightEndedListener() {
                                    @Override
                                    public void onEnded() {
                                        showTutorialIfNecessary();
                                    }
                                })
                                .start();
                    }
                });
                sharedPreferences.edit().putBoolean("sticker_showed_move_tutorial", true).apply();
            } else {
                // else just animate it
                animateInsertionOfNewSticker(iv);
            }
        }
    }

    /**
     * The background view is part of the layout, so replacing its bitmap is enough; the container
     * is redrawn for the new picture.
     */
    private void setBackgroundImage(Bitmap img) {
        BackgroundPhotoImgView iv = findViewById(R.id.backgroundImg);
        iv.setImageBitmap(img);
        mMainContainer.postInvalidate();
    }


    /**
     * The packs are fetched for every type, but texts and lenses are shown by their own adapters
     * set up in configurePacksStickersViewContainer.
     */
    private void fillBottomContainerWithStickerPacksOfType(int type){
        ArrayList<Pack> packs = PacksDataSourceManager.getInstance().getPacksOfType(type);
        // Texts and lenses don't use the pack list. Every other type shows the packs fetched
        // above.
        if (type == Pack.PACK_TYPE_TEXT_STICKERS) {
            mBottomContainerView.inflateContainerWithTexts(null);
        } else if (type == Pack.PACK_TYPE_LENSES) {
            mBottomContainerView.inflateContainerWithLenses(null);
        } else {
            mBottomContainerView.inflateContainerWithPacks(packs);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A result for request code 1 carries an image URI, which is added as a sticker.
            if (requestCode == 1) {
                Uri selectedImageUri = data.getData();
                loadPhotoWithURI(selectedImageUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The crop was started from the selected image sticker in didPressOnThumbnail, so
                // mCurrentActiveView is cast to StickerImgView. Its layout size is set to the new
                // bitmap size so the view matches the cropped image.
                Uri finalUri = UCrop.getOutput(data);
                final StickerImgView img = (StickerImgView)mCurrentActiveView;
                Bitmap bitmap = getBitmapFromURI(finalUri);
                img.setImageBitmap(bitmap);
                img.getLayoutParams().width = bitmap.getWidth();
                img.getLayoutParams().height = bitmap.getHeight();
                img.requestLayout();
                img.postInvalidate();
                mActionsContainerForChosenImage.setThumbnailImage(bitmap);
            } else if (requestCode == ERASER_ACTIVITY_RESULT) {
                // did perform ERASE
                final String filePath = data.getStringExtra(EraserActivity.PHOTO_PATH_KEY);

                if (filePath != null) {
                    try {
                        // The returned path is opened with openFileInput, so it names a file in
                        // the app's private files directory.
                        InputStream in = openFileInput(filePath);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        mCurrentDrawableObj.setImageBitmap(bitmap);
                        mActionsContainerForChosenImage.setThumbnailImage(bitmap);
                        mCurrentActiveView.postInvalidate();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error decoding bitmap!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,"No image passed!", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == FINGER_DRAW_ACTIVITY_RESULT) {
                // did perform DRAW
                final String filePath = data.getStringExtra(DrawWithFingerActivity.DRAWING_KEY);

                if (filePath != null) {
                    try {
                        InputStream in = openFileInput(filePath);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();

                        addNewStickerImgWithBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error decoding bitmap!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else if (requestCode == 96) {
            Log.e(CAA_TAG, "No Photo was selected!");
            Toast.makeText(this,"Error processing image!", Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    private Bitmap getBitmapFromURI(Uri imageUri) {
        Bitmap bitmap = null;

        int targetW = mMainContainer.getWidth()-20;
        int targetH = mMainContainer.getWidth()-20;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        InputStream is = null;

        try {
            is = getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(is, null, bmOptions);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Example: a container 1080 wide gives target 1060. A 4000 x 3000 photo gives min(3, 2) =
        // 2, so sampling yields 2000 x 1500, and inTargetDensity / inDensity = 2120 / 4000 = 0.53
        // scales that to 1060 x 795.
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inScaled = true;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inDensity = photoW;
        bmOptions.inTargetDensity = targetW * scaleFactor;
        bmOptions.inPurgeable = true;

        try {
            is = getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(is, null, bmOptions);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Adds the decoded image as a sticker, or shows a toast when decoding returns null.
     */
    private void loadPhotoWithURI(final Uri imageUri){
        Bitmap bitmap = getBitmapFromURI(imageUri);
        if (bitmap != null) {
            addNewStickerImgWithBitmap(bitmap);
        } else {
            Toast.makeText(this, "Error loading image!", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadPhotoWithURI(String uri){
        Uri imageUri = Uri.parse(uri);
        loadPhotoWithURI(imageUri);
    }

    /**
     * Keeps the three views of the selection in step: this field, the action bar data source and
     * mCurrentActiveView. Passing null clears all three.
     */
    private void setCurrentDrawableObj(DrawableCustomObject drawableObj){
        mCurrentDrawableObj = drawableObj;
        mActionsBarDataSource.setCurrentActiveView(drawableObj);

        mCurrentActiveView = (drawableObj!=null? drawableObj.getView() : null);

    }


    /**
     * Runs a three step spotlight over the canvas size, plus and share buttons on first use; the
     * preference flag is stored right after starting it.
     */
    public void showTutorialIfNecessary(){
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);

        // if it's true, i showed it already
        if (sharedPreferences.getBoolean("activity_showed_tutorial", false) == false) {
            SimpleTarget canvasSizeTarget = new SimpleTarget.Builder(this)
                    .setRadius(80f)
                    .setTitle("Canvas Size")
                    .setDescription("Tap on this button to change the size of the canvas from full to banner")
                    .setPoint(mChangeCanvasButton)
                    .build();

            View addButton = findViewById(R.id.showPacksButton);
            SimpleTarget addButtonTarget = new SimpleTarget.Builder(this)
                    .setRadius(100f)
                    .setTitle("Content")
                    .setDescription("Click on this plus button to add stickers, backgrounds, texts, and lenses to your art!")
                    .setPoint(addButton)
                    .build();

            View shareButton = findViewById(R.id.goToShareButton);
            SimpleTarget shareButtonTarget = new SimpleTarget.Builder(this)
                    .setRadius(80f)
                    .setTitle("Share")
                    .setDescription("Click on this button when you finished creating your art and want to share it")
                    .setPoint(shareButton)
                    .build();

            Spotlight.with(this)
                    .setDuration(500)
                    .setAnimation(new DecelerateInterpolator(2f))
                    .setTargets(canvasSizeTarget, addButtonTarget, shareButtonTarget)
                    .start();

            sharedPreferences.edit().putBoolean("activity_showed_tutorial",true).apply();
        }
    }

    /**
     * Enters edit mode for the current sticker, which must already be set with
     * setCurrentDrawableObj. It closes the packs container, fills the matching action bar with the
     * sticker's alpha, image or text, size and lock state, and slides the bar up when showPanel is
     * true. The sticker's own listener is then removed so touches reach the container listener,
     * which allows moving only for an unlocked sticker.
     */
    private void startEditMode(boolean showPanel){
        Log.d(CAA_TAG,"start Edit Mode for " + mCurrentDrawableObj);
        if(mBottomContainerView.getVisibility() == View.VISIBLE) {
            mBottomContainerView.closeContainer();
        }

        initSelectionSpringAnimationIfNecessary();

        if (mCurrentDrawableObj instanceof StickerImgView) {
            mActionsContainerForChosenImage.setProgressForSeekBar(mCurrentActiveView.getAlpha());
            mActionsContainerForChosenImage.setThumbnailImage(mCurrentDrawableObj.getBitmap());
            mActionsContainerForChosenImage.setLockUnlockedState(mCurrentDrawableObj.isLocked());

            if(showPanel) {
                if (mActionsContainerForChosenImage.isCollapsed()) {
                    final float scale = getResources().getDisplayMetrics().density;
                    // When collapsed, the bar slides to its height minus TRANSITION_Y dp, converted
                    // with the display density.
                    PointF p = new PointF(0,mActionsContainerForChosenImage.getHeight() - StickerActionBarViewContainer.TRANSITION_Y * scale);
                    // Example: for a 200 px bar, a TRANSITION_Y of 40 and density 2, the
                    // destination is 200 - 80 = 120 px.
                    mSlideUpAnimatorForActionsBar.setDestination(p);
                    mActionsContainerForChosenImage.animateChevronUp(true);
                } else {
                    PointF p = new PointF(0,mActionsContainerForChosenImage.getHeight());
                    mSlideUpAnimatorForActionsBar.setDestination(p);
                    mActionsContainerForChosenImage.animateChevronDown(true);
                }

                mSlideUpAnimatorForActionsBar.animateSlidingUp(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // At the end of the slide the bar may show its own tutorial, and the
                        // listener is cleared from the bar's animator so later animations don't
                        // call it again.
                        mActionsContainerForChosenImage.showTutorialIfNecessary();
                        mActionsContainerForChosenImage.animate().setListener(null);
                    }
                });
            }
        } else if (mCurrentDrawableObj instanceof TextStickerView) {
            if(showPanel) {
                if (mTextActionsContainerForChosenTextSticker.isCollapsed()) {
                    final float scale = getResources().getDisplayMetrics().density;
                    // When collapsed, the text bar slides to its height minus TRANSITION_Y dp,
                    // converted with the display density.
                    PointF p = new PointF(0,mTextActionsContainerForChosenTextSticker.getHeight() - TextActionBarViewContainer.TRANSITION_Y * scale);
                    mSlideUpAnimatorForTextActionsBar.setDestination(p);
                } else {
                    PointF p = new PointF(0,mTextActionsContainerForChosenTextSticker.getHeight());
                    mSlideUpAnimatorForTextActionsBar.setDestination(p);
                }
                mSlideUpAnimatorForTextActionsBar.animateSlidingUp(true, null);
            }
            TextStickerView tsv = (TextStickerView)mCurrentDrawableObj;
            mTextActionsContainerForChosenTextSticker.setProgressForSeekBar(mCurrentActiveView.getAlpha());
            mTextActionsContainerForChosenTextSticker.setText(tsv.getText());
            // The stepper takes the text size converted from pixels back to sp.
            mTextActionsContainerForChosenTextSticker.setStepperCurrentValue((int)Utils.convertPXtoSPfromTextView(tsv.getTextView(), this));
            mTextActionsContainerForChosenTextSticker.setLockUnlockedState(mCurrentDrawableObj.isLocked());
        }

        mCurrentDrawableObj.showBorder(true, true);
        mCurrentActiveView.setOnTouchListener(null);
        addGestureListenerToLayoutForCurrentView(mCurrentDrawableObj.isLocked() == false);

        // The selection pulse starts only when the spring is at rest, so quick repeated selections
        // don't restart it midway.
        if (mAnimatingSelectionSpring.isAtRest()) {
            mAnimatingSelectionSpring.setCurrentValue(0);
            mAnimatingSelectionSpring.setEndValue(4);
        }


    }

    /**
     * Builds the selection spring once. The listener aims it at 4 and turns it back to 0 once the
     * value reaches 2, so the view swells and returns. The scale is the view's starting scale plus
     * a twentieth of it per spring unit: from 1.0, a value of 2 gives 1.1. The starting scale is
     * captured on the first update and reset at rest, so each pulse is relative to the scale at
     * that moment.
     */
    private void initSelectionSpringAnimationIfNecessary() {
        if (mAnimatingSelectionSpring == null) {
            SpringSystem springSystem = SpringSystem.create();
            mAnimatingSelectionSpring = springSystem.createSpring();
            mAnimatingSelectionSpring.addListener(new SimpleSpringListener(){

                // -1 means not yet captured for the current pulse.
                float initialValue = -1;
                float scaleFactor = -1;

                @Override
                public void onSpringUpdate(Spring spring) {

                    if (mCurrentActiveView != null) {
                        float value = (float)spring.getCurrentValue();
                        if (value >= 2.f) {
                            mAnimatingSelectionSpring.setEndValue(0);
                        }
                        if (initialValue < 0.f) {
                            initialValue = mCurrentActiveView.getScaleX();
                            scaleFactor = initialValue / 20.f;
                        }
                        float scale = initialValue + scaleFactor * value;
                        mCurrentActiveView.setScaleX(scale);
                        mCurrentActiveView.setScaleY(scale);
                    }

                }

                @Override
                public void onSpringAtRest(Spring spring) {
                    initialValue = -1;
                    scaleFactor = -1;
                }
            });
        }
    }

    /**
     * Leaves edit mode: slides down the bar that matches the sticker type and hides it at the end,
     * removes the container listener, hides the sticker's border and gives the sticker its own tap
     * listener back, then clears the selection. The bar is chosen from mCurrentDrawableObj before
     * the selection is cleared, so this order is required.
     */
    private void stopEditMode(boolean hidePanel){
        Log.d(CAA_TAG,"stop Edit Mode for ImageView = " + mCurrentDrawableObj);

        if (hidePanel) {
            SlideUpAnimationManager manager = null;
            View view = null;
            if (mCurrentDrawableObj instanceof StickerImgView) {
                mActionsContainerForChosenImage.animateChevronDown(false);
                manager = mSlideUpAnimatorForActionsBar;
                view = mActionsContainerForChosenImage;
            } else if (mCurrentDrawableObj instanceof TextStickerView) {
                manager = mSlideUpAnimatorForTextActionsBar;
                view = mTextActionsContainerForChosenTextSticker;
            }
            // Stays null when there is no current sticker or it is neither type, and then no bar
            // is animated.
            final View animatingView = view;
            if (manager != null) {
                manager.animateSlidingUp(false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(animatingView != null) {
                            animatingView.setVisibility(View.INVISIBLE);
                            animatingView.animate().setListener(null);
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        }

        removeMultiGestureListenersFromLayout();
        if(mCurrentDrawableObj!=null) {

            mCurrentDrawableObj.showBorder(false, true);
            addTouchListenerToView(mCurrentDrawableObj);
        }
        setCurrentDrawableObj(null);
    }




    /**
     * Renders the artwork into a new ARGB_8888 bitmap the size of the view: the view's background
     * or white, the background photo stretched to its view bounds, each sticker drawn through its
     * own view matrix and alpha in list order, then the lens stretched over the background photo's
     * bounds. Using getMatrix reproduces each sticker's translation, scale and rotation.
     */
    private Bitmap captureView(View view, ArrayList<DrawableCustomObject> children) {
        Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);

        /* Draw the background */
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);

        /* Draw the background image */
        BackgroundPhotoImgView backgroundPhotoImgView = findViewById(R.id.backgroundImg);
        Bitmap imgBitmap = backgroundPhotoImgView.getBitmap();
        Rect rect = new Rect(0,0,backgroundPhotoImgView.getWidth(), backgroundPhotoImgView.getHeight());
        if (imgBitmap != null) {
            canvas.drawBitmap(imgBitmap, null, rect, paint);
        }

        /* Draw all the imgs on top */
        for (DrawableCustomObject iv : children) {
            Matrix viewMatrix = new Matrix(iv.getMatrix());
            imgBitmap = iv.getBitmap();
            float alpha = iv.getAlpha();
            // Alpha maps to 0..255: 1.0 gives 255, 0.5 gives 128, and 0.999 gives floor(255.7) =
            // 255, so the result stays within 255.
            int resultAlpha = (int)Math.floor(alpha == 1.0? 255 : alpha * 256);
            paint.setAlpha(resultAlpha);

            // A BackgroundPhotoImgView in the list is stretched to its own bounds rather than
            // drawn through its matrix.
            if (iv instanceof BackgroundPhotoImgView) {
                canvas.drawBitmap(imgBitmap, null,
                        new Rect(0,0,((BackgroundPhotoImgView) iv).getWidth(), ((BackgroundPhotoImgView) iv).getHeight()),
                        paint);
            } else {
                if (imgBitmap != null) {
                    canvas.drawBitmap(imgBitmap, viewMatrix, paint);
                } else {
                    Toast.makeText(this, "Error converting image to Bitmap!", Toast.LENGTH_SHORT).show();
                }
            }

        }

        /* draw the lens if there is any */
        if (mLensView != null && mLensView.getDrawable() != null) {
            Bitmap lensBitmap = ((BitmapDrawable)mLensView.getDrawable()).getBitmap();
            if (lensBitmap != null) {
                canvas.drawBitmap(lensBitmap, null, rect, paint);
            }
        }

        return image;
    }


    /**
     * Shows the packs container with a fresh slide animator and sets its back button to slide it
     * down, hide it, hide the ad banner and log how long it was open.
     */
    public void showContainerWithPacksStickersButtonPressed(View button) {

        final SlideUpAnimationManager slideUp = new SlideUpAnimationManager(mBottomContainerView);
        slideUp.setDuration(getResources().getInteger(R.integer.action_bar_opening_animation_duration));
        mBottomContainerView.showOptions();
        mBottomContainerView.setActionForBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.animateSlidingUp(false, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mBottomContainerView.setAlpha(1);
                        mBottomContainerView.setVisibility(View.INVISIBLE);
                        mBottomContainerView.animate().setListener(null);
                        if (mAdView != null) {
                            mAdView.setAlpha(1);
                            mAdView.setTranslationY(0);
                            mAdView.setScaleX(1);
                            mAdView.setScaleY(1);
                            mAdView.animate().setDuration(300).alpha(0f).scaleX(0).scaleY(0).translationY(50).setListener(
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            mAdView.setVisibility(View.INVISIBLE);
                                            mAdView.animate().setListener(null);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                            super.onAnimationCancel(animation);
                                            mAdView.setVisibility(View.VISIBLE);
                                        }
                                    }).start();
                        }
                        mTimeSinceContainerOpened = System.nanoTime() - mTimeSinceContainerOpened;
                        // Elapsed time is truncated to whole seconds: 2,700,000,000 ns becomes 2.
                        mTimeSinceContainerOpened = TimeUnit.SECONDS.convert(mTimeSinceContainerOpened, TimeUnit.NANOSECONDS);
                        Bundle bundle = new Bundle();
                        bundle.putString("seconds","" + mTimeSinceContainerOpened);
                        mFirebaseAnalytics.logEvent("time_selecting_stickers",bundle);
                    }
                });
            }
        });

        slideUp.animateSlidingUp(true, null);
    }


    /**
     * Cycles the canvas to the next size type and toasts the type's name.
     */
    public void changeSizeOfCanvasButtonPressed(View button) {
        mMainContainer.changeSizeToNextType();
        String newCanvasSize = mMainContainer.getCanvasSizeType().toString();
        Toast.makeText(this, newCanvasSize, Toast.LENGTH_SHORT).show();
    }

    /**
     * Renders the canvas once and keeps it in sFinalImageBitmap for saving, then shows the share
     * container.
     */
    private void showShareContainerButtonPressed() {
        // instead of capturing the container, i just capture the canvas without scaling etc.
        sFinalImageBitmap = captureView(mMainContainer, mAllDrawnStickers);

        if (mShareContainer != null) {
            mShareContainer.showAnimated(true);
        }



    }


    /**
     * Closes the text bar by flipping the edit flag and leaving edit mode, then resets the bar's
     * fields.
     */
    public void closeTextActionBarButtonPressed(View v) {
        mIsEditingMode = !mIsEditingMode;
        stopEditMode(true);
        mTextActionsContainerForChosenTextSticker.resetViews();
    }

    /**
     * The text is applied only when the selected sticker is a text sticker; otherwise the change
     * is ignored.
     */
    private void onTextChangeListener(String text) {
        if (mCurrentDrawableObj instanceof TextStickerView) {
            TextStickerView tsv = ((TextStickerView)mCurrentDrawableObj);
            tsv.setText(text);
        }
    }


    /**
     * Back closes the share container first, then the packs container; with stickers on the canvas
     * it asks before leaving, and with none it leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (mShareContainer != null && mShareContainer.getVisibility() == View.VISIBLE) {
            mShareContainer.hideAnimated(true);
        } else if (mBottomContainerView.getVisibility() == View.VISIBLE) {
            mBottomContainerView.closeContainer();
        } else if (mAllDrawnStickers.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDarkDialogTheme);
            builder.setMessage(getText(R.string.alert_want_exit_text)).setTitle(getText(R.string.alert_want_exit_title));
            // The positive button is labelled no and does nothing; the negative button, labelled
            // yes, leaves through the default back handling.
            builder.setPositiveButton(getText(R.string.no_text), null);
            builder.setNegativeButton(getText(R.string.yes_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CreatingArtActivity.super.onBackPressed();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

            // The dialog's button exists only after show, so its colour is set afterwards.
            Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negButton.setTextColor(Color.RED);

        } else {
            super.onBackPressed();
        }

    }



    /**
     * Gives a sticker its own tap and drag listener, used while it is not selected.
     */
    public void addTouchListenerToView(@NonNull DrawableCustomObject drawableObj) {
        View view = drawableObj.getView();
        view.setOnTouchListener(new CustomTouchListener(drawableObj));
    }

    @Override
    public void onLensSelected(@Nullable Bitmap bitmap) {
        if (mLensView == null) {
            Toast.makeText(this, "Lens view is null!", Toast.LENGTH_SHORT).show();
        } else {
            if (mLensView.getDrawable() == null) {
                mLensView.setImageBitmap(bitmap);
            } else if (((BitmapDrawable)(mLensView.getDrawable())).getBitmap() != bitmap ) {
                mLensView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void didCopyView(DrawableCustomObject copiedDrawableObj, DrawableCustomObject newDrawableObj){
        if(copiedDrawableObj==null || newDrawableObj ==null) {
            Toast.makeText(this, "Error! View is null", Toast.LENGTH_SHORT).show();
        } else {
            mMainContainer.setOnTouchListener(null);
            copiedDrawableObj.showBorder(false, true);
            addTouchListenerToView(copiedDrawableObj);

            setCurrentDrawableObj(newDrawableObj);
            int indexOfCopiedView = mAllDrawnStickers.indexOf(copiedDrawableObj);
            if (indexOfCopiedView == mAllDrawnStickers.size() -1) {
                mAllDrawnStickers.add(newDrawableObj);
            } else {
                mAllDrawnStickers.add(indexOfCopiedView + 1, newDrawableObj);
            }
            newDrawableObj.showBorder(true, true);
            newDrawableObj.getView().setOnTouchListener(null);
            addGestureListenerToLayoutForCurrentView(mCurrentDrawableObj.isLocked() == false);
        }
    }

    @Override
    public void didMoveViewUp(DrawableCustomObject movedDrawableObj) {
        int newIndex = mAllDrawnStickers.indexOf(movedDrawableObj) + 1;
        if (newIndex < mAllDrawnStickers.size()) {
            mAllDrawnStickers.remove(movedDrawableObj);
            mAllDrawnStickers.add(newIndex,movedDrawableObj);
            mMainContainer.invalidate();
        }
    }

    @Override
    public void didMoveViewDown(DrawableCustomObject movedDrawableObj) {
        // Moves the sticker one step toward the bottom of the drawing order; the sticker at index
        // 0 stays put.
        int newIndex = mAllDrawnStickers.indexOf(movedDrawableObj) - 1;
        if (newIndex >= 0) {
            mAllDrawnStickers.remove(movedDrawableObj);
            mAllDrawnStickers.add(newIndex,movedDrawableObj);
            mMainContainer.invalidate();
        }
    }

    @Override
    public void didPerformEraserOnView(DrawableCustomObject erasedDrawableObj) {
        Intent eraserIntent = new Intent(this,EraserActivity.class);
        if (erasedDrawableObj != null) {
            eraserIntent.putExtra(EraserActivity.PHOTO_PATH_KEY,Utils.createImageFromBitmap(this, erasedDrawableObj.getBitmap(),EraserActivity.PHOTO_TEMP_FILE_NAME));
        }
        startActivityForResult(eraserIntent,ERASER_ACTIVITY_RESULT);
    }

    @Override
    public void didFlipView(DrawableCustomObject flippedDrawableObj) {

    }

    @Override
    public void didReflectView(DrawableCustomObject reflectedDrawableObj, DrawableCustomObject newDrawableObj) {
        mMainContainer.setOnTouchListener(null);
        reflectedDrawableObj.showBorder(false, true);
        addTouchListenerToView(reflectedDrawableObj);

        setCurrentDrawableObj(newDrawableObj);
        int indexOfCopiedView = mAllDrawnStickers.indexOf(reflectedDrawableObj);
        if (indexOfCopiedView == mAllDrawnStickers.size() -1) {
            mAllDrawnStickers.add(newDrawableObj);
        } else {
            mAllDrawnStickers.add(indexOfCopiedView + 1, newDrawableObj);
        }
        newDrawableObj.showBorder(true, true);
        mCurrentActiveView.setOnTouchListener(null);
        addGestureListenerToLayoutForCurrentView(true);
    }

    /**
     * Routes container touches for the selected sticker. Taps always go to the tap detector; when
     * the sticker can move, events also pass to onTouch and on to the scale, rotate and move
     * detectors. Both listeners consume every event.
     */
    private void addGestureListenerToLayoutForCurrentView(boolean viewCanBeMoved) {
        View.OnTouchListener touchListener;
        if (viewCanBeMoved) {
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    CreatingArtActivity.this.onTouch(v,event);
                    return true;
                }
            };
        } else {
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    return true;
                }
            };
        }
        mMainContainer.setOnTouchListener(touchListener);
    }

    private void removeMultiGestureListenersFromLayout() {
        mMainContainer.setOnTouchListener(null);
    }



    @Override
    public void didRemoveView(DrawableCustomObject removedDrawableObj){
        mAllDrawnStickers.remove(mCurrentDrawableObj);

        if (mAllDrawnStickers.size() > 0) {
            boolean animated = true;
            DrawableCustomObject obj = mAllDrawnStickers.get(mAllDrawnStickers.size() - 1);
            if (removedDrawableObj.getClass() == obj.getClass()) {
                animated = false;
            }
            stopEditMode(animated);
            setCurrentDrawableObj(obj);
            startEditMode(animated);

        } else {
            mIsEditingMode = false;
            stopEditMode(true);
        }
    }


    @Override
    public void didLockOrUnlockView(DrawableCustomObject lockedUnlockedView) {
        addGestureListenerToLayoutForCurrentView(!lockedUnlockedView.isLocked());
        mCurrentActiveView.invalidate();
    }

    @Override
    public void didPressOnThumbnail(DrawableCustomObject thumbnailObject) {
        if (thumbnailObject != null) {
            File imgFile = Utils.getInstance().createTmpImageFileForBitmap(this);
            if (imgFile != null) {
                boolean res = Utils.getInstance().saveBitmapToFile(thumbnailObject.getBitmap(), imgFile, this);
                if (res) {
                    Uri suri = Uri.fromFile(imgFile);

                    File destFile = Utils.getInstance().createTmpImageFileForBitmap(this);
                    Uri destUri = Uri.fromFile(destFile);

                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    UCrop.of(suri,destUri).withOptions(options).start(this);
                }
            }
        }

    }

    /**
     * Multiplies the current scale by the pinch factor, clamped to 0.1..10: a scale of 8 times 1.5
     * would give 12 and is held at 10.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = mCurrentActiveView.getScaleX();
            scale = Math.max(0.1f, Math.min(scale * detector.getScaleFactor(), 10.f));
            mCurrentActiveView.setScaleX(scale);
            mCurrentActiveView.setScaleY(scale);
            mCurrentActiveView.postInvalidate();
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Rotation accumulates: each event subtracts the detector's delta in degrees from the
            // view's current rotation.
            mCurrentActiveView.setRotation(
                    mCurrentActiveView.getRotation() - detector.getRotationDegreesDelta());
            mCurrentActiveView.postInvalidate();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        private boolean mBringBarUp = false;

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return super.onMoveBegin(detector);
        }

        /**
         * Adds the shift of the fingers' focus point since the last event to the translation, so
         * the view follows the fingers.
         */
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            float dx = mCurrentActiveView.getTranslationX() + d.x;
            float dy = mCurrentActiveView.getTranslationY() + d.y;

            mCurrentActiveView.setTranslationX(dx);
            mCurrentActiveView.setTranslationY(dy);
            mCurrentActiveView.postInvalidate();
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            super.onMoveEnd(detector);
            Log.d(CAA_TAG,"onMoveEnd");
        }
    }

    /**
     * Tap, fling and scroll handler that toggles edit mode and drags the selected view by scroll
     * distance scaled to the container.
     */
    private class OnViewGestureListener extends GestureDetector.SimpleOnGestureListener{

        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(CAA_TAG,"onSingleTapConfirmed");

            onTouch(e);
            return true;
        }

        /**
         * In edit mode, a tap on another sticker moves the selection to it, skipping the panel
         * animation when both are image or both are text stickers. Any other tap toggles edit
         * mode.
         */
        protected void onTouch(MotionEvent e) {
            if (mIsEditingMode) {
                DrawableCustomObject obj = didHitAnotherSticker(e);
                // if i touched another sticker, then change the current active sticker
                if(obj != null) {
                    boolean animated = true;

                    if ((mCurrentDrawableObj instanceof StickerImgView && obj instanceof StickerImgView) ||
                            (mCurrentDrawableObj instanceof TextStickerView && obj instanceof TextStickerView)){
                        animated = false;
                    }

                    stopEditMode(animated);
                    setCurrentDrawableObj(obj);
                    startEditMode(animated);
                    return;
                }
            }
            // else change the state of mIsEditing mode
            // to be consistent with touching a sticker and then pressing down
            mIsEditingMode = !mIsEditingMode;
            Log.d(DEBUG_TAG,"onSingleTapConfirmed isEditing = " + mIsEditingMode);

            if (mIsEditingMode) {
                startEditMode(true);
            } else {
                stopEditMode(true);
            }
        }

        @Override
        public boolean onDown(MotionEvent event) {
            Log.d(DEBUG_TAG,"onDown =" + event.getActionMasked());
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(DEBUG_TAG,"onSingleTapUp");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                                float velocityX, float velocityY) {
            Log.d(CAA_TAG, "onFling");
            onTouch(event1);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            boolean retValue = true;
            if(mIsEditingMode) {
                retValue = false;
            } else {
                Log.d(DEBUG_TAG, "onScroll called: dx=" + distanceX + " dy=" + distanceY);
                // Scroll distance is scaled by the view to container ratio: 10 px for a 200 px
                // view in a 1000 px container moves it 2 px. A positive distance moves it left or
                // up.
                float viewportOffsetX = distanceX * mCurrentActiveView.getWidth()/mMainContainer.getWidth();
                float viewportOffsetY = -distanceY * mCurrentActiveView.getHeight()/mMainContainer.getHeight();

                mCurrentActiveView.setTranslationX(mCurrentActiveView.getTranslationX() - viewportOffsetX);
                mCurrentActiveView.setTranslationY(mCurrentActiveView.getTranslationY() + viewportOffsetY);
                mCurrentActiveView.postInvalidate();
                Log.d(DEBUG_TAG, "onScroll called:  x=" + viewportOffsetX + "  y=" + viewportOffsetY);
                retValue = true;
            }
            return retValue;
        }
    }

    /**
     * Tap detector attached to the container in edit mode. It shares the toggle and switching
     * logic but compares exact classes, and it declines flings.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(CAA_TAG,"onSingleTapConfirmed");

            onTouch(e);
            return true;
        }

        protected void onTouch(MotionEvent e) {
            if (mIsEditingMode) {
                DrawableCustomObject obj = didHitAnotherSticker(e);
                // if i touched another sticker, then change the current active sticker
                if(obj != null) {
                    boolean animated = true;

                    if ((mCurrentDrawableObj.getClass() == obj.getClass())){
                        animated = false;
                    }

                    stopEditMode(animated);
                    setCurrentDrawableObj(obj);
                    startEditMode(animated);
                    return;
                }
            }
            // else change the state of mIsEditing mode
            // to be consistent with touching a sticker and then pressing down
            mIsEditingMode = !mIsEditingMode;
            Log.d(DEBUG_TAG,"onSingleTapConfirmed isEditing = " + mIsEditingMode);

            if (mIsEditingMode) {
                startEditMode(true);
            } else {
                stopEditMode(true);
            }
        }


        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return false;
        }
    }


    /**
     * Per-sticker listener used while the sticker is not selected. It drags an unlocked sticker
     * with the finger and treats the release as a tap that selects it.
     */
    private class CustomTouchListener implements View.OnTouchListener {

        private DrawableCustomObject mDrawableCustomObject;

        private final String DEBUG_TAG = "Move Gesture Listener";


        private float dX;
        private float dY;

        CustomTouchListener(DrawableCustomObject drawableCustomObject) {
            mDrawableCustomObject = drawableCustomObject;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(CAA_TAG, "on action down: dx=" + dX + " dy=" + dY);
                    if (!mDrawableCustomObject.isLocked()) {
                        // Stores the offset from finger to translation in raw screen coordinates.
                        // Example: translation 100 and raw x 300 give -200, so a move to 350
                        // places the view at 150.
                        dX = view.getTranslationX() - event.getRawX();
                        dY = view.getTranslationY() - event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d(CAA_TAG, "on action move");
                    if (!mDrawableCustomObject.isLocked()) {
                        float newX = event.getRawX() + dX;
                        float newY = event.getRawY() + dY;
                        view.setTranslationX(newX);
                        view.setTranslationY(newY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(CAA_TAG,"on action up");
                    onTap(event);
                    break;
                default:
                    break;
            }
            // Consumes the events only while edit mode is off.
            return !mIsEditingMode;
        }

        /**
         * Each release counts as a tap, even after a drag. The sticker is selected first, so with
         * edit mode off the toggle turns it on for this sticker.
         */
        void onTap(MotionEvent e) {

            setCurrentDrawableObj(mDrawableCustomObject);
            if (mIsEditingMode) {
                DrawableCustomObject obj = didHitAnotherSticker(e);
                // if i touched another sticker, then change the current active sticker
                if(obj != null) {
                    boolean animated = true;

                    if ((mCurrentDrawableObj instanceof StickerImgView && obj instanceof StickerImgView) ||
                            (mCurrentDrawableObj instanceof TextStickerView && obj instanceof TextStickerView)){
                        animated = false;
                    }

                    stopEditMode(animated);
                    setCurrentDrawableObj(obj);
                    startEditMode(animated);
                    return;
                }
            }
            // else change the state of mIsEditing mode
            // to be consistent with touching a sticker and then pressing down
            mIsEditingMode = !mIsEditingMode;
            Log.d(DEBUG_TAG,"onSingleTapConfirmed isEditing = " + mIsEditingMode);

            if (mIsEditingMode) {
                startEditMode(true);
            } else {
                stopEditMode(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the text from the bar's own field rather than the CharSequence passed in.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChangeListener(mTextActionsContainerForChosenTextSticker.getText());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns null when the touch falls inside the selected view's hit rect; otherwise the first
     * other sticker hit, searched from the top of the list down, or null if none. The event's
     * view-relative x and y are tested against hit rects in the container's coordinates.
     */
    private DrawableCustomObject didHitAnotherSticker(MotionEvent ev) {
        Rect stickerRect = new Rect();
        mCurrentActiveView.getHitRect(stickerRect);
        if(stickerRect.contains((int)ev.getX(), (int)ev.getY())) {
            return null;

        } else {
            DrawableCustomObject object;
            for (int i = mAllDrawnStickers.size() - 1; i >= 0; i--) {
                object = mAllDrawnStickers.get(i);
                if (object != mCurrentDrawableObj) {
                    View view = object.getView();
                    view.getHitRect(stickerRect);
                    if (stickerRect.contains((int) ev.getX(), (int) ev.getY())) {
                        Log.d(CAA_TAG, "contains!!!");
                        return object;
                    }
                }
            }
        }
        return null;
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.equals(mMainContainer) || v.equals(mCurrentDrawableObj) || v.equals(mBottomContainerView)) {

            mScaleGestureDetector.onTouchEvent(event);
            mRotateGestureDetector.onTouchEvent(event);
            mMoveGestureDetector.onTouchEvent(event);

        }
        return true;
    }

    private ScaleGestureDetector mScaleGestureDetector;
    private RotateGestureDetector mRotateGestureDetector;
    private MoveGestureDetector mMoveGestureDetector;

    /**
     * Logs a named share event with an empty bundle, skipping it when analytics is not set.
     */
    private void logOnShareEvent(String eventName) {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }


    public void closeShareContainer(View view) {
        if (mShareContainer != null) {
            mShareContainer.hideAnimated(true);
        }
    }


    /**
     * Writes sFinalImageBitmap as a PNG on a background thread. It targets Pictures/R4VE, falls
     * back to DCIM/R4VE when that folder can't be made, and names the file with a yyyyMMdd_HHmmss
     * stamp. A media scan broadcast makes the file visible to gallery apps, and UI updates go back
     * to the UI thread.
     */
    private void saveImageToGallery(){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + File.separator + SAVE_FOLDER_NAME +
                        File.separator;
                File outputFile = new File(path);

                // mkdirs also returns false when the folder already exists, so isDirectory decides
                // whether it failed.
                if (!outputFile.mkdirs() && !outputFile.isDirectory()) {
                    Log.e(CAA_TAG,"Error: dir was not created!");
                    path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM) + File.separator + SAVE_FOLDER_NAME +
                            File.separator;
                    File outputFile1 = new File(path);
                    if (!outputFile1.mkdirs() && !outputFile1.isDirectory()) {
                        Log.e(CAA_TAG,"Error, could not even create a folder in DOCUMENTS!");
                    }
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                Date date = new Date();
                File outputFile1 = new File(path,"r4ve_exported_image_" + dateFormat.format(date)  + ".png");
                try {
                    FileOutputStream out = new FileOutputStream(outputFile1);
                    getFinalImageBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();

                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(outputFile1);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CreatingArtActivity.this, R.string.share_image_was_saved_text, Toast.LENGTH_SHORT).show();
                            if(mShareContainer!=null) {
                                mShareContainer.updateSaveButtonState(false);
                                mShareContainer.hideHUD();
                            }
                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CreatingArtActivity.this, "Error while saving the image!", Toast.LENGTH_SHORT).show();
                            if(mShareContainer!=null) {
                                mShareContainer.hideHUD();
                            }
                        }
                    });

                }

            }
        });

    }

    /**
     * Shows the progress HUD before the permission check; a grant leads to saveImageToGallery,
     * which hides it when done, and a denial hides it at once.
     */
    public void saveImageToGalleryButtonPressed(View v) {

        if (mShareContainer!=null) {
            mShareContainer.showHUD();
        }

        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Log.d(CAA_TAG,"on granted");
                logOnShareEvent("art_saved");
                saveImageToGallery();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Log.d(CAA_TAG,"on denied");
                if(mShareContainer!=null) {
                    mShareContainer.hideHUD();
                }
            }
        };

        new TedPermission(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("Permission is needed to save photos!")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();

    }



    /**
     * Each share button logs its event and passes the target app's package name;
     * shareOtherButtonPressed passes null instead.
     */
    public void shareInstagramButtonPressed(View v) {
        if (mShareContainer!=null) {
            logOnShareEvent("art_share_instagram");
            mShareContainer.shareImageOnApp("com.instagram.android");
        }
    }

    public void shareFacebookButtonPressed(View button) {
        if (mShareContainer!=null) {
            logOnShareEvent("art_share_facebook");
            mShareContainer.shareImageOnApp("com.facebook.katana");
        }
    }

    public void shareTwitterButtonPressed(View button) {
        if (mShareContainer!=null) {
            logOnShareEvent("art_share_twitter");
            mShareContainer.shareImageOnApp("com.twitter.android");
        }
    }


    public void shareVKButtonPressed(View button) {
        if (mShareContainer!=null) {
            logOnShareEvent("art_share_vk");
            mShareContainer.shareImageOnApp("com.vkontakte.android");
        }
    }

    public void shareOtherButtonPressed(View button) {
        if (mShareContainer!=null) {
            logOnShareEvent("art_share_other");
            mShareContainer.shareImageOnApp(null);
        }
    }




}
