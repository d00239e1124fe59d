/*
 * Sign-in screen offering email and password login, links to registration and password recovery,
 * and sign-in through the GSAPI social login for several providers. Email login runs
 * ConnectWorker.auth on a new thread and posts UI changes back through a Handler made on the main
 * thread. A response of "false" means refusal; anything else is parsed as profile data, and its
 * profile "0" sets today's notification time before Init starts. Social login gets a UID from
 * GSAPI, tries auth with the UID and provider, and registers a new account with initial profiles
 * when auth answers "false". Both paths store the credentials with PrefsWorker and then open Init.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.Configs;
import com.weldato.GlobalVars;
import com.weldato.Init;
import com.weldato.R;
import com.weldato.components.ProfileItem;
import com.weldato.listeners.MyEditTextListener;
import com.weldato.services.ConnectWorker;
import com.weldato.services.NotifyReceiver;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;
import com.weldato.utils.Toaster;

import org.joda.time.DateTime;

/**
 * EntranceView
 *
 * Auth/registration screen
 *
 */

public class EntranceView extends Activity {
    /**
     * Set in onCreate, which runs before onStart, so the analytics calls in onStart and onStop can
     * use it.
     */
    private Context ctx;
    /**
     * Created on the main thread at click time, so runnables posted from the worker thread run on
     * the UI thread.
     */
    private Handler handler;
    /**
     * Static provider name written by gigyaAuth and read inside the login callback, so the
     * provider tapped last is the one used.
     */
    private static String PROVIDER;
    private EditText le, lp;

