/*
 * Shows the user's saved business cards in RecyclerView rows and hands delete clicks to the
 * hosting screen. Each row's text comes from feedItemList at the bound position, trimmed. The
 * deleterow view's listener passes that position to doCheckButtonClickActions, which casts
 * mContext to MyDashBaordDetailActivity and calls that activity's method of the same name. remove
 * edits the same list object given to the constructor, so the adapter and its caller share it.
 */
package com.melravel.bizecard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melravel.bizecard.MyDashBaordDetailActivity;
import com.melravel.bizecard.R;
import com.melravel.bizecard.models.FeedItem;

import java.util.List;

public class MyDashBoardAdapter extends RecyclerView.Adapter<MyDashBoardAdapter.CustomViewHolder> {
    private List<FeedItem> feedItemList;
    private Context mContext;

    public MyDashBoardAdapter(Context context, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates dashlist_row without attaching it to a parent; RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dashlist_row, null);

        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
        // Every field of the FeedItem must be non-null, since each is trimmed before display.
        FeedItem feedItem = feedItemList.get(position);

        customViewHolder.tvname.setText(feedItem.getName().trim());
        customViewHolder.tvcompany.setText(feedItem.getComapany().trim());
        customViewHolder.tvcategory.setText(feedItem.getCategory().trim());
        customViewHolder.tvproduct.setText(feedItem.getProduct().trim());
        customViewHolder.tvtype.setText(feedItem.getType().trim());
        customViewHolder.tvemail.setText(feedItem.getEmailid().trim());
        customViewHolder.tvmobileno.setText(feedItem.getMobileno().trim());
        customViewHolder.tvname.setTag(customViewHolder);
        customViewHolder.tvcompany.setTag(customViewHolder);
        customViewHolder.tvcategory.setTag(customViewHolder);
        customViewHolder.tvproduct.setTag(customViewHolder);
        customViewHolder.tvtype.setTag(customViewHolder);
        customViewHolder.tvemail.setTag(customViewHolder);
        customViewHolder.tvmobileno.setTag(customViewHolder);
        customViewHolder.deleterow.setTag(customViewHolder);
        // position is the index captured at this bind and is passed on unchanged when the row's
        // delete view is clicked.
        customViewHolder.deleterow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCheckButtonClickActions(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    private void doCheckButtonClickActions(int rowNumber) {
        Log.v("CustomAdapter", "=====Row button clicked=====");
        // The adapter must be built with a MyDashBaordDetailActivity as its context, or this cast
        // throws ClassCastException on the first delete click.
        MyDashBaordDetailActivity sct = (MyDashBaordDetailActivity) mContext;
        sct.doCheckButtonClickActions(rowNumber); // call the method in your Activity
    }

    /**
     * Removes the item from the shared list and shifts later rows down: removing row 1 from [A, B,
     * C] leaves [A, C], with C now at row 1.
     */
    public void remove(int row) {
        feedItemList.remove(row);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        CheckBox checksave;
        /**
         * deleterow is a TextView that serves as the row's delete control.
         */
        protected TextView tvname, tvcompany, tvcategory, tvproduct, tvtype, tvmobileno, tvemail, deleterow;

        public CustomViewHolder(View view) {
            super(view);
            this.tvname = (TextView) view.findViewById(R.id.tvname);
            this.tvcompany = (TextView) view.findViewById(R.id.tvcompany);
            this.tvcategory = (TextView) view.findViewById(R.id.tvcategory);
            this.tvproduct = (TextView) view.findViewById(R.id.tvproduct);
            this.tvtype = (TextView) view.findViewById(R.id.tvtype);
            this.tvmobileno = (TextView) view.findViewById(R.id.tvmobileno);
            this.tvemail = (TextView) view.findViewById(R.id.tvemail);
            this.deleterow = (TextView) view.findViewById(R.id.deleterow);

        }
    }
}
