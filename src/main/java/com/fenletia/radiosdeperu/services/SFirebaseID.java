/*
 * Saves each refreshed messaging token in the app preferences and sends it to the app's server.
 */
package com.fenletia.radiosdeperu.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.controllers.Api;

public class SFirebaseID extends FirebaseInstanceIdService {

    private static final String TAG = "ACS";

    @Override
    public void onTokenRefresh() {
        // Runs when the token changes; the new value is read from the instance and not passed as
        // an argument.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Firebase TOKEN refreshed");
        App.getPref().setFirebase(token);
        Api.getInstance().sendFirebase(token);
    }

}
