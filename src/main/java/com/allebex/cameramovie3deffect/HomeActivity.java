/*
 * Runs the home screen: one button opens the camera activity, another picks an image and hands it
 * to EditActivity, and a third shows a dialog of trending apps. It also fetches three ad lists
 * from a server on background tasks. Enter ads fill a horizontal strip, exit ads appear in the
 * back-press dialog, and top-trending ads appear in the button's dialog. onCreate decrypts the
 * base URL and starts the tasks only when the network is up. The tasks write the shared list
 * fields and the AdManager flags that the dialogs and click handlers read.
 */
package com.allebex.cameramovie3deffect;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    LinearLayout cameraButton = null;
    LinearLayout importButton;
    LinearLayout topTrendingButton = null;

    /**
     * Each task is created once in onCreate. An AsyncTask instance can execute only once, so the
     * top-trending click handler checks the task's status before calling execute.
     */
    EnterAdsTask enterAdsTask;
    ExitAdsTask exitAdsTask;
    TopTrendingTask topTrendingTask;
    /**
     * A click on top trending before the list has loaded replaces this with a ProgressDialog that
     * is already showing. handleTopTrendingResult dismisses whichever instance the field holds at
     * that moment.
     */
    ProgressDialog loadingDialog;
    /**
     * Holds the loaded and pending flags that link the button and back-press handlers with the
     * task result handlers.
     */
    AdManager adManager;

    /**
     * Runs the bounce animation resource with its timing replaced by a damped-cosine curve. Each
     * enter-ad icon calls this once its image is ready.
     */
    public void playBounceAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        animation.setInterpolator(new BounceInterpolator(0.2D, 20.0D));
        view.startAnimation(animation);

    }

    /**
     * Filled by the task handlers from parsed server responses. A null list makes the dialogs hide
     * their ListView, and onCreate starts all three as empty lists.
     */
    ArrayList<AdItem> enterAds;
    ArrayList<AdItem> exitAds;
    ArrayList<AdItem> topTrendingAds;
    StringCipher cipher;
    String baseUrl;
    /**
     * Decrypted by cipher in onCreate to give baseUrl, which every request puts in front of its
     * path.
     */
    String encodedBaseUrlKey = "AguCkqVQ0PB61IoyuydwinvaULEst8xR0tJeCotPGk5E/F/olEQ3LYAI8Fqe/m1kdkaK1BUQnGV5nYmAGV0rcQ==";
    /**
     * Each path ends in '?', so a request URL is baseUrl + path + "str=" + the URL-encoded
     * parameter.
     */
    String enterAdsPath = "0_enter.php?";
    String exitAdsPath = "0_exit.php?";
    String topTrendingPath = "0_toptrendingapps.php?";
    /**
     * Passed to TopTrendingTask as its adsType, and from there to AdManager.buildTopTrendingParam.
     */
    String topTrendingType = "1";
    /**
     * Set only when the network is available in onCreate, which is also the only case in which
     * EnterAdsTask runs and uses it.
     */
    private LayoutInflater inflater;

    /**
     * Builds a full-width, centred dialog that back and outside touches can't dismiss, so one of
     * its three buttons must close it. The list shows exitAds, or is hidden when exitAds is null.
     */
    public void showExitDialog(String dialogHeading) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = getLayoutInflater().inflate(R.layout.exit_ads_layout, null);
        dialog.setContentView(dialogView);


        // Copying the window's current attributes first keeps its other settings while only the
        // size and gravity change.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        ListView exitAdsListView = (ListView) dialogView.findViewById(R.id.lvExitAds);
        TextView tvHeading = (TextView) dialogView.findViewById(R.id.tvHeading);
        TextView tvNoLater = (TextView) dialogView.findViewById(R.id.tvNoLater);
        TextView tvRate = (TextView) dialogView.findViewById(R.id.tvRateUs);
        TextView tvYes = (TextView) dialogView.findViewById(R.id.tvYes);
        tvHeading.setText(dialogHeading);
        tvNoLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        tvRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String packageName = getPackageName();
                // Play Store page of this app
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent goToMarket = new Intent(
                        Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(HomeActivity.this,
                            "you don't have Google play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Confirms the exit: it dismisses the dialog, moves the task to the background, kills each
        // process that getRunningAppProcesses reports, then finishes the activity.
        tvYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                moveTaskToBack(true);

                ActivityManager am = (ActivityManager) HomeActivity.this.getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();

                for (ActivityManager.RunningAppProcessInfo pi : procInfo) {
                    android.os.Process.killProcess(pi.pid);

                }

                finish();

            }
        });
        // onBackPressed sets exitAds to null when the exit ads haven't loaded, and that case ends
        // up here and hides the list.
        if (exitAds == null) {
            exitAdsListView.setVisibility(View.GONE);
        } else {
            exitAdsListView.setVisibility(View.VISIBLE);
            exitAdsListView.setAdapter(new AdItemAdapter(this, exitAds));
            exitAdsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // position indexes exitAds because the adapter was built from that same list.
                    // The package id is trimmed before it goes into the store URI.
                    Uri uri = Uri.parse("market://details?id=" + exitAds.get(position).getPackageId().toString().trim());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(HomeActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG)
                                .show();
                    }

                }
            });
        }
        dialog.show();

    }

    /**
     * Uses the same dialog setup as the exit dialog. When topTrendingAds is null, the list is
     * hidden and subHeadings is shown in its place; this is how the no-network message reaches the
     * user.
     */
    public void showTopTrendingDialog(String dialogHeading, String subHeadings) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = getLayoutInflater().inflate(R.layout.toptrending_ads_layout, null);
        dialog.setContentView(dialogView);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvHeading = (TextView) dialogView.findViewById(R.id.tvHeading);
        TextView tvBack = (TextView) dialogView.findViewById(R.id.tvBack);
        ListView topTrendingListView = (ListView) dialogView.findViewById(R.id.lvTopTrendingAppAds);
        TextView tvSubHeading = (TextView) dialogView.findViewById(R.id.tvSubHeading);
        tvHeading.setText(dialogHeading);
        tvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (topTrendingAds == null) {
            topTrendingListView.setVisibility(View.GONE);
            tvSubHeading.setVisibility(View.VISIBLE);
            tvSubHeading.setText(subHeadings);
        } else {
            topTrendingListView.setVisibility(View.VISIBLE);
            tvSubHeading.setVisibility(View.GONE);
            // A non-null but empty list also takes this branch, so the dialog then shows an empty
            // list and no subheading.
            topTrendingListView.setAdapter(new AdItemAdapter(this, topTrendingAds));
            topTrendingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Uri uri = Uri.parse("market://details?id=" + topTrendingAds.get(position).getPackageId().toString().trim());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(HomeActivity.this, "you don't have Google play installed", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Handles only request code 11, the code the import button uses. A picked image goes to
     * EditActivity; a missing result intent shows an error toast; any other code or a cancelled
     * pick does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 11) && (resultCode == RESULT_OK)) {
            if (data != null) {
                Intent editIntent = new Intent(this, EditActivity.class);
                // Concatenating with "" turns the Uri into its string form. A null Uri would
                // become the text "null".
                editIntent.putExtra("STRING_I_NEED", "" + data.getData());
                startActivity(editIntent);
                return;
            }
            Toast.makeText(this, "Load Image Error", Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets fullscreen before setContentView, so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        cameraButton = (LinearLayout) findViewById(R.id.ll_camera);
        importButton = (LinearLayout) findViewById(R.id.ll_import);
        topTrendingButton = (LinearLayout) findViewById(R.id.toptrending);


        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("pesan", "Camera");
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, NormalActivity.class));
            }
        });

        this.importButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("pesan", "import");
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction("android.intent.action.GET_CONTENT");
                // The request code 11 here must match the one onActivityResult checks.
                HomeActivity.this.startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 11);
            }
        });

        // The lists start empty rather than null, so the dialogs show a list until a handler or a
        // no-network path replaces it.
        enterAds = new ArrayList<AdItem>();
        exitAds = new ArrayList<AdItem>();
        topTrendingAds = new ArrayList<AdItem>();

        String packageName = this.getPackageName();

        enterAdsTask = new EnterAdsTask(packageName);
        exitAdsTask = new ExitAdsTask(packageName);
        topTrendingTask = new TopTrendingTask(topTrendingType);
        loadingDialog = new ProgressDialog(HomeActivity.this);

        // baseUrl must be set before any task runs, because each request method reads it on its
        // background thread. The tasks are started only after this line.
        cipher = StringCipher.create("AdService", "Salt", new byte[16]);
        baseUrl = cipher.decrypt(encodedBaseUrlKey);

        // All three flags start false: nothing has loaded and no dialog is waiting.
        adManager = new AdManager(this.getBaseContext());
        adManager.setTopTrendingLoaded(false);
        adManager.setTopTrendingPending(false);
        adManager.setExitAdsLoaded(false);

        // Without a network none of the tasks starts. topTrendingTask then stays PENDING so the
        // button can start it later, while the enter and exit tasks never run.
        if (AdManager.isNetworkAvailable(this)) {


            inflater = LayoutInflater.from(this);
            enterAdsTask.execute(new String[0]);
            exitAdsTask.execute(new String[0]);
            topTrendingTask.execute(new String[0]);
        }
        topTrendingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adManager.isTopTrendingLoaded()) {
                    showTopTrendingDialog("Top Trending Apps", AdManager.topTrendingMessage);
                } else if (!adManager.isTopTrendingLoaded()) {
                    if (AdManager.isNetworkAvailable(HomeActivity.this)) {
                        if (topTrendingTask.getStatus() == AsyncTask.Status.PENDING) {
                            loadingDialog = ProgressDialog.show(HomeActivity.this, "", "Please wait...");
                            loadingDialog.show();
                            // Setting pending after execute still takes effect in time.
                            // onPostExecute runs on this same main thread, so it can only run
                            // after this handler returns.
                            topTrendingTask.execute(new String[0]);
                            adManager.setTopTrendingPending(true);
                        } else if (topTrendingTask.getStatus() == AsyncTask.Status.RUNNING) {
                            // The fetch is already under way, so this shows a spinner and sets
                            // the pending flag without starting a second request.
                            loadingDialog = ProgressDialog.show(HomeActivity.this, "", "Please wait...");
                            loadingDialog.show();
                            adManager.setTopTrendingPending(true);
                        } else {
                            showTopTrendingDialog("Top Trending Apps", AdManager.topTrendingMessage);
                        }
                    } else {
                        // Nulling the list makes the dialog show this message in place of the
                        // list. A later handleTopTrendingResult that parses a response assigns the
                        // list again.
                        topTrendingAds = null;
                        showTopTrendingDialog("Top Trending Apps",
                                "Please Check your Internet Connection and try again.!!");

                    }
                }

            }
        });

    }

    /**
     * Always shows the exit dialog. When exit ads haven't loaded, the list is set to null so the
     * dialog hides it.
     */
    @Override
    public void onBackPressed() {
        if (adManager.isExitAdsLoaded()) {
            showExitDialog("Are you sure to Exit!!!");
        } else {
            exitAds = null;
            showExitDialog("Are you sure to Exit!!!");
        }
    }

    // Damped cosine: overshoots and settles at 1, giving a bounce effect
    class BounceInterpolator implements Interpolator {
        /**
         * These defaults are always overwritten, since the only constructor sets both fields.
         */
        private double damping = 1.0D;

        private double frequency = 10.0D;

        BounceInterpolator(double damping, double frequency) {
            this.damping = damping;
            this.frequency = frequency;
        }

        /**
         * Computes 1 - e^(-t/damping) * cos(frequency * t). With playBounceAnimation's 0.2 and 20,
         * t=0 gives 1 - 1*1 = 0, so the animation starts in place. t=1 gives 1 - e^(-5)*cos(20),
         * about 1 - 0.0067*0.408, or 0.997. In between, the cosine swings the value around 1 while
         * the exponential shrinks each swing.
         */
        @Override
        public float getInterpolation(float input) {
            return (float) ((-1.0D * Math.pow(Math.E, -input / this.damping) * Math.cos(this.frequency * input)) + 1.0D);
        }
    }

    /**
     * Fetches the enter-ad list on a background thread. Back on the main thread, it adds one
     * tappable item per ad to the horizontal strip.
     */
    public class EnterAdsTask extends AsyncTask {
        private String packageName;

        public EnterAdsTask(String packageName) {
            this.packageName = packageName;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * execute(new String[0]) hands the String[] itself to the varargs parameter, so the cast
         * succeeds. The parameter is Object... because the class extends the raw AsyncTask type.
         */
        @Override
        protected String doInBackground(Object... params) {
            return requestEnterAds((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleEnterAdsResult((String) result);
        }

        /**
         * Builds the query from this app's package name, fetches it with AdManager.httpGet and
         * returns the body. An IOException from URLEncoder or httpGet becomes the '-1' result that
         * the handler rejects.
         */
        protected String requestEnterAds(String... urls) {
            String response = "";
            String encodedParam = "";
            String url = "";

            String str = AdManager.buildEnterParam(packageName);
            try {
                encodedParam = URLEncoder.encode(str, "utf-8");
                url = baseUrl + enterAdsPath + "str=" + encodedParam;
                response = AdManager.httpGet(url);
            } catch (IOException e) {
                e.printStackTrace();
                response = "-1";
            }
            AdManager.log("@ Response enterAdsRequest :: " + response);
            return response;
        }

        /**
         * Ignores '-1' and blank responses. Otherwise it parses into enterAds; a null result, or
         * AdManager.responseCode equal to '0' when read just after parsing, leaves the strip
         * hidden.
         */
        protected void handleEnterAdsResult(String result) {
            super.onPostExecute(result);
            if ((!result.equals("-1")) && (result != "" && result.trim().length() > 0)) {
                enterAds = AdManager.parseEnterAds(result);
                if (enterAds == null) {
                    return;
                } else if (AdManager.responseCode.equals("0")) {
                    return;
                } else {


                    HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(
                            R.id.horizontalScrollForAds);
                    horizontalScrollView.setVisibility(View.VISIBLE);
                    LinearLayout enterAdsLayout = (LinearLayout) findViewById(R.id.llEnterAds);
                    // Each item is inflated with enterAdsLayout as its parent for layout
                    // parameters but not attached, then added explicitly with addView.
                    for (int i = 0; i < enterAds.size(); i++) {

                        View itemView = inflater.inflate(R.layout.enter_ads_list_item, enterAdsLayout, false);
                        final ImageView icon = (ImageView) itemView.findViewById(R.id.ivIcon);
                        ImageView rating = (ImageView) itemView.findViewById(R.id.ivAppRating);
                        TextView appName = (TextView) itemView.findViewById(R.id.tvAppName);
                        appName.setText((enterAds.get(i).getAppName()).toString().trim());
                        appName.setSelected(true);
                        // The icon bounces once its image is ready. Returning false from both
                        // listener methods lets Glide go on to set the image or the error drawable
                        // itself.
                        Glide.with(HomeActivity.this).load(enterAds.get(i).getIconUrl().toString().trim())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable>
                                            target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        playBounceAnimation(icon);
                                        return false;
                                    }

                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean
                                            isFirstResource) {
                                        return false;
                                    }
                                })
                                .placeholder(R.drawable.temp_ad_icon)
                                .error(R.drawable.temp_ad_icon)
                                .crossFade().into(icon);

                        Glide.with(HomeActivity.this).load((enterAds.get(i).getRatingUrl()).toString().trim())
                                .placeholder(R.drawable.s1)
                                .error(R.drawable.s1)
                                .crossFade().into(rating);
                        enterAdsLayout.addView(itemView);
                        // The loop index is copied into a final local, so each click listener,
                        // which runs later, reads the index of its own item.
                        final int position = i;
                        itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View clickedView) {

                                Uri uri = Uri
                                        .parse("market://details?id=" + enterAds.get(position).getPackageId().toString().trim());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(HomeActivity.this, "you don't have Google play installed",
                                            Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Uses the same request shape as EnterAdsTask, with the exit path and parameter. It only
     * stores the list and marks the exit ads as loaded, for onBackPressed to read.
     */
    public class ExitAdsTask extends AsyncTask {

        private String packageName;

        public ExitAdsTask(String packageName) {
            this.packageName = packageName;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {
            return requestExitAds((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleExitAdsResult((String) result);
        }

        protected String requestExitAds(String... urls) {
            String response = "";
            String encodedParam = "";
            String url = "";

            String str = AdManager.buildExitParam(packageName);
            try {
                encodedParam = URLEncoder.encode(str, "utf-8");
                url = baseUrl + exitAdsPath + "str=" + encodedParam;
                response = AdManager.httpGet(url);
            } catch (IOException e) {
                e.printStackTrace();
                response = "-1";
            }
            AdManager.log("@ Response exitAdsRequest :: " + response);
            return response;
        }

        /**
         * Every parsed outcome (null, code '0' or a list) sets loaded, so the exit dialog uses
         * exitAds as stored here. A '-1' or blank response leaves loaded false, and onBackPressed
         * then clears the list.
         */
        protected void handleExitAdsResult(String result) {
            super.onPostExecute(result);
            if ((!result.equals("-1")) && (result != "" && result.trim().length() > 0)) {
                exitAds = AdManager.parseExitAds(result);
                if (exitAds == null) {
                    adManager.setExitAdsLoaded(true);
                    return;
                } else if (AdManager.responseCode.equals("0")) {
                    adManager.setExitAdsLoaded(true);
                    return;
                } else {

                    adManager.setExitAdsLoaded(true);

                }
            }
        }
    }

    /**
     * Fetches the top-trending list by adsType. Its result handler also finishes any click that is
     * waiting on the spinner.
     */
    public class TopTrendingTask extends AsyncTask {

        private String adsType;

        public TopTrendingTask(String adsType) {
            this.adsType = adsType;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {
            return requestTopTrending((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleTopTrendingResult((String) result);
        }

        protected String requestTopTrending(String... urls) {
            String response = "";
            String encodedParam = "";
            String url = "";

            String str = AdManager.buildTopTrendingParam(adsType);
            try {
                encodedParam = URLEncoder.encode(str, "utf-8");
                url = baseUrl + topTrendingPath + "str=" + encodedParam;
                response = AdManager.httpGet(url);
            } catch (IOException e) {
                e.printStackTrace();
                response = "-1";
            }
            AdManager.log("@ Response TopTrendingApp :: " + response);
            return response;
        }

        /**
         * Every parsed response, whether null, code '0' or a list, ends the same way. The spinner
         * is dismissed and loaded is set; if a click is pending, the dialog opens and pending is
         * cleared.
         */
        protected void handleTopTrendingResult(String result) {
            super.onPostExecute(result);
            if ((!result.equals("-1")) && (result != "" && result.trim().length() > 0)) {
                topTrendingAds = AdManager.parseTopTrendingAds(result);

                if (topTrendingAds == null) {
                    // loadingDialog is still the unshown ProgressDialog from onCreate unless a
                    // click replaced it, so isShowing keeps dismiss tied to a spinner that is
                    // actually up.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    adManager.setTopTrendingLoaded(true);
                    if (adManager.isTopTrendingPending()) {
                        showTopTrendingDialog("Top Trending Apps", AdManager.topTrendingMessage);
                        adManager.setTopTrendingPending(false);
                    }

                    return;
                } else if (AdManager.responseCode.equals("0")) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    adManager.setTopTrendingLoaded(true);
                    if (adManager.isTopTrendingPending()) {
                        showTopTrendingDialog("Top Trending Apps", AdManager.topTrendingMessage);
                        adManager.setTopTrendingPending(false);
                    }

                    return;
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    adManager.setTopTrendingLoaded(true);
                    if (adManager.isTopTrendingPending()) {
                        showTopTrendingDialog("Top Trending Apps", AdManager.topTrendingMessage);
                        adManager.setTopTrendingPending(false);
                    }

                }
            } else {
                // A failed fetch leaves loaded false and pending unchanged. The next click then
                // finds the task FINISHED and opens the dialog directly.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }



}
