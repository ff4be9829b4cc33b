/*
 * Sends play and stop commands to the SRadio service as intents, and reads SRadio's static state
 * and current radio for callers. Play and stop differ only in the action string. A given radio
 * travels as a Serializable extra under "radio".
 */
package com.fenletia.radiosdeperu.functions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.services.SRadio;

public class FRadio {

    public static Intent getIntent(Context context, String action, Radio radio) {
        Intent intent = new Intent(context, SRadio.class);
        // A null radio adds no extras, so play(context) sends a PLAY action without any radio.
        if (radio != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("radio", radio);
            intent.putExtras(bundle);
        }
        intent.setAction(action);
        return intent;
    }

    public static Intent getIntent(Context context, String action) {
        return getIntent(context, action, null);
    }

    public static void play(Context context, Radio radio) {
        Intent intent = getIntent(context,"com.radio.radits.PLAY", radio);
        context.startService(intent);
    }

    public static void play(Context context) {
        play(context, null);
    }

    public static void stop(Context context) {
        Intent intent = getIntent(context,"com.radio.radits.STOP");
        context.startService(intent);
    }

    /**
     * These read SRadio's static fields directly, without binding to the service, and return
     * whatever the service last assigned.
     */
    public static SRadio.State getState() {
        return SRadio.state;
    }

    public static Radio getRadio() {
        return SRadio.radio;
    }
}
