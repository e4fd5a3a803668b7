/*
 * Binds a list of parked cars, each row showing a plate and a time, to list rows that each have a
 * leave control. Tapping that control opens a popup anchored to it; confirming stores the row's
 * record id and position in static fields, shows a progress dialog and starts CarLeaveTask. The
 * task posts the departure on a background thread, then back on the UI thread either removes the
 * row from the shared data list, refreshes the list and sets CurrentData.need_update, or shows an
 * error toast.
 */
package com.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.PPparking.R;
import com.michael.easydialog.EasyDialog;
import com.dalrolin.CurrentData;
import com.calsanix.HttpRequest;
import com.squareup.okhttp.Response;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private View carView;
    /**
     * Static, so these are shared by every CarAdapter instance; the confirm handler writes them
     * just before starting the task, and the task reads them later, so they always hold the most
     * recent confirmation's row.
     */
    private static int car_record_id, item_id;
    /**
     * Counts confirmed departures across all instances; the constructor resets it to 0, and
     * reaching 3 reveals the warning label inside carView.
     */
    private static int car_leave_num;
    private EasyDialog easyDialog = null;
    private HttpRequest httpRequest = null;
    private SpotsDialog spotsDialog = null;
    private CarLeaveTask carLeaveTask = null;

    /**
     * View holder kept in each row's tag, so findViewById runs only when a row is first inflated.
     */
    public final class MyItem {
        public TextView LP, LP_time, car_Leave;
    }

    /**
     * The list is held by reference, so the row removed after a successful departure also
     * disappears from the caller's list. carView must contain more_than_3_label for the third
     * confirmation.
     */
    public CarAdapter(Context context, List<Map<String, Object>> data, View carView) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.carView = carView;
        car_leave_num = 0;
    }

    /**
     * Builds a popup for the row at position, filled with that row's plate and anchored to the
     * tapped view; its button starts the departure request for that same row.
     */
    private void initDialog(View location_view, final int position) {
        final View invisibleView = layoutInflater.inflate(R.layout.layout_tip_content_horizontal, null);
        TextView textView = (TextView) invisibleView.findViewById(R.id.textView5);
        textView.setText((String) data.get(position).get("LP"));
        final Button button = (Button) invisibleView.findViewById(R.id.button);

        easyDialog = new EasyDialog(context);

        easyDialog.setBackgroundColor(context.getResources().getColor(R.color.background_color));
        easyDialog.setLayout(invisibleView);
        easyDialog.setLocationByAttachedView(location_view);
        easyDialog.setGravity(0)
                .setAnimationTranslationShow(0, 1000, -600, 100, -50, 50, 0f)
                .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                .setAnimationTranslationDismiss(0, 500, -50, 800)
                .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                .setMatchParent(true)
                .setMarginLeftAndRight(10, 10)
                .setOutsideColor(context.getResources().getColor(R.color.colorPrimary));
        easyDialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("你点击了", "确定");
                easyDialog.dismiss();
                easyDialog = null;
                // Incremented before the request is sent, so a failed request still counts: the
                // third confirmation shows the label even if its request then fails.
                car_leave_num++;
                if(car_leave_num >= 3) {
                    Log.i("标记驶离次数", String.valueOf(car_leave_num));
                    TextView more_than_3_label = (TextView) carView.findViewById(R.id.more_than_3_label);
                    more_than_3_label.setText("今天标记\"已驶离\"已超过3次！");
                    more_than_3_label.setTextSize(16);
                    more_than_3_label.setPadding(20, 20, 0, 20);
                    more_than_3_label.setVisibility(View.VISIBLE);
                }
                // The cast unboxes the map value, so record_id must be stored as an Integer.
                car_record_id = (int) data.get(position).get("record_id");
                // Kept so onPostExecute knows which row to remove once the server accepts the
                // departure.
                item_id = position;
                spotsDialog = new SpotsDialog(context, R.style.CarLeave);
                spotsDialog.show();
                carLeaveTask = new CarLeaveTask();
                carLeaveTask.execute();
            }
        });
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyItem myItem;
        if (convertView == null) {
            myItem = new MyItem();
            convertView = layoutInflater.inflate(R.layout.ltem_car_leave, null);
            myItem.LP = (TextView) convertView.findViewById(R.id.LPTextView);
            myItem.LP_time = (TextView) convertView.findViewById(R.id.LP_time);
            myItem.car_Leave = (TextView) convertView.findViewById(R.id.car_leave);

            convertView.setTag(myItem);
        }
        else {
            myItem = (MyItem) convertView.getTag();
        }
        myItem.LP.setText((String) data.get(position).get("LP"));
        myItem.LP_time.setText((String) data.get(position).get("LP_time"));
        // Set again on every bind so that a recycled row opens the dialog for its current
        // position, not the position it had before.
        myItem.car_Leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialog(v, position);
                Log.i("你点击了驶离", "..");
            }
        });
        return convertView;
    }
    /**
     * onPreExecute runs on the UI thread and prepares the HTTP client, doInBackground sends the
     * request off the UI thread, and onPostExecute updates the list and dialogs on the UI thread.
     */
    private class CarLeaveTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            httpRequest = new HttpRequest();
            httpRequest.initOkHttpClient();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The result is true only when the response exists, has a success status and its
                // JSON field code equals 200. A null or failed response, an IOException or
                // unparsable JSON all end in false.
                Response response = httpRequest.post_car_has_gone(car_record_id);//发送请求
                if(response != null && response.isSuccessful()) {
                    String responseData = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int code = jsonObject.getInt("code");
                        if(code == 200)
                            return true;
                        else
                            return false;
                    } catch (JSONException E) {
                        E.printStackTrace();
                    }
                }
                else
                    return false;
            } catch (IOException E) {
                E.printStackTrace();
            }
            // Reached only after one of the caught exceptions.
            return false;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // The progress dialog is closed on both outcomes before the toast is shown.
            spotsDialog.dismiss();
            if(result) {
                // Tells other screens to reload their data.
                CurrentData.need_update = true;
                // The plate must be read before the remove, because the entry at item_id is gone
                // afterwards.
                String LP = (String) data.get(item_id).get("LP");
                // item_id is an int, so this removes by index rather than by object.
                data.remove(item_id);
                notifyDataSetChanged();
                Toast.makeText(context, LP + " 已经驶离", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
