/*
 * Shows a dialog with the host activity's song list, a Cancel button, one action button, a terms
 * checkbox and a seek bar driving BackgroudService.player. The adapter reports the drawn selection
 * through onSelectedSong, which sets the action button's text from constants.buyState. onClick
 * later reads that text to choose between the buy or download flow and the play or stop flow,
 * forwarding the choice to SongsPickerListener. The buy flow asks about a sponsor code and sends a
 * request through SendEmail. While a song plays, seekUpdation reposts itself each second to move
 * the seek bar.
 */
package com.vs2.music906.componenets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vs2.music906.HomeActivity1;
import com.vs2.music906.R;
import com.vs2.music906.object.Constant;
import com.vs2.music906.service.BackgroudService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Also serves as the adapter's SongPickListener, so drawing the list rows drives the button state
 * here.
 */
public class SongsDialog extends Dialog implements View.OnClickListener, SongsAdapter.SongPickListener {
    public Button mBtnCancel;
    public Button mBtnBuy;
    public SeekBar mSeekBar;
    CheckBox mChkTC;
    ListView mListSongs;
    Context mContext;
    /**
     * Index of the song the buttons act on; it is copied from the adapter's mSelected before use.
     */
    int mPosition;
    SongsPickerListener mListener;
    /**
     * Created on the thread that constructs the dialog, so seek bar updates run on that thread's
     * looper.
     */
    Handler handler = new Handler();
    Runnable run;
    /**
     * The latest self-reposting update task; Cancel removes it from the handler.
     */
    Runnable seekUpdater;
    /**
     * Decides whether the update task reschedules itself. onSelectedSong also reads it to choose
     * between Stop and Play.
     */
    boolean seek = true;
    private Constant constants;
    private SongsAdapter mAdapter;

    public SongsDialog(Context context, SongsPickerListener listener) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        mContext = context;
        mListener = listener;
        mPosition = 0;
        // The context must be a HomeActivity1; its constants are shared with the adapter.
        constants = ((HomeActivity1) mContext).constants;

        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // view
        setContentView(R.layout.dialog_songs);

        // attributes
        setTitle("");
        // A back press or a touch outside closes the dialog without going through onClick, so
        // onCancel is only called by the Cancel button.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnBuy = (Button) findViewById(R.id.btn_buy);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);

