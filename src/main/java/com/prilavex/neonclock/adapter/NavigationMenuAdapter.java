/*
 * Turns a string array of menu labels into a drawer list whose position 0 is a header, held as a
 * null entry. Every later position is a row showing a label and an icon. Clicking a row passes its
 * label text to the listener, so callers must compare against the same localized strings.
 */
package com.prilavex.neonclock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.neonclock.R;
import com.prilavex.neonclock.util.PrefManager;
import com.prilavex.neonclock.widget.CustomTextview;

import java.util.ArrayList;
import java.util.Arrays;

public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.MenuViewHolder> {

    private Context context;
    private ArrayList<String> menuItems;
    private OnMenuItemClickListener listener;

    public NavigationMenuAdapter(Context context, OnMenuItemClickListener listener) {
        this.context = context;
        this.listener = listener;

        String[] menu=context.getResources().getStringArray(R.array.array_menus);
        menuItems = new ArrayList<>();

        Boolean isPurchased=PrefManager.getInstance().get(context.getString(R.string.prefKeyPurchase), false);

        // A purchased app drops the array's first entry. Example: with 7 labels, a purchase gives
        // 6 rows and no purchase gives 7, plus the header either way.
        if(isPurchased){
            for(int i=0;i<menu.length;i++){
                if(i!=0)
                    menuItems.add(menu[i]);
            }
        }else{
            menuItems.addAll(Arrays.asList(menu));
        }
        // The null placeholder keeps list indices aligned with adapter positions, so getItemCount
        // counts the header too.
        menuItems.add(0, null);
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // Header holders have no row views looked up, so they must return before the code below
        // touches title, icon or ads.
        if(position==0) //header
            return;

        final String item = menuItems.get(position);
        holder.title.setText(item);

        // Matching is case-insensitive against the localized strings. An item matching none of
        // these keeps whatever icon the recycled holder already had; only the matched entries
        // below show the ads badge.
        holder.ads.setVisibility(View.GONE);
        if (item.equalsIgnoreCase(context.getString(R.string.menu_donate))) {
            holder.icon.setImageResource(R.drawable.ic_donation);
        }
        else if (item.equalsIgnoreCase(context.getString(R.string.menu_support_to_developer))) {
            holder.ads.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_support);
        }
        else if (item.equalsIgnoreCase(context.getString(R.string.menu_moreapp))) {
            holder.ads.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_more_app);
        }
        else if (item.equalsIgnoreCase(context.getString(R.string.menu_feedback))) {
            holder.icon.setImageResource(R.drawable.ic_feedback);
        }
        else if (item.equalsIgnoreCase(context.getString(R.string.menu_contactus))) {
            holder.icon.setImageResource(R.drawable.ic_contact_us);
        }
        else if (item.equalsIgnoreCase(context.getString(R.string.menu_share))) {
            holder.icon.setImageResource(R.drawable.ic_share);
        }

        // Each bind sets a new listener that captures this position's label, so a recycled holder
        // reports its current item.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuItemClick(item);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header and type 2 is a menu row. onCreateViewHolder and MenuViewHolder
        // both branch on these exact values.
        return (position == 0) ? 1 : 2;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header_main, parent, false), viewType);
        }
        else {
            return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_item, parent, false), viewType);
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        // Drawer Items
        private LinearLayout layout;
        private TextView title;
        private ImageView icon;
        private CustomTextview ads;

        public MenuViewHolder(View itemView, int viewType) {
            super(itemView);

            // Only row holders look up their views; a header holder keeps all four fields null.
            if (viewType == 2) {
                layout = itemView.findViewById(R.id.row_menu_item_llDrawerItem);
                title = itemView.findViewById(R.id.row_menu_item_tvDrawerItemName);
                icon = itemView.findViewById(R.id.row_menu_item_ivDrawerItem);
                ads=itemView.findViewById(R.id.tvAds);
            }
        }

    }

    public interface OnMenuItemClickListener {

        /**
         * Receives the row's displayed label text, not its position.
         */
        void onMenuItemClick(String action);

    }

}
