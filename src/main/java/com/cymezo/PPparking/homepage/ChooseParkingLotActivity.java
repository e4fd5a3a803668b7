/*
 * Shows the parking lots passed in the starting intent as a vertical list, with the row at the
 * passed position marked selected. Tapping a row puts that lot's index into a result intent, sets
 * RESULT_OK and finishes, while the back image finishes with no result set. The inner adapter
 * holds the list and the selected position. Each view holder keeps the position it was last bound
 * to, so its click handler knows which lot to return.
 */
package com.cymezo.PPparking.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.PPparking.R;
import com.cymezo.PPparking.api.model.entity.ParkingLot;
import com.cymezo.PPparking.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ChooseParkingLotActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String SIMPLE_NAME = ChooseParkingLotActivity.class.getSimpleName();
    private static final String PACKAGE_NAME = ChooseParkingLotActivity.class.getPackage().getName();

    /**
     * Key of the result extra that carries the chosen lot's index; the input extras are read with
     * keys from ParkingLotExtras instead.
     */
    public static final String EXTRA_SELECTED_POSITION
            = PACKAGE_NAME + "_selected_parking_lot_position";

    //activity中用到的控件
    private RecyclerView recyclerView;

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so any other id falls through and
        // does nothing.
        switch(v.getId()){
            case R.id.homeChooseParkingLotUpImgV:
                finish();
                break;
        }
    }

    /**activity的入口参数是停车场列表和当前选中的位置，
     * 点击某个停车场后把它的数据放进结果intent返回
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so these calls
        // stay above it.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                ,WindowManager.LayoutParams.FLAG_FULLSCREEN);		//设置全屏

        setContentView(R.layout.activity_choose_parking_lot);
        ImageView returnButton = (ImageView) ViewFinder.find(this,R.id.homeChooseParkingLotUpImgV);
        recyclerView = (RecyclerView) ViewFinder.find(this,R.id.homeChooseParkingLotRv);

        //点击返回按钮时调用活动内的onClick()
        returnButton.setOnClickListener(this);

        final Intent intent = getIntent();
        ArrayList<ParkingLot> parkingLots = intent.getParcelableArrayListExtra(ParkingLotExtras.EXTRA_PARKING_LOTS);
        // When no position extra is sent, 0 is used, so the first row is drawn selected.
        recyclerView.setAdapter(new ParkingLotAdapter(parkingLots,intent.getIntExtra(ParkingLotExtras.EXTRA_SELECTED_POSITION,0)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
    }

    /**
     * Binds ParkingLot items to rows; selectedPosition is fixed at construction and is only ever
     * compared against.
     */
    private class ParkingLotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<ParkingLot> parkingLots;
        private final int selectedPosition;

        ParkingLotAdapter(final ArrayList<ParkingLot> parkingLots,final int selectedPosition){
            this.parkingLots=parkingLots;
            this.selectedPosition=selectedPosition;
        }
        @Override
        public int getItemCount(){
            return parkingLots.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,final int pos){
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            return new ParkingLotViewHolder(inflater.inflate(R.layout.choose_parking_lot_item,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ParkingLotViewHolder){
                ParkingLotViewHolder viewHolder = (ParkingLotViewHolder)holder;
                ParkingLot parkingLot = parkingLots.get(position);
                viewHolder.bindItem(parkingLot,position);
            }
        }

        /**
         * Row holder whose click listener is set on the title text view, not on the whole item
         * view.
         */
        private class ParkingLotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView titleView;
            int position;

            ParkingLotViewHolder(final View itemView){
                super(itemView);
                titleView = (TextView) ViewFinder.find(itemView,R.id.chooseParkingLotItemTv);

                titleView.setOnClickListener(this);
            }

            void bindItem(final ParkingLot parkingLot,int position){
                // Holders are reused for other rows, so the position is stored on every bind for
                // onClick to read.
                this.position = position;
                titleView.setText(parkingLot.getName());
                // Selection is set both ways on each bind so a reused holder does not keep the
                // highlight of an earlier row; with selectedPosition 2, only row 2 is selected.
                titleView.setSelected(this.position == selectedPosition);
            }
            //点击某个停车场后，把选择结果返回给调用方
            @Override
            public void onClick(View v){
                Intent result = new Intent();
                // Returns the lot's own index rather than its list position: tapping the third row
                // sends parkingLots.get(2).getIndex().
                result.putExtra(EXTRA_SELECTED_POSITION,parkingLots.get(position).getIndex());
                setResult(RESULT_OK,result);
                finish();
            }
        }
    }


}
