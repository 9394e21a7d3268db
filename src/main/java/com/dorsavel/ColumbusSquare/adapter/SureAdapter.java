/*
 * Lists customer viewing bookings with order number, customer name, project, phone, time and a
 * status label. The status label is coloured and worded from the numeric status. Only status 2
 * makes the label tappable, and a tap sends a confirm request for that booking. On a "200" reply
 * the confirm flow relabels the view and moves the bean to status 3, so a later bind or tap treats
 * it as already confirmed.
 */
package com.dorsavel.ColumbusSquare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.bean.Sure;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客户确认适配器
 */

public class SureAdapter extends RecyclerView.Adapter<SureAdapter.MyViewHolder> {
    /**
     * Used for inflating, for colours and strings, and as the toast context in confirm.
     */
    private Context context;
    /**
     * The bean objects in this list are changed in place by confirm, so their status survives
     * rebinding.
     */
    private List<Sure> surelist;
    boolean flag = false;

    public SureAdapter(Context context, List<Sure> surelist) {
        this.context = context;
        this.surelist = surelist;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sure, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_item_sure_id.setText(surelist.get(position).getOrderNo());
        // Fixed labels prefix the values, e.g. a customer named Li shows as "看铺人:Li".
        holder.tv_item_sure_man_name.setText("看铺人:" + surelist.get(position).getCustomerName());
        holder.tv_item_sure_project_name.setText("项目名称:" + surelist.get(position).getProjectName());
        holder.tv_item_sure_phone_num.setText("手机号:" + surelist.get(position).getCustomerPhone());
        holder.tv_item_sure_time.setText(surelist.get(position).getTime());
        // The server's description is shown first, and statuses 1 to 6 then replace it with a
        // fixed label. Any other status keeps the server's text, in the plain colour.
        holder.tv_sure_statue.setText(surelist.get(position).getStatusDesc());
        // A reused row keeps the last bind's handler, so it is cleared before the status decides.
        holder.tv_sure_statue.setOnClickListener(null);
        // Not clickable by default. Only the status-2 case below turns clicking back on.
        holder.tv_sure_statue.setClickable(false);
        switch (surelist.get(position).getStatus()) {
            case 1:
                holder.tv_sure_statue.setTextColor(context.getResources().getColor(R.color.deepskyblue));
                holder.tv_sure_statue.setText("预约中");
                break;
            case 2:
                holder.tv_sure_statue.setText("预约确认");
                // Only this status can be confirmed, and it is the one orange label.
                holder.tv_sure_statue.setClickable(true);
                holder.tv_sure_statue.setTextColor(context.getResources().getColor(R.color.orgin_bg));
                holder.tv_sure_statue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is taken at the position captured when this row was bound, and
                        // the label view is passed so the reply can restyle it.
                        confirm(surelist.get(position), holder.tv_sure_statue);
                    }
                });
                break;
            case 3:
                holder.tv_sure_statue.setTextColor(context.getResources().getColor(R.color.deepskyblue));
                holder.tv_sure_statue.setText("已看铺");
                break;
            case 4:
                holder.tv_sure_statue.setTextColor(context.getResources().getColor(R.color.deepskyblue));
                holder.tv_sure_statue.setText("已签约");
                break;
            case 5:
                holder.tv_sure_statue.setTextColor(context.getResources().getColor(R.color.deepskyblue));
                holder.tv_sure_statue.setText("已结算");
                break;
            case 6:
                holder.tv_sure_statue.setTextColor(context.getResources().getColor(R.color.deepskyblue));
                holder.tv_sure_statue.setText("已取消");
                break;
            default:
                holder.tv_sure_statue.setTextColor(context.getResources().getColor(R.color.deepskyblue));
                break;
        }


    }

    @Override
    public int getItemCount() {
        return surelist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and reused across binds.
         */
        private TextView tv_item_sure_id;
        private TextView tv_sure_statue;
        private TextView tv_item_sure_project_name;
        private TextView tv_item_sure_man_name;
        private TextView tv_item_sure_phone_num;
        private TextView tv_item_sure_time;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_sure_id = (TextView) itemView.findViewById(R.id.tv_item_sure_id);
            tv_sure_statue = (TextView) itemView.findViewById(R.id.tv_sure_statue);
            tv_item_sure_project_name = (TextView) itemView.findViewById(R.id.tv_item_sure_project_name);
            tv_item_sure_man_name = (TextView) itemView.findViewById(R.id.tv_item_sure_man_name);
            tv_item_sure_phone_num = (TextView) itemView.findViewById(R.id.tv_item_sure_phone_num);
            tv_item_sure_time = (TextView) itemView.findViewById(R.id.tv_item_sure_time);
        }
    }


    /**
     * 确定
     */
    private void confirm(final Sure sure, final View view) {
        // Status is checked again here rather than trusting the click. After a successful confirm
        // sets status 3, a second tap on the same still-attached listener does nothing.
        Log.i("POLKIJH", "sure.getStatue() ：" + sure.getStatus());
        if (sure.getStatus() == 2) {
            // Endpoint is the server root joined with the sure_order path resource.
            String url = context.getResources().getString(R.string.url_root) + context.getResources().getString(R.string.sure_order);

            String keys[] = {"id"};
            // The id is sent as a string, e.g. id 42 becomes "42".
            Object[] values = {"" + sure.getId()};
            Map<String, Object> params = CreateMyMap.createMap(keys, values);

            // The request is asynchronous. Volley delivers the reply on the main thread, so the
            // listener can update the view directly.
            VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {

                    if (!TextUtils.isEmpty(jsonObject.toString())) {

                        /**将linkmap键值对反序列化成map*/
                        Map<String, String> strMap = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                        });
                        Log.i("POKIM", " strMap:" + strMap);
                        // Any other code leaves the row unchanged and shows no message.
                        if ("200".equals(strMap.get("code"))) {
                            CustomToast.showToast(context, "确认成功", 1000, 2);
                            ((TextView) view).setText("看场确认");
                            ((TextView) view).setTextColor(context.getResources().getColor(R.color.deepskyblue));
                            // the viewing is now seen (status 3), so a rebound row is not confirmed again
                            sure.setStatus(3);
                        }
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a failed request the bean stays at status 2, so the user can tap again to
                    // retry.
                    CustomToast.showToast(context, "网络不给力", 1000, 2);
                }


            });
        }
    }

}
