/*
 * Bridges the Mobile Keys SDK to React Native: it initializes the SDK once, caches the SDK's key
 * store, reader controller and scan configuration, and reports every outcome to JavaScript as a
 * device event through SeosModule.sendEvent. initializeMobileKeysApi must succeed first, because
 * getMobileKeys, loadKeys and getKeysList all go through the SDK factory field, which stays null
 * until then. Key listing, conversion to JSON and the decision to start or stop foreground BLE
 * scanning all meet in loadKeys. The constructor registers this object as the reader connection
 * listener, so a successful reader opening emits an openFeedback event and vibrates the phone.
 */
package com.reactlibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeosApplicationContext extends ReactApplicationContext implements MobileKeysApiFacade, ReaderConnectionListener {
    /**
     * The React context handed in by the package; events are emitted on it rather than on this
     * wrapper.
     */
    private ReactApplicationContext appContext;

    public static final String TAG = "SEOS";

    /**
     * Lock service code in the initial scan configuration; setLockServiceCodeFromKeys later
     * replaces it with a code parsed from the first key's label.
     */
    private static final int LOCK_SERVICE_CODE = 1;
    private static final String AAMK_APP_ID_DESCRIPTION = "ASSA ABLOY Mobile Keys Implementation";
    /**
     * Name of a string resource the host app must define; if it is missing, getIdentifier yields
     * 0, getString throws, and init reports sdkInitFailure.
     */
    public static final String SEOS_APP_ID_KEY = "SeosApplicationId";

    /**
     * SDK singleton, null until initializeMobileKeysApi runs.
     */
    private MobileKeysApi mobileKeysFactory;
    private ReaderConnectionCallback readerConnectionCallback;
    /**
     * The fields from here on are cached by onCreated and stay null until it succeeds.
     */
    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;
    private ScanConfiguration scanConfiguration;


    public SeosApplicationContext(ReactApplicationContext reactContext) {
        super(reactContext);
        this.appContext = reactContext;
        // The callback forwards reader connection events to this listener, and registering it on
        // this context is what makes the onReaderConnection methods fire.
        readerConnectionCallback = new ReaderConnectionCallback(this);
        readerConnectionCallback.registerReceiver(this);

    }

    @Override
    public void initializeMobileKeysApi() {
        try {
            // Skips building the configuration when the SDK is already initialized, so repeated
            // startUpSdk calls only refresh the cached references in onCreated.
            if (mobileKeysFactory == null || !mobileKeysFactory.isInitialized()) {
                String uniqueApplicationId = getResources().getString(getResources().getIdentifier(SEOS_APP_ID_KEY,
                        "string", getPackageName()));
                Log.d(TAG, "AAMK_APP_ID: " + uniqueApplicationId);
                // only the default Lock Service Code 1 is configured here
                TapOpeningTrigger tapOpeningTrigger = new TapOpeningTrigger(this);
                OpeningTrigger[] openingTriggers = {tapOpeningTrigger};
                ScanConfiguration.Builder scanBuilder =
                        new ScanConfiguration.Builder(openingTriggers, LOCK_SERVICE_CODE);
                scanBuilder.setScanMode(ScanMode.OPTIMIZE_PERFORMANCE);
                scanBuilder.setRssiSensitivity(RssiSensitivity.HIGH);
                // Scanning keeps running while a reader connection is open.
                scanBuilder.setConnectingToReaderStopsScanning(false);
                scanBuilder.setBluetoothModeIfSupported(BluetoothMode.DUAL);
                ScanConfiguration scanConfiguration = scanBuilder.build();
                ApiConfiguration.Builder builder = new ApiConfiguration.Builder().setApplicationId(
                        uniqueApplicationId).setApplicationDescription(AAMK_APP_ID_DESCRIPTION);

                ApiConfiguration apiConfiguration = builder.build();

                mobileKeysFactory = MobileKeysApi.getInstance();
                // A fresh context can find the singleton already initialized; it then reuses that
                // instance and ignores the configuration just built.
                if (!mobileKeysFactory.isInitialized()){
                    mobileKeysFactory.initialize(this, apiConfiguration, scanConfiguration);
                    // verify initialization
                    if (!mobileKeysFactory.isInitialized()) {
                        // Turns a silent init failure into an exception, so the catch below
                        // reports it.
                        throw new IllegalStateException();
                    }
                }
                // get the NfcParameters object
                NfcParameters nfcParameters =
                        mobileKeysFactory.getReaderConnectionController().getNfcParameters();
                // get the config settings
                int numberOfNfcTransactionsNeeded = nfcParameters.numberOfNfcTransactionsNeeded();
                int transactionBackOff = nfcParameters.transactionBackOff();
                Log.d(TAG, "NfcParams Config numberOfNfcTransactionsNeeded: " +
                        numberOfNfcTransactionsNeeded + ", transactionBackOff: " +
                        transactionBackOff);
            }
            // Runs on every call, including when the SDK was already initialized.
            onCreated();
        } catch (Exception e) {
            // Any failure, whether a missing resource, SDK init or NFC parameter lookup, becomes
            // setup/sdkInitFailure; onCreated is skipped and the cached fields keep their old
            // values.
            sendEvent(Constants.EVENT_TYPE_SETUP, Constants.FAILED_TO_INIT_SDK);
        }
    }

    public void onCreated() {
        // store a reference to mobileKeys locally
        Log.d(TAG, "onCreated()");
        mobileKeys = getMobileKeys();

        // store the readerConnectionController locally
        readerConnectionController = mobileKeysFactory.getReaderConnectionController();

        // similarly for the scanConfiguration, we store it locally
        scanConfiguration = readerConnectionController.getScanConfiguration();
    }

    /**
     * Reports to JS whether the endpoint has already been set up.
     */
    @Override
    public void onStartUpComplete() {
        Log.d(TAG, "Application onStartUpComplete()");
        // isEndpointSetUpComplete returns false on an SDK error, so an error here is reported as
        // noSetup rather than as a failure.
        if (isEndpointSetUpComplete()) {
            Log.d(TAG, "setup complete");
            sendEvent("setup", Constants.START_UP_SUCCESS_HAS_SETUP);
        } else {
            Log.d(TAG, "setup NOT completed");
            sendEvent("setup", Constants.START_UP_SUCCESS_NO_SETUP);
        }
    }

    @Override
    public void onEndpointSetUpComplete() {
        Log.d(TAG, "Application onEndpointSetUpComplete()");
    }

    @Override
    public void endpointNotPersonalized() {
        Log.d(TAG, "Application endpointNotPersonalized()");
    }

    /**
     * Check if endpoint has successfully been set up
     *
     * @return true if endpoint is set up
     */
    @Override
    public boolean isEndpointSetUpComplete() {
        // Only MobileKeysException is caught; the default false is returned in that case.
        boolean returnValue = false;
        try {
            returnValue = mobileKeys.isEndpointSetupComplete();
        } catch (MobileKeysException e) {
            Log.e(TAG, "isEndpointSetUpComplete() error", e);
        }
        Log.d(TAG, Boolean.toString(returnValue));
        return returnValue;
    }

    @Override
    public void loadKeys(Boolean resumeScanner) {
        // Never null, so an SDK listing error looks the same as having no keys.
        List<MobileKey> keys = getKeys();
        Log.d(TAG, keys.toString());
        try {
            // A null argument throws on unboxing inside the try and is reported as
            // endpointUpdateFailure; with false, scanning is left as it is and only the key list
            // is sent.
            if (resumeScanner) {
                // Example: with setup complete and two keys, the lock code comes from the first
                // key and scanning starts; with setup done but zero keys, scanning stops.
                if (isEndpointSetUpComplete() && !keys.isEmpty()) {
                    setLockServiceCodeFromKeys(keys);
                    startScanning();
                } else {
                    stopScanning();
                }
            }
            // The payload is a JSON array string, "[]" when there are no keys.
            sendEvent(Constants.EVENT_TYPE_UPDATE_ENDPOINT, converter(keys).toString());
        }catch (Exception e){
            Log.e(TAG, "An exception happened when trying to scan", e);
            sendEvent(Constants.EVENT_TYPE_UPDATE_ENDPOINT, Constants.UPDATE_FAILURE);
        }
    }

    /**
     * Expects the first key's label in the form "text:number". For example "Office: 7" splits into
     * ["Office", " 7"] and gives code 7. A label with no colon or a non-numeric part throws, which
     * loadKeys reports as endpointUpdateFailure.
     */
    private void setLockServiceCodeFromKeys(List<MobileKey> keys) throws JSONException {
        JSONArray arr = converter(keys);
        JSONObject obj = arr.getJSONObject(0);
        String objValues = obj.getString("label");
        String[] arrValues = objValues.split(":");
        int lockServiceCode = Integer.parseInt(arrValues[1].trim());
        // Applied before startScanning in loadKeys, so the scan is configured with this code.
        MobileKeysApi.getInstance().getReaderConnectionController().getScanConfiguration().setLockServiceCodes(lockServiceCode);
    }

    @Override
    public void getKeysList() {
        try {
            List<MobileKey> keys = getKeys();
            Log.d(TAG, "Get keys data:");
            Log.d(TAG, keys.toString());
            sendEvent(Constants.EVENT_TYPE_KEYS_LIST, converter(keys).toString());
        } catch (Exception e) {
            Log.e(TAG, "Failed to get keys data ", e);
            sendEvent(Constants.EVENT_TYPE_KEYS_LIST, Constants.UNKNOWN_ERROR);
        }
    }

    private List<MobileKey> getKeys(){
        List<MobileKey> keys = null;
        try {
            keys = getMobileKeys().listMobileKeys();
        } catch (MobileKeysException e) {
            Log.e(TAG, "Failed to list keys ", e);
        }
        // Normalizes a failed or null listing to an empty, immutable list.
        if (keys == null) {
            keys = Collections.emptyList();
        }
        return keys;
    }

    @Override
    public void startBluetoothScanning(){
        // Scanning therefore starts only when setup is complete and keys exist, and every call
        // also emits an updateEndpoint event with the key list.
        loadKeys(true);
        Log.d(TAG, "Resume scanning");
    }

    @Override
    public void stopBluetoothScanning(){
        Log.d(TAG, "Stop scanning");
        stopScanning();
    }

    /* Send Event */
    @Override
    public void sendEvent(String type, String message) {
        SeosModule.sendEvent(this.appContext, type, message);
    }

    /**
     * The "description" field carries the card number. If a put fails, the keys converted so far
     * are returned and the rest are dropped.
     */
    private JSONArray converter(List<MobileKey> keys){
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < keys.size(); i++){
                JSONObject json = new JSONObject();
                MobileKey mobileKey = keys.get(i);
                json.put("externalId", mobileKey.getExternalId());
                json.put("label", mobileKey.getLabel());
                json.put("description", mobileKey.getCardNumber());
                jsonArray.put(json);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to convert", e);
        }
        return jsonArray;
    }

    @Override
    public MobileKeys getMobileKeys() {
        return mobileKeysFactory.getMobileKeys();
    }

    @Override
    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }

    @Override
    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public void startScanning() {
        // Without permission, only a log line is written and no event tells JavaScript that
        // scanning did not start.
        if (hasLocationPermissions()) {
            Log.d(TAG, "Starting BLE service");
            // Foreground scanning needs a notification, which UnlockNotification supplies.
            MobileKeysApi.getInstance().getReaderConnectionController().startForegroundScanning(UnlockNotification.create(this));
        } else {
            Log.d(TAG, "NO permissions!");
        }
    }

    public void stopScanning() {
        Log.d(TAG, "Stopped BLE service");
        MobileKeysApi.getInstance().getReaderConnectionController().stopScanning();
    }

    private boolean hasLocationPermissions() {
        boolean hasPermissions = true;
        // Either coarse or fine location is enough below Android 10; from Android 10 fine location
        // is also required, so coarse alone yields false there.
        hasPermissions &= (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasPermissions &= (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
        return hasPermissions;
    }

    /**
     * Called when a connection to a reader has been opened.
     *
     * @param reader Reader object
     * @param openingType OpeningType object
     */
    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
        Log.d(TAG, "1 onReaderConnectionOpened");
        sendEvent("openFeedback", Constants.OPEN_SUCCESS);
        // A 500 ms buzz as tactile feedback for the opening.
        vibratePhone(500);
    }

    private void vibratePhone(final long ms) {
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the effect-based call is used, with amplitude 2; older versions use the
            // duration-only call.
            v.vibrate(VibrationEffect.createOneShot(ms, 2));
        } else {
            v.vibrate(ms);
        }

    }

    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) { Log.d(TAG, "2 onReaderConnectionClosed");}

    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) { Log.d(TAG, "3 onReaderConnectionFailed");}
}
