/*
 * Runs HTTP requests off the UI thread and delivers their results on it. Each public request
 * method packs its arguments, together with the GET, array, delete or JSON-body choice, into an
 * APIRequestClass and starts it on a new Thread. Its run() checks the network, optionally shows a
 * waiting dialog, calls the matching APINetworkMediator method, hides the dialog and hands the
 * APIReturnClass to the listener through runOnUiThread. All in-flight requests share the
 * singleton's single Activity field, which is used for the dialogs, the mediator and the result
 * posting. Without a network the listener gets status 408 and no mediator call is made.
 */
package com.dalrador.jm.network.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.dalrador.jm.R;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.Functions;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIFacade {

    private static APIFacade mInstance;
    /**
     * Read when each request thread or UI runnable executes, not captured per request. getInstance
     * overwrites it.
     */
    private Activity act;

    private APIFacade(Activity act) {
        this.act = act;
    }

    /**
     * Not synchronized. Each call swaps in the given activity. Because run(), showDialog,
     * hideDialog and the listener dispatch read act when they execute, requests already in flight
     * show their dialogs on, and post their results through, the most recently passed activity.
     */
    public static APIFacade getInstance(Activity act) {
        if (mInstance == null)
            mInstance = new APIFacade(act);
        else
            mInstance.act = act;
        return mInstance;
    }

    // Parametros HTTP por default
    public ContentValues getHttpPostDefaultHeaders() {
        // A new object on each call, so a caller can add or replace headers without affecting
        // other requests.
        ContentValues toReturn = new ContentValues();

        toReturn.put("Accept", "application/json;");

        return toReturn;
    }

    /**
     * Holds the same single Accept header as the POST defaults. The header-less GET, GET array and
     * DELETE overloads use this one.
     */
    public ContentValues getHttpGetDefaultHeaders() {
        ContentValues toReturn = new ContentValues();

        toReturn.put("Accept", "application/json;");

        return toReturn;
    }

    // Server Response Listener
    public interface OnAPIRequestEndListener {
        // apiReq identifies the request, result holds the server return
        // (status 408 when no network is available)
        void OnAPIRequestEnd(APIHandler.APIRequestEnum apiReq, APIReturnClass result);
    }

    // Metodos publicos

    /**
     * @param apiRequest, // (APIHandler.APIRequestEnum) identifier of the request
     * @param listener, // (OnAPIRequestEndListener) Listener object
     * @param url, // (String) POST request url
     * @param data, // (ContentValues) POST data
     * @param headers, // (ContentValues) Headers (to over rule the default ones)
     *                 You can use the functions getHttpPostDefaultHeaders or/and getHttpGetDefaultHeaders
     *                 for headers on another call and append more headers or overule them
     * @param showDialog, //(boolean) if true will display a waiting dialog
     */
    //0 POST HEADER AUTH
    public void APIPostRequest(APIHandler.APIRequestEnum apiRequest,
                               OnAPIRequestEndListener listener,
                               String url,
                               ContentValues data,
                               ContentValues headers,
                               boolean showDialog) {

        // isGetRequest false, isArrayRequest false and no JSON body, so run() calls
        // apiConn.APIPostRequest(url, headers, data) with exactly the caller's headers.
        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                data,
                headers,
                false,
                false,
                showDialog,
                null);

        // The method returns at once; the result arrives only through the listener, on the UI
        // thread.
        Thread t =  new Thread(apirc);
        t.start();
    }

    //1 POST
    public void APIPostRequest(APIHandler.APIRequestEnum apiRequest,
                               OnAPIRequestEndListener listener,
                               String url,
                               ContentValues data,
                               boolean showDialog) {

        // getInstance(act) returns this same singleton and leaves act unchanged, so this only
        // reads the default POST headers.
        ContentValues headers = getInstance(act).getHttpPostDefaultHeaders();

        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                data,
                headers,
                false,
                false,
                showDialog,
                null);

        Thread t =  new Thread(apirc);
        t.start();
    }

    //1 POST JSON BODY (data is ignored)
    public void APIPostRequest(APIHandler.APIRequestEnum apiRequest,
                               OnAPIRequestEndListener listener,
                               String url,
                               ContentValues data,
                               boolean showDialog,
                               JsonObject jsonObject) {

        // data is passed on as null. The non-null jsonObject makes run() choose the JSON-body POST
        // before any other branch, sent with the default POST headers.
        ContentValues headers = getInstance(act).getHttpPostDefaultHeaders();

        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                null,
                headers,
                false,
                false,
                showDialog,
                jsonObject);

        Thread t =  new Thread(apirc);
        t.start();
    }

    //2 POST ARRAY HEADER AUTH
    public void APIPostArrayRequest(APIHandler.APIRequestEnum apiRequest,
                                    OnAPIRequestEndListener listener,
                                    String url,
                                    ContentValues data,
                                    ContentValues headers,
                                    boolean showDialog) {

        // isArrayRequest true makes run() call APIPostRequestArray. When offline, it answers with
        // an empty JSONArray instead of a JSONObject.
        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                data,
                headers,
                false,
                true,
                showDialog,
                null);

        Thread t =  new Thread(apirc);
        t.start();
    }

    //3 POST ARRAY
    public void APIPostArrayRequest(APIHandler.APIRequestEnum apiRequest,
                                    OnAPIRequestEndListener listener,
                                    String url,
                                    ContentValues data,
                                    boolean showDialog) {

        ContentValues headers = getInstance(act).getHttpPostDefaultHeaders();

        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                data,
                headers,
                false,
                true,
                showDialog,
                null);

        Thread t =  new Thread(apirc);
        t.start();
    }

    // Metodos publicos
    /**
     * @param apiRequest, // (APIHandler.APIRequestEnum) identifier of the request
     * @param listener, // (OnAPIRequestEndListener) Listener object
     * @param url, // (String) GET request url
     * @param data, // (ContentValues) GET data
     * @param headers, // (ContentValues) Headers (to over rule the default ones)
     *                 You can use the functions getHttpPostDefaultHeaders or/and getHttpGetDefaultHeaders
     *                 for headers on another call and append more headers or overule them
     * @param showDialog, //(boolean) if true will display a waiting dialog
     */

    //0 GET NORMAL HEADER AUTH
    public void APIGetRequest(APIHandler.APIRequestEnum apiRequest,
                              OnAPIRequestEndListener listener,
                              String url,
                              ContentValues data,
                              ContentValues headers,
                              boolean showDialog) {

        // isGetRequest true, so run() calls APIGetRequest with data passed alongside the headers.
        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                data,
                headers,
                true,
                false,
                showDialog,
                null);

        Thread t =  new Thread(apirc);
        t.start();
    }

    //1 GET NORMAL
    public void APIGetRequest(APIHandler.APIRequestEnum apiRequest,
                              OnAPIRequestEndListener listener,
                              String url,
                              ContentValues data,
                              boolean showDialog) {

        ContentValues headers = getInstance(act).getHttpGetDefaultHeaders();

        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                data,
                headers,
                true,
                false,
                showDialog,
                null);

        Thread t =  new Thread(apirc);
        t.start();
    }

    //2 GET ARRAY HEADER AUTH
    public void APIGetArrayRequest(APIHandler.APIRequestEnum apiRequest,
                                   OnAPIRequestEndListener listener,
                                   String url,
                                   ContentValues data,
                                   ContentValues headers,
                                   boolean showDialog) {

        // Both flags are true, which selects APIGetRequestArray and, when offline, an empty
        // JSONArray with status 408.
        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                data,
                headers,
                true,
                true,
                showDialog,
                null);

        Thread t =  new Thread(apirc);
        t.start();
    }

    //3 GET ARRAY
    public void APIGetArrayRequest(APIHandler.APIRequestEnum apiRequest,
                                   OnAPIRequestEndListener listener,
                                   String url,
                                   ContentValues data,
                                   boolean showDialog) {

        ContentValues headers = getInstance(act).getHttpGetDefaultHeaders();

        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                data,
                headers,
                true,
                true,
                showDialog,
                null);

        Thread t =  new Thread(apirc);
        t.start();
    }

    //0 DELETE HEADER AUTH
    public void APIHttpDeleteRequest(APIHandler.APIRequestEnum apiRequest,
                                     OnAPIRequestEndListener listener,
                                     String url,
                                     String id,
                                     ContentValues headers,
                                     boolean showDialog) {

        // Uses the delete constructor: isHttpDelete true and the id are passed through and data is
        // null, so run() calls APIHttpDeleteRequest(url, id, headers).
        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                null,
                headers,
                true,
                id,
                showDialog);

        Thread t =  new Thread(apirc);
        t.start();
    }

    //1 DELETE
    public void APIHttpDeleteRequest(APIHandler.APIRequestEnum apiRequest,
                                     OnAPIRequestEndListener listener,
                                     String url,
                                     String id,
                                     boolean showDialog) {

        // The header-less DELETE takes the GET defaults, not the POST ones.
        ContentValues headers = getInstance(act).getHttpGetDefaultHeaders();

        APIRequestClass apirc = new APIRequestClass(apiRequest,
                listener,
                url,
                null,
                headers,
                true,
                id,
                showDialog);

        Thread t =  new Thread(apirc);
        t.start();
    }

    // Internal Functions
    private void NotifyListenerRequestEnd(final OnAPIRequestEndListener listener,
                                          final APIHandler.APIRequestEnum apiRequest,
                                          final APIReturnClass result) {
        // Posted through the activity that is current when the request ends, so the listener runs
        // on the UI thread. With a null listener the result is dropped.
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listener!= null)
                    listener.OnAPIRequestEnd(apiRequest, result);
            }
        });
    }

    /**
     * Holds one request's settings. The first constructor covers GET, POST, array and JSON-body
     * requests; the second covers DELETE and switches the other modes off.
     */
    private class APIRequestClass implements Runnable {

        // The listener that started this request gets its result.
        private OnAPIRequestEndListener mOnAPIRequestEndListener;
        // The waiting dialog this request showed; its own hideDialog dismisses it.
        private AlertDialog commonDialog;
        private String url;
        private ContentValues data;
        private ContentValues headers;
        /**
         * When non-null it takes priority over every other flag in run().
         */
        private JsonObject jsonObject;
        private boolean showDialog;
        /**
         * Only the second constructor can set these. The first always leaves isHttpDelete false
         * with an empty id.
         */
        private boolean isHttpDelete;
        private String httpDeleteId;
        private boolean isGetRequest;
        private boolean isArrayRequest;
        private APIHandler.APIRequestEnum apiRequest;

        public APIRequestClass(APIHandler.APIRequestEnum apiRequest,
                               OnAPIRequestEndListener listener,
                               String url,
                               ContentValues data,
                               ContentValues headers,
                               boolean isGetRequest,
                               boolean isArrayRequest,
                               boolean showDialog,
                               JsonObject jsonObject) {

            this.apiRequest = apiRequest;
            this.headers = headers;
            this.isGetRequest = isGetRequest;
            this.isArrayRequest = isArrayRequest;
            this.jsonObject = jsonObject;
            this.isHttpDelete = false;
            this.httpDeleteId = "";

            mOnAPIRequestEndListener = listener;
            this.url = url;
            this.data = data;
            this.showDialog = showDialog;
        }

        /**
         * Forces isGetRequest, isArrayRequest and jsonObject off so that run() reaches the delete
         * branch when isHttpDelete is true. With false passed in, it would fall through to a plain
         * APIPostRequest.
         */
        public APIRequestClass(APIHandler.APIRequestEnum apiRequest,
                               OnAPIRequestEndListener listener,
                               String url,
                               ContentValues data,
                               ContentValues headers,
                               boolean isHttpDelete,
                               String httpDeleteId,
                               boolean showDialog) {

            this.apiRequest = apiRequest;
            this.headers = headers;
            this.isGetRequest = false;
            this.isArrayRequest = false;
            this.jsonObject = null;
            this.isHttpDelete = isHttpDelete;
            this.httpDeleteId = httpDeleteId;

            mOnAPIRequestEndListener = listener;
            this.url = url;
            this.data = data;
            this.showDialog = showDialog;
        }

        @Override
        public void run() {

            // initialize utility classes
            AlertDialog.Builder dialog = createDialog(act.getString(R.string.MENSAGEM_LIGAR_SERVIDOR), act.getString(R.string.LBL_CONNECTING_PLEASE_WAIT));
            APINetworkMediator apiConn = new APINetworkMediator(act);

            // Offline path. The listener gets status 408 with an empty body of the shape it
            // expects. Because this returns before showDialog, no dialog is shown or left open.
            if (!Functions.isNetworkAvailable(act)) {

                if (!isArrayRequest)
                    NotifyListenerRequestEnd(mOnAPIRequestEndListener, apiRequest, new APIReturnClass(new JSONObject(),
                            408));
                else
                    NotifyListenerRequestEnd(mOnAPIRequestEndListener, apiRequest, new APIReturnClass(new JSONArray(),
                            408));
                return;
            }

            // Only posted to the UI thread, so the network call below can start before the dialog
            // appears.
            if (showDialog)
                showDialog(this, dialog);

            APIReturnClass apirc;

            // Branch order decides the call: a JSON body beats delete, and delete beats the array
            // and GET flags. For example, isArrayRequest true with isGetRequest false selects
            // APIPostRequestArray.
            if (jsonObject != null)
                apirc = apiConn.APIPostRequest(url, jsonObject, headers);
            else if (isHttpDelete) {
                apirc = apiConn.APIHttpDeleteRequest(url, this.httpDeleteId, headers);
            } else if (!isArrayRequest) {
                if (isGetRequest) {
                    apirc = apiConn.APIGetRequest(url, headers, data);
                } else {
                    apirc = apiConn.APIPostRequest(url, headers, data);
                }
            } else {
                if (isGetRequest) {
                    apirc = apiConn.APIGetRequestArray(url, headers, data);
                } else {
                    apirc = apiConn.APIPostRequestArray(url, headers, data);
                }
            }

            // Queued to the UI thread after showDialog's runnable, so the dismiss sees whatever
            // dialog that runnable stored in commonDialog.
            if (showDialog)
                hideDialog(this);

            // Runs whether or not the dialog calls succeeded. apirc is whatever the mediator
            // returned.
            NotifyListenerRequestEnd(mOnAPIRequestEndListener, apiRequest, apirc);

        }
    }

    // Dialog helpers

    private void showDialog(final APIRequestClass request, final AlertDialog.Builder dialog){
        // request.commonDialog is written here on the UI thread and read by hideDialog's runnable
        // on the same thread, so each request tracks only its own dialog.
        act.runOnUiThread(new Runnable() {
            public void run() {
                // A finishing activity gets no dialog. Exceptions from show() are printed and
                // swallowed, leaving the request without a dialog.
                if (act != null && !act.isFinishing()) {
                    try {
                        request.commonDialog = dialog.show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else DebugMode.log("Activity is finishing 1... aborting dialog!");
            }
        });
    }
    /**
     * Dismisses only this request's dialog, so overlapping requests each close their own. If the
     * activity is finishing, nothing is dismissed or cleared.
     */
    private void hideDialog(final APIRequestClass request){
        act.runOnUiThread(new Runnable() {
            public void run() {
                if (act != null && !act.isFinishing()) {
                    try {
                        // The isShowing check covers a dialog the user already cancelled, which
                        // createDialog allows. The null check covers a show() that failed or was
                        // skipped.
                        if(request.commonDialog != null && request.commonDialog.isShowing()) {
                            request.commonDialog.dismiss();
                        }
                        request.commonDialog=null;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else DebugMode.log("Activity is finishing 2... aborting dialog!");
            }
        });
    }
    /**
     * setCancelable(true) lets the user close the waiting dialog. The request keeps running, and
     * its result still reaches the listener.
     */
    private AlertDialog.Builder createDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(act);
        dialog.setMessage(message)
                .setTitle(title)
                .setCancelable(true);

        return dialog;
    }
}
