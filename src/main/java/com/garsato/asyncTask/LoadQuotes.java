/*
 * Fetches a batch of quotes by posting the caller's request body off the main thread, turns each
 * QUOTES_APP entry into an ItemQuotes and reports to a QuotesListener. onStart fires before the
 * request, and onEnd gets "1" or "0", the last message seen and the list. TOTAL_QUOTES is parsed
 * into the shared Constant.SEARCH_COUNT before the array is read, so a bad count fails the whole
 * load.
 */
package com.garsato.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.garsato.interfaces.QuotesListener;
import com.garsato.item.ItemQuotes;
import com.garsato.util.Constant;
import com.garsato.util.JsonUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadQuotes extends AsyncTask<String, String, String> {

    private QuotesListener quotesListener;
    private RequestBody requestBody;
    /**
     * Holds the success value of the last status entry seen, starting at "0".
     */
    private String verifyStatus = "0";
    private String message = "";
    private ArrayList<ItemQuotes> arrayList;

    public LoadQuotes(QuotesListener quotesListener, RequestBody requestBody) {
        this.quotesListener = quotesListener;
        this.requestBody = requestBody;
        this.arrayList = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        quotesListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            String json = JsonUtils.okhttpPost(Constant.API_URL, requestBody);

            JSONObject objJson = new JSONObject(json);

            // Integer.parseInt throws NumberFormatException for a non-numeric count, which lands
            // in the catch and yields "0" with an empty list.
            Constant.SEARCH_COUNT = Integer.parseInt(objJson.get("TOTAL_QUOTES").toString());
            Log.e("AAA", "COUNT" + Constant.SEARCH_COUNT);

            JSONArray jsonArray = objJson.getJSONArray("QUOTES_APP");
            for(int i = 0;i<jsonArray.length();i++){

                JSONObject objChild = jsonArray.getJSONObject(i);

                // Entries carrying a success key are status records: their success and msg values
                // replace earlier ones and nothing is added to the list.
                if (!objChild.has("success")) {
                    String quoteId = objChild.getString("id");

                    String quoteName = objChild.getString("quote");
                    String quotesCatId = objChild.getString("cat_id");

                    String quoteTime = objChild.getString("quote_time");
                    ItemQuotes objItem = new ItemQuotes(quoteId, quoteName, quotesCatId, quoteTime);
                    arrayList.add(objItem);

                    Log.e("AAA", "SIZE" + arrayList.size());

                } else {
                    Log.e("AAA", "SIZEEE" + arrayList.size());
                    verifyStatus = objChild.getString("success");
                    message = objChild.getString("msg");
                }
            }
            // Returned whenever parsing finished, even if every entry was a status record and the
            // list is empty.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any network, JSON or number error ends here; items parsed before the error stay in
            // arrayList and still reach onEnd.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        quotesListener.onEnd(s, message, arrayList);
        super.onPostExecute(s);
    }
}
