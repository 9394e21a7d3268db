/*
 * Lists orders and shows actions that depend on each order's status: status 1 gets cancel and
 * delay buttons, status 5 shows the commission, and any other status shows neither. Both actions
 * store the clicked order's id in the shared orderID field, and cacleOrder or delayOrder then read
 * it from there. Delay first opens a DataPickerDialog, and delayOrder reads the picked date and
 * time from that dialog's static date and time fields. When either request returns code "200", it
 * broadcasts CommisionCheckActivity.SEND_GUANGBO.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.CommisionCheckActivity;
import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.Order;
import com.dorsavel.ColumbusSquare.dialog.DataPickerDialog;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommisionCheckAdapter extends RecyclerView.Adapter<CommisionCheckAdapter.MyViewHolder> {
    private Context context;
    private List<Order> list;
    /**
     * Assigned before the dialog's buttons can be clicked, so their listeners can reach and
     * dismiss it through this field.
     */
    private DataPickerDialog datePicker;
    /**
     * The order id for the next cancel or delay request. Its last written value is what gets sent,
     * and getItemId also assigns it.
     */
    public int orderID;


    public CommisionCheckAdapter(final Context context, final List<Order> list) {
        this.context = context;
        this.list = list;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_commission, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Log.i("POKIML", "getOrderNo:" + list.get(position).getOrderNo() + "     desc:"
                + list.get(position).getStatusDesc() +"   id: "+list.get(position).getId());
        holder.tv_item_commission_id.setText(list.get(position).getOrderNo());
        holder.tv_item_commission_detail.setText("品牌：" + list.get(position).getCustomerCompany());
        holder.tv_item_commission_person.setText(list.get(position).getCustomerName());
        holder.tv_item_commission_project_name.setText(list.get(position).getProjectName());
        holder.tv_item_commission_time.setText(list.get(position).getTime());
        holder.tv_statue.setText(list.get(position).getStatusDesc());

        // Each branch sets the visibility of all three action views, because recycled holders
        // would otherwise keep the previous row's buttons or commission text.
        switch (list.get(position).getStatus()) {
            case 1:
                holder.tv_item_commision.setVisibility(View.GONE);
                holder.tv_item_commision_delay.setVisibility(View.VISIBLE);
                holder.tv_item_commision_cancle.setVisibility(View.VISIBLE);
                // Listeners are set again on every bind so that they capture this row's position
                // rather than the position the holder was bound to before.
                holder.tv_item_commision_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cacleOrder takes no parameter, so the id must be in orderID before the
                        // call.
                        orderID = list.get(position).getId();//取消订单 刷新
                        cacleOrder();
                    }
                });
                holder.tv_item_commision_delay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderID = list.get(position).getId();
                        datePicker = new DataPickerDialog.Builder(context)
                                .setOkBtn("设置", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The dialog is dismissed before delayOrder runs.
                                        // delayOrder reads DataPickerDialog.date and time, which
                                        // the picker must have filled by the time OK is pressed.
                                        datePicker.dismiss();
                                        delayOrder();
                                    }
                                })
                                .setCancelBtn("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        datePicker.dismiss();
                                    }
                                })
                                .show();
                    }
                });
                break;
            // A status-5 order shows only its commission amount, with both action buttons hidden.
            case 5:
                holder.tv_item_commision.setVisibility(View.VISIBLE);
                holder.tv_item_commision_cancle.setVisibility(View.GONE);
                holder.tv_item_commision_delay.setVisibility(View.GONE);

                holder.tv_item_commision.setText("佣金：" + list.get(position).getCommission());

                break;
            // Every other status hides all three action views.
            default:
                holder.tv_item_commision.setVisibility(View.GONE);
                holder.tv_item_commision_cancle.setVisibility(View.GONE);
                holder.tv_item_commision_delay.setVisibility(View.GONE);
                break;
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Writes the requested position into orderID, then returns the base RecyclerView.Adapter
        // id.
        orderID = position;
        return super.getItemId(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_commission_id;
        private TextView tv_statue;
        private TextView tv_item_commission_detail;
        private TextView tv_item_commission_person;
        private TextView tv_item_commission_project_name;
        private TextView tv_item_commission_time;
        private TextView tv_item_commision;
        private TextView tv_item_commision_cancle;
        private TextView tv_item_commision_delay;
        private RelativeLayout rl_btn;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_commission_id = (TextView) itemView.findViewById(R.id.tv_item_commission_id);
            tv_statue = (TextView) itemView.findViewById(R.id.tv_statue);
            tv_item_commission_detail = (TextView) itemView.findViewById(R.id.tv_item_commission_detail);
            tv_item_commission_person = (TextView) itemView.findViewById(R.id.tv_item_commission_person);
            tv_item_commission_project_name = (TextView) itemView.findViewById(R.id.tv_item_commission_project_name);
            tv_item_commission_time = (TextView) itemView.findViewById(R.id.tv_item_commission_time);
            tv_item_commision = (TextView) itemView.findViewById(R.id.tv_item_commision);
            tv_item_commision_delay = (TextView) itemView.findViewById(R.id.tv_item_commision_delay);
            tv_item_commision_cancle = (TextView) itemView.findViewById(R.id.tv_item_commision_cancle);
        }
    }

    /**
     * Sends orderID as "id". On code "200" it broadcasts SEND_GUANGBO so CommisionCheckActivity
     * can refresh. Other codes show nothing.
     */
    public void cacleOrder() {
        String url = context.getResources().getString(R.string.url_root) + context.getResources().getString(R.string.cacle_order);
        String[] keys = new String[]{"id"};
        // The int id is sent as a string, built by concatenation.
        String[] values = new String[]{orderID + ""};
        Map<String, String> params = CreateMyMap.createMap(keys, values);

        VolleyManager.getJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    Map<String, String> strMap = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    InitApplication.appLog.i("--------------取消订单------------------：" + strMap);
                    // Only the string "200" triggers the toast and broadcast. Other codes show
                    // nothing, as noted above.
                    String status = strMap.get("code");
                    if ("200".equals(status)) {
                        CustomToast.showToast(context, "取消成功！", 1000, 2);
                        Intent intent = new Intent();
                        intent.setAction(CommisionCheckActivity.SEND_GUANGBO);
                        context.sendBroadcast(intent);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This toast appears only on a Volley error, not when the server answers with a
                // non-200 code.
                CustomToast.showToast(context, "取消失败", 1000, 2);
            }
        });
    }

    /**
     * Sends orderID together with a date string formed from DataPickerDialog's static date and
     * time joined by one space. On code "200" it shows a toast and broadcasts SEND_GUANGBO so that
     * the list can refresh. A non-200 code shows nothing, and only a network error shows the
     * failure toast.
     */
    public void delayOrder() {
        String url = context.getResources().getString(R.string.url_root) + context.getResources().getString(R.string.delay_order);
        String[] keys = new String[]{"id", "date"};
        String[] values = new String[]{orderID + "", DataPickerDialog.date + " " + DataPickerDialog.time};
        Map<String, String> params = CreateMyMap.createMap(keys, values);

        VolleyManager.getJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    Map<String, String> strMap = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    String status = strMap.get("code");
                    // As in cacleOrder, the broadcast lets CommisionCheckActivity reload and
                    // rebind the list with the updated order.
                    if ("200".equals(status)) {
                        CustomToast.showToast(context, "延单成功！", 1000, 2);
                        Intent intent = new Intent();
                        intent.setAction(CommisionCheckActivity.SEND_GUANGBO);
                        context.sendBroadcast(intent);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(context, "延单失败", 1000, 2);
            }
        });
    }

}
