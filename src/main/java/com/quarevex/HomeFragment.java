/*
 * Home screen of the parking app: it loads the current lot's data from the server in one
 * background task, stores it in the static CurrentData fields, and shows the cashier, free spaces,
 * today's car count and today's fee total. GetDataTask runs six requests in order, lot list first,
 * since it may set the CurrentData.parking_lot_id the others send. The camera button works through
 * ExplosionField and a handler on a private HandlerThread, and message 1 opens CameraActivity only
 * once network is true. The recognised plate returns in onActivityResult, where SendLPTask posts
 * it and then opens ShowLPActivity.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dataBase.DBHandler;
import com.dataBase.ParkingLotInfo;
import com.example.administrator.viewexplosion.ExplosionField;
import com.example.administrator.viewexplosion.factory.ExplodeParticleFactory;
import com.cymezo.PPparking.component.ComponentRegistry;
import com.cymezo.PPparking.component.LoadingListener;
import com.cymezo.PPparking.homepage.CircleProgressView;
import com.cymezo.PPparking.recog.CameraActivity;
import com.example.qiu.myActivity.ChooseParkingLotsActivity;
import com.example.qiu.myActivity.SetToolActivity;
import com.example.qiu.myActivity.ShowLPActivity;
import com.cymezo.PPparking.R;
import com.dalrolin.CurrentData;
import com.calsanix.HttpRequest;
import com.calsanix.TimeUtil;
import com.squareup.okhttp.Response;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment  implements View.OnClickListener{

    /**
     * Request code passed to startActivityForResult for CameraActivity; onActivityResult acts only
     * on results that carry this code.
     */
    private static final int CAMERA_RESULT = 1;  //车牌识别返回值

    /**
     * Bound to mThread's looper, so handleMessage runs on that background thread, not the main
     * thread; a new one is built with each view.
     */
    private Handler handler;
    private CircleProgressView mCircleBar = null;
    private ImageButton cam = null;
    private ImageButton tool = null;
    private TextView choose_parking_lots = null;
    private View view = null;
    private GetDataTask getDataTask = null;
    private ExplosionField explosionField = null;
    private HandlerThread mThread = null;

    private HttpRequest httpRequest = null;
    private DBHandler dbHandler = null;
    private TextView recorder = null;
    private TextView parking_lot_name = null;
    private TextView today_car_count = null;
    private TextView car_record_today = null;
    /**
     * Set true only by a GetDataTask whose six requests all succeeded, and never reset in this
     * class; until then message 1 shows a no-network toast instead of opening the camera.
     */
    private boolean network = false;
    /**
     * Shared progress dialog: shown by initData and by the CameraActivity loading listener,
     * dismissed by each task's onPostExecute and in onDestroy.
     */
    private SpotsDialog spotsDialog = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("进入HomeFragment", "ok");
        view = inflater.inflate(R.layout.layout_home, container,false);

        dbHandler = new DBHandler(getActivity());


        recorder = (TextView) view.findViewById(R.id.recorder);
        parking_lot_name =(TextView) view.findViewById(R.id.change_parking);
        today_car_count =(TextView) view.findViewById(R.id.car_num_today);
        car_record_today =(TextView) view.findViewById(R.id.car_record_today);

        mCircleBar = (CircleProgressView) view.findViewById(R.id.circleProgressbar);

        spotsDialog = new SpotsDialog(getActivity(),R.style.DataUpdate);
        //识别出车牌后, 发送车牌时显示加载条
        ComponentRegistry.register(CameraActivity.CLASS_TAG, new LoadingListener() {
            @Override
            public void onLoadingChanged(boolean loading) {
                if (loading) spotsDialog.show();
                else spotsDialog.dismiss();
            }
        });

        //handle 负责跳转到CameraActivity
        initHandler();
        // Must run after initHandler, because initListener passes handler to the ExplosionField;
        // in the other order it would pass null.
        initListener();

        // The flag is cleared before loading, so onResume, which follows onCreateView, does not
        // start a second load and only refills the views from CurrentData.
        if(CurrentData.need_update) {
            CurrentData.need_update = false;
            //HomeFragment的所有数据
            initData();
        }
        else UpdateMyUI();


        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.i("onResume","home fragment");
        // When need_update is true again on return to this screen, a new load starts; otherwise
        // the views are refilled from whatever CurrentData holds.
        if(CurrentData.need_update) {
            CurrentData.need_update = false;
            //HomeFragment的所有数据
            initData();
        }
        else UpdateMyUI();

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        //每次创建视图都会启动新的HandlerThread, 视图销毁时结束它
        mThread.quit();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.i("onDestroy","home fragment");
        // Only an unfinished task is cancelled. cancel(true) may interrupt the worker thread
        // mid-request; a cancelled task never reaches onPostExecute, so the dialog is closed here.
        if ((getDataTask!=null) && (getDataTask.getStatus()!= AsyncTask.Status.FINISHED))
        {
            getDataTask.cancel(true);
        }
        spotsDialog.dismiss();

    }

    /**
     * The dialog is shown before the old task is checked, so on RUNNING it stays up until that
     * task's onPostExecute closes it. A PENDING task is cancelled without interruption and
     * replaced; a FINISHED one is simply replaced, since an AsyncTask can execute only once.
     */
    private void initData() {

        spotsDialog.show();

        if (getDataTask != null) {
            switch (getDataTask.getStatus()) {
                case RUNNING:
                    return;
                case PENDING:
                    getDataTask.cancel(false);
                    break;
            }
        }
        getDataTask = new GetDataTask();
        getDataTask.execute();

    }



    private void initHandler()
    {
        // A new thread for each view; onDestroyView quits it, so initHandler must run again in
        // every onCreateView.
        mThread = new HandlerThread("handler thread");
        mThread.start();
        handler = new Handler(mThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Gated by network, so the camera opens only after a load in which all six
                        // requests succeeded.
                        if (network == true)
                        {
                            Intent intent = new Intent(getActivity(), CameraActivity.class);
                            // The plate comes back through onActivityResult under the
                            // CAMERA_RESULT request code.
                            startActivityForResult(intent, CAMERA_RESULT);
                        }
                        else Toast.makeText(getActivity(), "该功能需要连接网络", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };
    }


    private void initListener()
    {
        //点击照相机，照片缩小消失后跳转到CameraActivity
        cam = (ImageButton) view.findViewById(R.id.firstActivity2camera2);
        cam.setOnClickListener(this);

        //跳转到工具界面
        tool = (ImageButton) view.findViewById(R.id.toolButton);
        tool.setOnClickListener(this);

        //跳转到停车场选择界面
        choose_parking_lots = (TextView) view.findViewById(R.id.change_parking);
        choose_parking_lots.setOnClickListener(this);

        explosionField = new ExplosionField(getActivity(), new ExplodeParticleFactory());

        explosionField.addListener(cam);

        explosionField.addHandler(handler);

    }

    //全部在子线程中执行，不影响UI

    //获取公司的停车场列表并写入数据库
    private boolean getParkingLotInfo()
    {
        // Returns true only when the HTTP call succeeds and the body has code 200 with a parseable
        // list. A null response, a non-2xx status, any other code, or an IO or JSON error gives
        // false. The other fetch helpers below follow the same pattern, and each is called from
        // GetDataTask.doInBackground.
        boolean tag = false;

        try {
            Response response = httpRequest.get_parking_lot_info(CurrentData.company_id);

            if (response == null)return tag;

            if(response.isSuccessful()) {

                String jsonBody = response.body().string();

                try {
                    JSONObject jsonResponse = new JSONObject(jsonBody);
                    int code = jsonResponse.getInt("code");

                    switch (code) {

                        case 200:

                            JSONArray jsonArray = jsonResponse.getJSONArray("parking_lot_list");
                            // One object is refilled and passed to addParkingLot on every pass
                            // instead of creating one per row.
                            ParkingLotInfo parkingLotInfo = new ParkingLotInfo();

                            //清空表
                            dbHandler.deleteAllParkingLotInfo();

                            // The table is already emptied before the rows are parsed, so a JSON
                            // error partway leaves it holding only the rows added so far, and tag
                            // stays false.
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                //如果是第一条数据并且是第一次使用
                                if( (i == 0) && (CurrentData.parking_lot_id == -1)) {

                                    // A parking_lot_id of -1 means no lot is chosen yet. The first
                                    // lot in the list becomes current and is saved for this
                                    // cashier through updateParkingLotId, and the later requests
                                    // in the same task send this id.
                                    CurrentData.parking_lot_id = obj.getInt("parking_lot_id");
                                    CurrentData.parking_lot_name = obj.getString("parking_lot_name");

                                    dbHandler.updateParkingLotId(CurrentData.casher_id,CurrentData.parking_lot_id);
                                }

                                parkingLotInfo.setCompany_id(CurrentData.company_id);
                                parkingLotInfo.setParking_lot_id(obj.getInt("parking_lot_id"));
                                parkingLotInfo.setParking_lot_name(obj.getString("parking_lot_name"));
                                parkingLotInfo.setParking_supply(obj.getInt("parking_supply"));
                                parkingLotInfo.setLatitude(obj.getDouble("latitude"));
                                parkingLotInfo.setLongitude(obj.getDouble("longitude"));

                                dbHandler.addParkingLot(parkingLotInfo);
                            }

                            tag = true;
                            break;

                        default:
                            break;
                    }

                } catch (JSONException E) {
                    E.printStackTrace();
                }

            }
        }catch (IOException E){
            E.printStackTrace();
        }
        return tag;
    }


    //获取当前停车场当天的车辆数目
    private boolean getTodayCarCount()
    {
        // Asks for the count of the lot in CurrentData.parking_lot_id, which getParkingLotInfo may
        // have just set; the value lands in CurrentData.today_car_count for UpdateMyUI.
        boolean tag = false;

        try {
            Response response = httpRequest.get_today_car_count(CurrentData.company_id,CurrentData.parking_lot_id);

            if (response == null)return tag;

            if(response.isSuccessful()) {

                String jsonBody = response.body().string();

                try {
                    JSONObject jsonResponse = new JSONObject(jsonBody);
                    int code = jsonResponse.getInt("code");

                    switch (code) {

                        case 200:

                            CurrentData.today_car_count = jsonResponse.getInt("today_car_count");

                            tag = true;
                            break;

                        default:
                            break;
                    }

                } catch (JSONException E) {
                    E.printStackTrace();
                }

            }
        }catch (IOException E){
            E.printStackTrace();
        }
        return tag;
    }

    //获取空余停车位、车位总数
    private boolean getFreeParkingLot()
    {
        // Both numbers feed the progress circle in UpdateMyUI: parking_supply becomes its maximum
        // and free_parking_lot its progress.
        boolean tag = false;

        try {
            Response response = httpRequest.get_free_parking_lot(CurrentData.company_id,CurrentData.parking_lot_id);
            if (response == null)return tag;

            if(response.isSuccessful()) {

                String json = response.body().string();

                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");

                    switch (code) {

                        case 200:

                            CurrentData.free_parking_lot = obj.getInt("free_parking_lot");
                            CurrentData.parking_supply = obj.getInt("parking_supply");

                            tag = true;
                            break;

                        default:
                            break;
                    }

                } catch (JSONException E) {
                    E.printStackTrace();
                }

            }
        }catch (IOException E){
            E.printStackTrace();
        }
        return tag;
    }

    /**
     * Loads today's fee totals and replaces CurrentData.list_record, which RecordFragment shows.
     * It returns straight from the switch: code 200 gives true, any other code false, and an IO or
     * JSON error falls through to the final false.
     */
    private boolean getTodayChargeRecord() {

		try {
			Response response = httpRequest.get_today_charge_record(CurrentData.company_id, CurrentData.parking_lot_id);

			if (response == null)return false;

			if (response.isSuccessful()) {

				String json = response.body().string();

				try {
					JSONObject jsonObj = new JSONObject(json);
					int code = jsonObj.getInt("code");

					switch (code) {

						case 200:
							CurrentData.total_fee = jsonObj.getInt("total_fee");
							CurrentData.cash_fee = jsonObj.getInt("cash_fee");
							CurrentData.electronic_fee = jsonObj.getInt("electronic_fee");
							CurrentData.refund_fee = jsonObj.getInt("refund_fee");

							JSONArray jsonArray = jsonObj.getJSONArray("charge_record_list");

							// The old list is cleared before the new one is assigned, so an
							// adapter still holding the old list sees it empty.
							if (CurrentData.list_record != null) {
								CurrentData.list_record.clear();
								CurrentData.list_record = null;
							}

							CurrentData.list_record = new ArrayList<Map<String, Object>>();

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject sub_obj = jsonArray.getJSONObject(i);
								Map<String, Object> map = new HashMap<>();

								// Example: a pull-in of "09:15" and a pull-out of "11:40" give
								// "09:15--11:40". The pull-in time alone goes through
								// TimeUtil.friendly_time for time_step.
								String in_out_time=sub_obj.getString("pull_in_time")+"--"+sub_obj.getString("pull_out_time");
								String time_step=TimeUtil.friendly_time(sub_obj.getString("pull_in_time"));

								map.put("record_id", sub_obj.getInt("record_id"));
								map.put("lp_number", sub_obj.getString("lp_number"));
								map.put("in_out_time", in_out_time);
								map.put("time_step", time_step);
								// fee is read as a long and stored as its decimal text, while the
								// totals above are read as ints.
								map.put("fee", String.valueOf(sub_obj.getLong("fee")));

								CurrentData.list_record.add(map);
							}

							return true;

						default:
							return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetches the lot's charging rules into CurrentData.precharge_fee and max_fee, both read as
	 * longs. This request sends only the lot id, not the company id.
	 */
	private boolean getChargingStandard(){

		boolean tag =false;

        try {
            Response response = httpRequest.get_charging_standard(CurrentData.parking_lot_id);
            if (response == null)return tag;

            if(response.isSuccessful()) {

                String json = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    switch (code) {

                        case 200:

                            CurrentData.precharge_fee = jsonObject.getLong("precharge_fee");

                            CurrentData.max_fee = jsonObject.getLong("max_fee");

                            tag = true;
                            break;

                        default:
                            break;
                    }

                } catch (JSONException E) {
                    E.printStackTrace();
                }

            }
        }catch (IOException E){
            E.printStackTrace();
        }
		return tag;
	}

	/**
	 * Replaces CurrentData.list_car_in_parking_lot with one map per parked car under the keys
	 * record_id, LP and LP_time. CarFragment binds that list when its view is created.
	 */
	private boolean getCarInParkingLot(){

		boolean tag =false;

        try {
            Response response = httpRequest.get_cars_in_parkinglot(CurrentData.company_id,CurrentData.parking_lot_id);
            if (response == null)return tag;

            if(response.isSuccessful()) {

                String json = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    switch (code) {

                        case 200:
                            JSONArray jsonArray = jsonObject.getJSONArray("lp_number_list");

                            // As with list_record, the old list is cleared first, so any adapter
                            // still holding it sees it empty.
                            if(CurrentData.list_car_in_parking_lot != null) {
                                CurrentData.list_car_in_parking_lot.clear();
                                CurrentData.list_car_in_parking_lot = null;
                            }

                            CurrentData.list_car_in_parking_lot = new ArrayList<>();

                            for (int i =0;i < jsonArray.length();i++) {
                                JSONObject sub_obj = jsonArray.getJSONObject(i);
                                Map<String, Object> map = new HashMap<>();


                                map.put("record_id", sub_obj.getInt("record_id"));
                                map.put("LP", sub_obj.getString("lp_number"));
                                map.put("LP_time", sub_obj.getString("pull_in_time"));

                                CurrentData.list_car_in_parking_lot.add(map);
                            }
                            tag = true;
                            break;

                        default:
                            break;
                    }

                } catch (JSONException E) {
                    E.printStackTrace();
                }

            }
        }catch (IOException E){
            E.printStackTrace();
        }
		return tag;
	}

    /**
     * Runs the six loads on a worker thread. onPreExecute and onPostExecute run on the main
     * thread, so the client is ready before any request and the views are touched only after every
     * request has ended.
     */
    class GetDataTask extends AsyncTask<Void,Void,Boolean>
    {

        @Override
        protected void onPreExecute()
        {
            // Each task builds its own client and stores it in the shared httpRequest field;
            // SendLPTask does the same, so the field holds the client of whichever task started
            // last.
            httpRequest = new HttpRequest();
            httpRequest.initOkHttpClient();
        }

        @Override
        protected Boolean doInBackground(Void... param)
        {
            boolean lot_info, car_count, free_parking_lot, charging_standard, charge_record, cars_in_lot;

            // All six calls run even when an earlier one fails, because each result is stored
            // before they are combined.
            lot_info = getParkingLotInfo();
            car_count = getTodayCarCount();
            free_parking_lot = getFreeParkingLot();
            charging_standard = getChargingStandard();
            charge_record = getTodayChargeRecord();
            cars_in_lot = getCarInParkingLot();

            // True only when every request succeeded. For example, a failed car list alone still
            // gives false and a toast, though the other five have already updated CurrentData.
            if(car_count&&lot_info&&free_parking_lot&&charging_standard&&charge_record&&cars_in_lot)return true;
			else return false;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            spotsDialog.dismiss();
            // On failure the views keep their old text and network keeps its earlier value.
            if(b) {
                network = true;
                UpdateMyUI();
            }
            else {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

    }

    //识别出的车牌返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results for other request codes are ignored. The plate text comes
        // from CameraActivity's EXTRA_PLATE_NUMBER extra.
        if (requestCode == CAMERA_RESULT && resultCode == Activity.RESULT_OK) {
            new SendLPTask().execute(data.getStringExtra(CameraActivity.EXTRA_PLATE_NUMBER));
        }
    }

    //发送车牌, 成功后进入ShowLPActivity
    class SendLPTask extends AsyncTask<String,Void,JSONObject>
    {
        /**
         * Kept from doInBackground so onPostExecute can pass the same plate to ShowLPActivity.
         */
        private String lp_number;

        @Override
        protected void onPreExecute()
        {
            httpRequest = new HttpRequest();
            httpRequest.initOkHttpClient();
        }

        @Override
        protected JSONObject doInBackground(String... param)
        {
            lp_number = param[0];
            try {
                // Posts the plate with the current company, lot and cashier ids. Only a 2xx reply
                // whose code is 200 returns its JSON; anything else returns null.
                Response response = httpRequest.post_lpnumber(lp_number, CurrentData.company_id,
                        CurrentData.parking_lot_id, CurrentData.casher_id);
                if (response.isSuccessful()) {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getInt("code") == 200) return jsonObject;
                }
            } catch (IOException | JSONException E) {
                E.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The dialog is dismissed in both outcomes before the result is checked.
            spotsDialog.dismiss();
            if (jsonObject == null) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getActivity(), ShowLPActivity.class);
            intent.putExtra("lp_number", lp_number);
            // optInt gives 0 instead of throwing when charge_record_id is absent.
            intent.putExtra("charge_record_id", jsonObject.optInt("charge_record_id"));
            intent.putExtra("current_time", jsonObject.optString("current_time"));
            startActivity(intent);
        }
    }

    //对此Fragment的所有UI动态更新
    private void UpdateMyUI(){

        // Only reads CurrentData, so it can run before any load and shows whatever values are
        // held. Example: parking_supply 120 and free_parking_lot 45 draw the circle at 45 out of
        // 120.
        recorder.setText("当前收费员:  "+CurrentData.casher_name);
        mCircleBar.setMaxProgress(CurrentData.parking_supply);
        mCircleBar.setProgress(CurrentData.free_parking_lot);
        parking_lot_name.setText(CurrentData.parking_lot_name);
        today_car_count.setText(String.valueOf(CurrentData.today_car_count));
        car_record_today.setText(String.valueOf(CurrentData.total_fee));

    }

    @Override
    public void onClick(View v)
    {
        // The camera button is also given this listener but has no case here, so its click reaches
        // default. The camera opens through ExplosionField and handler message 1 instead.
        switch (v.getId())
        {
            case R.id.toolButton:

                startActivity(new Intent(getActivity(), SetToolActivity.class));
                break;

            case R.id.change_parking:

                startActivity(new Intent(getActivity(), ChooseParkingLotsActivity.class));
                break;

            default:break;
        }
    }



}
