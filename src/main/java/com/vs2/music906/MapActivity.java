/*
 * Asks a maps app to search for the studio address string and shows a toast if none is installed.
 * The activity finishes at once in either case.
 */
package com.vs2.music906;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address is URI-encoded so that spaces and commas survive in the geo query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(getString(R.string.studio_address))));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No maps app found.", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
