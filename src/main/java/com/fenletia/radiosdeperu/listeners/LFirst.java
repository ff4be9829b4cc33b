/*
 * Callback that receives a First ad object, or an error signal with no details.
 */
package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.models.First;

public interface LFirst {
    void onAd(First ad);
    void onError();
}
