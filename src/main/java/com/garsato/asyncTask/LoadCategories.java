/*
 * Sends the caller's request body to the quotes API on a background thread, parses the reply into
 * category items and reports the outcome to a CatListener. The listener's onStart runs before the
 * request and onEnd after it, both on the main thread as AsyncTask arranges. onEnd receives "1" or
 * "0", the last server message and the parsed list. As a side effect, the reply's TOTAL_QUOTES
 * value is stored in the shared Constant field.
 */
package com.garsato.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.garsato.interfaces.CatListener;
import com.garsato.item.ItemCategory;
import com.garsato.util.Constant;
import com.garsato.util.JsonUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCategories extends AsyncTask<String, String, String> {

    private CatListener catListener;
    private RequestBody requestBody;
    /**
     * Stays empty unless an array entry carries a success key, so a normal reply hands onEnd an
     * empty message.
     */
    private String message = "";
    /**
     * Filled in doInBackground and handed over in onPostExecute; each instance is used for one
     * execute, as AsyncTask allows.
     */
    private ArrayList<ItemCategory> arrayList;

    public LoadCategories(CatListener catListener, RequestBody requestBody) {
        this.catListener = catListener;
        this.requestBody = requestBody;
        this.arrayList = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        catListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            String json = JsonUtils.okhttpPost(Constant.API_URL, requestBody);

            JSONObject jsonObj = new JSONObject(json);
            // A reply without the QUOTES_APP array or the TOTAL_QUOTES field throws, and the catch
            // turns that into status "0".
            JSONArray jsonArray = jsonObj.getJSONArray("QUOTES_APP");

            Constant.TOTAL_QUOTES = jsonObj.get("TOTAL_QUOTES").toString();
            Log.e("TT", Constant.TOTAL_QUOTES);

            for(int i = 0;i<jsonArray.length();i++){
                JSONObject c = jsonArray.getJSONObject(i);

                // An entry with a success key is a status record, not a category: only its msg is
                // kept, and a later one overwrites an earlier one.
                if (!c.has("success")) {
                    String id = c.getString("cat_id");
                    String name = c.getString("category_name");
                    String thumb = c.getString("category_image_thumb");
                    String total = c.getString("category_total");

                    ItemCategory objItem = new ItemCategory(id, name, thumb, total);
                    arrayList.add(objItem);
                } else {
                    message = c.getString("msg");
                }
            }
            // "1" only means parsing finished without an exception; the list may still be empty.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        catListener.onEnd(s, message, arrayList);
        super.onPostExecute(s);
    }
}