        mBtnCancel.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        // On any touch of the seek bar, the player jumps to the bar's progress. Returning false
        // lets the SeekBar still handle the drag, so seeking follows the thumb.
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("CHECKING", "ontouch called");
                seekChange(v);
                return false;
            }
        });
        // set adapter
        mAdapter = new SongsAdapter((HomeActivity1) mContext, constants.music906s, this);
        mListSongs = (ListView) findViewById(R.id.list_songs);
        // Attaching the adapter leads to getView, which calls onSelectedSong for the selected row
        // and so sets the first button text.
        mListSongs.setAdapter(mAdapter);

        //Initialize spannable string

        SpannableString ss = new SpannableString(mContext.getString(R.string.agree_tc));

        //Initialize click span and override on click and update on draw state methods
        ClickableSpan clickSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //On Click
                Uri uriUrl = Uri.parse("http://media-portal.example");
                // Opens a fixed site address in whatever app handles ACTION_VIEW. The span covers
                // characters 13 through 32 of agree_tc, so that string must be at least 33
                // characters long.
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                mContext.startActivity(launchBrowser);
                Log.e("CHECK", "onclick");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //Super and remove the underline
                super.updateDrawState(ds);
                // Keeps the span's link colour but drops the underline.
                ds.setUnderlineText(false);
            }
        };
        //Set span on our text
        ss.setSpan(clickSpanTerms, 13, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Initialize check box
        mChkTC = (CheckBox) findViewById(R.id.chk_tc);

        //Set text on check box
        mChkTC.setText(ss);

        //Initialize movement method
        mChkTC.setMovementMethod(LinkMovementMethod.getInstance());

        //Set highlight color to be transparent
        mChkTC.setHighlightColor(Color.TRANSPARENT);
    }

    private void seekChange(View v) {
        SeekBar sb = (SeekBar) v;
        // Progress is in milliseconds, because seekUpdation sets the bar's max to the player's
        // duration. For example, progress 30000 seeks to 30 seconds.
        BackgroudService.player.seekTo(sb.getProgress());
    }

    /**
     * Shown when Buy or Download is pressed while the terms checkbox is unchecked; OK only closes
     * it.
     */
    private void showPopup() {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle("Waring");
        builder.setMessage("Please agree with our Terms and Conditions.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
            }
        });
        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // Nothing happens on either button unless a SongsPickerListener was given.
        if (mListener != null) {
            // Reads the adapter's selection at click time, so the buttons act on the highlighted
            // row.
            mPosition = mAdapter.mSelected;
            switch (v.getId()) {
                case R.id.btn_cancel:
                    mListener.onCancel(mPosition);
                    // Stops the seek bar task before closing, so it does not keep posting after
                    // dismissal.
                    handler.removeCallbacks(seekUpdater);
                    mSeekBar.setProgress(0);
                    dismiss();
                    break;
                case R.id.btn_buy:
                    // The text set by onSelectedSong doubles as state. Buy or Download, in any
                    // letter case, starts the purchase flow; any other text, such as Play or Stop,
                    // falls to the playback branch below.
                    if (mBtnBuy.getText().toString().equalsIgnoreCase("Download") ||
                            mBtnBuy.getText().toString().equalsIgnoreCase("Buy")) {

                        if (!mChkTC.isChecked()) {
                            showPopup();
                        } else {
                            // First prompt: asks whether to receive a sponsors code, reusing the
                            // email layout with the email field hidden.
                            final Dialog dialog1 = new Dialog(mContext);
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog1.setContentView(R.layout.dialog_for_email);

                            final Button btn_cancel = (Button) dialog1.findViewById(R.id.btn_cancel);
                            final Button btn_done = (Button) dialog1.findViewById(R.id.btn_done);
                            final EditText et_email = (EditText) dialog1.findViewById(R.id.et_email);
                            final TextView tv_email_dialog = (TextView) dialog1.findViewById(R.id.tv_email_dialog);
                            et_email.setVisibility(View.GONE);
                            btn_done.setText("YES send it");
                            btn_cancel.setText("No Thanks");
                            tv_email_dialog.setText("Do you want to receive sponsors code ?");

                            btn_done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Second prompt: the same layout, but with the email field
                                    // visible.
                                    final Dialog dialog = new Dialog(mContext);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_for_email);

                                    final Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                                    final Button btn_done = (Button) dialog.findViewById(R.id.btn_done);
                                    final EditText et_email = (EditText) dialog.findViewById(R.id.et_email);
                                    // Label, artist and title of the chosen song joined by spaces,
                                    // sent as the downloaded parameter.
                                    String music = (constants.music906s[mPosition].getmLabel()) + (" ") + (constants.music906s[mPosition].getmArtist()) + (" ") + (constants.music906s[mPosition].getmTitle());
                                    // In this second prompt, the cancel button also reports the
                                    // buy and sends the request, with bool=0. The done button
                                    // below sends bool=1.
                                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            mListener.onBuy(mPosition);
                                            String email = et_email.getText().toString();
                                            // URLEncoder turns spaces in the values into plus
                                            // signs. For example, "Song A" becomes "Song+A".
                                            String url = ("https://www.media-portal.example/saveemails/send_email.php?email=" + encodeQueryParam(email) + "&downloaded=" + encodeQueryParam(music) + "&bool=0").replaceAll(" ", "%20");
                                            Log.e("CHECKING", music + "\n" + url);
                                            // The request runs on the AsyncTask worker thread, and
                                            // its result is only logged.
                                            new SendEmail().execute(url);
                                        }
                                    });

                                    btn_done.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            String email = et_email.getText().toString();
                                            mListener.onBuy(mPosition);
                                            String url = ("https://www.media-portal.example/saveemails/send_email.php?email=" + encodeQueryParam(email) + "&downloaded=" + encodeQueryParam(music) + "&bool=1").replaceAll(" ", "%20");
                                            Log.e("CHECKING", music + "\n" + url);
                                            new SendEmail().execute(url);

                                        }
                                    });


                                    // The first prompt closes before the second one opens.
                                    dialog1.dismiss();
                                    dialog.show();

                                }
                            });

                            // Declining the sponsor code still completes the buy through the
                            // listener, but no request is sent.
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                    mListener.onBuy(mPosition);
                                }
                            });

                            dialog1.show();

                        }

                    } else {
                        // Playback branch: the listener handles play or stop first, then
                        // playingState is read to decide whether to track progress.
                        mListener.onBuy(mPosition);
                        Log.e("seek", "else called");
                        // A value of 1 means the selected song is now playing. The bar is sized to
                        // the track duration and the once-a-second update loop starts.
                        if (constants.playingState[mPosition] == 1) {
                            Log.e("seek", "inside if called");
                            seek = true;
                            mSeekBar.setMax(BackgroudService.player.getDuration());
                            mSeekBar.setVisibility(View.VISIBLE);
                            seekUpdation();
                        } else {
                            Log.e("seek", "stopped");
                            // Clearing seek ends the update loop at its next tick and makes
                            // onSelectedSong show Play.
                            seek = false;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends a POST with an empty JSON body to url on the calling thread, so it must run off the
     * main thread, as SendEmail does. It returns the response body as one string. If any exception
     * occurs, the result stays empty.
     */
    public static String POST(String url) {
        Log.e("url", url);
        InputStream inputStream = null;
        String result = "";
        HttpClient httpclient = null;
        try {

            // 1. create HttpClient
            httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);

            // The body is empty; all the data travels in the query string of url.
            String json = "";


            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json);

            // 6. set httpPost Entity
            httpPost.setEntity(se);

            // 7. Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 9. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 10. convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        } finally {
            if (httpclient != null) {
                // Releases the client's connections whether or not the request succeeded.
                httpclient.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * Reads line by line and joins the lines without breaks, then closes the stream. For example,
     * the body "a\nb" gives "ab".
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }

    // escapes a value so it can be put into a query string
    private static String encodeQueryParam(String value) {
        try {
            // The Java platform guarantees UTF-8, so the fallback that returns the raw value is
            // not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Called by the adapter each time it draws the selected row, and buyState for that row picks
     * the button text. 0 gives Buy, 1 gives a Play or Stop control, and 2 gives Download. Any
     * other value leaves the button unchanged.
     */
    @Override
    public void onSelectedSong(int position) {
        // Takes the adapter's selection, which equals position when the adapter makes the call.
        mPosition = mAdapter.mSelected;
        switch (constants.buyState[position]) {
            case 0:
                mBtnBuy.setText("Buy");
                mSeekBar.setVisibility(View.GONE);
                break;
            case 1:
                // While the shared player is playing, an owned song shows the seek bar and Stop.
                if (BackgroudService.player.isPlaying()) {
                    mSeekBar.setVisibility(View.VISIBLE);
                    if (BackgroudService.player.isPlaying())
                        mBtnBuy.setText("Stop");
                    else
                        mBtnBuy.setText("Play");
                } else {
                    // When the player is idle, playingState 0 shows Play. Otherwise the seek flag
                    // decides, so a song stopped through the button shows Play.
                    if (constants.playingState[position] == 0) {
                        mBtnBuy.setText("Play");
                    } else {
                        Log.e("seek", "SD in else STOP");
                        if (seek) {
                            mBtnBuy.setText("Stop");
                        } else {
                            mBtnBuy.setText("Play");
                        }
                    }
                }
                break;
            case 2:
                mSeekBar.setVisibility(View.GONE);
                mBtnBuy.setText("Download");
                break;
        }
    }

    /**
     * Copies the player's current position and duration to the bar, then schedules a new runnable
     * that calls this method again after 1000 ms while seek is true. Each call replaces
     * seekUpdater, and the most recent runnable is the only one still pending.
     */
    public void seekUpdation() {
        Log.e("CHECKING", "updation called");

        int mediaPos_new = BackgroudService.player.getCurrentPosition();
        int mediaMax_new = BackgroudService.player.getDuration();
        mSeekBar.setMax(mediaMax_new);
        mSeekBar.setProgress(mediaPos_new);
        seekUpdater = new Runnable() {
            @Override
            public void run() {
                if (seek) {
                    seekUpdation();
                }
            }
        };
        handler.postDelayed(seekUpdater, 1000);
    }

    /**
     * Runs POST on a background thread for one URL and logs the reply on the UI thread.
     */
    private class SendEmail extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("CHECKING", "postExe");
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String doInBackground(String... urls) {
            Log.e("CHECKING", "do in background");
            Log.e("urlllllll", urls[0]);
            // Only the first URL passed to execute is used.
            return POST(urls[0]);
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(String result) {
            Log.e("CHECKING", "" + result);
        }

    }


}
