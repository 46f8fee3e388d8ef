/*
 * Runs the app's home screen: a vertical list of section tiles whose taps open other screens or a
 * songs dialog, plus a buy, download and play cycle for a fixed set of tracks. Per-track state
 * lives in parallel arrays on the shared constants object, all indexed by the same track position.
 * In buyState, 0 leads to a buy prompt, 2 to a download prompt and 1 to playback; playingState
 * uses 0 for idle, 1 for playing and 2 for paused. buyState is loaded from activity preferences,
 * checked against files on external storage, then changed by the download and purchase callbacks
 * and written back through addToFile. A check download that completes starts a Music906Purchaser
 * purchase, and purchaseComplete then offers the real download. On creation the activity also asks
 * a server for the current apk version.
 */
package com.vs2.music906;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vs2.Music906App;
import com.vs2.billing.Music906Purchaser;
import com.vs2.music906.adapter.WheelViewAdapter;
import com.vs2.music906.api.ApiInterface;
import com.vs2.music906.componenets.SongsDialog;
import com.vs2.music906.componenets.SongsPickerListener;
import com.vs2.music906.download.DownloadFile;
import com.vs2.music906.helper.DialogUpdate;
import com.vs2.music906.helper.UIHelper;
import com.vs2.music906.model.ApkVersionRes;
import com.vs2.music906.model.HomeButton;
import com.vs2.music906.model.Music906;
import com.vs2.music906.object.Constant;
import com.vs2.music906.object.PreferenceData;
import com.vs2.music906.service.BackgroudService;
import com.vs2.music906.utility.Logcat;
import com.vs2.music906.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the purchaser, downloader and songs-picker listener interfaces, so the callbacks
 * further down are driven by those helpers rather than by this activity's own code.
 */
