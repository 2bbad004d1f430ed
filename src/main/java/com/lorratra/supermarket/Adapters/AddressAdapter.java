/*
 * Shows saved addresses in a RecyclerView, one row each with house details, area, district,
 * landmark, pincode, contact number and contact name, plus a checkbox for picking an address. The
 * checked flag lives in each AddressModel, so a recycled row is redrawn from the model rather than
 * from the view. Checking a box clears the model flag at the last checked position and redraws
 * that row. It also stores the new row's address id in sel_address_id and remembers the new
 * position, giving single-choice behaviour on top of checkboxes.
 */
package com.lorratra.supermarket.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorratra.supermarket.Models.AddressModel;
import com.lorratra.supermarket.R;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    Context context;
    ArrayList<AddressModel> model;
    /**
     * Address id of the row checked most recently; it starts empty and changes only when a box is
     * checked, not when one is unchecked.
     */
    String sel_address_id="";
    /**
     * Position of the row checked last; it starts at 0, so the first check anywhere clears and
     * redraws row 0 before anything else.
     */
    int select_last_pos;
    public AddressAdapter(Context context, ArrayList<AddressModel> model) {
        this.context=context;
        this.model=model;

    }



    @NonNull
    @Override
    public AddressAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_address_radio_item, viewGroup,false);
        ViewHolder viewHolder = new AddressAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AddressAdapter.ViewHolder viewHolder, int i) {




        // Every field but the pincode gets a trailing comma so the parts read as one address.
        viewHolder.tv_house_detail.setText(model.get(viewHolder.getAdapterPosition()).getHousedetails() + " ,");
        viewHolder.tv_area.setText(model.get(viewHolder.getAdapterPosition()).getArea() + " ,");
        viewHolder.tv_district.setText(model.get(viewHolder.getAdapterPosition()).getDistrict() + " ,");
        viewHolder.tv_landmark.setText(model.get(viewHolder.getAdapterPosition()).getLandmark() + " ,");
        viewHolder.tv_pincode.setText(model.get(viewHolder.getAdapterPosition()).getPincode());
        viewHolder.tv_cont_no.setText(model.get(viewHolder.getAdapterPosition()).getContactnumber() + ",");
        viewHolder.tv_cont_name.setText(model.get(viewHolder.getAdapterPosition()).getContactname() + ",");

        // Views are recycled, so the box state is restored from the model on every bind, with the
        // listener of the row the view showed before taken off first.
        viewHolder.ch1.setOnCheckedChangeListener(null);
        // At bind time i and getAdapterPosition() name the same row, so the box mirrors that row's
        // model flag.
        viewHolder.ch1.setChecked(model.get(i).isChecked());


        viewHolder.ch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // Example: with row 1 checked last, checking row 3 clears row 1's flag, redraws
                // row 1, saves row 3's address id and sets select_last_pos to 3; the line below
                // then marks row 3 checked.
                if (isChecked)
                {

                    model.get(select_last_pos).setChecked(false);
                    notifyItemChanged(select_last_pos);
                    sel_address_id = (model.get(viewHolder.getAdapterPosition()).getAddressid());
                    Log.d("**addressid",sel_address_id);

                    select_last_pos=viewHolder.getAdapterPosition();
                }



                    // Runs for both checking and unchecking, after the clearing step above. If the
                    // row being checked is also select_last_pos (row 0 on the first check), this
                    // line sets its flag back to true.
                    model.get(viewHolder.getAdapterPosition()).setChecked(isChecked);

            }
        });


    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton sel_address;
        TextView tv_house_detail,tv_area,tv_district,tv_landmark,tv_pincode,tv_edit,tv_cont_name,tv_cont_no;
        CheckBox ch1;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_house_detail = itemView.findViewById(R.id.tv_house_detail);
            tv_area = itemView.findViewById(R.id.tv_area);
            tv_district = itemView.findViewById(R.id.tv_district);
            tv_landmark = itemView.findViewById(R.id.tv_landmark);
            tv_pincode = itemView.findViewById(R.id.tv_pincode);

            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_cont_name = itemView.findViewById(R.id.tv_cont_name);
            tv_cont_no = itemView.findViewById(R.id.tv_cont_no);

            ch1=itemView.findViewById(R.id.ch1);
        }
    }
}
