/*
 * Loads the list of videos from the backend's videos.php, keyed by the device's ANDROID_ID, and
 * shows it in a ListView. The request and the JSON parsing run in doInBackground, and any failure
 * there returns null. onPostExecute turns null into a toast and an empty list, so an adapter is
 * always set. Tapping a video opens Player with the video link, the station stream URL, the video
 * id and the like count that the adapter hands back.
 */
package com.vs2.music906;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.vs2.music906.adapter.VideoListAdapter;
import com.vs2.music906.app.EndPoints;
import com.vs2.music906.helper.UIHelper;
import com.vs2.music906.model.Video;
import com.vs2.music906.object.Constant;
import com.vs2.music906.utility.JSONParser;
import com.vs2.music906.utility.Logcat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class VideosOpActivity extends AppCompatActivity {
    private static final String tag = VideosOpActivity.class.getSimpleName();
    private ListView videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_videos_op);
        videoList = (ListView) findViewById(R.id.videoList);

        // Declared final so the background task can read it; Uri.encode escapes it for the query
        // string.
        final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        new AsyncTask<Void, Void, ArrayList<Video>>() {
            @Override
            protected ArrayList<Video> doInBackground(Void... params) {
                try {
                    JSONArray result = new JSONParser().getJSONFromUrl("http://" + EndPoints.BASE_URL
                            + "/videos.php?android_id=" + Uri.encode(android_id)).getJSONArray("result");
                    ArrayList<Video> list = new ArrayList<>();
                    // Each array item becomes one Video. optString turns missing fields into empty
                    // strings, and is_like defaults to "0".
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        list.add(new Video(item.optString("id"), item.optString("artist_name"),
                                item.optString("video_title"), item.optString("video_img_link"),
                                item.optString("link"), item.optString("is_like", "0")));
                    }
                    return list;
                } catch (Exception e) {
                    Logcat.e(tag, "videos : " + e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Video> list) {
                super.onPostExecute(list);
                if (list == null) {
                    Toast.makeText(VideosOpActivity.this, "Error connecting", Toast.LENGTH_SHORT).show();
                    // Even after a failure an adapter is set, so the screen shows an empty list.
                    list = new ArrayList<>();
                }
                videoList.setAdapter(new VideoListAdapter(VideosOpActivity.this, list, new VideoListAdapter.OnClickItem() {
                    @Override
                    public void onClickItem(Video video, String likes) {
                        Intent i = new Intent(VideosOpActivity.this, Player.class);
                        i.putExtra("video", video.getLink());
                        i.putExtra("music", new Constant().streamUrl);
                        i.putExtra("id", video.getId());
                        i.putExtra("like", likes);
                        UIHelper.fireIntent(VideosOpActivity.this, i, true);
                    }
                }));
            }
        }.execute();
    }
}