public class HomeActivity1 extends AppCompatActivity implements Music906Purchaser.IDoserPurchaserListener,
        DownloadFile.IDownloadStateListener, SongsPickerListener {

    /**
     * Log tag, taken from the simple class name.
     */
    private static final String tag = HomeActivity1.class.getSimpleName();

    /**
     * Filled and read only inside login().
     */
    private EditText username_et, password_et;
    private Button login_btn, cancel_btn;
    private Context context;

    private RecyclerView myWheelView;
    private WheelViewAdapter adapter;
    private int height;
    private int width;
    private int actionBarHeight;
    private int imgSize;
    /**
     * Public holder of the per-track arrays (filenameArray, filenameAliasArray, buyState,
     * playingState, productArray) and of server settings; every track method here indexes these
     * arrays with the same position.
     */
    public Constant constants = new Constant();
    /**
     * Created in init only when still null, then given a fixed message and made non-cancelable.
     */
    private ProgressDialog pdPurchase;
    /**
     * Built in init during onCreate, which runs before the first onResume, so it is already set
     * when onResume registers it.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onPause() {
        // Unregisters before super, pairing with the registration in onResume so the receiver is
        // only live while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Listens for the local "callcoming" action; the receiver built in init stops playback
        // when the extra "call" equals "off".
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("callcoming"));
        super.onResume();
    }

    /**
     * Grows a circle from the centre of rootView over 500 ms, hides mainView and bottomBar when it
     * starts, and calls proceedClick only when it ends, so navigation waits for the animation.
     * Example: a 1080x1920 rootView gives cx 540, cy 960 and a final radius of 1920. That radius
     * is larger than the 1101-pixel distance from the centre to a corner, so the circle covers the
     * whole view.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularRevealActivity(final int image) {

        int cx = rootView.getWidth() / 2;
        int cy = rootView.getHeight() / 2;

        float finalRadius = Math.max(rootView.getWidth(), rootView.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator circularReveal = null;
        // Kept as a runtime guard as well as the annotation, because
        // ViewAnimationUtils.createCircularReveal needs API 21; on older devices the animator
        // stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, 0, finalRadius);

            circularReveal.setDuration(500);

            circularReveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mainView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hides the overlay again before handing the tapped tile's drawable id on, so
                    // the target screen starts from a bare layout.
                    rootView.setVisibility(View.GONE);
                    proceedClick(image);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        // rootView starts INVISIBLE in onCreate and must be visible for the reveal to draw; below
        // API 21 it is only shown and nothing starts.
        rootView.setVisibility(View.VISIBLE);
        if (circularReveal != null) {
            circularReveal.start();
        }

    }

    /**
     * Overlay used only by the reveal animation.
     */
    private LinearLayout rootView;
    /**
     * mainView and bottomBar are hidden when a reveal starts; onRestart shows them again, and the
     * mix-tapes branch of proceedClick also restores mainView.
     */
    private LinearLayout mainView;
    private LinearLayout bottomBar;

    /**
     * For each track whose state is nonzero, checks whether its mp3 is on external storage, then
     * sets and saves 1 if it is present and 2 if it is not. Tracks at 0 are skipped, so a file on
     * disk does not mark an unbought track as playable. The loop runs to filenameArray.length but
     * indexes buyState, so buyState must be at least as long.
     */
    public void setDoseStateFromStorage() {
        for (int cnt = 0; cnt < constants.filenameArray.length; cnt++) {
            if (constants.buyState[cnt] != 0) {
                // The path is the external storage root, then downloadDir, then the file name plus
                // ".mp3"; downloadCancelled and playSong build the same path, so all three must
                // stay in step.
                String filepath = Environment.getExternalStorageDirectory().getPath()
                        + constants.downloadDir + constants.filenameArray[cnt] + ".mp3";
                File file = new File(filepath);
                if (file.exists()) {
                    constants.buyState[cnt] = 1;
                    addToFile(cnt, 1);
                } else {
                    constants.buyState[cnt] = 2;
                    addToFile(cnt, 2);
                }
            }
        }
    }

    /**
     * Restores buyState from this activity's private preferences, reconciles it with storage,
     * builds the call receiver and the purchase progress dialog, and fills in the first two
     * music906s entries.
     */
    private void init() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        for (int cnt = 0; cnt < constants.buyState.length; cnt++) {

            // The key is the track index as a decimal string ("0", "1", ...), the same key
            // addToFile writes; a missing key gives 0.
            int val = sharedPref.getInt("" + cnt, 0);

            // Only nonzero stored values replace the array, so a track with nothing saved keeps
            // whatever default constants gives it.
            if (val != 0) {
                constants.buyState[cnt] = val;
            }
        }
        // Has to follow the preference load, because it rechecks only tracks that are already
        // nonzero.
        setDoseStateFromStorage();
        if (pdPurchase == null) {
            pdPurchase = new ProgressDialog(context);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String call = intent.getStringExtra("call");
                // Playback stops only for the "off" value; any other value is ignored.
                if (call.equals("off")) {
                    stopPlayer();
                }
            }
        };
        pdPurchase.setMessage("Buying, Please wait...");
        pdPurchase.setCancelable(false);
        // Fixed metadata for the first two entries; music906s must hold at least two slots.
        constants.music906s[0] = new Music906();
        constants.music906s[0].setmLabel("906 Music");
        constants.music906s[0].setmArtist("Various");
        constants.music906s[0].setmTitle("906ixTape");

        constants.music906s[1] = new Music906();
        constants.music906s[1].setmLabel("Ucan");
        constants.music906s[1].setmArtist("Yanni Flawless");
        constants.music906s[1].setmTitle("Billionaire");
    }

    /**
     * Order matters: the layout and overlay views come first, mSongsDialog is created before any
     * tile can be tapped, init runs before the adapter, and the version check starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the same animation resource for enter and exit.
        this.overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_home1);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        setSupportActionBar(toolbar);
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("906 Music");
        rootView = (LinearLayout) findViewById(R.id.rootView);
        mainView = (LinearLayout) findViewById(R.id.mainView);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        // INVISIBLE rather than GONE, so the overlay is already laid out and has a size when a
        // reveal measures it.
        rootView.setVisibility(View.INVISIBLE);
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // The listener removes itself on the first layout pass and does nothing else, so it
            // fires once.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            });

        }
        // Passes this activity both as context and as listener, so the dialog's buy and cancel
        // actions reach this class.
        mSongsDialog = new SongsDialog(HomeActivity1.this, HomeActivity1.this);
        init();
        myWheelView = (RecyclerView) findViewById(R.id.recyclerView);
        myWheelView.setLayoutManager(new LinearLayoutManager(context));
        // The mix-tapes tile skips the reveal and opens its dialog at once; other tiles animate
        // first on API 21 and up and go straight to proceedClick on older devices.
        adapter = new WheelViewAdapter(this, getData(), new WheelViewAdapter.OnClickItem() {
            @Override
            public void onClickItem(HomeButton menuItem, View view) {
                if (menuItem.getImage() == R.drawable.selector_mix_tapes) {
                    proceedClick(menuItem.getImage());
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        circularRevealActivity(menuItem.getImage());
                    } else {
                        proceedClick(menuItem.getImage());
                    }
                }
            }
        });
        myWheelView.setAdapter(adapter);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar navigation icon; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_home1);
        // The header view with id logout_btn is relabelled "Terms" and opens the terms page in
        // whatever app handles ACTION_VIEW for that URL.
        TextView logout_txt = (TextView) headerView.findViewById(R.id.logout_btn);
        logout_txt.setText("Terms");
        logout_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "http://www.music-label.example/terms/index.php?page=service";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // Wires the bottom bar only after setContentView, because it looks its icons up by id.
        initBottomBar();

        //check if any update for apk is available or not
        callApi();

    }

    /**
     * Sends an asynchronous Retrofit request and compares the first result's version, parsed as an
     * int, with the installed versionCode. Only a strictly greater server value opens the update
     * dialog: installed 12 with server "13" prompts, while server "12" does nothing. The version
     * field must be a decimal string for Integer.parseInt. An empty body or empty result list does
     * nothing, and onFailure is empty, so network errors stay silent.
     */
    private void callApi() {
        ApiInterface api = Music906App.getRetrofit().create(ApiInterface.class);
        api.getApkVersion().enqueue(new Callback<ApkVersionRes>() {
            @Override
            public void onResponse(Call<ApkVersionRes> call, Response<ApkVersionRes> response) {
                if (response.body() != null) {
                    if (response.body().getResult() != null && response.body().getResult().size() > 0) {
                        // Looks up this app's own package to read its installed versionCode.
                        PackageManager manager = context.getPackageManager();
                        PackageInfo info = null;
                        try {
                            info = manager.getPackageInfo(
                                    context.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        int version = info.versionCode;
                        int serverVersion = Integer.parseInt(response.body().getResult().get(0).getVersion());
                        if (serverVersion > version) {
                            //Open Dialog for Update
                            openDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApkVersionRes> call, Throwable t) {

            }
        });
    }

    /**
     * On accept, tries the Play Store app URI first and falls back to the web store URL when no
     * activity handles the market scheme, then finishes this activity. Declining leaves the screen
     * as it is.
     */
    private void openDialog() {
        new DialogUpdate(context, new DialogUpdate.OnClickItem() {
            @Override
            public void onClick(boolean accept) {
                if (accept) {
                    String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Wires the five bottom-bar icons: rate and contact go to UIHelper, share opens shareApp, and
     * profile shows a styled "coming soon" snackbar.
     */
    private void initBottomBar() {
        ImageView imgProfile = (ImageView) findViewById(R.id.imgProfile);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome);
        ImageView imgShare = (ImageView) findViewById(R.id.imgShare);
        ImageView imgContact = (ImageView) findViewById(R.id.imgContact);
        ImageView imgRate = (ImageView) findViewById(R.id.imgRate);

        imgRate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                UIHelper.rateApp(context);
            }
        });

        imgContact.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                UIHelper.openContact(context);
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                shareApp();
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Builds an intent for this same activity inside the home icon handler.
                Intent i = new Intent(context, HomeActivity1.class);
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Snackbar snack;
                snack = Snackbar.make(findViewById(android.R.id.content), "Hold up, this Feature is coming soon", Snackbar.LENGTH_LONG);
                View view = snack.getView();
                view.setBackgroundColor(Color.parseColor("#e6FAFF3F"));
                TextView tv
                        = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(ContextCompat.getColor(HomeActivity1.this, R.color.black));
                Log.e("" + Build.VERSION.SDK_INT, "16");
                // setTextAlignment exists from API 17, so the check against JELLY_BEAN (16) lets
                // only 17 and up call it; setGravity on the next line centres the text on every
                // version.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                snack.show();
            }
        });
    }


    //for share app
    private void shareApp() {
        // Finds every activity that accepts a plain-text ACTION_SEND and lists them in a custom
        // dialog. A tap sends the Play Store link for this package straight to the chosen
        // component, then closes the dialog.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(sendIntent, 0);

        //use custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.gravity = Gravity.CENTER; //change dialog position on screen
        dialog.getWindow().setAttributes(WMLP);
        // A transparent window background leaves only share_dialog's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.share_dialog);
        dialog.setCancelable(true);

        ListView share_app_lv = (ListView) dialog.findViewById(R.id.share_service_app_lv);
        // The ResolveInfo list becomes an Object[], so the click handler casts items back to
        // ResolveInfo.
        final ShareAdapter shareadapter = new ShareAdapter(context, activityList.toArray());
        share_app_lv.setAdapter(shareadapter);
        share_app_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ResolveInfo info = (ResolveInfo) shareadapter.getItem(i);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // setClassName targets the exact app the user picked instead of raising the system
                // chooser.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                intent.setType("text/plain");
                String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                // Replaces each literal backslash-n pair with the platform line separator; the
                // link built above contains none, so it passes through unchanged.
                intent.putExtra(Intent.EXTRA_TEXT, link.replace("\\n", System.getProperty("line.separator")));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Stops the player and resets every playingState entry to 0, so the next playSong call on any
     * track starts a fresh stream. The position argument is not used.
     */
    @Override
    public void onCancel(int position) {
        stopPlayer();
        for (int cnt = 0; cnt < constants.playingState.length; cnt++) {
            constants.playingState[cnt] = 0;
        }
    }

    /**
     * Chooses by buyState. At 0 it confirms a purchase and runs a check download (isCheck true),
     * whose completion starts the purchase. At 2 it confirms a plain download (isCheck false). At
     * 1 it hands off to playSong, which toggles play and pause. Any other value does nothing.
     */
    @Override
    public void onBuy(final int position) {
        if (constants.buyState[position] == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(constants.filenameAliasArray[position]);
            alertDialogBuilder.setMessage("Buy Music?");
            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            performDownload(position, true);

                        }
                    }
            );
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                }
            });
            alertDialogBuilder.create().show();
        } else if (constants.buyState[position] == 2) {
            //Download the music
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // Read here, but the dialog text is built from filenameAliasArray instead.
            String filename = constants.filenameArray[position];
            alertDialogBuilder.setTitle(getString(R.string.download_title));
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setMessage("Download the " + constants.filenameAliasArray[position]);
            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            performDownload(position, false);
                        }
                    }
            );
            alertDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                }
            });
            alertDialogBuilder.create().show();
        } else if (constants.buyState[position] == 1) {
            playSong(position);
        }
    }

    /**
     * When a plain download starts for a real position, marks the track 2 and saves it, so a
     * download that never finishes is offered again instead of being played. A position of -1 and
     * check downloads leave the state alone.
     */
    @Override
    public void downloadPrepare(int position, boolean isCheck) {
        if (position != -1) {
            if (isCheck == false) {
                constants.buyState[position] = 2;
                addToFile(position, 2);
            }
        }
    }

    /**
     * Writes to the same private preference keys that init reads. commit() writes synchronously
     * and blocks until the value is stored.
     */
    public void addToFile(int pos, int val) {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("" + pos, val);
        editor.commit();
    }

    //delete the partly downloaded file
    @Override
    public void downloadCancelled(int songId) {
        // Rebuilds the same path as performDownload's target and deletes any partial file there;
        // when no file exists, File.delete just returns false, and that result is ignored.
        String filepath = Environment.getExternalStorageDirectory().getPath();
        String dstFilePath = filepath + constants.downloadDir + constants.filenameArray[songId] + ".mp3";
        File dstFile = new File(dstFilePath);
        dstFile.delete();
    }

    /**
     * Example for one track: first tap, state 0, streams the file and sets 1; second tap pauses
     * and sets 2; third tap resumes and sets 1 again. Only the tapped track's entry changes, so a
     * different track still at 0 stops the current player and starts its own stream.
     */
    private void playSong(int songId) {
        if (constants.playingState[songId] == 1) {
            //pause
            Log.e("seek", "PLAY");
            BackgroudService.player.pause();
            constants.playingState[songId] = 2;
        } else if (constants.playingState[songId] == 2) {
            // play
            Log.e("seek", "STOP");
            BackgroudService.player.start();
            constants.playingState[songId] = 1;
        } else {
            // Stops and resets any current player before a new source is given to it.
            stopPlayer();
            String filepath = Environment.getExternalStorageDirectory().getPath();
            String streamPath = filepath + constants.downloadDir + constants.filenameArray[songId] + ".mp3";
            // The stream source is the local mp3 path, the same one setDoseStateFromStorage
            // checks.
            playStreamAsync(streamPath);
            constants.playingState[songId] = 1;
            Log.e("seek", "out of condition");
        }
    }

    /**
     * Runs BackgroudService.playStream on an AsyncTask worker thread instead of the UI thread; the
     * Boolean result reaches onPostExecute but is only logged.
     */
    public void playStreamAsync(final String url) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return BackgroudService.playStream(url);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                Log.e(tag, "Gotcha");
            }
        }.execute();
    }

    /**
     * A check download (isCheck true) starts the in-app purchase for the track's product id, and
     * the result arrives later in purchaseComplete. A plain download marks the track 1, saves it,
     * relabels the dialog's buy button to "Play" and offers to play it at once.
     */
    @Override
    public void downloadComplete(int songId, boolean isCheck) {
        if (isCheck) {
            Log.e("check", isCheck + "");
            Music906Purchaser musicPurchaser = new Music906Purchaser(this, this);
            musicPurchaser.purchaseStart(songId, constants.productArray[songId]);
        } else {
            constants.buyState[songId] = 1;
            addToFile(songId, 1);
            // Reaches straight into mSongsDialog's button, so the dialog must already exist, which
            // onCreate ensures.
            mSongsDialog.mBtnBuy.setText("Play");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            String filename = constants.filenameAliasArray[songId];
            alertDialogBuilder.setTitle(filename);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setMessage("Play Downloaded Music?");
            alertDialogBuilder.setPositiveButton("Play Now",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            playSong(songId);
                        }
                    }
            );
            alertDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                }
            });
            alertDialogBuilder.create().show();
        }
    }

    /**
     * Logs each handled error kind through Constant.writeLogToFile. FileEmpty and FileNotFound
     * also show the coming-soon notice, while lack of space and connection failures are only
     * logged.
     */
    @Override
    public void downloadFailed(DownloadFile.DOWNLOADERR err) {
        switch (err) {
            case NotAvailableSpace:
                Constant.writeLogToFile("There is no available space.");
                break;
            case FileEmpty:
                showComingDialog();
                Constant.writeLogToFile("Download Failed with File Empty.");
                break;
            case ConnectionFail:
                Constant.writeLogToFile("Download Failed with Connection Error.");
                break;
            case FileNotFound:
                showComingDialog();
                Constant.writeLogToFile("Download Failed with File Not Found.");
                break;
        }
    }

    /**
     * A plain notice whose only button just closes it.
     */
    private void showComingDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Notice");
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        alertDialogBuilder.setMessage(getString(R.string.coming_soon));
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }
        );
        alertDialogBuilder.create().show();
    }

    /**
     * descEnum is used as the track index. Setting 2 here changes memory only; the value is saved
     * when downloadPrepare runs for the plain download, or by setDoseStateFromStorage on the next
     * launch if something nonzero was already stored.
     */
    @Override
    public void purchaseComplete(final int descEnum) {
        Toast.makeText(context, R.string.purchase_completed, Toast.LENGTH_LONG).show();
        constants.buyState[descEnum] = 2;
        AlertDialog .Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("Purchase Completed! Do you want to download?");

        // Accepting starts a plain download (isCheck false), which ends in downloadComplete
        // marking the track playable.
        alertDialog.setPositiveButton("Download",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        performDownload(descEnum, false);
                    }
                });
        alertDialog.setNegativeButton("Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alertDialog.create().show();
    }

    @Override
    public void purchaseRestoreItem(String ProductID, int purchaseCount) {

    }

    /**
     * The URL is serverUrl, then "?filename=" with the name plus ".mp3", then "&key=" with the md5
     * of the same name plus ".mp3" and a fixed suffix. For filename "abc" the query is
     * filename=abc.mp3 with key md5 of "abc.mp3" followed by the suffix. The concatenation order
     * must match what the server checks.
     */
    public void performDownload(int id, boolean isCheck) {
        String URL = constants.serverUrl + "?filename=" + constants.filenameArray[id] + ".mp3" + "&key=" +
                constants.md5(constants.filenameArray[id] + ".mp3" + "906Music");
        // DownloadFile is given this activity as context and listener, plus the track id and
        // isCheck flag that the download callbacks here branch on.
        DownloadFile downloadFromUrl = new DownloadFile(HomeActivity1.this, id, HomeActivity1.this, isCheck);
        downloadFromUrl.execute(URL);
    }


    /**
     * Dispatches on the tapped tile's drawable id. Mix tapes restores mainView and shows the songs
     * dialog. The other four first check connectivity through ConnectionDetector and open their
     * screen, or show a yellow "check your internet" snackbar when offline. Music uses a plain
     * startActivity, while the rest go through UIHelper.fireIntent with true.
     */
    private void proceedClick(int clickedView) {
        switch (clickedView) {
            case R.drawable.selector_mix_tapes: {
                mainView.setVisibility(View.VISIBLE);
                mSongsDialog.show();
                break;
            }
            case R.drawable.selector_studio_pro:
                if (new ConnectionDetector(this).isConnectingToInternet()) {
                    UIHelper.fireIntent(this, StudioOpActivity.class, true);
                } else {
                    Snackbar snack;
                    snack = Snackbar.make(findViewById(android.R.id.content), "Check your internet connection.", Snackbar.LENGTH_LONG);
                    View view = snack.getView();
                    view.setBackgroundColor(Color.parseColor("#e6FAFF3F"));
                    TextView tv
                            = (TextView) view.findViewById(R.id.snackbar_text);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.black));
                    Log.e("" + Build.VERSION.SDK_INT, "16");
                    // Same API 17 guard for setTextAlignment as in the profile snackbar.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    snack.show();
                }
                break;
            case R.drawable.selector_news:
                if (new ConnectionDetector(this).isConnectingToInternet()) {
                    UIHelper.fireIntent(this, NewsListActivity.class, true);
                } else {
                    Snackbar snack;
                    snack = Snackbar.make(findViewById(android.R.id.content), "Check your internet connection.", Snackbar.LENGTH_LONG);
                    View view = snack.getView();
                    view.setBackgroundColor(Color.parseColor("#e6FAFF3F"));
                    TextView tv
                            = (TextView) view.findViewById(R.id.snackbar_text);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.black));
                    Log.e("" + Build.VERSION.SDK_INT, "16");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    snack.show();
                }
                break;
            case R.drawable.selector_event:
                if (new ConnectionDetector(this).isConnectingToInternet()) {
                    UIHelper.fireIntent(this, EventActivity.class, true);
                } else {
                    Snackbar snack;
                    snack = Snackbar.make(findViewById(android.R.id.content), "Check your internet connection.", Snackbar.LENGTH_LONG);
                    View view = snack.getView();
                    view.setBackgroundColor(Color.parseColor("#e6FAFF3F"));
                    TextView tv
                            = (TextView) view.findViewById(R.id.snackbar_text);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.black));
                    Log.e("" + Build.VERSION.SDK_INT, "16");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    snack.show();
                }
                break;
            case R.drawable.selector_videos:
                if (new ConnectionDetector(this).isConnectingToInternet()) {
                    UIHelper.fireIntent(this, VideosOpActivity.class, true);
                } else {
                    Snackbar snack;
                    snack = Snackbar.make(findViewById(android.R.id.content), "Check your internet connection.", Snackbar.LENGTH_LONG);
                    View view = snack.getView();
                    view.setBackgroundColor(Color.parseColor("#e6FAFF3F"));
                    TextView tv
                            = (TextView) view.findViewById(R.id.snackbar_text);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.black));
                    Log.e("" + Build.VERSION.SDK_INT, "16");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    snack.show();
                }
                break;
            case R.drawable.selector_music:
                if (new ConnectionDetector(this).isConnectingToInternet()) {
                    Intent i = new Intent(this, PlayerActivity.class);
                    startActivity(i);
                } else {
                    Snackbar snack;
                    snack = Snackbar.make(findViewById(android.R.id.content), "Check your internet connection.", Snackbar.LENGTH_LONG);
                    View view = snack.getView();
                    view.setBackgroundColor(Color.parseColor("#e6FAFF3F"));
                    TextView tv
                            = (TextView) view.findViewById(R.id.snackbar_text);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.black));
                    Log.e("" + Build.VERSION.SDK_INT, "16");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    snack.show();
                }
                break;
        }
    }

    /**
     * Shows again the views a reveal hid, so returning from a section screen shows the home
     * layout.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mainView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);

    }

    /**
     * Sets the tile order. Each drawable id also serves as the action key in proceedClick, so a
     * new tile needs a matching case there.
     */
    private List<HomeButton> getData() {
        List<HomeButton> data = new ArrayList<>();
        data.add(new HomeButton(R.drawable.selector_music, "MUSIC STREAMING"));
        data.add(new HomeButton(R.drawable.selector_event, "EVENTS"));
        data.add(new HomeButton(R.drawable.selector_news, "NEWS"));
        data.add(new HomeButton(R.drawable.selector_studio_pro, "STUDIO PRODUCTION"));
        data.add(new HomeButton(R.drawable.selector_videos, "VIDEOS"));
        data.add(new HomeButton(R.drawable.selector_mix_tapes, "MIX-TAPES"));

        return data;
    }

    /**
     * Back first closes an open drawer; otherwise it hands navigation to UIHelper.fireIntent with
     * false rather than the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            UIHelper.fireIntent(this, false);
        }

    }

    /**
     * Shows a login dialog that checks both fields are non-blank after trimming; only the first
     * blank field gets an error on each tap. If the device is online it passes the credentials to
     * Splash with caller "sign_in" and finishes this activity; otherwise it shows a network toast.
     */
    @SuppressWarnings("unused")
    public void login() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.gravity = Gravity.CENTER; //change dialog position on screen
        dialog.getWindow().setAttributes(WMLP);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.login_dialog);
        dialog.setCancelable(false);

        username_et = (EditText) dialog.findViewById(R.id.edit_email);
        password_et = (EditText) dialog.findViewById(R.id.edit_password);

        login_btn = (Button) dialog.findViewById(R.id.login);
        cancel_btn = (Button) dialog.findViewById(R.id.cancel);

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (username_et.getText().toString().trim().length() == 0) {
                    username_et.setError(getString(R.string.required));
                } else {
                    username_et.setError(null);

                    if (password_et.getText().toString().trim().length() == 0) {
                        password_et.setError(getString(R.string.required));
                    } else {
                        password_et.setError(null);

                        // This URL is only written to the log; the credentials travel to Splash
                        // through intent extras.
                        String url = "http://music-label.example/login_action_forIos.php?username=" + Uri.encode(username_et.getText().toString().trim());
                        Logcat.e(tag, url);
                        if (Utility.isOnline(HomeActivity1.this)) {
                            Intent i = new Intent(HomeActivity1.this, Splash.class);
                            i.putExtra("caller", "sign_in");
                            i.putExtra("email", username_et.getText().toString().trim());
                            // The email is trimmed but the password is passed exactly as typed, so
                            // spaces at either end are kept.
                            i.putExtra("password", password_et.getText().toString());
                            startActivity(i);
                            finish();
                        } else {
                            Toast.makeText(HomeActivity1.this, R.string.network_not_available, Toast.LENGTH_LONG).show();
                        }


                    }
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the trimmed message in a custom centred dialog whose OK button just closes it.
     */
    @SuppressWarnings("unused")
    public void alertDialog(final String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.gravity = Gravity.CENTER; //change dialog position on screen
        dialog.getWindow().setAttributes(WMLP);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCancelable(true);

        TextView message_tv = (TextView) dialog.findViewById(R.id.message);
        message_tv.setText(message.trim());

        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * After a "Yes" it stops playback before finishing this activity; "No" leaves everything as it
     * is.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                stopPlayer();
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.create().show();
    }

    /**
     * Acts only when the static BackgroudService.player exists. It stops and releases that player,
     * calls initializePlayer, and resets the "IsPaused" preference to 0. Any exception is caught
     * and logged, so callers such as the call receiver, onCancel and playSong never see it.
     */
    public void stopPlayer() {
        try {
            if (BackgroudService.player != null) {
                BackgroudService.player.stop();
                BackgroudService.player.release();
                BackgroudService.initializePlayer();
                PreferenceData.setIntPref("IsPaused", HomeActivity1.this, 0);
            }
        } catch (Exception e) {
            Logcat.e(tag, "stopRadio Exception : " + e.toString());
        }
    }

    /**
     * Created once in onCreate; proceedClick shows it and downloadComplete relabels its buy
     * button.
     */
    private SongsDialog mSongsDialog;

    /**
     * Lists the ResolveInfo entries of share targets, each row showing the app's label and icon,
     * which are loaded through the package manager on every getView call.
     */
    public class ShareAdapter extends BaseAdapter {
        Object[] items;
        Context context;

        /**
         * The inflater comes from the given context, and items is used as is, so the caller's
         * array order is the row order.
         */
        public ShareAdapter(Context context, Object[] items) {
            mInflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, since the items carry no ids of their own.
            return position;
        }

        private LayoutInflater mInflater;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Borrows PlayerActivity's ViewHolder, so share_app_list_row must keep the
            // share_app_name and share_app_logo ids that fill its name and logo fields.
            final PlayerActivity.ViewHolder holder;

            // Inflates only when no recycled row is offered, and caches the holder in the view's
            // tag so later rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.share_app_list_row, null);
                holder = new PlayerActivity.ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.share_app_name);
                holder.logo = (ImageView) convertView.findViewById(R.id.share_app_logo);
                convertView.setTag(holder);
            } else {
                holder = (PlayerActivity.ViewHolder) convertView.getTag();
            }
            holder.name.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            holder.logo.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
            return convertView;
        }
    }
}
