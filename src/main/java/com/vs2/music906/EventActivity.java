/*
 * Shows a pager of banners fetched through the shared Retrofit client. The pager starts with an
 * empty adapter. When getBannerImg returns a non-null result list, that list replaces the banners
 * field and is pushed to the adapter. Tapping a page opens that banner's android_url through
 * ACTION_VIEW. A failed call is logged and shown as a short toast.
 */
package com.vs2.music906;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.vs2.Music906App;
import com.vs2.music906.adapter.MyAdapter;
import com.vs2.music906.api.ApiInterface;
import com.vs2.music906.model.Banner;
import com.vs2.music906.model.BannerRes;
import com.vs2.music906.utility.Logcat;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventActivity extends AppCompatActivity {
    private static final String tag = EventActivity.class.getSimpleName();
    private List<Banner> banners = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_event);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Taps are looked up by position in the banners field, not in the adapter's own copy. The
        // two only match once setDataList has run with the same list.
        adapter = new MyAdapter(this, new ArrayList<Banner>(), new MyAdapter.OnClickItem() {
            @Override
            public void onClickItem(int position) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(banners.get(position).getAndroid_url()));
                startActivity(i);
            }
        });
        viewPager.setAdapter(adapter);

        ApiInterface api = Music906App.getRetrofit().create(ApiInterface.class);
        api.getBannerImg().enqueue(new Callback<BannerRes>() {
            @Override
            public void onResponse(Call<BannerRes> call, Response<BannerRes> response) {
                // A null body or null result leaves the previous list, possibly empty, in place.
                if (response.body() != null && response.body().getResult() != null) {
                    banners = response.body().getResult();
                    adapter.setDataList(banners);
                }
            }

            @Override
            public void onFailure(Call<BannerRes> call, Throwable t) {
                Logcat.e(tag, "banners : " + t.toString());
                Toast.makeText(EventActivity.this, "Error connecting", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
