/*
 * Lets the user set the device's latitude and longitude, either from the fused location provider
 * or by typing them, and keeps them as floats under "DeviceLat" and "DeviceLon" in the
 * "ControlVariables" preferences. onCreate shows the saved pair. Because the switch is forced on,
 * it then builds the API client, checks location settings, prepares a balanced-power request and a
 * callback, and either asks for fine location permission or starts updates. Each update passes
 * through lastLocation to updateLocationDisplay, which saves and shows it. The lifecycle methods
 * pause and resume updates and connect or disconnect the client.
 */
package com.myapp.dell.nightmist;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationProviderApp extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    LocationCallback locationCallback;
    /**
     * Written by locationCallback on each result, possibly as null, and read by
     * updateLocationDisplay to choose its branch.
     */
    Location lastLocation;
    PendingResult<LocationSettingsResult> settingsResult;
    /**
     * The working coordinates, loaded from preferences in onCreate and written back by
     * saveLocation; a pair of exactly 0 and 0 is read in updateLocationDisplay as no position yet.
     */
    private double longitude;
    private double latitude;
    TextView statusText;
    EditText latEdit;
    EditText lonEdit;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private FusedLocationProviderClient fusedLocationClient;
    Switch autoSwitch;


    /**
     * Starts updates only when both fine and coarse permission are granted, and otherwise does
     * nothing. With a null looper, results arrive on the calling thread's looper, which is the
     * main thread for every caller here, so the callback may touch views directly.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Picks one of three sources: a fresh callback result, the values already held when some
     * permission is granted, or the last known location when none is.
     */
    public void updateLocationDisplay(){
        if(lastLocation != null){
            longitude = lastLocation.getLongitude();
            latitude = lastLocation.getLatitude();
            statusText.setText("*Location update successful.");
            saveLocation();
            latEdit.setText(String.valueOf(latitude));
            lonEdit.setText(String.valueOf(longitude));
        }else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            // With a permission granted but no fix, the fields just show the pair already held,
            // such as the one loaded from preferences.
            latEdit.setText(String.valueOf(latitude));
            lonEdit.setText(String.valueOf(longitude));
        }else{
            // getLastLocation answers asynchronously, so this listener runs after the zero check
            // below; when it runs, it saves the new pair but leaves the edit fields unchanged.
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if(location != null){
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        statusText.setText("*Location update successful.");
                        saveLocation();
                    }
                }
            });
            // Only when nothing is known yet is the network provider's cached fix read
            // synchronously as a fallback.
            if(longitude == 0 && latitude == 0){
                LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                Location lastLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                longitude = lastLoc.getLongitude();
                latitude = lastLoc.getLatitude();
                statusText.setText("*Location update successful.");
                saveLocation();
            }
        }
    }
    /**
     * Narrows both doubles to float, which keeps about seven significant digits, so 12.3456789 is
     * stored close to 12.345679; each put is committed synchronously before the next.
     */
    public void saveLocation(){
        prefsEditor.putFloat("DeviceLat", (float) latitude);
        prefsEditor.commit();
        prefsEditor.putFloat("DeviceLon", (float) longitude);
        prefsEditor.commit();
    }

    /**
     * The activity itself receives the connection callbacks, and connect returns before the
     * connection is made.
     */
    public void buildApiClient(){
        apiClient = new GoogleApiClient.Builder(this.getApplicationContext()).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        apiClient.connect();
    }

    /**
     * Must run after settingsResult is assigned. RESOLUTION_REQUIRED starts the system resolution
     * with request code 1. A failure to send it is ignored, and no other status code is handled.
     */
    public void checkLocationSettings(){
        settingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {

                            status.startResolutionForResult(LocationProviderApp.this, 1);

                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_provider_app);
        autoSwitch = (Switch) findViewById(R.id.autoSwitch);
        // Uses the same file and keys as saveLocation, defaulting to 0, so a first run shows 0.0
        // in both fields.
        prefs = this.getSharedPreferences("ControlVariables", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        statusText = (TextView)findViewById(R.id.locStatus);
        latEdit = (EditText)findViewById(R.id.editLat);
        lonEdit = (EditText)findViewById(R.id.editLon);

        latitude = prefs.getFloat("DeviceLat", 0);
        longitude = prefs.getFloat("DeviceLon", 0);
        latEdit.setText(String.valueOf(latitude));
        lonEdit.setText(String.valueOf(longitude));


        // Forcing the switch on makes the block below run on every creation, including each
        // recreate from the switch or the refresh button.
        autoSwitch.setChecked(true);

        if(autoSwitch.isChecked()) {
            buildApiClient();
            statusText.setText("*Please wait while we update your location.");
            // The provider, the request and the callback must all exist before
            // startLocationUpdates runs here or in onResume, and before onPause removes updates.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            settingsResult = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
            checkLocationSettings();

            locationCallback = new LocationCallback(){
                @Override
                public void onLocationResult(LocationResult locationResult){
                    lastLocation = locationResult.getLastLocation();
                    updateLocationDisplay();
                }
            };

            // Only fine location is requested, under request code 1, which
            // onRequestPermissionsResult matches; if either permission is already held,
            // startLocationUpdates is called, and it still needs both.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // request for permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }else {
                startLocationUpdates();
            }
        }
        // Turning the switch on recreates the activity, so onCreate rebuilds the client and the
        // request. Turning it off stops updates, and they stay off because onResume checks the
        // switch.
        autoSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    recreate();
                }else{
                    locationRequest = null;
                    fusedLocationClient.removeLocationUpdates(locationCallback);
                }
            }
        });
        // While the switch is on, nothing is saved here because each fix is already saved. While
        // it is off, typed text such as "48.85" and "2.35" is parsed and saved. Empty or
        // non-numeric text makes parseDouble throw, which shows a toast and leaves the stored pair
        // as it was. The activity finishes in every case.
        final Button setLoc = (Button) findViewById(R.id.setLoc);
        setLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(autoSwitch.isChecked()){

                }else{
                    try{
                        latitude = Double.parseDouble(latEdit.getText().toString());
                        longitude = Double.parseDouble(lonEdit.getText().toString());
                        saveLocation();

                    }catch (Exception e){
                        Toast.makeText(LocationProviderApp.this, "*Location update not successful.", Toast.LENGTH_LONG).show();

                    }
                }

                finish();
            }
        });
        final ImageButton refreshButton = (ImageButton)findViewById(R.id.refreshButton);
        // Refresh works only while the switch is on, and it redoes the whole setup in onCreate.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(autoSwitch.isChecked()){

                    recreate();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // grantResults can be empty if the request is interrupted, and that case shows the
                // denial toast; only the first result, for fine location, is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                } else {
                    Toast.makeText(this, "Location update not successful.\n" + "Permission denied to access location", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts them again while the switch is on.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startLocationUpdates checks permissions again, so resuming after a denial starts
        // nothing.
        if(autoSwitch.isChecked()){
            startLocationUpdates();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // apiClient is built only inside onCreate's switch block, hence the null checks here and
        // in onStop.
        if (apiClient != null)
            apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (apiClient != null)
            apiClient.disconnect();
    }

}
