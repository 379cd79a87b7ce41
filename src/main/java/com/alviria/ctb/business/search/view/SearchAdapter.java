/*
 * Lists search addresses as rows showing a title and a detail line, with a navigation area that
 * can be hidden. The adapter keeps its own list, which setAddresses refills. Tapping the row
 * reports onSelect, and tapping the navigation area reports onNavigate; both receive the address
 * at the row's bound position.
 */
package com.alviria.ctb.business.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alviria.common.address.SearchAddressBean;
import com.alviria.ctb.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.AddressViewHolder> {
    /**
     * Owned by the adapter and refilled by copying, so later changes to a caller's list have no
     * effect. Because it starts empty, the count is 0 before the first setAddresses.
     */
    private List<SearchAddressBean> addresses = new ArrayList<>();
    private Context context;
    private OnAddressSelectedListener listener;
    private boolean showNavigation;

    /**
     * rvSelect is used only for its context, which onCreateViewHolder uses to inflate rows.
     */
    public SearchAdapter(RecyclerView rvSelect, OnAddressSelectedListener listener, boolean showNavigation) {
        context = rvSelect.getContext();
        this.listener = listener;
        this.showNavigation = showNavigation;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        holder.addressDetailText.setText(addresses.get(position).getAddress());
        holder.titleText.setText(addresses.get(position).getTitle());
        // Set on every bind because holders are reused; the flag is fixed at construction, so
        // every row shows the same choice.
        holder.navigationLayout.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener that replaces the one from the holder's earlier row. The
        // position is captured at bind time.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if (listener != null) {
                    listener.onSelect(addresses.get(position));
                }
            }
        });
        holder.navigationLayout.setOnClickListener(v -> onItemClicked(position, v) );
    }

    private void onItemClicked(int position, View v) {
        if (listener != null) {
            listener.onNavigate(addresses.get(position));
        }
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_address, viewGroup, false);
        return new AddressViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public void setAddresses(List<SearchAddressBean> addresses) {
        // A null list is ignored and the current rows stay; an empty list clears them.
        if(addresses != null){
            this.addresses.clear();
            this.addresses.addAll(addresses);
            notifyDataSetChanged();
        }
    }

    public interface OnAddressSelectedListener {
        /**
         * select an address
         * @param address the address
         */
        void onSelect(SearchAddressBean address);

        /**
         * navigate to address
         * @param address the address
         */
        void onNavigate(SearchAddressBean address);
    }

    /**
     * An inner class that keeps the row's views, which are looked up once when the row is
     * inflated.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView addressDetailText;
        TextView titleText;
        ConstraintLayout rootLayout;
        LinearLayout navigationLayout;

        private AddressViewHolder(View itemView) {
            super(itemView);
            addressDetailText = itemView.findViewById(R.id.address_detail);
            titleText = itemView.findViewById(R.id.address_text);
            rootLayout = itemView.findViewById(R.id.root_layout);
            navigationLayout = itemView.findViewById(R.id.ll_navigation);
        }
    }
}
