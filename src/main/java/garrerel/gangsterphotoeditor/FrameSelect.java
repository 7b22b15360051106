/*
 * Runs the editing screen. It shows the bitmap from CropActivity.cropped and lets the user tint it
 * with one of twenty-two effects or replace it with a gallery image. Movable image stickers and
 * text images are layered on top inside mainFrame. Bind registers this activity as the click
 * listener for each control, and onClick dispatches by view id; each branch that opens the effect
 * strip, the frame panel or the opacity bar hides the other two. Each sticker category fills a
 * list of drawable ids, shows it in the grid and installs a tap handler that creates a
 * StickerImageView, gives it a random id and records that id in stickerviewId, which removeBorder
 * walks to hide the controls of all stickers. Saving captures mainFrame, trims its transparent
 * margins, writes a JPEG to external storage, keeps the bitmap and path in static fields, opens
 * the share screen and then shows an interstitial ad if one has loaded.
 */
package garrerel.gangsterphotoeditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import garrerel.gangsterphotoeditor.GangsterAdapter.SunglassAdapter;
import garrerel.gangsterphotoeditor.TextSticker.DemoStickerView;
import garrerel.gangsterphotoeditor.TextSticker.StickerImageView;

/**
 * Implements View.OnClickListener so Bind can register this activity as the single listener for
 * the tool buttons, the category buttons, the effect thumbnails and the frame itself, all routed
 * through onClick by view id.
 */
public class FrameSelect extends AppCompatActivity implements View.OnClickListener {
    /**
     * efnone and ef1 to ef22 are the effect thumbnails; the id-prefixed image views are the
     * sticker category buttons that open the grid strip.
     */
    private ImageView photoimg, effect, txtimg, fback, HlBack, gallery, imgsave, imgstyle, efnone, opacity, ef1, ef2, ef3, ef4, ef5, ef6, ef7, ef8, ef9, ef10, ef11, ef12, ef13, ef14, ef15, ef16, ef17, ef18, ef19, ef20, ef21, ef22, idknief, idsalam, idtung, idpunch, idmustache, idsunglass, idchain;
    private int value;
    /**
     * Request code for TextDemoActivity; onActivityResult matches it to add the returned text
     * image as a sticker. It is public, static and not final, so any class can read or reassign
     * it.
     */
    public static int REQ_TEXT = 100;
    /**
     * Read by the imgstyle button: when true, a click shows Liframe and clears the flag; when
     * false, a click hides Liframe and sets it. Opening the text screen sets it to true, so the
     * next imgstyle click shows the frame panel.
     */
    public boolean FlagForSticker = false;
    /**
     * Request code for the gallery pick; it differs from REQ_TEXT, so onActivityResult can tell
     * the two results apart.
     */
    private static final int SELECT_FILE = 1;
    /**
     * Latest trimmed capture of mainFrame, assigned by the save branch before the share screen
     * starts; being static, it stays reachable after this activity finishes.
     */
    public static Bitmap bmpFinalBitmap;
    private FrameLayout mainFrame;
    /**
     * Drawable id lists for the seven sticker categories. Each list is rebuilt from scratch every
     * time its category button is clicked, and the grid position the user taps indexes straight
     * into it.
     */
    ArrayList<Integer> chain, knief, mustache, punch, salam, sunglass, tung;
    private RelativeLayout Header;
    private HorizontalScrollView overlayscroll, HSSticker;
    private LinearLayout llHLSticker, Liframe;
    private GridView HLSticker;
    private ImageView overlayimg;
    /**
     * Most recently created sticker, text or image. The opacity seek bar changes only this one;
     * earlier stickers keep their alpha.
     */
    private StickerImageView sticker;
    /**
     * Drawable id of the last picked image sticker; text stickers do not set it.
     */
    public Integer stickerId;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAdFB;

