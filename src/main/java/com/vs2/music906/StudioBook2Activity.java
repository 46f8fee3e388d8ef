/*
 * Second step of booking a studio slot. It shows the date and times of the Studio passed in the
 * "studio" extra, asks for an email and a contact number, and on Book sends all of them as a GET
 * query. The request runs in BookStudio behind a progress dialog that cannot be cancelled. The
 * server's JSON "result" then decides the outcome: success closes the screen, failed shows the
 * server's message, and anything else shows a generic error.
 */
package com.vs2.music906;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vs2.music906.helper.UIHelper;
import com.vs2.music906.model.Studio;
import com.vs2.music906.utility.JSONParser;
import com.vs2.music906.utility.Logcat;

import org.json.JSONObject;

public class StudioBook2Activity extends AppCompatActivity {

    private static final String tag = StudioBook2Activity.class.getSimpleName();
    private Studio studio;
    private EditText editEmail, editContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_book2);

        // This is null if the extra is missing; both the labels and the Book button check for
        // that.
        studio = (Studio) getIntent().getSerializableExtra("studio");

        TextView tvDate = (TextView) findViewById(R.id.tvDate);
        TextView tvStime = (TextView) findViewById(R.id.tvStime);
        TextView tvEtime = (TextView) findViewById(R.id.tvEtime);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editContact = (EditText) findViewById(R.id.editContact);
        Button btnBook = (Button) findViewById(R.id.btnBook);

        if (studio != null) {
            tvDate.setText(studio.getDate());
            // Times are stored as 24-hour HH:mm, so 14:30 is shown as 02:30 PM.
            tvStime.setText(UIHelper.changeTo12Format(studio.getStime()));
            tvEtime.setText(UIHelper.changeTo12Format(studio.getEtime()));
        }

        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // inputsValid runs first, so the empty fields get their error marks even when
                // studio is null.
                if (inputsValid() && studio != null) {
                    // Each value is URI-encoded, so, for example, a space in the contact field is
                    // sent as %20.
                    String url = "http://media-portal.example/gcm/v1/book_studio.php?date=" + Uri.encode(studio.getDate())
                            + "&stime=" + Uri.encode(studio.getStime()) + "&etime=" + Uri.encode(studio.getEtime())
                            + "&email=" + Uri.encode(editEmail.getText().toString().trim())
                            + "&contact=" + Uri.encode(editContact.getText().toString().trim());
                    Logcat.e(tag, url);
                    new BookStudio().execute(url);
                }
            }
        });
    }

    private boolean inputsValid() {
        boolean valid = true;

        // Each field is checked on its own rather than stopping at the first failure, so both
        // errors can show at once. A filled field has any earlier error cleared.
        if (editEmail.getText().toString().trim().length() == 0) {
            valid = false;
            editEmail.setError(getString(R.string.required));
        } else {
            editEmail.setError(null);
        }

        if (editContact.getText().toString().trim().length() == 0) {
            valid = false;
            editContact.setError(getString(R.string.required));
        } else {
            editContact.setError(null);
        }
        return valid;
    }

    class BookStudio extends AsyncTask<String, Void, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(StudioBook2Activity.this);
            pd.setMessage("Processing, Please wait...");
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                return new JSONParser().getJSONFromUrl(params[0]);
            } catch (Exception e) {
                // Network or parse failures become null, which onPostExecute handles as the
                // generic error.
                Logcat.e(tag, "Booking Error : " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            pd.dismiss();
            // A missing result key gives an empty string through optString, which falls to the
            // generic branch.
            String resultString = result == null ? null : result.optString("result");
            if ("success".equals(resultString)) {
                Toast.makeText(StudioBook2Activity.this, "Studio booked successfully.", Toast.LENGTH_LONG).show();
                finish();
            } else if ("failed".equals(resultString)) {
                // result is non-null here, because resultString matched "failed".
                Toast.makeText(StudioBook2Activity.this, result.optString("message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(StudioBook2Activity.this, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
