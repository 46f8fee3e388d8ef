package com.vs2.music906.download;

import android.content.Context;
import android.net.Uri;

import com.vs2.music906.app.EndPoints;
import com.vs2.music906.utility.JSONParser;
import com.vs2.music906.utility.Logcat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class AddLike {

    /**
     * toggles this device's like of the video
     *
     * @return true when the video is now liked, false when unliked
     */
    public boolean getJson(Context context, String androidId, String videoId) throws IOException, JSONException {
        String url = "http://" + EndPoints.BASE_URL + "/add_like.php?android_id=" + Uri.encode(androidId)
                + "&video_id=" + Uri.encode(videoId);
        Logcat.e("AddLike", url);
        JSONObject json = new JSONParser().getJSONFromUrl(url);
        return json.getBoolean("liked");
    }
}