    /**
     * Id given to the most recently created sticker, overwritten by each new one.
     */
    private int view_id;
    /**
     * Ids of the stickers added to mainFrame, in order of creation; entries are only ever added
     * here. removeBorder looks each one up, and the opacity button treats an empty list as no
     * sticker present.
     */
    ArrayList<Integer> stickerviewId = new ArrayList<>();
    /**
     * Scratch reference reused by removeBorder for each lookup.
     */
    private View view;
    private SunglassAdapter sunglassAdapter;
    private GridView framegrid;
    /**
     * Absolute path of the last save attempt, assigned by saveImage; static, so it can be read
     * without a reference to this activity.
     */
    public static String _url;
    private SeekBar seekopacity;
    /**
     * Passed to every StickerImageView created here. When any sticker reports a touch,
     * removeBorder hides the control items of every recorded sticker.
     */
    private DemoStickerView.OnTouchSticker onTouchSticker = new DemoStickerView.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            removeBorder();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_select);
        // The interstitial is created before loadAdmobAd runs, because loadAdmobAd calls loadAd on
        // this field.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        // Bind runs after setContentView, because its findViewById calls need the inflated layout.
        Bind();
    }

    /**
     * Walks every recorded sticker id and hides that sticker's control items. If an id's view is
     * no longer under mainFrame, findViewById returns null; null fails the instanceof test and is
     * skipped. Views of other types are skipped the same way.
     */
    private void removeBorder() {
        for (int i = 0; i < stickerviewId.size(); i++) {
            view = mainFrame.findViewById(stickerviewId.get(i));
            if (view instanceof StickerImageView) {
                ((StickerImageView) view).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Looks up every view and registers this activity as click listener. Each thumbnail gets the
     * cropped bitmap before its effect is applied, so the strip previews every effect on the
     * user's photo. It reads CropActivity.cropped, so that static must be set before this screen
     * opens.
     */
    private void Bind() {
        effect = findViewById(R.id.effect);
        effect.setOnClickListener(this);
        txtimg = findViewById(R.id.txtimg);
        txtimg.setOnClickListener(this);
        photoimg = findViewById(R.id.photoimg);
        seekopacity = findViewById(R.id.seekopacity);
        // The editable photo starts as the cropped bitmap; a gallery pick in onActivityResult can
        // later replace it.
        photoimg.setImageBitmap(CropActivity.cropped);
        fback = findViewById(R.id.fback);
        fback.setOnClickListener(this);
        HlBack = findViewById(R.id.HlBack);
        HlBack.setOnClickListener(this);
        gallery = findViewById(R.id.gallery);
        gallery.setOnClickListener(this);
        imgsave = findViewById(R.id.imgsave);
        imgsave.setOnClickListener(this);
        imgstyle = findViewById(R.id.imgstyle);
        imgstyle.setOnClickListener(this);
        idmustache = findViewById(R.id.idmustache);
        idmustache.setOnClickListener(this);
        idknief = findViewById(R.id.idknief);
        idknief.setOnClickListener(this);
        idsunglass = findViewById(R.id.idsunglass);
        idsunglass.setOnClickListener(this);
        idchain = findViewById(R.id.idchain);
        idchain.setOnClickListener(this);
        idpunch = findViewById(R.id.idpunch);
        idpunch.setOnClickListener(this);
        idtung = findViewById(R.id.idtung);
        idtung.setOnClickListener(this);
        idsalam = findViewById(R.id.idsalam);
        idsalam.setOnClickListener(this);
        opacity = findViewById(R.id.opacity);
        opacity.setOnClickListener(this);
        mainFrame = findViewById(R.id.mainFrame);
        mainFrame.setOnClickListener(this);
        overlayscroll = findViewById(R.id.overlayscroll);
        llHLSticker = findViewById(R.id.llHLSticker);
        Liframe = findViewById(R.id.Liframe);
        Header = findViewById(R.id.Header);
        HLSticker = findViewById(R.id.HLSticker);
        overlayimg = findViewById(R.id.overlayimg);
        efnone = findViewById(R.id.efnone);
        efnone.setOnClickListener(this);
        ef1 = findViewById(R.id.ef1);
        ef1.setImageBitmap(CropActivity.cropped);
        ef1.setOnClickListener(this);
        ef2 = findViewById(R.id.ef2);
        ef2.setImageBitmap(CropActivity.cropped);
        ef2.setOnClickListener(this);
        ef3 = findViewById(R.id.ef3);
        ef3.setImageBitmap(CropActivity.cropped);
        ef3.setOnClickListener(this);
        ef4 = findViewById(R.id.ef4);
        ef4.setImageBitmap(CropActivity.cropped);
        ef4.setOnClickListener(this);
        ef5 = findViewById(R.id.ef5);
        ef5.setImageBitmap(CropActivity.cropped);
        ef5.setOnClickListener(this);
        ef6 = findViewById(R.id.ef6);
        ef6.setImageBitmap(CropActivity.cropped);
        ef6.setOnClickListener(this);
        ef7 = findViewById(R.id.ef7);
        ef7.setImageBitmap(CropActivity.cropped);
        ef7.setOnClickListener(this);
        ef8 = findViewById(R.id.ef8);
        ef8.setOnClickListener(this);
        ef8.setImageBitmap(CropActivity.cropped);
        ef9 = findViewById(R.id.ef9);
        ef9.setOnClickListener(this);
        ef9.setImageBitmap(CropActivity.cropped);
        ef10 = findViewById(R.id.ef10);
        ef10.setOnClickListener(this);
        ef10.setImageBitmap(CropActivity.cropped);
        ef11 = findViewById(R.id.ef11);
        ef11.setOnClickListener(this);
        ef11.setImageBitmap(CropActivity.cropped);
        ef12 = findViewById(R.id.ef12);
        ef12.setOnClickListener(this);
        ef12.setImageBitmap(CropActivity.cropped);
        ef13 = findViewById(R.id.ef13);
        ef13.setOnClickListener(this);
        ef13.setImageBitmap(CropActivity.cropped);
        ef14 = findViewById(R.id.ef14);
        ef14.setOnClickListener(this);
        ef14.setImageBitmap(CropActivity.cropped);
        ef15 = findViewById(R.id.ef15);
        ef15.setImageBitmap(CropActivity.cropped);
        ef15.setOnClickListener(this);
        ef16 = findViewById(R.id.ef16);
        ef16.setImageBitmap(CropActivity.cropped);
        ef16.setOnClickListener(this);
        ef17 = findViewById(R.id.ef17);
        ef17.setOnClickListener(this);
        ef17.setImageBitmap(CropActivity.cropped);
        ef18 = findViewById(R.id.ef18);
        ef18.setOnClickListener(this);
        ef18.setImageBitmap(CropActivity.cropped);
        ef19 = findViewById(R.id.ef19);
        ef19.setOnClickListener(this);
        ef19.setImageBitmap(CropActivity.cropped);
        ef20 = findViewById(R.id.ef20);
        ef20.setOnClickListener(this);
        ef20.setImageBitmap(CropActivity.cropped);
        ef21 = findViewById(R.id.ef21);
        ef21.setOnClickListener(this);
        ef21.setImageBitmap(CropActivity.cropped);
        ef22 = findViewById(R.id.ef22);
        ef22.setOnClickListener(this);
        ef22.setImageBitmap(CropActivity.cropped);
        // Each thumbnail gets the same effect that onClick later applies to photoimg for that view
        // id, so preview and result match only while the numbered pairs stay aligned.
        Effects.applyEffectNone(efnone);
        Effects.applyEffect1(ef1);
        Effects.applyEffect2(ef2);
        Effects.applyEffect3(ef3);
        Effects.applyEffect4(ef4);
        Effects.applyEffect5(ef5);
        Effects.applyEffect6(ef6);
        Effects.applyEffect7(ef7);
        Effects.applyEffect8(ef8);
        Effects.applyEffect9(ef9);
        Effects.applyEffect10(ef10);
        Effects.applyEffect11(ef11);
        Effects.applyEffect12(ef12);
        Effects.applyEffect13(ef13);
        Effects.applyEffect14(ef14);
        Effects.applyEffect15(ef15);
        Effects.applyEffect16(ef16);
        Effects.applyEffect17(ef17);
        Effects.applyEffect18(ef18);
        Effects.applyEffect19(ef19);
        Effects.applyEffect20(ef20);
        Effects.applyEffect21(ef21);
        Effects.applyEffect22(ef22);

        // Only progress changes are handled; the start and stop tracking callbacks are empty.
        seekopacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Dividing by 255 maps progress to an alpha from 0 to 1: progress 255 gives 1.0
                // and 128 gives about 0.5. It changes only the sticker field, so only the newest
                // sticker fades.
                sticker.setAlpha((float) progress / 255);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Wraps the bitmap left in TextDemoActivity.finalBitmapText in a new StickerImageView and adds
     * it on top of mainFrame. It runs only from onActivityResult, after the text screen returns
     * RESULT_OK. Unlike the picker handlers, it does not increment Glob.intCount.
     */
    private void addtext() {
        sticker = new StickerImageView(this, onTouchSticker);
        Bitmap bitmap = TextDemoActivity.finalBitmapText;
        sticker.setImageBitmap(bitmap);
        // A random id keeps new stickers apart from the layout's own view ids, so removeBorder's
        // lookups find the sticker views.
        Random random = new Random();
        view_id = random.nextInt();
        // A negative id is negated, because view_id - view_id * 2 equals -view_id: for example, -7
        // becomes -7 - (-14) = 7.
        if (view_id < 0)
            view_id = view_id - view_id * 2;
        sticker.setId(view_id);
        // Recording the id lets removeBorder and the opacity check find this sticker later.
        stickerviewId.add(view_id);
        // Tapping a sticker shows its controls. Tapping the frame background, opening a category
        // or touching any sticker hides them again through removeBorder.
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StickerImageView) view).setControlItemsHidden(false);
            }
        });
        // Added as the last child, so it draws above photoimg and every earlier sticker.
        mainFrame.addView(sticker);

    }

    /**
     * Dispatches on the clicked view's id. Panel branches hide the competing panels when they open
     * one. Sticker branches first hide all sticker controls, so a new choice starts with no
     * sticker selected.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fback:
                // Leaves for MainActivity and finishes this screen, as onBackPressed also does.
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.HlBack:
                // INVISIBLE hides the category strip but keeps its layout space, unlike GONE.
                llHLSticker.setVisibility(View.INVISIBLE);
                break;
            case R.id.gallery:
                // Asks any app that can pick an image; the chosen URI comes back to
                // onActivityResult under SELECT_FILE.
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_FILE);
                break;
            case R.id.opacity:
                // Both checks must pass before the bar appears: Glob.intCount must be nonzero,
                // which the picker handlers raise, and stickerviewId must not be empty. A frame
                // holding only text stickers therefore gets the toast unless something else raised
                // the count.
                if (Glob.intCount != 0) {
                    if (stickerviewId.size() == 0) {
                        Toast.makeText(this, "Add Sticker First", Toast.LENGTH_SHORT).show();
                    } else if (seekopacity.getVisibility() == View.GONE) {
                        seekopacity.setVisibility(View.VISIBLE);
                        Liframe.setVisibility(View.GONE);
                        overlayscroll.setVisibility(View.GONE);

                    } else {
                        seekopacity.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(this, "Add Sticker First", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imgsave:
                // All three panels are closed before the capture reads mainFrame's drawing cache.
                Liframe.setVisibility(View.GONE);
                seekopacity.setVisibility(View.GONE);
                overlayscroll.setVisibility(View.GONE);
                // The capture is kept in the static field before the share screen starts, so the
                // bitmap is already in place when that screen opens.
                bmpFinalBitmap = getMainFrameBitmap();
                // The share screen opens only when the JPEG was written; on failure, saveImage has
                // already shown a toast.
                if (saveImage(bmpFinalBitmap)) {
                    startActivity(new Intent(FrameSelect.this, ShareImageActivity.class));
                }
                // The ad is attempted after both a successful and a failed save.
                showAdmobInterstitial();
                break;
            case R.id.effect:
                // view.GONE and view.VISIBLE are the static View constants, reached through the
                // click parameter.
                if (overlayscroll.getVisibility() == view.GONE) {
                    overlayscroll.setVisibility(view.VISIBLE);
                    Liframe.setVisibility(View.GONE);
                    seekopacity.setVisibility(View.GONE);
                    // Each time the strip opens, the thumbnails are reset to the cropped bitmap. A
                    // gallery image placed in photoimg is not reflected in these previews.
                    ef1.setImageBitmap(CropActivity.cropped);
                    ef2.setImageBitmap(CropActivity.cropped);
                    ef3.setImageBitmap(CropActivity.cropped);
                    ef4.setImageBitmap(CropActivity.cropped);
                    ef5.setImageBitmap(CropActivity.cropped);
                    ef6.setImageBitmap(CropActivity.cropped);
                    ef7.setImageBitmap(CropActivity.cropped);
                    ef8.setImageBitmap(CropActivity.cropped);
                    ef9.setImageBitmap(CropActivity.cropped);
                    ef10.setImageBitmap(CropActivity.cropped);
                    ef11.setImageBitmap(CropActivity.cropped);
                    ef12.setImageBitmap(CropActivity.cropped);
                    ef13.setImageBitmap(CropActivity.cropped);
                    ef14.setImageBitmap(CropActivity.cropped);
                    ef15.setImageBitmap(CropActivity.cropped);
                    ef16.setImageBitmap(CropActivity.cropped);
                    ef17.setImageBitmap(CropActivity.cropped);
                    ef18.setImageBitmap(CropActivity.cropped);
                    ef19.setImageBitmap(CropActivity.cropped);
                    ef20.setImageBitmap(CropActivity.cropped);
                    ef21.setImageBitmap(CropActivity.cropped);
                    ef22.setImageBitmap(CropActivity.cropped);
                } else {
                    overlayscroll.setVisibility(view.GONE);
                }
                break;
            case R.id.efnone:
                // Applies the no-effect preset to the photo, matching the efnone thumbnail.
                Effects.applyEffectNone(photoimg);
                break;
            case R.id.ef1:
                // Each numbered case applies to photoimg the effect that Bind applied to the
                // thumbnail with the same number.
                Effects.applyEffect1(photoimg);
                break;
            case R.id.ef2:
                Effects.applyEffect2(photoimg);
                break;
            case R.id.ef3:
                Effects.applyEffect3(photoimg);
                break;
            case R.id.ef4:
                Effects.applyEffect4(photoimg);
                break;
            case R.id.ef5:
                Effects.applyEffect5(photoimg);
                break;
            case R.id.ef6:
                Effects.applyEffect6(photoimg);
                break;
            case R.id.ef7:
                Effects.applyEffect7(photoimg);
                break;
            case R.id.ef8:
                Effects.applyEffect8(photoimg);
                break;
            case R.id.ef9:
                Effects.applyEffect9(photoimg);
                break;
            case R.id.ef10:
                Effects.applyEffect10(photoimg);
                break;
            case R.id.ef11:
                Effects.applyEffect11(photoimg);
                break;
            case R.id.ef12:
                Effects.applyEffect12(photoimg);
                break;
            case R.id.ef13:
                Effects.applyEffect13(photoimg);
                break;
            case R.id.ef14:
                Effects.applyEffect14(photoimg);
                break;
            case R.id.ef15:
                Effects.applyEffect15(photoimg);
                break;
            case R.id.ef16:
                Effects.applyEffect16(photoimg);
                break;
            case R.id.ef17:
                Effects.applyEffect17(photoimg);
                break;
            case R.id.ef18:
                Effects.applyEffect18(photoimg);
                break;
            case R.id.ef19:
                Effects.applyEffect19(photoimg);
                break;
            case R.id.ef20:
                Effects.applyEffect20(photoimg);
                break;
            case R.id.ef21:
                Effects.applyEffect21(photoimg);
                break;
            case R.id.ef22:
                Effects.applyEffect22(photoimg);
                break;
            case R.id.imgstyle:
                // Flips FlagForSticker and shows or hides the frame panel to match; the panel is
                // only shown in the branch that also closes the other two.
                if (FlagForSticker) {
                    FlagForSticker = false;
                    Liframe.setVisibility(View.VISIBLE);
                    seekopacity.setVisibility(View.GONE);
                    overlayscroll.setVisibility(View.GONE);
                } else {
                    FlagForSticker = true;
                    Liframe.setVisibility(View.GONE);
                }
                break;
            case R.id.idmustache:
                // Each category button does three things in order: it hides all sticker controls,
                // shows the grid strip, and loads its list. Loading replaces both the grid adapter
                // and its tap handler.
                removeBorder();
                llHLSticker.setVisibility(View.VISIBLE);
                setMustache();
                break;
            case R.id.idknief:
                removeBorder();
                llHLSticker.setVisibility(View.VISIBLE);
                setKnief();
                break;
            case R.id.idsunglass:
                removeBorder();
                llHLSticker.setVisibility(View.VISIBLE);
                setSunglass();
                break;
            case R.id.idchain:
                removeBorder();
                llHLSticker.setVisibility(View.VISIBLE);
                setChain();
                break;
            case R.id.idpunch:
                removeBorder();
                llHLSticker.setVisibility(View.VISIBLE);
                setPunch();
                break;
            case R.id.idtung:
                removeBorder();
                llHLSticker.setVisibility(View.VISIBLE);
                setTung();
                break;
            case R.id.idsalam:
                removeBorder();
                llHLSticker.setVisibility(View.VISIBLE);
                setSalam();
                break;
            case R.id.txtimg:
                removeBorder();
                // Setting the flag here makes the next imgstyle click open the frame panel; the
                // text image itself arrives through onActivityResult with REQ_TEXT.
                FlagForSticker = true;
                intent = new Intent(FrameSelect.this, TextDemoActivity.class);
                startActivityForResult(intent, REQ_TEXT);
                break;

            case R.id.mainFrame:
                // A tap on the frame background hides the controls of every sticker.
                removeBorder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled pick or text screen leaves the frame unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                // The picked image arrives as a content URI in the result intent.
                Uri selectedImageUri = data.getData();
                try {
                    // Decodes the whole picked image; on an IOException the stack trace is printed
                    // and photoimg keeps its current bitmap.
                    Bitmap pickedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    photoimg.setImageBitmap(pickedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // The two request codes, 1 and 100, differ, so at most one of these branches runs per
            // result.
            if (requestCode == REQ_TEXT) {
                addtext();
            }
        }

    }

    /**
     * Renders mainFrame through its drawing cache, copies the result, then crops away fully
     * transparent margins so the saved image covers only the visible content.
     */
    private Bitmap getMainFrameBitmap() {
        mainFrame.setDrawingCacheEnabled(true);
        // createBitmap copies the cache, so the result survives setDrawingCacheEnabled(false)
        // below, which releases the cached bitmap.
        Bitmap finalBitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Bitmap.setConfig exists from KitKat onward, so older devices keep whatever config
            // the copy came with.
            finalBitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        mainFrame.setDrawingCacheEnabled(false);
        int width = finalBitmap.getWidth();
        int height = finalBitmap.getHeight();

        // Margins of transparent pixels around the content, trimmed below
        int left = width, right = width, top = height, bottom = height;

        // Scans every pixel with getPixel, so the cost grows with width times height. Only a pixel
        // exactly equal to Color.TRANSPARENT, which is 0, counts as empty; a pixel with zero alpha
        // but nonzero color bits counts as content.
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                if (finalBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    // left and top keep the smallest x and y of any content pixel. right and
                    // bottom are distances from the far edges, so they also keep the smallest
                    // value seen.
                    if (x < left) {
                        left = x;
                    }

                    if (width - x < right) {
                        right = width - x;
                    }

                    if (y < top) {
                        top = y;
                    }

                    if (height - y < bottom) {
                        bottom = height - y;
                    }
                }
            }
        }

        // Logs the four margins used for the crop below.
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);

        // The crop size is the span between the margins, the last opaque column and row included.
        // With width 100 and opaque pixels in columns 10 to 89, left is 10, right is 11 and the
        // width passed is 80. If every pixel is transparent, the margins stay at the full width and
        // height, the size comes out negative and Bitmap.createBitmap throws.
        finalBitmap = Bitmap.createBitmap(finalBitmap, left, top, (width - left - right + 1), (height - top - bottom + 1));


        // Returns the cropped copy, which the save branch stores in bmpFinalBitmap and passes to
        // saveImage.
        return finalBitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder named Glob.Edit_Folder_name at the
     * external storage root. It returns true only when compress, flush and close all finished
     * without an exception.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
            // requestPermissions only asks and returns at once, so the write below runs in this
            // same call whatever the user later answers; 20 is the request code the reply carries.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 20);
        }
        Log.v("TAG", "saveImageInCache is called");
        File root = Environment.getExternalStorageDirectory();
        // mkdirs creates any missing parents, and its result is not checked; a folder that cannot
        // be created surfaces as an exception when the stream opens.
        File file = new File(root.getAbsolutePath() + "/"+Glob.Edit_Folder_name);
        file.mkdirs();
        // The name is year, month and day, an underscore, then hours, minutes and seconds. Two
        // saves within the same second share a name, and the second write replaces the first file.
        String currentDateTimeString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = currentDateTimeString + ".jpeg";
        File myFile = new File(file, fname);
        myFile.renameTo(myFile);
        // The file URI form of the path is built only for the debug log below.
        String cache_path = "file://" + root.getAbsolutePath() + "/"+Glob.Edit_Folder_name+"/" + fname;
        // _url is assigned before the write; the share screen opens only when the write succeeds.
        _url = root.getAbsolutePath() + "/"+Glob.Edit_Folder_name+"/" + fname;
        Log.e("_url",_url);
        Log.d("cache uri=", "" + cache_path);

        try {
            // Opening a FileOutputStream creates the file or truncates an existing one with the
            // same name.
            FileOutputStream out = new FileOutputStream(myFile);
            // JPEG quality 100 is the highest the format allows; the returned success flag of
            // compress is not checked, so only an exception leads to false.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE for the file URI asks the media scanner
            // to index the new image so gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myFile));
            sendBroadcast(intent);
            return true;

        } catch (Exception e) {
            // Any exception while writing is caught here: the user sees a toast, and the caller
            // gets false, so no share screen opens.
            e.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Loads the knife category into the grid and replaces the tap handler, so taps now create
     * knife stickers. The other six category methods repeat these steps with their own lists.
     */
    private void setKnief() {
        setArraylistForKnief();
        sunglassAdapter = new SunglassAdapter(FrameSelect.this, knief);
        HLSticker.setAdapter(sunglassAdapter);
        HLSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap creates a separate sticker, so tapping the same item twice adds two
                // stickers.
                sticker = new StickerImageView(FrameSelect.this, onTouchSticker);
                // The grid position indexes the list built just above, so list order is the order
                // shown in the grid.
                stickerId = knief.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id = random.nextInt();
                if (view_id < 0) {
                    seekopacity.setVisibility(View.GONE);
                    view_id = view_id - view_id * 2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });
                // Added last, so the new sticker sits above the photo and all earlier stickers.
                mainFrame.addView(sticker);
                // Header is made visible and the category strip is hidden once a sticker has been
                // placed.
                Header.setVisibility(View.VISIBLE);
                llHLSticker.setVisibility(View.INVISIBLE);
                // The shared counter is raised for each placed image sticker; the opacity button
                // reads it before showing the seek bar.
                Glob.intCount++;
            }
        });
    }

    /**
     * Same steps as setKnief, using the sunglass list.
     */
    private void setSunglass() {
        setArraylistForsunglass();
        sunglassAdapter = new SunglassAdapter(FrameSelect.this, sunglass);
        HLSticker.setAdapter(sunglassAdapter);
        HLSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sticker = new StickerImageView(FrameSelect.this, onTouchSticker);
                stickerId = sunglass.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id = random.nextInt();
                if (view_id < 0)
                    view_id = view_id - view_id * 2;
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });
                mainFrame.addView(sticker);
                Header.setVisibility(View.VISIBLE);
                llHLSticker.setVisibility(View.INVISIBLE);
                Glob.intCount++;
            }
        });
    }

    /**
     * Same steps as setKnief, using the chain list.
     */
    private void setChain() {
        setArraylistForChain();
        sunglassAdapter = new SunglassAdapter(FrameSelect.this, chain);
        HLSticker.setAdapter(sunglassAdapter);
        HLSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sticker = new StickerImageView(FrameSelect.this, onTouchSticker);
                stickerId = chain.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id = random.nextInt();
                if (view_id < 0)
                    view_id = view_id - view_id * 2;
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });
                mainFrame.addView(sticker);
                Header.setVisibility(View.VISIBLE);
                llHLSticker.setVisibility(View.INVISIBLE);
                Glob.intCount++;
            }
        });
    }

    /**
     * Same steps as setKnief, using the mustache list.
     */
    private void setMustache() {
        setArrayListForMustache();
        sunglassAdapter = new SunglassAdapter(FrameSelect.this, mustache);
        HLSticker.setAdapter(sunglassAdapter);
        HLSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sticker = new StickerImageView(FrameSelect.this, onTouchSticker);
                stickerId = mustache.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id = random.nextInt();
                if (view_id < 0)
                    view_id = view_id - view_id * 2;
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });
                mainFrame.addView(sticker);
                Header.setVisibility(View.VISIBLE);
                llHLSticker.setVisibility(View.INVISIBLE);
                Glob.intCount++;
            }
        });
    }

    /**
     * Same steps as setKnief, using the punch list.
     */
    private void setPunch() {
        setArraylistForpunch();
        sunglassAdapter = new SunglassAdapter(FrameSelect.this, punch);
        HLSticker.setAdapter(sunglassAdapter);
        HLSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sticker = new StickerImageView(FrameSelect.this, onTouchSticker);
                stickerId = punch.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id = random.nextInt();
                if (view_id < 0)
                    view_id = view_id - view_id * 2;
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });
                mainFrame.addView(sticker);
                Header.setVisibility(View.VISIBLE);
                llHLSticker.setVisibility(View.INVISIBLE);
                Glob.intCount++;
            }
        });
    }

    /**
     * Same steps as setKnief, using the salam list.
     */
    private void setSalam() {
        setArraylistForSalam();
        sunglassAdapter = new SunglassAdapter(FrameSelect.this, salam);
        HLSticker.setAdapter(sunglassAdapter);
        HLSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sticker = new StickerImageView(FrameSelect.this, onTouchSticker);
                stickerId = salam.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id = random.nextInt();
                if (view_id < 0)
                    view_id = view_id - view_id * 2;
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });
                mainFrame.addView(sticker);
                Header.setVisibility(View.VISIBLE);
                llHLSticker.setVisibility(View.INVISIBLE);
                Glob.intCount++;
            }
        });
    }

    /**
     * Same steps as setKnief, using the tung list.
     */
    private void setTung() {
        setArraylistForTung();
        sunglassAdapter = new SunglassAdapter(FrameSelect.this, tung);
        HLSticker.setAdapter(sunglassAdapter);
        HLSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sticker = new StickerImageView(FrameSelect.this, onTouchSticker);
                stickerId = tung.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id = random.nextInt();
                if (view_id < 0)
                    view_id = view_id - view_id * 2;
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });
                mainFrame.addView(sticker);
                Header.setVisibility(View.VISIBLE);
                llHLSticker.setVisibility(View.INVISIBLE);
                Glob.intCount++;
            }
        });
    }

    /**
     * Fourteen drawables, kn_1 to kn_14, in grid order.
     */
    private void setArraylistForKnief() {
        knief = new ArrayList<Integer>();
        knief.add(R.drawable.kn_1);
        knief.add(R.drawable.kn_2);
        knief.add(R.drawable.kn_3);
        knief.add(R.drawable.kn_4);
        knief.add(R.drawable.kn_5);
        knief.add(R.drawable.kn_6);
        knief.add(R.drawable.kn_7);
        knief.add(R.drawable.kn_8);
        knief.add(R.drawable.kn_9);
        knief.add(R.drawable.kn_10);
        knief.add(R.drawable.kn_11);
        knief.add(R.drawable.kn_12);
        knief.add(R.drawable.kn_13);
        knief.add(R.drawable.kn_14);
    }

    /**
     * Twenty-two drawables in grid order; su_4 and su_12 are not in the list, so grid position 3
     * maps to su_5.
     */
    private void setArraylistForsunglass() {
        sunglass = new ArrayList<Integer>();
        sunglass.add(R.drawable.su_1);
        sunglass.add(R.drawable.su_2);
        sunglass.add(R.drawable.su_3);
        sunglass.add(R.drawable.su_5);
        sunglass.add(R.drawable.su_6);
        sunglass.add(R.drawable.su_7);
        sunglass.add(R.drawable.su_8);
        sunglass.add(R.drawable.su_9);
        sunglass.add(R.drawable.su_10);
        sunglass.add(R.drawable.su_11);
        sunglass.add(R.drawable.su_13);
        sunglass.add(R.drawable.su_14);
        sunglass.add(R.drawable.su_15);
        sunglass.add(R.drawable.su_16);
        sunglass.add(R.drawable.su_17);
        sunglass.add(R.drawable.su_18);
        sunglass.add(R.drawable.su_19);
        sunglass.add(R.drawable.su_20);
        sunglass.add(R.drawable.su_21);
        sunglass.add(R.drawable.su_22);
        sunglass.add(R.drawable.su_23);
        sunglass.add(R.drawable.su_24);
    }

    /**
     * Fifteen drawables, ch_1 to ch_15, in grid order.
     */
    private void setArraylistForChain() {
        chain = new ArrayList<Integer>();
        chain.add(R.drawable.ch_1);
        chain.add(R.drawable.ch_2);
        chain.add(R.drawable.ch_3);
        chain.add(R.drawable.ch_4);
        chain.add(R.drawable.ch_5);
        chain.add(R.drawable.ch_6);
        chain.add(R.drawable.ch_7);
        chain.add(R.drawable.ch_8);
        chain.add(R.drawable.ch_9);
        chain.add(R.drawable.ch_10);
        chain.add(R.drawable.ch_11);
        chain.add(R.drawable.ch_12);
        chain.add(R.drawable.ch_13);
        chain.add(R.drawable.ch_14);
        chain.add(R.drawable.ch_15);
    }

    /**
     * Twenty-six drawables in grid order; mu_11 and mu_14 are not in the list, so position 10 maps
     * to mu_12.
     */
    private void setArrayListForMustache() {
        mustache = new ArrayList<Integer>();
        mustache.add(R.drawable.mu_1);
        mustache.add(R.drawable.mu_2);
        mustache.add(R.drawable.mu_3);
        mustache.add(R.drawable.mu_4);
        mustache.add(R.drawable.mu_5);
        mustache.add(R.drawable.mu_6);
        mustache.add(R.drawable.mu_7);
        mustache.add(R.drawable.mu_8);
        mustache.add(R.drawable.mu_9);
        mustache.add(R.drawable.mu_10);
        mustache.add(R.drawable.mu_12);
        mustache.add(R.drawable.mu_13);
        mustache.add(R.drawable.mu_15);
        mustache.add(R.drawable.mu_16);
        mustache.add(R.drawable.mu_17);
        mustache.add(R.drawable.mu_18);
        mustache.add(R.drawable.mu_19);
        mustache.add(R.drawable.mu_20);
        mustache.add(R.drawable.mu_21);
        mustache.add(R.drawable.mu_22);
        mustache.add(R.drawable.mu_23);
        mustache.add(R.drawable.mu_24);
        mustache.add(R.drawable.mu_25);
        mustache.add(R.drawable.mu_26);
        mustache.add(R.drawable.mu_27);
        mustache.add(R.drawable.mu_28);
    }

    /**
     * Thirteen drawables, pu_1 to pu_13, in grid order.
     */
    private void setArraylistForpunch() {
        punch = new ArrayList<Integer>();
        punch.add(R.drawable.pu_1);
        punch.add(R.drawable.pu_2);
        punch.add(R.drawable.pu_3);
        punch.add(R.drawable.pu_4);
        punch.add(R.drawable.pu_5);
        punch.add(R.drawable.pu_6);
        punch.add(R.drawable.pu_7);
        punch.add(R.drawable.pu_8);
        punch.add(R.drawable.pu_9);
        punch.add(R.drawable.pu_10);
        punch.add(R.drawable.pu_11);
        punch.add(R.drawable.pu_12);
        punch.add(R.drawable.pu_13);
    }

    /**
     * Twelve drawables, sa_1 to sa_12, in grid order.
     */
    private void setArraylistForSalam() {
        salam = new ArrayList<Integer>();
        salam.add(R.drawable.sa_1);
        salam.add(R.drawable.sa_2);
        salam.add(R.drawable.sa_3);
        salam.add(R.drawable.sa_4);
        salam.add(R.drawable.sa_5);
        salam.add(R.drawable.sa_6);
        salam.add(R.drawable.sa_7);
        salam.add(R.drawable.sa_8);
        salam.add(R.drawable.sa_9);
        salam.add(R.drawable.sa_10);
        salam.add(R.drawable.sa_11);
        salam.add(R.drawable.sa_12);
    }

    /**
     * Twenty-six drawables, tu_1 to tu_26, in grid order.
     */
    private void setArraylistForTung() {
        tung = new ArrayList<Integer>();
        tung.add(R.drawable.tu_1);
        tung.add(R.drawable.tu_2);
        tung.add(R.drawable.tu_3);
        tung.add(R.drawable.tu_4);
        tung.add(R.drawable.tu_5);
        tung.add(R.drawable.tu_6);
        tung.add(R.drawable.tu_7);
        tung.add(R.drawable.tu_8);
        tung.add(R.drawable.tu_9);
        tung.add(R.drawable.tu_10);
        tung.add(R.drawable.tu_11);
        tung.add(R.drawable.tu_12);
        tung.add(R.drawable.tu_13);
        tung.add(R.drawable.tu_14);
        tung.add(R.drawable.tu_15);
        tung.add(R.drawable.tu_16);
        tung.add(R.drawable.tu_17);
        tung.add(R.drawable.tu_18);
        tung.add(R.drawable.tu_19);
        tung.add(R.drawable.tu_20);
        tung.add(R.drawable.tu_21);
        tung.add(R.drawable.tu_22);
        tung.add(R.drawable.tu_23);
        tung.add(R.drawable.tu_24);
        tung.add(R.drawable.tu_25);
        tung.add(R.drawable.tu_26);
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed finishes this activity; MainActivity is then started
        // explicitly, matching the fback button.
        super.onBackPressed();
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    /**
     * Builds the Google Mobile Ads interstitial with the ad unit id from string resources. Its
     * listener reloads an ad after each close so a later save can show another; the loaded and
     * opened callbacks are empty.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Requests a fresh ad as soon as the shown one closes, because a shown
                // interstitial is not shown again.
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        // A default request without targeting options; loading runs in the background and
        // completes through the listener.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    private void loadFBInterstitialAd() {
        // Creates a new Facebook interstitial on every call, replacing the previous field, with
        // the placement id read from string resources.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        // Every callback is empty, so load errors, displays and dismissals are not acted on.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous; isAdLoaded stays false until it completes.
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Shows the ad only when one has finished loading; otherwise the call does nothing.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, including the first start after
        // onCreate, so a new Facebook ad load begins every time.
        loadFBInterstitialAd();
    }
}
