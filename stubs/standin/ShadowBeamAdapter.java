package standin;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NfcAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Stand-in for the phone's Beam switch and file push, which android-all 15 no longer has
 * (isNdefPushEnabled answers false, setBeamPushUris keeps nothing): a Robolectric shadow of
 * NfcAdapter whose switch is on unless a test turns it off, and which keeps the URIs handed over.
 * Tests use it through @Config(shadows = ShadowBeamAdapter.class).
 */
@Implements(NfcAdapter.class)
public class ShadowBeamAdapter extends ShadowNfcAdapter {
    public boolean beamOn = true;
    public Uri[] beamPushUris;

    @Implementation
    protected boolean isNdefPushEnabled() {
        return beamOn;
    }

    @Implementation
    protected void setBeamPushUris(Uri[] uris, Activity activity) {
        beamPushUris = uris;
    }
}
