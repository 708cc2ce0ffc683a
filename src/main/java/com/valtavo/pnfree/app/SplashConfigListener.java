/*
 * Runs when the connection-file request finishes and turns the two raw responses held on
 * SplashActivity into stored settings. It then opens the main screen or shows that the connection
 * was interrupted. From appDetails it reads the ads flag, the first "update" entry and the first
 * "free" server; from fileDetails it reads the ovpn entry chosen by that server's "file" index.
 * Each field starts as "NULL" and each parse or write has its own try, so one failure leaves only
 * its own values at "NULL" while later steps still run. Results go to three preference files:
 * app_details, connection_data and app_values.
 */
package com.valtavo.pnfree.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashConfigListener implements RequestQueue.RequestFinishedListener<String> {

    public final  SplashActivity splashActivity;

    public SplashConfigListener(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void onRequestFinished(Request<String> response) {
        // Stores a random value from 0 to 4 in progressValue; nextInt(5) never returns 5.
        splashActivity.progressValue = new Random().nextInt(5)+0;

        String ads = "NULL";
        String up_title = "NULL";
        String up_description = "NULL";
        String up_size ="NULL";
        String up_version = "NULL";
        //@DOC: Loading ads status from json
        try {
            // appDetails is parsed again in each block, so a broken "update" or "free" section
            // does not cost the ads value.
            JSONObject object = new JSONObject(splashActivity.appDetails);
            ads = object.getString("ads");
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId +"WA4");
            bundle.putString("exception",e.toString());
        }
        //@DOC: Loading update information from json
        try {
            JSONObject object = new JSONObject(splashActivity.appDetails);
            JSONArray update = object.getJSONArray("update");
            // Only the first update entry is read. An empty "update" array throws before any of
            // the four fields are set.
            JSONObject update_data = update.getJSONObject(0);

            up_version = update_data.getString("version");
            up_title = update_data.getString("title");
            up_description = update_data.getString("description");
            up_size = update_data.getString("size");

        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId +"WA5");
            bundle.putString("exception",e.toString());
        }

        String id = "NULL";
        String file_id = "NULL";
        String city = "NULL";
        String country = "NULL";
        String image = "NULL";
        String ip = "NULL";
        String active = "NULL";
        String signal = "NULL";
        String file_name = "NULL";

        //@DOC: Loading first free server from json
        //@INFO: free
        try {
            JSONObject appDetails = new JSONObject(splashActivity.appDetails);
            JSONArray free_servers = appDetails.getJSONArray("free");
            // Only the first free server is used. Its "file" string becomes the ovpn index in the
            // next block.
            JSONObject free_server = free_servers.getJSONObject(0);

            id = free_server.getString("id");
            file_id = free_server.getString("file");
            city = free_server.getString("city");
            country = free_server.getString("country");
            image = free_server.getString("image");
            ip = free_server.getString("ip");
            active = free_server.getString("active");
            signal = free_server.getString("signal");

        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId +"WA5");
            bundle.putString("exception",e.toString());
        }

        try {
            JSONObject fileDetails = new JSONObject(splashActivity.fileDetails);
            JSONArray ovpn_files = fileDetails.getJSONArray("ovpn_file");
            // The server's "file" value is the index into the ovpn file list
            JSONObject ovpn_file = ovpn_files.getJSONObject(Integer.valueOf(file_id));

            // file_id is replaced by the ovpn entry's own id. Example: a server with "file" "2"
            // picks ovpn_file[2] and keeps that entry's id and file. If file_id is still "NULL",
            // Integer.valueOf throws NumberFormatException and both values stay "NULL".
            file_id = ovpn_file.getString("id");
            file_name = ovpn_file.getString("file");

        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId +"WA6");
            bundle.putString("exception",e.toString());
        }
        //@DOC: Storing data in Shared Pref for further processes
        //@INFO: app_details
        try {
            PackageManager manager = splashActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(splashActivity.getPackageName(), 0);
            String current_version = info.versionName;

            // An empty versionName is stored as "0.0.0". A null one throws on isEmpty, so nothing
            // in this block is written.
            if (current_version.isEmpty()){
                current_version = "0.0.0";
            }

            // splashActivity.prefs is pointed at each preference file in turn, so after this
            // method it refers to app_values. apply() writes in the background.
            splashActivity.prefs = splashActivity.getSharedPreferences("app_details",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = splashActivity.prefs.edit();
            editor.putString("ads", ads);
            editor.putString("up_title",up_title);
            editor.putString("up_description",up_description);
            editor.putString("up_size",up_size);
            editor.putString("up_version",up_version);
            editor.putString("cu_version",current_version);
            editor.apply();

        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId +"WA7");
            bundle.putString("exception",e.toString());
        }
        //@DOC: Storing data in Shared Pref for further processes
        //@INFO: connection_data
        try {
            splashActivity.prefs = splashActivity.getSharedPreferences("connection_data",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = splashActivity.prefs.edit();
            editor.putString("id",id);
            editor.putString("file_id",file_id);
            // Only the file name is Base64-encoded here, and readers must decode it.
            // Base64.DEFAULT wraps long output and ends it with a newline.
            editor.putString("file", Base64.encodeToString(file_name.getBytes(), Base64.DEFAULT));
            editor.putString("city",city);
            editor.putString("country",country);
            editor.putString("image",image);
            editor.putString("ip",ip);
            editor.putString("active",active);
            editor.putString("signal",signal);
            editor.apply();

        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId +"WA8");
            bundle.putString("exception",e.toString());
        }

        //@DOC: Storing details in shared pref for future use
        //@INFO: app_values
        try {
            splashActivity.prefs = splashActivity.getSharedPreferences("app_values",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = splashActivity.prefs.edit();
            // Both raw response bodies are kept Base64-encoded. A null fileDetails throws here, so
            // neither key is written.
            editor.putString("app_details", Base64.encodeToString(splashActivity.appDetails.getBytes(),Base64.DEFAULT));
            editor.putString("file_details", Base64.encodeToString(splashActivity.fileDetails.getBytes(),Base64.DEFAULT));
            editor.apply();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId +"WA9");
            bundle.putString("exception",e.toString());
        }

        // Runs whether or not the steps above failed, and decides only from
        // connectionDetailsLoaded.
        openMainWhenLoaded();
    }

    /**
     * Opens the main screen once the connection details are loaded, else says the connection was
     * interrupted; SplashActivity also calls it on a relaunch that skips the loads.
     */
    public void openMainWhenLoaded() {
        //@DOC: Checking if loading has done successful or fail
        //@INFO: connectionDetailsLoaded, updateDialogShown
        if (SplashLoadState.connectionDetailsLoaded){
            // Progress goes from the 70 set by ConnectionStartListener to 100.
            splashActivity.progressText.setText("100%");
            splashActivity.progressBar.setProgress(100);

            // updateDialogShown keeps the splash screen open behind the update dialog.
            if (!splashActivity.updateDialogShown){
                splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
                splashActivity.finish();
                // Called after startActivity and finish, so the slide animation applies to this
                // screen switch.
                splashActivity.overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
            }

        }else {
            splashActivity.statusText.setText("CONNECTION INTERRUPTED");
        }
    }
}
