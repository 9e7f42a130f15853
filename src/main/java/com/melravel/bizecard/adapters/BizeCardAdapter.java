/*
 * Binds a list of business cards into RecyclerView rows, each with a checkbox that saves the card
 * to the Parse "DashBoard" class. feedItemList supplies the text shown, while addList, read at the
 * same position, supplies the user id and the fields copied into a saved record, so the two lists
 * must stay aligned row for row. Every bind and every click runs a background query on userid plus
 * a combined product, company and type key. The callback then sets the checkbox, or creates the
 * record once the answer arrives.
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
import android.widget.Toast;

import com.melravel.bizecard.BizEcardDetailActivity;
import com.melravel.bizecard.R;
import com.melravel.bizecard.models.FeedItem;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizeCardAdapter extends RecyclerView.Adapter<BizeCardAdapter.CustomViewHolder> {
    /**
     * Per-row maps read by the keys "userid", "username", "product", "companyname", "type",
     * "mobileno", "emailid", "continent", "category" and "country". product, companyname and type
     * are trimmed, so a row missing any of them throws a NullPointerException at bind.
     */
    ArrayList<HashMap<String, String>> addList;
    private List<FeedItem> feedItemList;
    private Context mContext;

    public BizeCardAdapter(Context context, List<FeedItem> feedItemList,ArrayList<HashMap<String, String>> addList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.addList =addList;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates list_row without attaching it to a parent; RecyclerView attaches the row itself
        // when it lays it out.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row, null);

        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
        // Every text field is trimmed before display, so a FeedItem whose getter returns null
        // throws here.
        FeedItem feedItem = feedItemList.get(position);

        customViewHolder.tvname.setText(feedItem.getName().trim());
        customViewHolder.tvcompany.setText(feedItem.getComapany().trim());
        customViewHolder.tvcategory.setText(feedItem.getCategory().trim());
        customViewHolder.tvproduct.setText(feedItem.getProduct().trim());
        customViewHolder.tvtype.setText(feedItem.getType().trim());
        customViewHolder.tvmobileno.setText(feedItem.getMobileno().trim());
        customViewHolder.tvemail.setText(feedItem.getEmailid().trim());
        // Each child view carries its holder as its tag, so code given only the view can reach the
        // row's holder.
        customViewHolder.tvname.setTag(customViewHolder);
        customViewHolder.tvcompany.setTag(customViewHolder);
        customViewHolder.tvcategory.setTag(customViewHolder);
        customViewHolder.tvproduct.setTag(customViewHolder);
        customViewHolder.tvmobileno.setTag(customViewHolder);
        customViewHolder.tvemail.setTag(customViewHolder);
        customViewHolder.tvtype.setTag(customViewHolder);
        customViewHolder.checksave.setTag(customViewHolder);
        // A holder can come from another row, so the box starts unchecked, and this lookup checks
        // it if the card is saved and the holder still shows this row.
        customViewHolder.checksave.setChecked(false);
        // The lookup starts on every bind, including rebinds after scrolling, so each row that
        // comes into view issues its own query.
        ParseQuery<ParseObject> query = new ParseQuery<>("DashBoard");

        query.whereEqualTo("userid", addList.get(position).get("userid"));
        // dashmixedup is product, companyname and type, each trimmed, joined with no separator: "
        // Tea", "Leaf " and "Retail" give "TeaLeafRetail". The save below writes the same key,
        // which is what lets this lookup find the record later.
        query.whereEqualTo("dashmixedup", addList.get(position).get("product").trim()+addList.get(position).get("companyname").trim()+addList.get(position).get("type").trim());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> dashboardList, ParseException e) {
                if (e == null) {
                    int size = dashboardList.size();

                    if (size != 0 && customViewHolder.getAdapterPosition() == position) {
                        customViewHolder.checksave.setChecked(true);
                    }
                } else {
                    // something went wrong
                    Log.d("score", "Error: " + e.getMessage());
                }
            }
        });
        // The listener runs after the CheckBox has toggled, so isChecked reports the new state:
        // true means the user just ticked it, false means they just cleared it. The row index used
        // is the one captured at this bind.
        customViewHolder.checksave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customViewHolder.checksave.isChecked()) {
                    ParseQuery<ParseObject> query = new ParseQuery<>("DashBoard");

                    // The same lookup as above: this viewer's card under the stored key.
                    query.whereEqualTo("userid", addList.get(position).get("userid"));
                    query.whereEqualTo("dashmixedup", addList.get(position).get("product").trim() + addList.get(position).get("companyname").trim() + addList.get(position).get("type").trim());
                    // The lookup runs on every tick, so ticking an already saved card again does
                    // not create a second record.
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> dashboardList, ParseException e) {
                            if (e == null) {
                                int size = dashboardList.size();

                                // No record exists yet for this user and key, so a new DashBoard
                                // object is built from the addList row at this position.
                                if (size == 0) {
                                    Log.e("addList adapter", addList + "");

                                    final ParseObject dashboard = new ParseObject("DashBoard");

                                    dashboard.put("username", addList.get(position).get("username"));
                                    dashboard.put("product", addList.get(position).get("product"));
                                    dashboard.put("companyname", addList.get(position).get("companyname"));
                                    dashboard.put("type", addList.get(position).get("type"));
                                    dashboard.put("mobileno", addList.get(position).get("mobileno"));
                                    dashboard.put("emailid", addList.get(position).get("emailid"));
                                    dashboard.put("userid", addList.get(position).get("userid"));
                                    dashboard.put("continent", addList.get(position).get("continent"));
                                    dashboard.put("category", addList.get(position).get("category"));
                                    dashboard.put("country",addList.get(position).get("country"));
                                    // Stored with the same trimmed concatenation the queries use;
                                    // the other fields are stored as they are, untrimmed.
                                    dashboard.put("dashmixedup", addList.get(position).get("product").trim() + addList.get(position).get("companyname").trim() + addList.get(position).get("type").trim());

                                    // The save runs in the background, and the toast reports its
                                    // result only when it finishes.
                                    dashboard.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException ex) {
                                            if (ex == null) {
                                                Toast.makeText(mContext, "Successfully saved Biz E Card", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(mContext, "Saving setup error", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                } else {
                                    // A record already matches, so nothing is written and the box
                                    // is kept checked.
                                    Toast.makeText(mContext, "This Biz E Card is already save", Toast.LENGTH_LONG).show();
                                    customViewHolder.checksave.setChecked(true);

                                }
                            } else {
                                // something went wrong; nothing was saved
                                Log.d("score", "Error: " + e.getMessage());
                                // The lookup failed, so the tick is undone to match the unsaved
                                // state.
                                customViewHolder.checksave.setChecked(false);
                                Toast.makeText(mContext, "Saving setup error", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    // a saved card cannot be unchecked here; re-check it if it already exists
                    ParseQuery<ParseObject> query = new ParseQuery<>("DashBoard");

                    // This lookup finds this viewer's card under the key. A match forces the box
                    // back to checked. With no match the box stays unchecked, and nothing is
                    // deleted.
                    query.whereEqualTo("userid", addList.get(position).get("userid"));
                    query.whereEqualTo("dashmixedup", addList.get(position).get("product").trim() + addList.get(position).get("companyname").trim() + addList.get(position).get("type").trim());
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> dashboardList, ParseException e) {
                            if (e == null) {
                                int size = dashboardList.size();

                                if (size != 0) {
                                    Toast.makeText(mContext, "This Biz E Card is already save", Toast.LENGTH_LONG).show();
                                    customViewHolder.checksave.setChecked(true);
                                }
                            } else {
                                // something went wrong
                                Log.d("score", "Error: " + e.getMessage());
                            }
                        }
                    });


                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }


    private void doCheckButtonClickActions(int rowNumber){
        Log.v("CustomAdapter","=====Row button clicked=====");
        BizEcardDetailActivity sct =(BizEcardDetailActivity)mContext;
        sct.doCheckButtonClickActions(rowNumber); // call the method in your Activity
    }

    /**
     * Looks up the row's views once for each inflated layout, so each bind only sets text, tags
     * and listeners.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvname, tvcompany, tvcategory, tvproduct, tvtype, tvmobileno, tvemail;
        CheckBox checksave;

        public CustomViewHolder(View view) {
            super(view);
            this.tvname = (TextView) view.findViewById(R.id.tvname);
            this.tvcompany = (TextView) view.findViewById(R.id.tvcompany);
            this.tvcategory = (TextView) view.findViewById(R.id.tvcategory);
            this.tvproduct = (TextView) view.findViewById(R.id.tvproduct);
            this.tvtype = (TextView) view.findViewById(R.id.tvtype);
            this.tvmobileno = (TextView) view.findViewById(R.id.tvmobileno);
            this.tvemail = (TextView) view.findViewById(R.id.tvemail);
            this.checksave = (CheckBox) view.findViewById(R.id.checksave);

        }
    }
}
