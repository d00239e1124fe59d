/*
 * Wraps the app's calls to its remote service and the local storage of the profile XML. Each
 * request is a list of name-value pairs whose "tag" names the action. auth, checkLogin and
 * register wait for a GetDataTask and return its response. update, retrievePassword,
 * changePassword and sendmail start a PostDataTask without waiting. init stores the credentials in
 * GlobalVars, merges the server response with any stored XML by timestamp, saves the result and
 * loads it into ProfilesManager; getInitProfiles builds the starting XML document for a new
 * account.
 */
package com.weldato.services;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldato.GlobalVars;
import com.weldato.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jdom2.Document;
import org.jdom2.Element;
import org.joda.time.DateTime;

public class ConnectWorker {

    /**
     * Returns false when there is no active network or it is not connected, so callers can skip
     * uploads while offline.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null
               && networkInfo.isConnected();
    }


    public static void updateChanges(Context ctx){
        // The local copy is saved first, so edits are kept even when the device is offline and the
        // upload is skipped.
        String outXML = ProfilesManager.getInstance().updateOut();
        PrefsWorker.storeXMLProfiles(ctx, outXML);
        if(isNetworkAvailable(ctx)) update(GlobalVars.getLogin(), outXML);
    }


    public static String auth(String login, String password){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "loginsession"));
        params.add(new BasicNameValuePair("login", login));
        params.add(new BasicNameValuePair("password", password));

        GetDataTask result = new GetDataTask();
        String s;
        try {
            // get() blocks the calling thread until the background request finishes; an interrupt
            // or task failure yields null, while network errors inside the task arrive as
            // "serverNotResponding".
            s = result.execute(params).get();
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }


    public static String checkLogin(String login){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "checklogin"));
        params.add(new BasicNameValuePair("login", login));

        GetDataTask result = new GetDataTask();
        String s;
        try {
            s = result.execute(params).get();
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }


    public static void init(Context ctx, String email, String password, String response){
        GlobalVars.setLogin(email);
        GlobalVars.setPassword(password);
        String XMLProfiles;
        // With no stored XML, the server response is used as it is.
        if (!"".equals(PrefsWorker.getXMLProfiles(ctx))) {
            XMLProfiles = setMostActualData(response, PrefsWorker.getXMLProfiles(ctx));
        }else {
            XMLProfiles = response;
        }
        PrefsWorker.storeXMLProfiles(ctx, XMLProfiles);
        // ProfilesManager is initialised last, from the same merged XML that was just stored, so
        // memory and preferences hold the same data.
        GlobalVars.setShowRisk(PrefsWorker.getRiskShow(ctx));
        ProfilesManager.getInstance().init(XMLProfiles);
    }


    /**
     * Keeps whichever copy has the larger root "timestamp". Example: server 1000 and local 2000
     * keeps the local copy and uploads it. If either copy has no timestamp, the server copy
     * wins.
     */
    private static String setMostActualData(String fromServer, String fromCookie){
        String timeStampServer = ProfilesManager.XMLProfileComposer(fromServer).getAttributeValue("timestamp");
        String timeStampCookie = ProfilesManager.XMLProfileComposer(fromCookie).getAttributeValue("timestamp");
        String response = "";

        if(timeStampServer != null && timeStampCookie != null) {
            // Long.valueOf throws NumberFormatException on a non-numeric timestamp, and that
            // exception propagates out of init.
            long server = Long.valueOf(timeStampServer);
            long cookie = Long.valueOf(timeStampCookie);

            if(server > cookie) response = fromServer;
            else if (server < cookie) {
                response = fromCookie;
                // The upload uses the login that init set just before calling this, so GlobalVars
                // must be filled first.
                update(GlobalVars.getLogin(), response);
            }else response = fromCookie; // equal timestamps: keep local data
        }else {
            response = fromServer;
        }
        return response;
    }


    public static String register(String login, String password, String data, String info ){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "register"));
        params.add(new BasicNameValuePair("login", login));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("data", data));
        params.add(new BasicNameValuePair("info", info));

        GetDataTask result = new GetDataTask();
        String s;
        // Unlike update, this waits for the server's reply and returns it.
        try {
            s = result.execute(params).get();
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;

    }

    public static void update(String login, String data){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "updatedata"));
        params.add(new BasicNameValuePair("login", login));
        params.add(new BasicNameValuePair("data", data));

        // Not awaited: nothing is returned, and the caller continues at once while the post runs
        // in the background.
        new PostDataTask().execute(params);

    }

    public static void retrievePassword(String login){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "retrievepassword"));
        params.add(new BasicNameValuePair("login", login));

        new PostDataTask().execute(params);
    }

    public static void changePassword(String login, String newpassword){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "changepassword"));
        params.add(new BasicNameValuePair("login", login));
        params.add(new BasicNameValuePair("newpassword", newpassword));

        new PostDataTask().execute(params);
    }

    public static void sendmail(String from, String to, String subject, String text){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "sendmail"));
        params.add(new BasicNameValuePair("from", from));
        params.add(new BasicNameValuePair("to", to));
        params.add(new BasicNameValuePair("subject", subject));
        params.add(new BasicNameValuePair("text", text));

        new PostDataTask().execute(params);
    }


    /**
     * Builds a USERDB root stamped with the current time in milliseconds, so in setMostActualData
     * this new set counts as newer than any copy with an earlier timestamp.
     */
    public static String getInitProfiles(Context ctx, String bd){
        Resources res = ctx.getResources();
        Document doc = new Document();
        doc.addContent( new Element("USERDB"));
        Element root = doc.getRootElement();
        root.setAttribute("timestamp", String.valueOf(DateTime.now().getMillis()));

        // Only profile id "0" takes the caller's bd value, while the others use fixed values; id
        // "0" is the profile that BackgroundWorker and NotifyReceiver extract.
        root.addContent(ProfilesManager.composeElement(
                "0",
                bd,
                res.getString(R.string.ip_me),
                res.getString(R.string.ip_my_team),
                "true"));

        root.addContent(ProfilesManager.composeElement(
                "1",
                "-175014000000",
                res.getString(R.string.ip_friend),
                res.getString(R.string.ip_friends),
                "false"));
        root.addContent(ProfilesManager.composeElement(
                "3",
                "-11631600000",
                res.getString(R.string.ip_boss),
                res.getString(R.string.ip_coworkers),
                "false"));

        root.addContent(ProfilesManager.composeElement(
                "4",
                "-940777200000",
                res.getString(R.string.ip_chuck_norris),
                res.getString(R.string.ip_celebs),
                "true"));
        root.addContent(ProfilesManager.composeElement(
                "5",
                "340966800000",
                res.getString(R.string.ip_kim_kardashian),
                res.getString(R.string.ip_celebs),
                "false"));


        // Returned as serialised XML text, the same form that PrefsWorker stores and
        // XMLProfileComposer parses.
        return ProfilesManager.outputXML(doc);

    }

}
