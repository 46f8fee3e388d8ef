/*
 * Lists news items in a RecyclerView. A toolbar is set up whose navigation icon acts as back. An
 * AsyncTask then fetches news.php off the main thread and turns each element of the JSON "result"
 * array into a News object with a title and an image URL. The adapter is installed in
 * onPostExecute on the main thread. Any failure while fetching or parsing yields null, which shows
 * a toast and an empty list.
 */
package com.vs2.music906;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.vs2.music906.adapter.NewsListAdapter;
import com.vs2.music906.app.EndPoints;
import com.vs2.music906.helper.UIHelper;
import com.vs2.music906.model.News;
import com.vs2.music906.utility.JSONParser;
import com.vs2.music906.utility.Logcat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class NewsListActivity extends AppCompatActivity {
    private static final String tag = NewsListActivity.class.getSimpleName();
    private RecyclerView newsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_news_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("News");
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon reuses the overridden back handling below.
                onBackPressed();
            }
        });

        newsList = (RecyclerView) findViewById(R.id.newsList);
        newsList.setLayoutManager(new LinearLayoutManager(this));

        new AsyncTask<Void, Void, ArrayList<News>>() {
            @Override
            protected ArrayList<News> doInBackground(Void... params) {
                try {
                    JSONArray result = new JSONParser().getJSONFromUrl("http://" + EndPoints.BASE_URL + "/news.php")
                            .getJSONArray("result");
                    ArrayList<News> list = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        // optString returns an empty string instead of throwing when a key is
                        // missing, so one incomplete item does not drop the whole list.
                        list.add(new News(item.optString("title"), item.optString("img_url")));
                    }
                    return list;
                } catch (Exception e) {
                    Logcat.e(tag, "news : " + e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<News> list) {
                super.onPostExecute(list);
                if (list == null) {
                    Toast.makeText(NewsListActivity.this, "Error connecting", Toast.LENGTH_SHORT).show();
                    // An empty adapter is still installed, so the RecyclerView always ends up with
                    // one.
                    list = new ArrayList<>();
                }
                newsList.setAdapter(new NewsListAdapter(NewsListActivity.this, list));
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // Back just finishes this activity with the no-motion transition, through UIHelper.
        UIHelper.fireIntent(this, false);
    }
}