    /* Analytics */
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(ctx).activityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(ctx).activityStop(this);
    }
    /* -------- */

    @Override
    public void onBackPressed() {
        // Back hides the spinner and sends the user to the home screen instead of finishing this
        // activity.
        setProgressBarIndeterminateVisibility(false);
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ctx = this.getApplicationContext();
        // requestWindowFeature must be called before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_entranceview);

        ActionBar bar = getActionBar();
        // The title-bar spinner stays hidden until a login starts.
        setProgressBarIndeterminateVisibility(false);
        bar.setTitle(R.string.enter);

        le = (EditText) findViewById(R.id.email);
        le.setOnFocusChangeListener(new MyEditTextListener(le));

        lp = (EditText) findViewById(R.id.password);
        lp.setOnFocusChangeListener(new MyEditTextListener(lp));

        Button submitBut = (Button) findViewById(R.id.authSubmit);
        submitBut.setOnClickListener(new View.OnClickListener() { // Слушатель нажатий
            @Override
            public void onClick(final View v) {

                final String loginEmail = le.getText().toString();
                final String loginPassword = lp.getText().toString();

                // Checks run in order: network first, then email format. Only then is the button
                // disabled, which stops repeated taps while a request runs.
                if (ConnectWorker.isNetworkAvailable(ctx)) {

                    if (GlobalVars.validEmail(loginEmail)) {
                        v.setEnabled(false);
                        setProgressBarIndeterminateVisibility(true);

                        handler = new Handler();

                        new Thread(new Runnable() {
                            public void run() {

                                // Prepare a looper for this worker thread
                                Looper.prepare();

                                // A blocking call on the worker thread. The literal string "false"
                                // signals a rejected login, and any other text is treated as
                                // profile data.
                                String response = ConnectWorker.auth(loginEmail, loginPassword);
                                if (response.equals("false")) {
                                    // On failure, the button is re-enabled, the spinner hidden and
                                    // a toast shown, all on the UI thread.
                                    handler.post(new Runnable() {
                                        public void run() {
                                            v.setEnabled(true);
                                            setProgressBarIndeterminateVisibility(false);
                                            Toaster.show(ctx, R.string.wrong_pass);
                                        }
                                    });
                                } else {
                                    // Credentials are stored before the profile data is parsed.
                                    PrefsWorker.storeAuth(ctx, loginEmail, loginPassword);

                                    // Setting today's notification for entered user
                                    ProfileItem master = ProfilesManager.extractProfile(ProfilesManager.XMLProfileComposer(response), "0");

                                    // The response is composed into profiles and profile "0" is
                                    // taken. Its hour and minute on today's date set the
                                    // notification; for example, 18:45 becomes today at 18:45.
                                    DateTime startNotifDate = new DateTime(
                                            DateTime.now().getYear(),
                                            DateTime.now().getMonthOfYear(),
                                            DateTime.now().getDayOfMonth(),
                                            master.getBirthDate().getHourOfDay(), // hours
                                            master.getBirthDate().getMinuteOfHour() // minutes
                                    );

                                    NotifyReceiver.SetNotify(ctx, startNotifDate.getMillis());

                                    // The UI reset is posted while Init is started directly from
                                    // this thread, so the two may happen in either order.
                                    handler.post(new Runnable() {
                                        public void run() {
                                            v.setEnabled(true);
                                            setProgressBarIndeterminateVisibility(false);
                                        }
                                    });
                                    startActivity(new Intent(ctx, Init.class));
                                }
                            }
                        }).start();
                    } else {
                        // An invalid email shows a toast and leaves the button enabled.
                        Toaster.show(ctx, R.string.not_email);
                    }
                } else {
                    Toaster.show(ctx, R.string.need_connection);
                }
            }
        });

        TextView linkRegister = (TextView) findViewById(R.id.register);
        linkRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EntranceView.this, RegisterView.class));
            }
        });  // Слушатель нажатий

        TextView linkPassRetrieve = (TextView) findViewById(R.id.retrievepass);
        linkPassRetrieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EntranceView.this, PassRetrieveView.class));
            }
        });  // Слушатель нажатий

        // External auth
        ImageView google = (ImageView) findViewById(R.id.google);
        // Each provider icon follows the same pattern: check the network, then call gigyaAuth with
        // that provider's string.
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectWorker.isNetworkAvailable(ctx)) {
                    gigyaAuth("google");
                } else {
                    Toaster.show(ctx, R.string.need_connection);
                }
            }
        });

        ImageView facebook = (ImageView) findViewById(R.id.facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectWorker.isNetworkAvailable(ctx)) {
                    gigyaAuth("facebook");
                } else {
                    Toaster.show(ctx, R.string.need_connection);
                }
            }
        });

        ImageView vkontakte = (ImageView) findViewById(R.id.vkontakte);
        vkontakte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectWorker.isNetworkAvailable(ctx)) {
                    gigyaAuth("vkontakte");
                } else {
                    Toaster.show(ctx, R.string.need_connection);
                }
            }
        });


        ImageView odnoklassniki = (ImageView) findViewById(R.id.odnoklassniki);
        odnoklassniki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectWorker.isNetworkAvailable(ctx)) {
                    gigyaAuth("odnoklassniki");
                } else {
                    Toaster.show(ctx, R.string.need_connection);
                }
            }
        });

        ImageView yahoo = (ImageView) findViewById(R.id.yahoo);
        yahoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectWorker.isNetworkAvailable(ctx)) {
                    gigyaAuth("yahoo");
                } else {
                    Toaster.show(ctx, R.string.need_connection);
                }
            }
        });

        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Starts a social login for the given provider. The outcome arrives only through
     * responseListener, which does the auth or registration with the returned UID.
     */
    private void gigyaAuth(final String PRV) {
        setProgressBarIndeterminateVisibility(true);

        PROVIDER = PRV;

        // GSAPI is initialised with the key from Configs on every tap and set to show the login in
        // a web view dialog.
        GSAPI.getInstance().initialize(this, Configs.getGIGYAKEY());
        GSAPI.getInstance().setLoginBehavior(GSAPI.LoginBehavior.WEBVIEW_DIALOG);

        GSObject params = new GSObject();
        params.put("provider", PROVIDER);

        GSResponseListener responseListener = new GSResponseListener(){
        public void onGSResponse(String method, GSResponse response, Object context) {
            // Any exception in the callback is printed and swallowed.
            try {
                // SUCCESS
                if(response.getErrorCode()==0){
                    // Successful login to a social network
                    String UID = response.getString("UID","");


                    // The UID and provider name act as the credentials; "false" means no account
                    // exists for them yet.
                    String respData = ConnectWorker.auth(UID, PROVIDER);

                    // Initial profiles for a new account are built with the default date in epoch
                    // milliseconds.
                    String bd = String.valueOf(GlobalVars.getDefaultDate().getMillis());
                    if (respData.equals("false")) {  // Если такого юзера нет
                                                     // POST data
                        String initProfiles = ConnectWorker.getInitProfiles(ctx, bd);

                        // Registration sends the UID, the provider, the initial profile data and a
                        // device string made of the OS release and device model joined by "|".
                        String regResponse = ConnectWorker.register(UID, PROVIDER, initProfiles, Build.VERSION.RELEASE + "|" + Build.MODEL);
                        // A null answer is treated as the service being unavailable. Otherwise,
                        // the initial-data flag is set and the credentials stored before Init
                        // opens.
                        if (regResponse != null){
                                PrefsWorker.setInitialDataFlag(ctx, true);
                                PrefsWorker.storeAuth(ctx, UID, PROVIDER);
                                setProgressBarIndeterminateVisibility(false);
                                startActivity(new Intent(ctx, Init.class));
                        } else {  // Service is not available
                            setProgressBarIndeterminateVisibility(false);
                            Toaster.show(ctx,R.string.need_connection);
                        }
                    } else {
                        // An existing account stores its credentials and goes straight to Init.
                        PrefsWorker.storeAuth(ctx, UID, PROVIDER);
                        setProgressBarIndeterminateVisibility(false);

                        startActivity(new Intent(ctx, Init.class));
                    }
                }
                else{  // FAILED
                    // A non-zero error code only hides the spinner; no message is shown.
                    setProgressBarIndeterminateVisibility(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                }
            }
        };

        try {
            // Errors thrown while starting the login are printed.
            GSAPI.getInstance().login(params, responseListener, null);
          } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Unlike the edit screens, no exit animation is set here.
        super.onPause();
    }
}
