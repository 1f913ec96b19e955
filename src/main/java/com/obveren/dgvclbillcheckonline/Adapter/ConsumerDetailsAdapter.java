/*
 * Binds two stores: numbers sets how many rows there are and their order, while names holds
 * "number;;name" entries that are searched for each row. onCreateViewHolder inflates the platform
 * two-line item, whose first line shows the name and second the number. onBindViewHolder fills
 * both lines and sets a click that starts the activity class held in opens, passing the number as
 * "consumer_number". The field opens is not final, so a subclass can change where a tap leads.
 */
package com.obveren.dgvclbillcheckonline.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obveren.dgvclbillcheckonline.BillDetailActivity;

import java.util.ArrayList;

// Saved consumers, a row each with the name and the number; a tap opens the bill for that number.
public class ConsumerDetailsAdapter extends RecyclerView.Adapter<ConsumerDetailsAdapter.ViewHolder> {
    ArrayList<String> numbers;
    /**
     * Each element is cast to String on bind and must have the form "number;;name"; an element of
     * another type throws ClassCastException.
     */
    ArrayList<Object> names;
    Context context;
    /**
     * The activity a tap starts.
     */
    Class<?> opens = BillDetailActivity.class;

    public ConsumerDetailsAdapter(ArrayList<String> numbers, ArrayList<Object> names, Context context) {
        this.numbers = numbers;
        this.names = names;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured by the click listener below, so every row opens with its own number.
        String number = numbers.get(position);
        holder.number.setText(number);
        // Scans all entries for every row, and a later match overwrites an earlier one; if nothing
        // matches, the name line is not set here.
        for (Object name : names) {
            // Matching on the number plus ";;" keeps number 12 from matching "123;;Home". For
            // "123;;Home", substring(3 + 2) gives "Home".
            if (((String) name).startsWith(number + ";;")) {
                holder.name.setText(((String) name).substring(number.length() + 2));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, opens);
                intent.putExtra("consumer_number", number);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only numbers are counted, so an entry in names with no matching number is never shown.
        return numbers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, number;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            number = itemView.findViewById(android.R.id.text2);
        }
    }
}
